/*
 * Drives DetailAddonActivity through the main screen. Each test starts MainActivity, taps a row to
 * get the Intent it would send, and builds the detail activity from that Intent, so the detail
 * gets exactly what the list passes. Installs are checked through the files written under the
 * external games/com.mojang folders and through the meta queries the app sends. A fake game
 * package in the shadow package manager decides whether packs get unpacked and whether PLAY
 * launches the game or offers the store. Favorites and likes are checked through toasts and the
 * favorites screen.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.solrovex.addonmcpe.addonsforminecraftpe.shared.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailAddonActivityTest extends ScreenTestBase {
    /**
     * The game's package name, which installGame registers and which the store links end with.
     */
    private static final String GAME = "com.mojang.minecraftpe";
    /**
     * Kept so a test can still reach the main screen's favorites button after open returns.
     */
    private MainActivity main;

    /** Opens the detail of a row of the main screen's given page. */
    private DetailAddonActivity open(int page, int row) {
        // Page indexes follow the pager: 0 Latest, 1 Top Download, 2 Top Like, then the tags;
        // open(1, 0) gives Beta Wolves, the most downloaded post.
        main = startMain();
        Intent intent = click(main, page(main, page), row);
        // setup runs create, start and resume, so the detail's views are filled before it returns.
        return Robolectric.buildActivity(DetailAddonActivity.class, intent).setup().get();
    }

    private static String text(DetailAddonActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static void installGame(String version) {
        // The tests show the effect of versionName: with "0.16.1" the packs are unpacked, and with
        // no game installed they stay as .mcpack files.
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.versionName = version;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(game);
        // A MAIN/LAUNCHER activity is added so a launch intent for the game package can resolve,
        // which playStartsTheInstalledGame relies on.
        ComponentName start = new ComponentName(GAME, GAME + ".MainActivity");
        packages.addActivityIfNotPresent(start);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(start, launcher);
    }

    /** Taps Install on Beta Wolves (Top Download's first row) and waits for PLAY. */
    private DetailAddonActivity install() {
        // Beta Wolves' pack links end in Beta_B.mcpack and Beta_R.mcpack, so callers put both
        // files before calling this.
        DetailAddonActivity detail = open(1, 0);
        Button button = detail.findViewById(R.id.btn_install);
        button.performClick();
        // The label only becomes PLAY after the downloads finish, so both packs are on disk once
        // the wait ends.
        waitUntil(() -> button.getText().toString().equals("PLAY"));
        return detail;
    }

    private static void answerYesToPlay(DetailAddonActivity detail) {
        // Once installed, the button is PLAY; with no game present it opens a dialog, whose
        // positive button is pressed next.
        detail.findViewById(R.id.btn_install).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the store intent has been started before the caller reads it.
        ShadowLooper.idleMainLooper();
    }

    private static File games(String folder) {
        // Packs are placed under behavior_packs or resource_packs inside this folder of external
        // storage.
        return new File(Environment.getExternalStorageDirectory(), "games/com.mojang/" + folder);
    }

    @Test
    public void openShowsTheRowsPostAndBackClosesIt() {
        // Latest's row 1 is Epsilon Mobs, so every field checked below comes from that post, with
        // 50 downloads and 9 likes.
        DetailAddonActivity detail = open(0, 1);
        assertEquals("Epsilon Mobs", text(detail, R.id.tv_title_item));
        assertEquals("Eve", text(detail, R.id.tv_author_item));
        assertEquals("For MCPE Version 0.16.0", text(detail, R.id.tv_mcpe_version));
        assertEquals("50", text(detail, R.id.tv_download_num));
        assertEquals("9", text(detail, R.id.tv_like_num));
        // Only the start of the HTML passed to loadDataWithBaseURL is checked, so markup after the
        // post's text is allowed.
        String html = shadowOf((WebView) detail.findViewById(R.id.wv_content_item)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<p>Cafe creme</p>"));
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.lv_more_post)).getAdapter().getItemCount());
        detail.findViewById(R.id.iv_btn_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void installDownloadsBothPacksWithProgressAndReportsTheDownload() throws IOException {
        // One pack has manifest.json at its root and the other inside a Beta_R/ folder; with no
        // game installed, both are stored byte for byte.
        files.put("Beta_B.mcpack", zip("manifest.json"));
        files.put("Beta_R.mcpack", zip("Beta_R/", "Beta_R/manifest.json"));
        DetailAddonActivity detail = install();
        assertArrayEquals(files.get("Beta_B.mcpack"), Files.readAllBytes(new File(games("behavior_packs"), "Beta_B.mcpack").toPath()));
        assertArrayEquals(files.get("Beta_R.mcpack"), Files.readAllBytes(new File(games("resource_packs"), "Beta_R.mcpack").toPath()));
        // The progress label ends at "100 %", with a space before the sign.
        assertEquals("100 %", text(detail, R.id.tv_percent_progress));
        // type=1 is the download report for Beta Wolves, id 2; it is sent in the background, hence
        // the wait.
        waitUntil(() -> metaQueries.contains("type=1&id=2"));
        // Without the game at 0.16, the packs stay packed.
        assertFalse(new File(games("behavior_packs"), "Beta_B").exists());
    }

    @Test
    public void installUnpacksEachPackIntoItsFolderForGame016() throws IOException {
        installGame("0.16.1");
        // Beta_B has its own top folder and Beta_R has its files at the root, yet both end up in a
        // folder named after the pack: Beta_R's files are wrapped, and Beta_B's folder is not
        // doubled.
        files.put("Beta_B.mcpack", zip("Beta_B/", "Beta_B/manifest.json", "Beta_B/entities/", "Beta_B/entities/wolf.json"));
        files.put("Beta_R.mcpack", zip("manifest.json", "textures/", "textures/wolf.png"));
        install();
        assertTrue(new File(games("behavior_packs"), "Beta_B/entities/wolf.json").isFile());
        assertTrue(new File(games("behavior_packs"), "Beta_B/manifest.json").isFile());
        assertTrue(new File(games("resource_packs"), "Beta_R/textures/wolf.png").isFile());
    }

    @Test
    public void aFailedDownloadKeepsInstallAndIsNotCounted() {
        files.put("Beta_R.mcpack", new byte[0]);
        DetailAddonActivity detail = open(1, 0);
        Button button = detail.findViewById(R.id.btn_install);
        String install = button.getText().toString();
        // The first round has Beta_B missing and Beta_R empty, and the second has Beta_B empty and
        // Beta_R missing; either way the button comes back with its old label and the progress
        // view is hidden.
        for (String missing : new String[]{"Beta_B.mcpack", "Beta_R.mcpack"}) {
            files.put("Beta_B.mcpack", new byte[0]);
            files.remove(missing);
            button.performClick();
            waitUntil(() -> button.getVisibility() == android.view.View.VISIBLE);
            assertEquals(missing, install, button.getText().toString());
            assertEquals(android.view.View.GONE, detail.findViewById(R.id.layout_progress).getVisibility());
        }
        // No type=1 report is sent for a failed install.
        assertEquals(0, metaQueries.size());
    }

    @Test
    public void playStartsTheInstalledGame() throws IOException {
        // With version 1.2 installed, PLAY starts the game's package directly and shows no dialog.
        installGame("1.2");
        files.put("Beta_B.mcpack", zip("manifest.json"));
        files.put("Beta_R.mcpack", zip("manifest.json"));
        DetailAddonActivity detail = install();
        detail.findViewById(R.id.btn_install).performClick();
        assertEquals(GAME, shadowOf(detail).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void playWithoutTheGameAsksAndYesOpensTheStore() throws IOException {
        files.put("Beta_B.mcpack", zip("manifest.json"));
        files.put("Beta_R.mcpack", zip("manifest.json"));
        DetailAddonActivity detail = install();
        answerYesToPlay(detail);
        // With isFirstLaunch true the store link is Google Play, and after it is set false the
        // same tap gives the Amazon link.
        assertEquals("http://play.google.com/store/apps/details?id=" + GAME,
                shadowOf(detail).getNextStartedActivity().getDataString());

        Constants.isFirstLaunch = false;
        answerYesToPlay(detail);
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=" + GAME,
                shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void favoriteIsSavedOnceAndListedOnTheFavoritesScreen() {
        DetailAddonActivity detail = open(1, 0);
        detail.findViewById(R.id.btn_add).performClick();
        // The second tap finds the id already saved and only shows a toast, so the favorites list
        // holds Beta Wolves once.
        detail.findViewById(R.id.btn_add).performClick();
        assertEquals("This addon is already in Favorites.", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.btn_favorites).performClick();
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = favorites.findViewById(R.id.lv_news);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Beta Wolves", title(list, 0));
        // The warning hides as soon as there is at least one favorite.
        assertEquals(android.view.View.GONE, favorites.findViewById(R.id.waring_favorites).getVisibility());
    }

    @Test
    public void likeIsReportedOnceOnly() {
        DetailAddonActivity detail = open(1, 0);
        detail.findViewById(R.id.btn_like).performClick();
        assertEquals("Thanks for your like!", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> metaQueries.contains("type=2&id=2"));
        // The second tap is refused with a toast, so only the one type=2 query for id 2 is
        // recorded.
        detail.findViewById(R.id.btn_like).performClick();
        assertEquals("You have liked it before.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, metaQueries.size());
    }

    @Test
    public void shareOffersTheTitleTheAppAndItsStoreLink() {
        DetailAddonActivity detail = open(1, 0);
        detail.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // Sharing goes through a chooser that wraps the send intent; the text names the post and
        // gives a Play link built from the app's own package.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("Get Beta Wolves in Addon Browser. \n Get it at http://play.google.com/store/apps/details?id="
                + detail.getPackageName(), text);
    }
}
