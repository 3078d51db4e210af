/*
 * Opens the "rumors.db" SQLite file through ORMLite and creates the feeds and read_articles tables
 * on first open. The DAOs are built lazily and cached on this helper. Every SQLException is
 * rethrown unchecked. The power-user flag is kept in the "prefs" shared preferences instead of the
 * database.
 */
package com.zalbevik.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Opens the app's database with the saved feeds and the read articles. The power-user flag
 * (members see text-only previews) is kept beside it.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "rumors.db";
	/**
	 * Raising this makes onUpgrade drop both tables and rebuild them empty, so saved feeds and
	 * read articles are lost.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String POWER_USER_KEY = "power_user";

	private final Context mContext;
	private Dao<AppFeed, Integer> mFeedDao;
	private Dao<ReadArticle, Integer> mReadArticleDao;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, AppFeed.class);
			TableUtils.createTable(connectionSource, ReadArticle.class);
		} catch (SQLException e) {
			// Failing to create the schema is rethrown unchecked, because onCreate cannot declare
			// SQLException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true argument ignores errors, so a table that is already missing does not stop
			// the rebuild.
			TableUtils.dropTable(connectionSource, AppFeed.class, true);
			TableUtils.dropTable(connectionSource, ReadArticle.class, true);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// Recreates the now-empty tables with the current schema.
		onCreate(database, connectionSource);
	}

	public Dao<AppFeed, Integer> getFeedDao() {
		try {
			// Built on first use and cached, so later calls return the same DAO.
			if (mFeedDao == null) {
				mFeedDao = getDao(AppFeed.class);
			}
			return mFeedDao;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public Dao<ReadArticle, Integer> getReadArticleDao() {
		try {
			if (mReadArticleDao == null) {
				mReadArticleDao = getDao(ReadArticle.class);
			}
			return mReadArticleDao;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean getIfPowerUser() {
		// Reads the private "prefs" file and returns false when the key was never written.
		return mContext.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean(POWER_USER_KEY, false);
	}

	public void setIfPowerUser(boolean powerUser) {
		// apply() writes to disk asynchronously, but the in-memory value is visible to
		// getIfPowerUser right away.
		mContext.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean(POWER_USER_KEY, powerUser).apply();
	}
}
