/*
 * Checks the empty favorites screen: opened from the main screen's button with nothing saved, it
 * shows its warning, and the back icon finishes it.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesActivityTest extends ScreenTestBase {
    @Test
    public void withoutFavoritesTheWarningShowsAndBackCloses() {
        MainActivity main = startMain();
        main.findViewById(R.id.btn_favorites).performClick();
        // The started Intent is built into a real activity so its views can be inspected.
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.waring_favorites).getVisibility());
        favorites.findViewById(R.id.iv_btn_back).performClick();
        assertTrue(favorites.isFinishing());
    }
}
