package com.zalbevik.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalbevik.enumeration.League;

import java.util.ArrayList;

/**
 * A post the user has opened. The league is stored as its ordinal, because the feed list queries
 * the LEAGUE column with League.ordinal().
 */
@DatabaseTable(tableName = "read_articles")
public class ReadArticle {

	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField(columnName = "LEAGUE")
	private int league;

	@DatabaseField(columnName = "POST_ID")
	private int postId;

	public ReadArticle() {
	}

	public ReadArticle(League league, int postId) {
		this.league = league.ordinal();
		this.postId = postId;
	}

	public int getPostId() {
		return postId;
	}

	public static boolean DoesReadArticleListContainReadArticle(ArrayList<ReadArticle> readArticles, ReadArticle readArticle) {
		for (ReadArticle article : readArticles) {
			if (article.league == readArticle.league && article.postId == readArticle.postId) {
				return true;
			}
		}
		return false;
	}
}
