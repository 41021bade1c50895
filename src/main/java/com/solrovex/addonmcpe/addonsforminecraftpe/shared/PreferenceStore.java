/*
 * Reads and writes the favorites and likes id strings in one private SharedPreferences file, and
 * the callers do the joining and splitting of ids. Saves use apply, which writes to disk in the
 * background but updates the in-memory values at once, so a get right after a save returns the new
 * string.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Favorites and likes, each kept as one string of ids joined by '#', empty when there are none.
 */
public class PreferenceStore {
    private static final String PREFERENCES = "addon_preferences";
    private static final String FAVORITES = "favorites";
    private static final String LIKES = "likes";

    public static String getFavorites(Context context) {
        return preferences(context).getString(FAVORITES, "");
    }

    public static void saveFavorites(String favorites, Context context) {
        preferences(context).edit().putString(FAVORITES, favorites).apply();
    }

    public static String getLikes(Context context) {
        return preferences(context).getString(LIKES, "");
    }

    public static void saveLikes(String likes, Context context) {
        preferences(context).edit().putString(LIKES, likes).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
