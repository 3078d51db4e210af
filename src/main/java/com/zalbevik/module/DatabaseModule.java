/*
 * Supplies the database helper and the two ORMLite Daos it hands out to the ten listed injection
 * targets. providesDatabaseHelper creates the helper on its first call and returns that same
 * object afterward. Both Dao methods only ask the given helper for its Dao, so every Dao comes
 * from the one helper that this module instance holds.
 */
package com.zalbevik.module;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zalbevik.adapters.ContinuousFeedAdapter;
import com.zalbevik.adapters.SavedTeamsListAdapter;
import com.zalbevik.database.AppFeed;
import com.zalbevik.database.DatabaseHelper;
import com.zalbevik.database.PersistedFeedDaoHelper;
import com.zalbevik.database.ReadArticle;
import com.zalbevik.database.ReadArticleDaoHelper;
import com.zalbevik.push.TradeRumorFireBaseReceiver;
import com.zalbevik.ui.ArticleFragment;
import com.zalbevik.ui.EditFeedsActivity;
import com.zalbevik.ui.EditFeedsFragment;
import com.zalbevik.ui.MainActivity;
import com.zalbevik.ui.OnBoardingActivity;

import dagger.Module;
import dagger.Provides;

@Module(
	library = true,
	includes = {
		ContextModule.class
	},
	injects = {
		PersistedFeedDaoHelper.class,
		ReadArticleDaoHelper.class,
		MainActivity.class,
		ContinuousFeedAdapter.class,
		ArticleFragment.class,
		SavedTeamsListAdapter.class,
		TradeRumorFireBaseReceiver.class,
		EditFeedsFragment.class,
		EditFeedsActivity.class,
		OnBoardingActivity.class
	},
	complete = false
)
public class DatabaseModule {

	private static final String TAG = DatabaseModule.class.getSimpleName();

	private DatabaseHelper mDatabaseHelper;

	@Provides
	DatabaseHelper providesDatabaseHelper(Context context) {
		// The Context passed on later calls is ignored because only the first call's Context
		// builds the helper, and a second DatabaseModule instance would hold a separate helper.
		if(mDatabaseHelper == null) {
			mDatabaseHelper = new DatabaseHelper(context);
		}

		return mDatabaseHelper;
	}

	@Provides
	Dao<AppFeed, Integer> providesPersistedFeedDao(DatabaseHelper databaseHelper) {
		return databaseHelper.getFeedDao();
	}

	@Provides
	Dao<ReadArticle, Integer> providesReadArticleDao(DatabaseHelper databaseHelper) {
		return databaseHelper.getReadArticleDao();
	}
}
