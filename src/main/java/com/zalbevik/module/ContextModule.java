package com.zalbevik.module;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the application Context to the modules that include this one.
 */
@Module(
	library = true,
	complete = false
)
public class ContextModule {

	private final Context mContext;

	public ContextModule(Context context) {
		mContext = context;
	}

	@Provides
	Context providesContext() {
		return mContext;
	}
}
