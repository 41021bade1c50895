/*
 * Turns the server's posts JSON into the shared AppData lists and reports downloads and likes back
 * to the server. fillAppData parses the JSON with Gson into PostsAnswer and derives every list
 * from the single posts array, turning each tag's ids into post objects. listAt and keyAt read a
 * map such as tagMap by position, and their order is only stable for an ordered map like the
 * LinkedHashMap in AppData.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe.shared;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.solrovex.addonmcpe.addonsforminecraftpe.R;
import com.solrovex.addonmcpe.addonsforminecraftpe.model.AddonItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostHelper {

    /**
     * The server's answer to {server_url}posts.
     */
    private static class PostsAnswer {
        /**
         * Gson fills these by field name, so the JSON keys must be exactly posts, favorites and
         * tags, and a key that is absent leaves its field null.
         */
        List<AddonItem> posts;
        List<AddonItem> favorites;
        /**
         * Each tag name maps to post ids, not posts; fillAppData resolves them through the posts
         * list.
         */
        Map<String, List<String>> tags;
    }

    /**
     * The list at the given position of the map's order.
     */
    public static List<AddonItem> listAt(Map<String, List<AddonItem>> map, int position) {
        // Copies all values into a new list on every call, so each lookup costs time linear in the
        // map size; a position outside 0 to size-1 throws IndexOutOfBoundsException.
        return new ArrayList<>(map.values()).get(position);
    }

    /**
     * The key at the given position of the map's order.
     */
    public static String keyAt(Map<String, List<AddonItem>> map, int position) {
        return new ArrayList<>(map.keySet()).get(position);
    }

    /**
     * Tells the server, off the main thread, that the post was downloaded (type 1) or liked
     * (type 2).
     */
    public static void sendMetaRequest(Context context, final int type, final String id) {
        final String serverUrl = context.getString(R.string.server_url);
        // Runs on the shared AsyncTask pool, so the method returns at once and the caller never
        // learns whether the request worked.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The id is URL-encoded so characters such as & or spaces stay inside the
                    // value; type 2 with id "2" gives meta?type=2&id=2.
                    URL url = new URL(serverUrl + "meta?type=" + type + "&id=" + URLEncoder.encode(id, "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Reading the response code is what sends the GET request; the body is never
                    // read.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    Log.e("Error: ", e.getMessage());
                }
            }
        });
    }

    /**
     * Fills AppData from the server's answer to {server_url}posts: posts and recentPosts in the
     * served order, downloadedPosts and likedPosts by their counts, highest first, favoritePosts,
     * and tagMap with each tag's posts, tags in the served order.
     */
    public static void fillAppData(String json) {
        PostsAnswer answer = new Gson().fromJson(json, PostsAnswer.class);
        // Each list is cleared and then refilled, so the list objects that other code holds stay
        // the same.
        AppData.posts.clear();
        AppData.posts.addAll(answer.posts);
        AppData.recentPosts.clear();
        AppData.recentPosts.addAll(answer.posts);
        AppData.downloadedPosts.clear();
        AppData.downloadedPosts.addAll(answer.posts);
        // Sorts this copy by downloadNum parsed as a long, comparing b to a so the higher count
        // comes first: counts 50 and 120 give 120, then 50. Collections.sort is stable, so equal
        // counts keep the served order. A count that is not a whole number throws
        // NumberFormatException.
        Collections.sort(AppData.downloadedPosts, new Comparator<AddonItem>() {
            @Override
            public int compare(AddonItem a, AddonItem b) {
                return Long.compare(Long.parseLong(b.getDownloadNum()), Long.parseLong(a.getDownloadNum()));
            }
        });
        AppData.likedPosts.clear();
        AppData.likedPosts.addAll(answer.posts);
        Collections.sort(AppData.likedPosts, new Comparator<AddonItem>() {
            @Override
            public int compare(AddonItem a, AddonItem b) {
                return Long.compare(Long.parseLong(b.getLikeNum()), Long.parseLong(a.getLikeNum()));
            }
        });
        AppData.favoritePosts.clear();
        AppData.favoritePosts.addAll(answer.favorites);

        // Indexing by id lets each tag id be found in constant time; if two posts share an id, the
        // later one wins.
        Map<String, AddonItem> byId = new HashMap<>();
        for (AddonItem post : answer.posts) {
            byId.put(post.getId(), post);
        }
        AppData.tagMap.clear();
        // tagMap is a LinkedHashMap, so tags keep the order in which they are put in here.
        for (Map.Entry<String, List<String>> tag : answer.tags.entrySet()) {
            List<AddonItem> tagPosts = new ArrayList<>();
            for (String id : tag.getValue()) {
                tagPosts.add(byId.get(id));
            }
            AppData.tagMap.put(tag.getKey(), tagPosts);
        }
    }
}
