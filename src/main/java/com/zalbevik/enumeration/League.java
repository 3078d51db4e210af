/*
 * Four leagues, each paired with a drawable resource for its default photo, a long display name
 * and a short name; getLeague maps an ordinal in declaration order back to a constant.
 */
package com.zalbevik.enumeration;

import com.zalbevik.R;

public enum League {
	MLB(R.drawable.baseball_default_logo_small),
	NFL(R.drawable.football_default_photo),
	NBA(R.drawable.basketball_default_photo),
	NHL(R.drawable.hockey_default_photo);

	private Integer mDefaultPhotoResource;

	League(int defaultPhotoResource) {
		mDefaultPhotoResource = defaultPhotoResource;
	}

	@Override
	public String toString() {
		switch(this) {
			case MLB:
				return "MLB Rumors";
			case NFL:
				return "NFL Rumors";
			case NHL:
				return "NHL Rumors";
			case NBA:
				return "NBA Rumors";
			default:
				return null;
		}
	}

	public String getLongName() {
		// Returns the same text as toString, for example "NBA Rumors".
		return toString();
	}

	public String getShortName() {
		switch(this) {
			case MLB:
				return "MLBTR";
			case NFL:
				return "PFR";
			case NHL:
				return "PHR";
			case NBA:
				return "Hoops";
			default:
				return null;
		}
	}

	public Integer getDefaultPhotoResource() {
		return mDefaultPhotoResource;
	}

	/**
	 * 0 gives MLB, 1 NFL, 2 NBA and 3 NHL; any other value throws, and reordering the constants
	 * changes this mapping.
	 */
	public static League getLeague(int ordinalID) {
		League[] possibleLeagues = League.values();

		for(League possibleLeague: possibleLeagues) {
			if(possibleLeague.ordinal() == ordinalID) {
				return possibleLeague;
			}
		}

		throw new RuntimeException("Invalid ordinal ID for LeagueModel");
	}
}
