/*
 * One category, or team, of a site. It is Serializable, so AppFeed can store it in a column, and
 * Parcelable for Bundles. The league is not set by the constructor. It stays null until setLeague
 * is called, and it travels in both the serialized and the parceled form.
 */
package com.zalbevik.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalbevik.enumeration.League;

import java.io.Serializable;

/**
 * A site category, i.e. one team of a league. The league is set by the app, not the server.
 */
public class Category implements Serializable, Parcelable {

    private Integer id;
    private String slug;
    private String title;
    /**
     * Not filled by the constructor; null until setLeague.
     */
    private League league;

    public Category(Integer id, String slug, String title) {
        this.id = id;
        this.slug = slug;
        this.title = title;
    }

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }

    public League getLeague() {
        return league;
    }

    public void setLeague(League league) {
        this.league = league;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue is used so a null id survives the round trip.
        parcel.writeValue(id);
        parcel.writeString(slug);
        parcel.writeString(title);
        // Written as Serializable rather than by ordinal, so a null league can be carried.
        parcel.writeSerializable(league);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them: id, slug, title, league.
     */
    protected Category(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        slug = in.readString();
        title = in.readString();
        league = (League) in.readSerializable();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
