/*
 * Supplies a single CleverTapAPI instance, obtained from the CleverTap SDK with the Context from
 * ContextModule, for injection into MainActivity.
 */
package com.zalbevik.module;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.zalbevik.ui.MainActivity;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
	library = true,
	includes = {
		ContextModule.class
	},
	injects = {
		MainActivity.class
	},
	complete = false
)
public class ClevertapModule {

	@Provides
	@Singleton
	CleverTapAPI providesCleverTapAPI(Context context) {
		// If the SDK throws for missing metadata or unsatisfied permissions, the stack trace is
		// printed and the method returns null, so an injected CleverTapAPI field can be null.
		try {
			return CleverTapAPI.getInstance(context);
		} catch (CleverTapMetaDataNotFoundException e) {
			e.printStackTrace();
		} catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
			cleverTapPermissionsNotSatisfied.printStackTrace();
		}

		return null;
	}
}
