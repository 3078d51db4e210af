/*
 * Reads and writes ReadArticle rows through an injected ORMLite Dao. listAll returns at most 150
 * rows, addArticles inserts or updates each given article, and where returns the rows that match
 * every column-value pair in a map. Each method logs a SQLException and rethrows it as a
 * RuntimeException. The Dao must be set, by injection or by setReadArticleDao, before any method
 * runs.
 */
package com.zalbevik.database;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ReadArticleDaoHelper {

	private static final String TAG = ReadArticleDaoHelper.class.getSimpleName();

	private static final long READ_ARTICLE_QUERY_LIMIT = 150;

	@Inject
	Dao<ReadArticle, Integer> mReadArticleDao;

	public List<ReadArticle> listAll() {
		try {
			QueryBuilder<ReadArticle, Integer> queryBuilder = mReadArticleDao.queryBuilder();
			queryBuilder.limit(READ_ARTICLE_QUERY_LIMIT);

			return queryBuilder.query();
		} catch (SQLException e) {
			Log.e(TAG, "Could not query table for all", e);
			throw new RuntimeException(e);
		}
	}

	public void addArticles(List<ReadArticle> readArticles) {
		try {

			for (ReadArticle readArticle : readArticles) {
				Log.d(TAG, "addArticles: " + readArticle.getPostId());
				// Each article is its own createOrUpdate call and the loop opens no transaction,
				// so articles written before a failing one stay written.
				mReadArticleDao.createOrUpdate(readArticle);
			}
		} catch (SQLException e) {
			Log.e(TAG, "Could not replace contents of table", e);
			throw new RuntimeException(e);
		}
	}

	public List<ReadArticle> where(HashMap<String, Integer> feedIdFields) {
		try {
			QueryBuilder<ReadArticle, Integer> queryBuilder = mReadArticleDao.queryBuilder();

			Where<ReadArticle, Integer> whereStatement = queryBuilder.where();

			for(Map.Entry<String, Integer> entry : feedIdFields.entrySet()) {
				// Example: {"feedId": 3, "league": 1} adds the clauses feedId = 3 and league = 1.
				whereStatement.eq(entry.getKey(), entry.getValue());
			}

			// and(n) joins the last n clauses added to this Where into one AND, so and(2) in the
			// example yields feedId = 3 AND league = 1 whatever order the HashMap iterates in.
			whereStatement.and(feedIdFields.size());

			PreparedQuery<ReadArticle> preparedQuery = queryBuilder.prepare();

			return mReadArticleDao.query(preparedQuery);

		} catch (SQLException e) {
			Log.e(TAG, "Error searching table", e);
			throw new RuntimeException(e);
		}
	}

	public void setReadArticleDao(Dao<ReadArticle, Integer> readArticleDao) {
		mReadArticleDao = readArticleDao;
	}
}
