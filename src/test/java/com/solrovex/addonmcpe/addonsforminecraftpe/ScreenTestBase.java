/*
 * Serves the app's network calls from an in-process HTTP server on localhost:8080, which is
 * started before each test and stopped after it, and gives Robolectric helpers for driving
 * MainActivity. The server answers /posts with the mutable posts text and /meta with "{}", logging
 * each /meta query, and serves /files/ from the files map, so a test changes those fields before
 * the app asks. The helpers idle the main looper until the pager has an adapter, show a page and
 * return its RecyclerView, read row titles, click rows to capture the started Intent, and build
 * zip bytes for download tests.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrovex.addonmcpe.addonsforminecraftpe.shared.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the tests' own server on the port of the app's server_url. The posts are
 * newest first; downloads and likes sort differently as numbers than as text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public abstract class ScreenTestBase {
    static final String POSTS = """
            {"posts": [
             {"id": "6", "title": "Zeta Trades", "author": "Zed", "mcVersion": "1.0", "downloadNum": "60", "likeNum": "5", "thumbLink": "$/files/t.png", "downloadBehavior": "$/files/Zeta_B.mcpack", "resource": "$/files/Zeta_R.mcpack", "content": "<p>Trades</p>"},
             {"id": "5", "title": "Epsilon Mobs", "author": "Eve", "mcVersion": "0.16.0", "downloadNum": "50", "likeNum": "9", "thumbLink": "$/files/t.png", "downloadBehavior": "$/files/Eps_B.mcpack", "resource": "$/files/Eps_R.mcpack", "content": "<p>Caf\\u00e9 cr\\u00e8me</p>"},
             {"id": "4", "title": "Delta Blocks", "author": "Dan", "mcVersion": "1.1", "downloadNum": "400", "likeNum": "3", "thumbLink": "$/files/t.png", "downloadBehavior": "$/files/Delta_B.mcpack", "resource": "$/files/Delta_R.mcpack", "content": "<p>Blocks</p>"},
             {"id": "3", "title": "Gamma Sky", "author": "Gil", "mcVersion": "1.0", "downloadNum": "7", "likeNum": "70", "thumbLink": "$/files/t.png", "downloadBehavior": "$/files/Gamma_B.mcpack", "resource": "$/files/Gamma_R.mcpack", "content": "<p>Sky</p>"},
             {"id": "2", "title": "Beta Wolves", "author": "Bo", "mcVersion": "0.16.1", "downloadNum": "900", "likeNum": "1", "thumbLink": "$/files/t.png", "downloadBehavior": "$/files/Beta_B.mcpack", "resource": "$/files/Beta_R.mcpack", "content": "<p>Wolves</p>"},
             {"id": "1", "title": "Alpha TNT", "author": "Al", "mcVersion": "0.16.0", "downloadNum": "20", "likeNum": "15", "thumbLink": "$/files/t.png", "downloadBehavior": "$/files/Alpha_B.mcpack", "resource": "$/files/Alpha_R.mcpack", "content": "<p>TNT</p>"}],
             "favorites": [
             {"id": "banner", "index": 2},
             {"id": "ad", "index": 1, "title": "Ad Game", "content": "Play it", "thumbLink": "$/files/t.png", "description": "market://details?id=ad.game"},
             {"id": "4", "title": "Delta Blocks", "author": "Dan", "mcVersion": "1.1", "downloadNum": "400", "likeNum": "3", "thumbLink": "$/files/t.png", "downloadBehavior": "$/files/Delta_B.mcpack", "resource": "$/files/Delta_R.mcpack", "content": "<p>Blocks</p>"}],
             "tags": {"Mobs": ["5", "2"], "Blocks": ["4", "1"]}}
            """.replace("$", "http://localhost:8080");

    /** The query of each /meta request, in order. */
    final List<String> metaQueries = new CopyOnWriteArrayList<>();
    /** Files served under /files/. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The answer to /posts; null answers 404. */
    String posts = POSTS;
    /**
     * A new one is created by every startServer and stopped by stopServer.
     */
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // The path is relative to the working directory, and every thumbLink names t.png; a
        // missing file fails setup with an IOException.
        files.put("t.png", Files.readAllBytes(Paths.get("stubs/files/thumb.png")));
        // The port is fixed, so if it is still bound, create throws a BindException.
        server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            // Posts are read at request time, so setting posts to null makes /posts fall through
            // to the 404 branch.
            if (path.equals("/posts") && posts != null) {
                body = posts.getBytes("UTF-8");
            } else if (path.equals("/meta")) {
                // A request with no query adds null, which the list accepts.
                metaQueries.add(exchange.getRequestURI().getQuery());
                body = "{}".getBytes();
            } else if (path.startsWith("/files/")) {
                // The rest of the path is the key, so /files/Zeta_B.mcpack looks up
                // "Zeta_B.mcpack", which gives a 404 until a test puts it.
                body = files.get(path.substring("/files/".length()));
            }
            if (body == null) {
                // A length of -1 sends a response with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Ends the exchange on both branches, including the 404 one, which opens no stream.
            exchange.close();
        });
        // Requests run on pool threads rather than the test thread, which is why metaQueries and
        // files are concurrent collections.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 releases the port at once for the next test's server.
        server.stop(0);
        // The static flag outlives the activity, so it is set back before the next test.
        Constants.isFirstLaunch = true;
    }

    /** Idles the main looper until done holds, for at most ten seconds. */
    static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs main-thread tasks the app posted, such as the ad stubs' failure callbacks. The
            // sleep below gives server and worker threads time between polls.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher screen and waits for its pages. */
    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The list of the given page, shown. */
    static RecyclerView page(MainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(position, false);
        // Lets the pager create and attach the page's fragment before it is looked up.
        ShadowLooper.idleMainLooper();
        // The tag is the one FragmentPagerAdapter gives to its fragments, so this relies on the
        // adapter using positions as item ids. Otherwise fragment is null and the next line
        // throws.
        Fragment fragment = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        return fragment.getView().findViewById(R.id.lv_news);
    }

    static View row(RecyclerView list, int position) {
        // Only rows that are laid out have a holder; any other position throws a
        // NullPointerException, which is why the test screen is 2000dp tall.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The title of a row: an addon's, an ad card's, or "banner". */
    static String title(RecyclerView list, int position) {
        // Tries the addon title first, then the ad title, and names a row that has neither
        // "banner".
        TextView title = row(list, position).findViewById(R.id.tv_title_news);
        if (title == null) {
            title = row(list, position).findViewById(R.id.tv_title_ads);
        }
        return title == null ? "banner" : title.getText().toString();
    }

    /** Clicks a row of the main screen and gives the screen it starts. */
    static Intent click(MainActivity main, RecyclerView list, int position) {
        row(list, position).performClick();
        // Takes the next Intent from Robolectric's queue, or null if the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /** A zip of the given entries; a name ending in '/' is a folder. */
    static byte[] zip(String... names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                // For example, zip("a/", "a/b.txt") makes a folder entry and a file whose bytes
                // are its own name.
                zip.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    zip.write(name.getBytes());
                }
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
