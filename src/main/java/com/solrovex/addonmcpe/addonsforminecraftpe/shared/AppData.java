/*
 * Keeps the state every screen reads in static fields: image loader settings and the post lists.
 * PostHelper.fillAppData clears and refills these list objects in place instead of replacing them,
 * so an adapter that holds one of them sees the new contents.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe.shared;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovex.addonmcpe.addonsforminecraftpe.model.AddonItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Data shared by every screen: the image loader set up by the first screen that needs it, and the
 * posts that MainActivity loads from the server (see PostHelper.fillAppData).
 */
public class AppData {
    /**
     * Being static, these outlive any single activity and stay set when an activity is recreated.
     */
    public static ImageLoader imageLoader;
    public static DisplayImageOptions displayOptions;

    /** Every post, newest first. */
    public static List<AddonItem> posts = new ArrayList<>();
    /** The same posts, newest first. */
    public static List<AddonItem> recentPosts = new ArrayList<>();
    /** Most downloaded first. */
    public static List<AddonItem> downloadedPosts = new ArrayList<>();
    /** Most liked first. */
    public static List<AddonItem> likedPosts = new ArrayList<>();
    /** The server's favorites, mixed into the lists; index 1 is an ad card, 2 a banner slot. */
    public static List<AddonItem> favoritePosts = new ArrayList<>();
    /** Tag name to its posts, in the server's order. */
    public static Map<String, List<AddonItem>> tagMap = new LinkedHashMap<>();
}
