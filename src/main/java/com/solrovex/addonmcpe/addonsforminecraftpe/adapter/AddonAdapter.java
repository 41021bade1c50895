/*
 * Shows a RecyclerView list that mixes addon entries with ad rows, and picks each row's layout,
 * widgets, binding and tap action from the item's getIndex() value. The constructor sets up the
 * image loader in AppData once, and bindItem then uses that loader to fetch thumbnails while
 * showing and hiding each row's progress bar. Each view holder looks up its widgets by row kind
 * when it is created. Banner rows request an Amazon ad at that moment and may fall back to a
 * Facebook banner. Tapping an addon row starts a Facebook interstitial request and opens
 * DetailAddonActivity with the item's fields as extras, while tapping an ad card opens the link
 * held in its description.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdTargetingOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solrovex.addonmcpe.addonsforminecraftpe.DetailAddonActivity;
import com.solrovex.addonmcpe.addonsforminecraftpe.R;
import com.solrovex.addonmcpe.addonsforminecraftpe.model.AddonItem;
import com.solrovex.addonmcpe.addonsforminecraftpe.shared.AppData;
import com.solrovex.addonmcpe.addonsforminecraftpe.shared.Constants;

import java.io.File;
import java.util.List;

/**
 * Backs one RecyclerView list with three row kinds taken from each item's getIndex(): 0 is an
 * addon, 1 is an ad card, and 2 is an Amazon banner. The same list is read for view types, binding
 * and clicks, so its positions must not shift between those calls.
 */
public class AddonAdapter extends RecyclerView.Adapter {
    /**
     * The adapter keeps the caller's own list, not a copy, so changes the caller makes appear
     * here. Positions are read from it in getItemViewType, bindItem and onClick, so after any
     * change the caller must notify the adapter before the next layout pass.
     */
    private List<AddonItem> items;
    private Activity activity;
    /**
     * openDetail sets this again on every addon tap, and that call's listener reads this field
     * back in onAdLoaded to show the ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * Built once here and passed to the loadAd call of every banner row this adapter creates.
     */
    private AdTargetingOptions adTargetingOptions;

    public AddonAdapter(List<AddonItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        adTargetingOptions = new AdTargetingOptions();
        // Thumbnails are cached on disk in an imgcachedir folder inside the app cache directory.
        // mkdir creates only that one level, which is enough because getCacheDir already returns
        // an existing directory.
        File cacheDir = new File(this.activity.getCacheDir(), "imgcachedir");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        // AppData holds one image loader and one set of display options for the whole app. Only
        // the first adapter built in the process configures them, and every later adapter,
        // including the search one, reuses that setup as it is.
        if (AppData.imageLoader == null) {
            AppData.imageLoader = ImageLoader.getInstance();
            // Five loader threads run at priority 4, and memory keeps one cached size per image.
            // The disk cache size works out to 10 * 1024 * 1024 = 10,485,760 bytes, and the disk
            // cache is placed in the folder created above.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.activity)
                    .threadPoolSize(5)
                    .threadPriority(4)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheSize(10 * 1024 * 1024)
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .build();
            AppData.imageLoader.init(config);
            // While loading, rows show the launcher icon, and the error drawable replaces it on
            // failure. RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory, and
            // each image fades in over 300 ms.
            AppData.displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.ic_launcher)
                    .showImageOnFail(R.drawable.ic_error)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        }
    }

    @Override
    public AddonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is whatever getItemViewType returned for the position, which is the item's own
        // index.
        return inflateViewHolder(parent, viewType);
    }

    // view types: 0 = addon, 1 = ad, 2 = Amazon banner
    public AddonViewHolder inflateViewHolder(ViewGroup parent, int index) {
        View rowView;
        // Any index other than 1 or 2 falls back to the addon layout, which matches the holder's
        // default branch. Because the row is inflated with a null parent, the layout_* attributes
        // on the row's root are not applied.
        switch (index) {
            case 0:
                rowView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_list_news, null);
                break;
            case 1:
                rowView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_list_ads, null);
                break;
            case 2:
                rowView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_ads_amazon, null);
                break;
            default:
                rowView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_list_news, null);
                break;
        }
        // The index travels with the view so that the holder looks up the widget ids that belong
        // to the layout just inflated.
        return new AddonViewHolder(rowView, index);
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list this falls back to the base class default of 0, which is the addon
        // layout.
        if (items.size() > 0) {
            return items.get(position).getIndex();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        bindItem(((AddonViewHolder) v), position);
    }

    /**
     * Index 1 fills an ad card's title, description and thumbnail. Index 2 leaves the banner row
     * exactly as its holder built it. Any other value fills the addon fields. The blank new
     * AddonItem is used only when the list is empty.
     */
    public void bindItem(final AddonViewHolder holder, final int position) {
        AddonItem data = new AddonItem();
        if (items.size() > 0) {
            data = items.get(position);
        }
        if (data.getIndex() == 1) {
            // Both branches set visibility because a recycled holder keeps the last state it was
            // given. An empty content string hides the line with GONE, so the card shrinks instead
            // of leaving a blank gap.
            if (!data.getContent().isEmpty()) {
                holder.descriptionView.setText(data.getContent());
                holder.descriptionView.setVisibility(View.VISIBLE);
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }
            holder.titleView.setText(data.getTitle());
            // The anonymous listener captures holder, so the spinner it toggles always belongs to
            // the row that started this load. A failed load also shows a Toast naming the
            // FailReason type.
            AppData.imageLoader.displayImage(data.getThumbLink(), holder.thumbnail, AppData.displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    String message = null;
                    switch (failReason.getType()) {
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

                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    holder.progressBar.setVisibility(View.GONE);
                }

            });
        } else if (data.getIndex() != 2) {
            // The counts are turned into text by appending an empty string. Passing the raw number
            // to setText would be read as a string resource id instead.
            holder.downloadTimeView.setText(data.getDownloadNum() + "");
            holder.likeTimeView.setText(data.getLikeNum() + "");
            holder.authorView.setText(data.getAuthor());
            holder.compatibleView.setText(data.getMcVersion());
            holder.titleView.setText(data.getTitle());
            // The number counts every list position, ad rows included. For a list of addon, ad,
            // addon, the two addon rows read 1 and 3.
            holder.orderNumberView.setText((position + 1) + "");
            AppData.imageLoader.displayImage(data.getThumbLink(), holder.thumbnail, AppData.displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    String message = null;
                    switch (failReason.getType()) {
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

                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    holder.progressBar.setVisibility(View.GONE);
                }

            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so after the list changes an id follows the slot rather than the
        // item.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the widgets of one row kind and handles taps on the whole row. Fields that were not
     * looked up for a kind stay null, so bindItem may only touch the fields that belong to the
     * row's kind.
     */
    public class AddonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        TextView titleView;
        TextView descriptionView;
        ProgressBar progressBar;
        TextView likeTimeView;
        TextView downloadTimeView;
        TextView authorView;
        TextView compatibleView;
        TextView orderNumberView;
        /**
         * Created only when the Amazon banner fails during a first launch. The Amazon onAdLoaded
         * callback hides it if an Amazon ad arrives later.
         */
        private AdView adView;
        AdLayout adLayout;

        public AddonViewHolder(View v, final int type) {
            super(v);
            // The listener sits on the row root, so every row kind reaches onClick, banner rows
            // included. onClick acts only on index 0 and index 1.
            v.setOnClickListener(this);
            switch (type) {
                case 0:
                    thumbnail = (ImageView) v.findViewById(R.id.iv_thumb_news);
                    titleView = (TextView) v.findViewById(R.id.tv_title_news);
                    progressBar = (ProgressBar) v.findViewById(R.id.loading_news);
                    authorView = (TextView) v.findViewById(R.id.tv_author);
                    compatibleView = (TextView) v.findViewById(R.id.tv_compatible);
                    downloadTimeView = (TextView) v.findViewById(R.id.tv_download_time);
                    likeTimeView = (TextView) v.findViewById(R.id.tv_like_time);
                    orderNumberView = (TextView) v.findViewById(R.id.tv_order_number);
                    break;
                case 1:
                    thumbnail = (ImageView) v.findViewById(R.id.iv_thumb_ads);
                    titleView = (TextView) v.findViewById(R.id.tv_title_ads);
                    descriptionView = (TextView) v.findViewById(R.id.tv_description_ads);
                    progressBar = (ProgressBar) v.findViewById(R.id.loading_ads);
                    break;
                case 2:
                    // The ad is requested once, when the holder is created, and not on each bind.
                    // A recycled banner holder keeps whatever ad it already has.
                    loadAmazonAd(v);
                    break;
                default:
                    thumbnail = (ImageView) v.findViewById(R.id.iv_thumb_news);
                    titleView = (TextView) v.findViewById(R.id.tv_title_news);
                    progressBar = (ProgressBar) v.findViewById(R.id.loading_news);
                    authorView = (TextView) v.findViewById(R.id.tv_author);
                    compatibleView = (TextView) v.findViewById(R.id.tv_compatible);
                    downloadTimeView = (TextView) v.findViewById(R.id.tv_download_time);
                    likeTimeView = (TextView) v.findViewById(R.id.tv_like_time);
                    orderNumberView = (TextView) v.findViewById(R.id.tv_order_number);
                    break;
            }
        }

        private void loadAmazonAd(final View v) {
            adLayout = (AdLayout) v.findViewById(R.id.ad_view);
            // Call the loadAd method of the adLayout object to request an ad.
            adLayout.loadAd(adTargetingOptions);

            // Set an AdListener for the AdLayout to listen for ad load events.
            adLayout.setListener(new AdListener() {

                @Override
                public void onAdLoaded(final com.amazon.device.ads.Ad ad, final AdProperties adProperties) {
                    // Shows the Amazon banner, and hides any Facebook banner that an earlier
                    // failure added to this row.
                    adLayout.setVisibility(View.VISIBLE);
                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdFailedToLoad(final com.amazon.device.ads.Ad ad, final com.amazon.device.ads.AdError error) {
                    // The Facebook fallback is tried only while Constants.isFirstLaunch is true.
                    // Otherwise the failed Amazon view is hidden and the row shows no ad.
                    if (Constants.isFirstLaunch) loadFacebookBanner(v);
                    else
                        adLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdExpanded(final com.amazon.device.ads.Ad ad) {
                }

                @Override
                public void onAdCollapsed(final com.amazon.device.ads.Ad ad) {
                }

                @Override
                public void onAdDismissed(final com.amazon.device.ads.Ad ad) {

                }
            });
        }

        private void loadFacebookBanner(View v) {
            // Each call builds a new AdView with a 250 dp tall rectangle size and adds it to
            // banner_container. The container therefore gains one more child every time this runs.
            adView = new AdView(activity.getBaseContext(), "FB_BANNER_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
            adLayout.setVisibility(View.GONE);
            adView.setVisibility(View.VISIBLE);
            // Find the Ad Container
            LinearLayout adContainer = (LinearLayout) v.findViewById(R.id.banner_container);
            adContainer.setVisibility(View.VISIBLE);
            // Add the ad view to the banner container
            adContainer.addView(adView);
            // Request an ad
            adView.loadAd();
            // The listener is attached after loadAd has been called, and every one of its
            // callbacks does nothing.
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's place in the current layout. It matches an index
            // in items only while the list and the layout agree, which is why the list must not
            // shift without a notify call.
            int itemPosition = getLayoutPosition();
            AddonItem item = items.get(itemPosition);
            if (item.getIndex() == 0) {
                openDetail(item);
            } else if (item.getIndex() == 1) {
                if (item.getDescription().contains("market://")) {
                    Uri marketUri = Uri.parse(item.getDescription());
                    Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        // ignored when no app can open the link
                    }
                } else {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getDescription())));
                }
            }
        }
    }

    /**
     * Starts an interstitial request and opens the detail screen within the same call. Every ad
     * event except a dismissal shows a short Toast naming that event.
     */
    private void openDetail(AddonItem ai) {
        // A new InterstitialAd is built on every tap, so each addon that gets opened makes its own
        // ad request.
        interstitialAd = new InterstitialAd(activity, "FB_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Toast.makeText(activity.getApplicationContext(), "onInterstitialDisplayed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Toast.makeText(activity.getApplicationContext(), "onError", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Toast.makeText(activity.getApplicationContext(), "onAdLoaded", Toast.LENGTH_SHORT).show();
                // show runs as soon as the ad is ready, with no check of whether the user has
                // already left the detail screen.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Toast.makeText(activity.getApplicationContext(), "onAdClicked", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Toast.makeText(activity.getApplicationContext(), "onLoggingImpression", Toast.LENGTH_SHORT).show();
            }
        });
        // loadAd only starts the request. The detail screen below opens right away, and the ad is
        // shown over it once it has loaded.
        interstitialAd.loadAd();
        // ITEM_ID and ITEM_LINK_ITEM both carry getId().
        Intent intent = new Intent(activity, DetailAddonActivity.class);
        // The item is passed field by field as extras rather than as a single object. Any key
        // added here must be read under exactly the same name by the receiving screen.
        intent.putExtra("ITEM_LIKE_NUM", ai.getLikeNum());
        intent.putExtra("ITEM_LINK_THUMB", ai.getThumbLink());
        intent.putExtra("ITEM_CONTENT", ai.getContent());
        intent.putExtra("ITEM_LINK_ITEM", ai.getId());
        intent.putExtra("ITEM_DOWNLOAD_NUM", ai.getDownloadNum());
        intent.putExtra("ITEM_LINK_RESOURCE", ai.getResource());
        intent.putExtra("ITEM_LINK_DOWNLOAD_BEHAVIOR", ai.getDownloadBehavior());
        intent.putExtra("ITEM_MC_VERSION", ai.getMcVersion());
        intent.putExtra("ITEM_TITLE", ai.getTitle());
        intent.putExtra("ITEM_AUTHOR", ai.getAuthor());
        intent.putExtra("ITEM_ID", ai.getId());
        activity.startActivity(intent);
    }
}
