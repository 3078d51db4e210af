/*
 * Supplies one SharedPreferences store for the app: a file named "prefs", opened in private mode
 * from the Context that the included ContextModule binds. The injects list names the activities,
 * fragments, adapters and helpers that receive it by member injection.
 */
package com.zalbevik.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalbevik.adapters.ContinuousFeedAdapter;
import com.zalbevik.adapters.HomeAdapter;
import com.zalbevik.ui.AppActionBarActivity;
import com.zalbevik.ui.ArticleActivity;
import com.zalbevik.ui.EditFeedsActivity;
import com.zalbevik.ui.EditFeedsFragment;
import com.zalbevik.ui.MainActivity;
import com.zalbevik.ui.OnBoardingActivity;
import com.zalbevik.ui.OnBoardingLeagueFragment;
import com.zalbevik.ui.SettingsActivity;
import com.zalbevik.ui.SettingsFragment;
import com.zalbevik.ui.WebViewActivity;
import com.zalbevik.utils.OverlayUtil;
import com.zalbevik.utils.Preferences;
import com.zalbevik.utils.RatingUtil;
import com.zalbevik.utils.SoundUtil;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * complete = false lets this module depend on bindings it does not declare. Each class must appear
 * in injects before the graph will inject its members.
 */
@Module(
        includes = {
                ContextModule.class
        },
        complete = false,
        injects = {
                RatingUtil.class,
                MainActivity.class,
                AppActionBarActivity.class,
                ArticleActivity.class,
                EditFeedsFragment.class,
                EditFeedsActivity.class,
                WebViewActivity.class,
                HomeAdapter.class,
                ContinuousFeedAdapter.class,
                SoundUtil.class,
                SettingsFragment.class,
                SettingsActivity.class,
                OverlayUtil.class,
                Preferences.class,
                EditFeedsFragment.class,
                EditFeedsActivity.class,
                OnBoardingActivity.class,
                OnBoardingLeagueFragment.class
        }
)
public class PreferencesModule {

    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences(Context context) {
        // @Singleton makes the graph call this once and reuse the result; MODE_PRIVATE limits the
        // file to this app.
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }
}
