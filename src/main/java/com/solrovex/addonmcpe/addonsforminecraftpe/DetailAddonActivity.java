/*
 * Shows one addon's details, taken from Intent extras, and lets the user download its packs into
 * the game's folders and unpack them there. It also handles the favorite, like, share and back
 * actions. onCreate wires the views and ad banners and fills the screen from the extras. It then
 * reads the installed game's version, which later decides whether the downloaded packs get
 * unzipped. Pressing install runs BehaviorPackDownloadTask, and its success starts
 * ResourcePackDownloadTask; only when that second task finishes does packReady flip and the same
 * button turn into PLAY. Favorites and likes are kept as '#'-joined id strings in PreferenceStore,
 * while the image loader and the post list are shared through static AppData fields.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdTargetingOptions;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solrovex.addonmcpe.addonsforminecraftpe.adapter.AddonListAdapter;
import com.solrovex.addonmcpe.addonsforminecraftpe.model.AddonItem;
import com.solrovex.addonmcpe.addonsforminecraftpe.shared.AppData;
import com.solrovex.addonmcpe.addonsforminecraftpe.shared.Constants;
import com.solrovex.addonmcpe.addonsforminecraftpe.shared.PostHelper;
import com.solrovex.addonmcpe.addonsforminecraftpe.shared.PreferenceStore;
import com.solrovex.addonmcpe.addonsforminecraftpe.shared.TextUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Every clickable view on this screen is routed to onClick, which switches on the view id, so any
 * view registered with this listener needs a matching case there or taps on it do nothing.
 */
public class DetailAddonActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView thumb, backButton;
    private TextView titleView, authorView, versionView, downloadNumView, likeNumView;
    private RelativeLayout progressLayout;
    private RecyclerView moreList;
    private Button installButton;
    private LinearLayout shareButton, addButton, likeButton;
    private WebView contentView;
    /**
     * Filled from the launching Intent in loadDetails; any of these is null when its extra was not
     * supplied, and behaviorLink and resourceLink are the URLs handed to the two download tasks.
     */
    private String thumbLink, title, author, mcVersion, downloadNum, likeNum, behaviorLink, resourceLink, itemLink, content;
    private AddonListAdapter adapter;
    private ProgressBar progressBar;
    private TextView progressPercent, progressTitle;
    private String itemId;
    /**
     * Set to true only in ResourcePackDownloadTask.onPostExecute, after both packs were saved;
     * while false the install button starts a download, and once true it launches the game or
     * offers to install it.
     */
    private boolean packReady = false;
    private List<AddonItem> recommendedItems = new ArrayList<>();
    /**
     * Stays empty when the game package is not installed, so the "0.16." checks in the download
     * tasks fail and no pack is unzipped.
     */
    private String gameVersion = "";

    /**
     * The Amazon banner is tried first, and fbAdView is created only as a fallback when that
     * banner fails, so it stays null otherwise and is null-checked before use.
     */
    private AdLayout adLayout;
    private AdView fbAdView;
    private AdTargetingOptions targetingOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_addon);
        // initViews must run before loadDetails, because loadDetails writes into the views that
        // initViews looks up.
        initViews();
        loadDetails();
        try {
            // getPackageInfo throws NameNotFoundException when the game is absent; that is caught
            // here and leaves gameVersion empty.
            PackageInfo pInfo = getPackageManager().getPackageInfo("com.mojang.minecraftpe", 0);
            gameVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    private void initViews() {
        thumb = (ImageView) findViewById(R.id.iv_thumb_item);
        titleView = (TextView) findViewById(R.id.tv_title_item);
        authorView = (TextView) findViewById(R.id.tv_author_item);
        versionView = (TextView) findViewById(R.id.tv_mcpe_version);
        downloadNumView = (TextView) findViewById(R.id.tv_download_num);
        likeNumView = (TextView) findViewById(R.id.tv_like_num);

        installButton = (Button) findViewById(R.id.btn_install);
        installButton.setOnClickListener(this);

        contentView = (WebView) findViewById(R.id.wv_content_item);

        shareButton = (LinearLayout) findViewById(R.id.btn_share);
        addButton = (LinearLayout) findViewById(R.id.btn_add);
        likeButton = (LinearLayout) findViewById(R.id.btn_like);
        shareButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressTitle = (TextView) findViewById(R.id.tv_name_progress);
        progressPercent = (TextView) findViewById(R.id.tv_percent_progress);
        progressLayout = (RelativeLayout) findViewById(R.id.layout_progress);

        backButton = (ImageView) findViewById(R.id.iv_btn_back);
        backButton.setOnClickListener(this);

        moreList = (RecyclerView) findViewById(R.id.lv_more_post);

        // Ads
        targetingOptions = new AdTargetingOptions();
        adLayout = (AdLayout) findViewById(R.id.ad_view);
        // Requests an Amazon ad with default targeting options; the listener below decides which
        // banner ends up visible.
        adLayout.loadAd(targetingOptions);
        adLayout.setListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                // A loaded Amazon ad wins: it is shown and any Facebook fallback view is hidden.
                adLayout.setVisibility(View.VISIBLE);
                if (fbAdView != null) {
                    fbAdView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError adError) {
                // The Facebook fallback is used only when Constants.isFirstLaunch is true;
                // otherwise a failed Amazon ad leaves no banner.
                if (Constants.isFirstLaunch) {
                    loadFacebookBanner();
                }
            }

            @Override
            public void onAdExpanded(Ad ad) {

            }

            @Override
            public void onAdCollapsed(Ad ad) {

            }

            @Override
            public void onAdDismissed(Ad ad) {

            }
        });
    }

    /**
     * Builds the Facebook banner in code, hides the Amazon layout and adds the new view to
     * banner_container; each call adds a fresh AdView to that container.
     */
    private void loadFacebookBanner() {
        fbAdView = new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
        fbAdView.setVisibility(View.VISIBLE);
        adLayout.setVisibility(View.GONE);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.setVisibility(View.VISIBLE);
        adContainer.addView(fbAdView);
        // All of these callbacks are empty, so the Facebook banner's outcome is never acted on.
        fbAdView.loadAd();
        fbAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
    }

    /**
     * Copies the Intent extras into fields, shows them, renders the HTML description, starts the
     * thumbnail load and fills the recommendation list, which is drawn from AppData.posts.
     */
    private void loadDetails() {
        Intent intent = getIntent();
        thumbLink = intent.getStringExtra("ITEM_LINK_THUMB");
        title = intent.getStringExtra("ITEM_TITLE");
        author = intent.getStringExtra("ITEM_AUTHOR");
        mcVersion = intent.getStringExtra("ITEM_MC_VERSION");
        downloadNum = intent.getStringExtra("ITEM_DOWNLOAD_NUM");
        likeNum = intent.getStringExtra("ITEM_LIKE_NUM");
        behaviorLink = intent.getStringExtra("ITEM_LINK_DOWNLOAD_BEHAVIOR");
        resourceLink = intent.getStringExtra("ITEM_LINK_RESOURCE");
        itemLink = intent.getStringExtra("ITEM_LINK_ITEM");
        content = intent.getStringExtra("ITEM_CONTENT");
        itemId = intent.getStringExtra("ITEM_ID");
        titleView.setText(title);
        authorView.setText(author);
        versionView.setText("For MCPE Version " + mcVersion);

        downloadNumView.setText(downloadNum);
        likeNumView.setText(likeNum);
        installButton.setText("Install for " + mcVersion);
        // JavaScript is enabled so scripts inside the addon description HTML can run.
        contentView.getSettings().setJavaScriptEnabled(true);
        contentView.getSettings().setDefaultTextEncodingName("utf-8");
        if (content != null) {
            // Accents are stripped before the style block is appended after the HTML. The CSS sets
            // the bundled Poppins font and 14px text, scales images to the view width, and styles
            // the #dl block and its links.
            content = TextUtils.removeAccents(content);
            content += "<style type=\"text/css\">" +
                    "@font-face {font-family: 'Poppins-Light';src: url(\"file:///android_asset/fonts/PoppinsLight.ttf\")}" +
                    "body {font-family: 'Poppins-Light';font-size: 14px;}" +
                    "img{display: inline; height: auto; max-width: 100%;} " +
                    "#dl{background: #FBFBCB; padding: 10px;} #dl a {text-decoration: none;color: red;}" +
                    "</style>";
            contentView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", null);
        }

        // The disk cache folder lives under the app's private cache directory and is created if it
        // is missing.
        File cacheDir = new File(getCacheDir(), "imgcachedir");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        // The image loader is configured only once per process: the first screen to reach this
        // point initializes it and the display options in AppData, and later screens reuse both.
        // The options show the launcher icon while loading and the error drawable on failure,
        // cache in memory and on disk, decode to RGB_565 and fade in over 300 ms.
        if (AppData.imageLoader == null) {
            AppData.imageLoader = ImageLoader.getInstance();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .threadPoolSize(5)
                    .threadPriority(4)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheSize(10 * 1024 * 1024) // 10MB
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .build();
            AppData.imageLoader.init(config);
            AppData.displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.ic_launcher)
                    .showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        }
        // Failures are reported as a Toast built from the FailReason type; start and completion
        // need no handling because the display options already supply the placeholder and the
        // final image.
        AppData.imageLoader.displayImage(thumbLink, thumb, AppData.displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason fail) {
                // Maps each failure type to a readable message; a type not listed here keeps
                // message null.
                String message = null;
                switch (fail.getType()) {
                    case IO_ERROR:
                        message = "Input/Output error";
                        break;
                    case DECODING_ERROR:
                        message = "Image can't be decoded";
                        break;
                    case NETWORK_DENIED:
                        message = "Downloads are denied";
                        break;
                    case OUT_OF_MEMORY:
                        message = "Out Of Memory error";
                        break;
                    case UNKNOWN:
                        message = "Unknown error";
                        break;
                }
                Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            }
        });
        // Picks three recommendations at random from AppData.posts. Each pick is independent, so
        // the same post can appear more than once, and the list can include the addon being shown.
        int size = AppData.posts.size();
        for (int i = 0; i < 3; i++) {
            int rand = new Random().nextInt(size);
            recommendedItems.add(AppData.posts.get(rand));
        }
        // The third adapter argument is true here and false in FavoritesActivity; its meaning
        // lives in AddonListAdapter.
        adapter = new AddonListAdapter(recommendedItems, this, true);
        moreList.setLayoutManager(new LinearLayoutManager(this));
        moreList.setAdapter(adapter);
    }

    /**
     * Downloads the behavior pack into games/com.mojang/behavior_packs on external storage and
     * reports percent progress. doInBackground returns the saved file name, or null on any
     * failure; onPostExecute uses that to choose between the failure path and starting the
     * resource pack download.
     */
    class BehaviorPackDownloadTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            // Swaps the install button for the progress panel, so a second download cannot be
            // started while this chain runs.
            progressLayout.setVisibility(View.VISIBLE);
            installButton.setVisibility(View.GONE);
            progressTitle.setText("Downloading Behavior");
            String dir_path = Environment.getExternalStorageDirectory().getPath()
                    + "/games/com.mojang/behavior_packs";

            // mkdirs creates the whole games/com.mojang/behavior_packs path if any part is
            // missing; if the folder still cannot be made, opening the output file throws and the
            // task returns null.
            File file = new File(dir_path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }


        protected String doInBackground(String... f_url) {
            int count;
            // The file on disk is named after the last path segment of the URL, e.g.
            // ".../packs/Cool.mcpack" is saved as Cool.mcpack, replacing any earlier file with
            // that name.
            String filename = getFileName(f_url[0]);
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                // This connection is used only to read the Content-Length; the body is then
                // fetched by a second request through url.openStream().
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();
                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream to write file
                output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath()
                        + "/games/com.mojang/behavior_packs/" + filename);
                byte data[] = new byte[1024];
                long total = 0;
                // Reads in 1 KB chunks. Progress is published only when the server reported a
                // positive length, e.g. 512000 of 1024000 bytes publishes 50.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress, when the server tells the length....
                    String s = "" + (int) ((total * 100) / lengthOfFile);
                    if (lengthOfFile > 0)
                        publishProgress(s);
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                // On any failure, such as a malformed URL, a network error or an unwritable path,
                // the task closes whatever streams were opened and returns null so that
                // onPostExecute shows the failure message.
                Log.e("Error: ", e.getMessage());
                closeQuietly(input);
                closeQuietly(output);
                return null;
            }

            return filename;
        }


        protected void onProgressUpdate(String... progress) {
            // Below 99 the display shows one percent more than was reported, so 0 shows as 1 and
            // 98 as 99, while 99 and 100 are shown unchanged.
            int currentProgress = Integer.parseInt(progress[0]);
            if (currentProgress < 99)
                currentProgress += 1;
            progressBar.setProgress(currentProgress);
            progressPercent.setText(currentProgress + " %");

        }

        protected void onPostExecute(String filename) {
            if (filename == null) {
                showDownloadFailed();
                return;
            }
            // The resource pack download starts first. Its transfer then runs in the background
            // while the behavior pack is unzipped here on the main thread, and its onPreExecute
            // retitles the progress panel.
            new ResourcePackDownloadTask().execute(resourceLink);
            try {
                // Unpacking happens only when the game's version name contains "0.16."; otherwise
                // the .mcpack file is left as it was downloaded. Unzip exceptions are swallowed,
                // so the resource download continues either way.
                if (gameVersion.contains("0.16.")) {
                    unzipPack(Environment.getExternalStorageDirectory().getPath()
                            + "/games/com.mojang/behavior_packs", filename);
                }
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    /**
     * Follows the same download flow as BehaviorPackDownloadTask, but into resource_packs. It is
     * the last step of the chain, so on success it reports the download, unpacks the pack if
     * needed and turns the install button into PLAY.
     */
    class ResourcePackDownloadTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
            installButton.setVisibility(View.GONE);
            progressTitle.setText("Downloading Resource Pack");
            String dir_path = Environment.getExternalStorageDirectory().getPath()
                    + "/games/com.mojang/resource_packs";

            File file = new File(dir_path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }


        protected String doInBackground(String... f_url) {
            int count;
            String filename = getFileName(f_url[0]);
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();
                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream to write file
                output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath()
                        + "/games/com.mojang/resource_packs/" + filename);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress, when the server tells the length....
                    String s = "" + (int) ((total * 100) / lengthOfFile);
                    if (lengthOfFile > 0)
                        publishProgress(s);
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                closeQuietly(input);
                closeQuietly(output);
                return null;
            }
            // Sends the meta request with code 1 only after the resource pack is saved, so it
            // fires once per completed install; the behavior pack alone does not trigger it.
            PostHelper.sendMetaRequest(getApplicationContext(), 1, itemId);
            return filename;
        }

        protected void onProgressUpdate(String... progress) {
            int currentProgress = Integer.parseInt(progress[0]);
            if (currentProgress < 99)
                currentProgress += 1;
            progressBar.setProgress(currentProgress);
            progressPercent.setText(currentProgress + " %");
        }

        protected void onPostExecute(String filename) {
            if (filename == null) {
                showDownloadFailed();
                return;
            }
            try {
                // Uses the same "0.16." gate as the behavior pack, and an unzip failure is
                // swallowed so the button still switches to PLAY.
                if (gameVersion.contains("0.16.")) {
                    unzipPack(Environment.getExternalStorageDirectory().getPath()
                            + "/games/com.mojang/resource_packs", filename);
                }
            } catch (Exception e) {
                e.toString();
            }
            // Hides the progress panel, sets packReady and relabels the button, so the next tap
            // takes the launch branch of onClick.
            progressLayout.setVisibility(View.GONE);
            packReady = true;
            installButton.setVisibility(View.VISIBLE);
            installButton.setText("PLAY");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_install:
                if (packReady) {
                    // Once both packs are in place, the game is launched if it is installed, and
                    // otherwise a dialog offers its store page; before that, a tap starts the
                    // download chain with the behavior pack link.
                    if (isAppInstalled("com.mojang.minecraftpe")) {
                        startActivity(getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe"));
                    } else {
                        showInstallPrompt();
                    }
                } else {
                    new BehaviorPackDownloadTask().execute(behaviorLink);
                }
                break;
            case R.id.btn_add:
                // Favorite ids are appended with a leading '#', e.g. "#12#34". The wrapped check
                // below then matches only whole ids: searching "#3#" in "##12#34#" fails, while
                // "#34#" matches.
                String favoriteList = PreferenceStore.getFavorites(getApplicationContext());
                // ids are stored separated by '#', so match whole entries only
                if (("#" + favoriteList + "#").contains("#" + itemId + "#")) {
                    Toast.makeText(getApplicationContext(), "This addon is already in Favorites.", Toast.LENGTH_SHORT).show();
                } else {
                    favoriteList += "#" + itemId;
                    PreferenceStore.saveFavorites(favoriteList, getApplicationContext());
                    Toast.makeText(getApplicationContext(), "Add to savorites succesfull!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_like:
                String likeList = PreferenceStore.getLikes(getApplicationContext());
                // Uses the same whole-id check as favorites. A new like is sent with code 2 and
                // then recorded locally, so this device sends it only once per id as long as the
                // stored list is kept.
                if (("#" + likeList + "#").contains("#" + itemId + "#")) {
                    Toast.makeText(getApplicationContext(), "You have liked it before.", Toast.LENGTH_SHORT).show();
                } else {
                    likeList += "#" + itemId;
                    PostHelper.sendMetaRequest(getApplicationContext(), 2, itemId);
                    PreferenceStore.saveLikes(likeList, getApplicationContext());
                    Toast.makeText(getApplicationContext(), "Thanks for your like!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_share:
                // Both store links point at this app's own package; the Amazon link replaces the
                // Play link when Constants.isFirstLaunch is false, the same choice made in
                // showInstallPrompt.
                String playLink = "http://play.google.com/store/apps/details?id=" + getPackageName();
                String amazonLink = "http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName();

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Awesome! Did you try " + title + " ?");
                if (!Constants.isFirstLaunch) {
                    playLink = amazonLink;
                }
                String shareBody = "Get " + title + " in " + getString(R.string.app_name) + ". \n Get it at " + playLink;
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // Wraps the send intent in a chooser titled "Share to", so the user picks the
                // target app each time.
                startActivity(Intent.createChooser(shareIntent, "Share to"));
                break;
            case R.id.iv_btn_back:
                finish();
                break;
        }
    }

    /**
     * Brings back the install button after a failed download; packReady stays false, so the next
     * tap restarts the chain from the behavior pack.
     */
    private void showDownloadFailed() {
        progressLayout.setVisibility(View.GONE);
        installButton.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), "Download failed, please try again.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes a stream if one was opened and ignores an IOException; failure paths pass possibly
     * null references because the exception may occur before the stream exists.
     */
    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // the stream is given up either way
            }
        }
    }

    private String getFileName(String url) {
        String[] arr = url.split("/");
        return arr[arr.length - 1];
    }

    /**
     * Scans the full list of installed applications for an exact package name match, and returns
     * false when none matches.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean isInstalled = false;
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packageName)) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }

    /**
     * Shows a cancelable Yes/No dialog: Yes opens the game's store page in whichever app handles
     * the link, and No just dismisses it.
     */
    private void showInstallPrompt() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Minecraft Pocket Edition is not installed on this device. Do you want to download it now?");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String link = "http://play.google.com/store/apps/details?id=com.mojang.minecraftpe";
                        if (!Constants.isFirstLaunch) {//Amazon App store
                            link = "http://www.amazon.com/gp/mas/dl/android?p=com.mojang.minecraftpe";
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivity(intent);
                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Extracts the downloaded pack dirPath/fileName into a folder named after the file without
     * ".mcpack", e.g. Cool.mcpack goes into folder Cool. Entries whose names already contain that
     * folder name are written relative to dirPath, and all others go under the folder. As a
     * result, "Cool/manifest.json" and a bare "manifest.json" both end up at
     * dirPath/Cool/manifest.json. Returns false on an I/O error and true otherwise.
     */
    private boolean unzipPack(String dirPath, String fileName) {
        ZipInputStream zis = null;
        FileOutputStream fout = null;
        try {
            String foldername = "";
            // replace removes every occurrence of ".mcpack" in the name, not only the suffix.
            if (fileName.contains(".mcpack")) {
                foldername = fileName.replace(".mcpack", "");
            }
            // Creates only the last folder level; dirPath itself was made by the download task's
            // onPreExecute.
            File mkdir = new File(dirPath, foldername);
            if (!mkdir.exists()) {
                mkdir.mkdir();
            }
            InputStream is;
            String filename;
            is = new FileInputStream(dirPath + "/" + fileName);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
            // Destination prefix for entries whose names do not already include the folder name.
            String temp = dirPath + "/" + foldername + "/";
            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();
                // Entries with a ".." segment are skipped, so no write leaves the target folders
                // through a parent reference.
                if (hasParentSegment(filename)) {
                    zis.closeEntry();
                    continue;
                }
                if (filename.contains(foldername)) {
                    // A directory entry only creates folders; moving on without closeEntry works
                    // because getNextEntry closes the current entry before reading the next one.
                    if (ze.isDirectory()) {
                        File fmd = new File(dirPath + "/" + filename);
                        fmd.mkdirs();
                        continue;
                    }
                    fout = new FileOutputStream(dirPath + "/" + filename);
                    // Each file entry is copied in 1 KB chunks until read returns -1 at the end of
                    // that entry, and its output is closed before the next entry opens a new one.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                    fout.close();
                    zis.closeEntry();
                } else {
                    if (ze.isDirectory()) {
                        File fmd = new File(temp + filename);
                        fmd.mkdirs();
                        continue;
                    }
                    fout = new FileOutputStream(temp + filename);
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                    fout.close();
                    zis.closeEntry();
                }
            }
            // On the success path the zip stream is closed here; on an IOException the catch
            // closes it along with the last opened output file.
            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(zis);
            closeQuietly(fout);
            return false;
        }
        return true;
    }

    /**
     * Splits the entry name on both '/' and '\' and reports whether any whole segment is "..":
     * "a/../b" gives true while "a..b/c" gives false.
     */
    private boolean hasParentSegment(String entryName) {
        for (String part : entryName.split("[/\\\\]")) {
            if (part.equals("..")) {
                return true;
            }
        }
        return false;
    }
}
