package com.zalbevik.utils;

import android.content.SharedPreferences;

import javax.inject.Inject;

/**
 * The user's account and first-launch flags, kept in the app's "prefs" file.
 */
public class Preferences {

    private static final String AUTH_TOKEN = "auth_token";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String EMAIL = "email";
    private static final String LOGIN_TIME = "login_time";
    private static final String ACCOUNT_VERIFIED = "account_verified_";
    private static final String ONBOARDED = "onboarded";
    private static final String MAIN_LAUNCHED_BEFORE = "main_launched_before";
    private static final String EDIT_LAUNCHED_BEFORE = "edit_launched_before";

    private final SharedPreferences mPrefs;

    @Inject
    public Preferences(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public String getAuthToken() {
        return mPrefs.getString(AUTH_TOKEN, null);
    }

    public void setAuthToken(String authToken) {
        mPrefs.edit().putString(AUTH_TOKEN, authToken).apply();
    }

    public String getUsername() {
        return mPrefs.getString(USERNAME, null);
    }

    public void setUsername(String username) {
        mPrefs.edit().putString(USERNAME, username).apply();
    }

    public String getPassword() {
        return mPrefs.getString(PASSWORD, null);
    }

    public void setPassword(String password) {
        mPrefs.edit().putString(PASSWORD, password).apply();
    }

    public String getEmail() {
        return mPrefs.getString(EMAIL, null);
    }

    public void setEmail(String email) {
        mPrefs.edit().putString(EMAIL, email).apply();
    }

    public void setLoginTime() {
        mPrefs.edit().putLong(LOGIN_TIME, System.currentTimeMillis()).apply();
    }

    public boolean isAccountVerified(String username) {
        return mPrefs.getBoolean(ACCOUNT_VERIFIED + username, false);
    }

    public void setAccountVerified(String username) {
        mPrefs.edit().putBoolean(ACCOUNT_VERIFIED + username, true).apply();
    }

    /**
     * Forgets the account: token, name, password, e-mail, login time and that name's verification.
     */
    public void logout() {
        mPrefs.edit().remove(ACCOUNT_VERIFIED + getUsername()).remove(AUTH_TOKEN).remove(USERNAME)
                .remove(PASSWORD).remove(EMAIL).remove(LOGIN_TIME).apply();
    }

    public boolean isOnboarded() {
        return mPrefs.getBoolean(ONBOARDED, false);
    }

    public void setOnboarded(boolean onboarded) {
        mPrefs.edit().putBoolean(ONBOARDED, onboarded).apply();
    }

    public boolean getMainLaunchedBefore() {
        return mPrefs.getBoolean(MAIN_LAUNCHED_BEFORE, false);
    }

    public void setMainLaunchedBefore(boolean mainLaunchedBefore) {
        mPrefs.edit().putBoolean(MAIN_LAUNCHED_BEFORE, mainLaunchedBefore).apply();
    }

    public boolean getEditLaunchedBefore() {
        return mPrefs.getBoolean(EDIT_LAUNCHED_BEFORE, false);
    }

    public void setEditLaunchedBefore(boolean editLaunchedBefore) {
        mPrefs.edit().putBoolean(EDIT_LAUNCHED_BEFORE, editLaunchedBefore).apply();
    }
}
