/*
 * Two feed choices whose display text is the constant name with underscores turned into spaces,
 * plus lookups from that text or from an ordinal; both lookups throw a RuntimeException when
 * nothing matches.
 */
package com.zalbevik.enumeration;

public enum FeedOption {
	ALL_STORIES, TOP_STORIES;

	@Override
	public String toString() {
		return super.toString().replace('_', ' ');
	}

	public static FeedOption getFeedOption(String option) {
		FeedOption[] possibleOptions = FeedOption.values();

		for(FeedOption possibleOption: possibleOptions) {
			// This compares against toString, so "TOP STORIES" matches but "TOP_STORIES" and null
			// do not.
			if(possibleOption.toString().equals(option)) {
				return possibleOption;
			}
		}

		throw new RuntimeException("Invalid FeedOption string");
	}

	public static FeedOption getFeedOption(int ordinalID) {
		FeedOption[] possibleOptions = FeedOption.values();

		for(FeedOption possibleOption: possibleOptions) {
			if(possibleOption.ordinal() == ordinalID) {
				return possibleOption;
			}
		}

		throw new RuntimeException("Invalid FeedOption ordinal ID");
	}
}
