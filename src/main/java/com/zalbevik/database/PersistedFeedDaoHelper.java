package com.zalbevik.database;

import android.util.Log;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

/**
 * Wraps the injected AppFeed DAO. Every SQLException is logged and rethrown as a
 * RuntimeException, so callers never handle a checked exception.
 */
public class PersistedFeedDaoHelper {

	private static final String TAG = PersistedFeedDaoHelper.class.getSimpleName();

	@Inject
	Dao<AppFeed, Integer> mFeedDao;

	public List<AppFeed> listAll() {
		try {
			return mFeedDao.queryForAll();
		} catch (SQLException e) {
			Log.e(TAG, "Could not query table for all", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Empties the table, then stores the given feeds in order. Each stored feed gets its row id.
	 */
	public void replaceAll(List<AppFeed> feeds) {
		try {
			mFeedDao.deleteBuilder().delete();
			for (AppFeed feed : feeds) {
				mFeedDao.create(feed);
			}
		} catch (SQLException e) {
			Log.e(TAG, "Could not replace contents of table", e);
			throw new RuntimeException(e);
		}
	}

	public void createOrUpdate(AppFeed feed) {
		try {
			mFeedDao.createOrUpdate(feed);
		} catch (SQLException e) {
			Log.e(TAG, "Could not save feed", e);
			throw new RuntimeException(e);
		}
	}
}
