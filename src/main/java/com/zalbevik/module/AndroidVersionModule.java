/*
 * Supplies one AndroidVersionChecker, shared as a singleton within the graph, for injection into
 * MainActivity and EditFeedsActivity.
 */
package com.zalbevik.module;

import com.zalbevik.ui.EditFeedsActivity;
import com.zalbevik.ui.MainActivity;
import com.zalbevik.utils.AndroidVersionChecker;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
	library = false,
	complete = false,
	injects = {
		MainActivity.class,
		EditFeedsActivity.class
	}
)
public class AndroidVersionModule {

	@Provides @Singleton
	AndroidVersionChecker providesAndroidVersionChecker() {
		return new AndroidVersionChecker();
	}
}
