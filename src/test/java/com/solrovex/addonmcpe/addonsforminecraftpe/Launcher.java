/*
 * Runs the real main screen against a live server and prints what it shows instead of asserting on
 * it. It polls for up to 20 seconds, draining the main looper every 50 ms so the load task's
 * onPostExecute can run, and fails with a hint if the pager still has no adapter. Then it idles
 * about two more seconds for images, prints the flipper's current title and the rows on screen,
 * and draws the window into a PNG.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The host's part of the README's start command (Robolectric stands in for Android): starts
 * MainActivity against the server at the app's server_url (stubs/server.py), waits for the posts,
 * prints the page titles and the rows of the page shown, and writes target/main-screen.png.
 * The plain test run leaves it out; run it with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class Launcher {
    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The deadline is in wall-clock time, and each pass sleeps so the background download gets
        // real time to finish.
        long end = System.currentTimeMillis() + 20000;
        while (pager.getAdapter() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        if (pager.getAdapter() == null) {
            throw new AssertionError("no posts loaded: is stubs/server.py running?");
        }
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("page " + i + ": " + pager.getAdapter().getPageTitle(i));
        }
        // Let the thumbnails arrive.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        AdapterViewFlipper flipper = main.findViewById(R.id.top_news);
        System.out.println("flipper: " + ((TextView) flipper.getCurrentView().findViewById(R.id.tv_top_title)).getText());
        // Searching from the root returns the first view with id lv_news in the window's tree,
        // which is taken here as the shown page's list.
        RecyclerView list = (RecyclerView) flipper.getRootView().findViewById(R.id.lv_news);
        // getChildCount counts only the rows laid out on screen, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("row " + i + ": " + describe(list.getChildAt(i)));
        }
        View screen = main.getWindow().getDecorView();
        // The window is sized by the w360dp-h760dp qualifiers, and drawing it onto a bitmap of the
        // same size captures the whole screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/main-screen.png");
    }

    /**
     * A row with tv_title_news is a post row, one with tv_title_ads is an ad card, and anything
     * else is reported as the banner slot.
     */
    private static String describe(View row) {
        TextView title = row.findViewById(R.id.tv_title_news);
        if (title != null) {
            return title.getText() + " by " + ((TextView) row.findViewById(R.id.tv_author)).getText()
                    + ", " + ((TextView) row.findViewById(R.id.tv_download_time)).getText() + " downloads, "
                    + ((TextView) row.findViewById(R.id.tv_like_time)).getText() + " likes";
        }
        title = row.findViewById(R.id.tv_title_ads);
        return title != null ? "ad card: " + title.getText() : "banner slot";
    }
}
