/*
 * Checks what MainActivity shows after loading: its fixed pages followed by one page per tag,
 * nothing at all when the load fails, and the same lists after the activity is recreated.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MainActivityTest extends ScreenTestBase {
    @Test
    public void startShowsLatestRankingAndTagPages() {
        PagerAdapter pages = ((ViewPager) startMain().findViewById(R.id.view_pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) {
            titles.add(pages.getPageTitle(i).toString());
        }
        // Three fixed pages come first, then the tags Mobs and Blocks in the served order.
        assertEquals(Arrays.asList("Latest", "Top Download", "Top Like", "Mobs", "Blocks"), titles);
    }

    @Test
    public void failedLoadLeavesThePagerEmpty() {
        // With posts set to null the load fails; the test waits for the "Error: " log, then idles
        // so onPostExecute runs with null.
        posts = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !ShadowLog.getLogsForTag("Error: ").isEmpty());
        ShadowLooper.idleMainLooper();
        assertNull(((ViewPager) main.findViewById(R.id.view_pager)).getAdapter());
    }

    @Test
    public void recreatedPagesKeepTheirLists() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ((ViewPager) controller.get().findViewById(R.id.view_pager)).getAdapter() != null);
        // Page 3 is shown before recreating, so the check covers a page that existed when the
        // activity was torn down, and page 1 must still hold its own list.
        page(controller.get(), 3);
        MainActivity main = controller.recreate().get();
        waitUntil(() -> ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter() != null);
        ShadowLooper.idleMainLooper();
        assertEquals("Epsilon Mobs", title(page(main, 3), 0));
        assertEquals("Beta Wolves", title(page(main, 1), 0));
    }
}
