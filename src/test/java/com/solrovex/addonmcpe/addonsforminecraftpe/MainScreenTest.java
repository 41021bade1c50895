/*
 * Checks the main screen's lists against the served posts: the row order of every page, the
 * flipper of the most liked posts, the Intents that rows send, the ad card's link flags, the
 * banner slot's fallback, and search. Rows are compared by title, and the banner slot reads as
 * "banner".
 */
package com.solrovex.addonmcpe.addonsforminecraftpe;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.solrovex.addonmcpe.addonsforminecraftpe.model.AddonItem;
import com.solrovex.addonmcpe.addonsforminecraftpe.shared.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends ScreenTestBase {
    /**
     * Collects a title for every adapter position, not only the rows on screen.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(title(list, i));
        }
        return titles;
    }

    @Test
    public void latestPageFlipsTheMostLikedAboveRecentPostsMixedWithFavorites() {
        MainActivity main = startMain();
        // Latest shows the six posts in served order, with the banner slot after the third post
        // and the ad card Ad Game last, which makes eight rows.
        assertEquals(Arrays.asList("Zeta Trades", "Epsilon Mobs", "Delta Blocks", "banner", "Gamma Sky",
                "Beta Wolves", "Alpha TNT", "Ad Game"), titles(page(main, 0)));
        AdapterViewFlipper flipper = main.findViewById(R.id.top_news);
        List<String> flipped = new ArrayList<>();
        for (int i = 0; i < flipper.getAdapter().getCount(); i++) {
            flipped.add(((AddonItem) flipper.getAdapter().getItem(i)).getTitle());
        }
        // The flipper holds the three most liked posts, the same as the first three rows of Top
        // Like.
        assertEquals(Arrays.asList("Gamma Sky", "Alpha TNT", "Epsilon Mobs"), flipped);
        ((ViewGroup) flipper.getCurrentView()).getChildAt(0).performClick();
        assertEquals("Gamma Sky", shadowOf(main).getNextStartedActivity().getStringExtra("ITEM_TITLE"));
    }

    @Test
    public void rankingPagesSortByCountsAndTagPagesListTheirPosts() {
        MainActivity main = startMain();
        // Both ranking pages use the same eight-row layout as Latest: six posts, the banner at row
        // 3, and the ad card last; Beta Wolves has the most downloads and Gamma Sky the most
        // likes.
        assertEquals(Arrays.asList("Beta Wolves", "Delta Blocks", "Zeta Trades", "banner", "Epsilon Mobs",
                "Alpha TNT", "Gamma Sky", "Ad Game"), titles(page(main, 1)));
        assertEquals(Arrays.asList("Gamma Sky", "Alpha TNT", "Epsilon Mobs", "banner", "Zeta Trades",
                "Delta Blocks", "Beta Wolves", "Ad Game"), titles(page(main, 2)));
        // Tag pages list only their own posts in the served id order and end with the banner, with
        // no ad card.
        assertEquals(Arrays.asList("Epsilon Mobs", "Beta Wolves", "banner"), titles(page(main, 3)));
        assertEquals(Arrays.asList("Delta Blocks", "Alpha TNT", "banner"), titles(page(main, 4)));
    }

    @Test
    public void addonRowsOpenTheirDetail() {
        MainActivity main = startMain();
        Intent latest = click(main, page(main, 0), 1);
        assertEquals(DetailAddonActivity.class.getName(), latest.getComponent().getClassName());
        // Latest row 1 is Epsilon Mobs, id 5, and the Intent carries the post's fields as ITEM_
        // extras, with the pack links exactly as served.
        assertEquals("5", latest.getStringExtra("ITEM_ID"));
        assertEquals("http://localhost:8080/files/Eps_B.mcpack", latest.getStringExtra("ITEM_LINK_DOWNLOAD_BEHAVIOR"));
        Intent topDownload = click(main, page(main, 1), 0);
        assertEquals("Beta Wolves", topDownload.getStringExtra("ITEM_TITLE"));
        assertEquals("http://localhost:8080/files/Beta_R.mcpack", topDownload.getStringExtra("ITEM_LINK_RESOURCE"));
    }

    @Test
    public void adCardShowsItselfAndOpensItsLink() {
        MainActivity main = startMain();
        RecyclerView latest = page(main, 0);
        // Row 7 of a fixed page is the ad card.
        assertEquals("Play it", ((TextView) row(latest, 7).findViewById(R.id.tv_description_ads)).getText().toString());
        Intent market = click(main, latest, 7);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=ad.game", market.getDataString());
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        assertEquals(flags, market.getFlags() & flags);

        // Replacing the ad's link with an http URL in the served JSON shows that the flags depend
        // on the link; row 7 of Top Download is the same ad card.
        posts = POSTS.replace("market://details?id=ad.game", "http://example.com/game");
        main = startMain();
        Intent web = click(main, page(main, 1), 7);
        assertEquals("http://example.com/game", web.getDataString());
        assertEquals(0, web.getFlags() & flags);
    }

    @Test
    public void bannerRowShowsTheFallbackBannerOnFirstLaunchElseHides() {
        // Row 3 of Latest is the banner slot; idling lets the banner's callbacks run before the
        // views are read.
        View banner = row(page(startMain(), 0), 3);
        ShadowLooper.idleMainLooper();
        LinearLayout container = banner.findViewById(R.id.banner_container);
        assertEquals(View.GONE, banner.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.VISIBLE, container.getVisibility());
        // With isFirstLaunch true, ad_view ends hidden and a Facebook AdView fills
        // banner_container; once it is false, the container hides as well.
        assertTrue(container.getChildAt(0) instanceof AdView);

        Constants.isFirstLaunch = false;
        banner = row(page(startMain(), 0), 3);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, banner.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.GONE, banner.findViewById(R.id.banner_container).getVisibility());
    }

    @Test
    public void searchFiltersTitlesIgnoringCaseAndAnEmptyQueryRestoresThePages() {
        MainActivity main = startMain();
        EditText box = main.findViewById(R.id.search_box);
        RecyclerView results = main.findViewById(R.id.lv_search);
        View pager = main.findViewById(R.id.view_pager);
        // Matching ignores case, so "WOL" finds only Beta Wolves.
        box.setText("WOL");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(Arrays.asList("Beta Wolves"), titles(results));
        // Result rows open the detail just like page rows; Beta Wolves is id 2.
        assertEquals("2", click(main, results, 0).getStringExtra("ITEM_ID"));

        box.setText("");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
        // An empty query puts all six posts back into the search adapter, even though the list
        // itself is hidden.
        assertEquals(6, results.getAdapter().getItemCount());
    }
}
