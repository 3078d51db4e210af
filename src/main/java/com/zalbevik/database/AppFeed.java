/*
 * Describes one followed feed and is stored as a row of the "feeds" table through ORMLite. It is
 * also Parcelable, so it can travel in Bundles. The title, tag and id helpers all branch on
 * isFullLeague, which is true when category is null. DoesAppFeedListContainCategory does the value
 * comparison that equals does not.
 */
package com.zalbevik.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalbevik.enumeration.FeedOption;
import com.zalbevik.enumeration.League;
import com.zalbevik.network.model.Category;

import java.util.List;

/**
 * A feed the user follows: a whole league (null category) or one team of a league. Equality is
 * identity, so a league placeholder never matches the user's saved league feed.
 */
@DatabaseTable(tableName = "feeds")
public class AppFeed implements Parcelable {

	/**
	 * Stays null until ORMLite creates the row and fills in the generated key.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	/**
	 * The whole Category object is serialized into a single column.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private Category category;

	@DatabaseField
	private League league;

	/**
	 * A new feed, or a row with no stored value, starts as ALL_STORIES.
	 */
	@DatabaseField
	private FeedOption feedOption = FeedOption.ALL_STORIES;

	@DatabaseField
	private String channelName;

	@DatabaseField
	private boolean pushNotificationsOn;

	@DatabaseField
	private boolean receiveTopNotifications;

	/**
	 * This is not a DatabaseField, so it is never stored; every feed loaded from the table comes
	 * back subscribed through this initializer. It does travel in the parcel.
	 */
	private boolean subscribed = true;

	public AppFeed() {
	}

	public AppFeed(Category category, League league) {
		this.category = category;
		this.league = league;
	}

	public League getLeague() {
		return league;
	}

	public Category getCategory() {
		return category;
	}

	public boolean isFullLeague() {
		return category == null;
	}

	public FeedOption getFeedOption() {
		return feedOption;
	}

	public void setFeedOption(FeedOption feedOption) {
		this.feedOption = feedOption;
	}

	public String getTitle() {
		// A league feed shows the league's long name, and a team feed shows the category title.
		return isFullLeague() ? league.getLongName() : category.getTitle();
	}

	public String getShortTitle() {
		return isFullLeague() ? league.getShortName() : category.getTitle();
	}

	public String getLeagueTag() {
		// Takes the enum constant's name in lower case; a constant named MLB, for example, gives
		// "mlb". league must be set, or this throws.
		return league.name().toLowerCase();
	}

	/**
	 * The push stream a feed listens to is its league's site.
	 */
	public String getStreamName() {
		return getLeagueTag();
	}

	public long getUniqueId() {
		// Hashes "ordinal:slug" with String.hashCode, so the value fits in int range and can be
		// negative. A whole-league feed hashes "ordinal:" with an empty slug, for example "2:".
		return (league.ordinal() + ":" + (isFullLeague() ? "" : category.getSlug())).hashCode();
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public boolean isPushNotificationsOn() {
		return pushNotificationsOn;
	}

	public void setPushNotificationsOn(boolean pushNotificationsOn) {
		this.pushNotificationsOn = pushNotificationsOn;
	}

	public boolean isReceiveTopNotifications() {
		return receiveTopNotifications;
	}

	public void setReceiveTopNotifications(boolean receiveTopNotifications) {
		this.receiveTopNotifications = receiveTopNotifications;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	/**
	 * True when the list holds a feed of the same league and team (or the same whole league).
	 */
	public static boolean DoesAppFeedListContainCategory(List<AppFeed> feeds, AppFeed feed) {
		for (AppFeed saved : feeds) {
			// A match needs the same league. A saved whole-league feed matches only a whole-league
			// query. A saved team matches only a team with the same slug, which keeps the slug
			// comparison away from a null category.
			if (saved.league == feed.league && (saved.isFullLeague() ? feed.isFullLeague()
					: !feed.isFullLeague() && saved.category.getSlug().equals(feed.category.getSlug()))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor one for one.
		// writeValue is used because id can be null.
		dest.writeValue(id);
		dest.writeParcelable(category, flags);
		// league is written as its ordinal, so it must be non-null here, and League.getLeague maps
		// it back.
		dest.writeInt(league.ordinal());
		dest.writeInt(feedOption.ordinal());
		dest.writeString(channelName);
		dest.writeInt(pushNotificationsOn ? 1 : 0);
		dest.writeInt(receiveTopNotifications ? 1 : 0);
		dest.writeInt(subscribed ? 1 : 0);
	}

	private AppFeed(Parcel in) {
		// readValue pairs with the writeValue above, so a feed that was never stored comes back
		// with a null id.
		id = (Integer) in.readValue(Integer.class.getClassLoader());
		category = in.readParcelable(Category.class.getClassLoader());
		league = League.getLeague(in.readInt());
		feedOption = FeedOption.getFeedOption(in.readInt());
		channelName = in.readString();
		pushNotificationsOn = in.readInt() == 1;
		receiveTopNotifications = in.readInt() == 1;
		subscribed = in.readInt() == 1;
	}

	public static final Creator<AppFeed> CREATOR = new Creator<AppFeed>() {
		@Override
		public AppFeed createFromParcel(Parcel in) {
			return new AppFeed(in);
		}

		@Override
		public AppFeed[] newArray(int size) {
			return new AppFeed[size];
		}
	};
}
