/*
 * Binds a list of AddonItem rows into a RecyclerView, where each item's index picks its row kind:
 * 0 for addon entries, 1 for link rows with a thumbnail and description, and 2 for ad banner rows.
 * Any other index gets the addon layout and binding. The same value chooses the layout in
 * createItemViewHolder, the views ItemViewHolder looks up, the branch in bindItemView and the
 * click action, so these must stay in step or a bind touches a view that was never looked up. The
 * constructor configures the shared ImageLoader and display options in AppData once, and both
 * thumbnail branches reuse them. Clicking an index-0 row opens DetailAddonActivity through
 * openDetail, clicking an index-1 row views the URI in its description, and ad rows start loading
 * their banner when the holder is built.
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

public class AddonListAdapter extends RecyclerView.Adapter {

    /**
     * Read by position for view types, binding and clicks, and getItemCount follows its size, so
     * RecyclerView must be notified whenever its contents change.
     */
    private List<AddonItem> items;
    /**
     * One AdTargetingOptions instance, passed to every AdLayout.loadAd call made by ad-row
     * holders.
     */
    private AdTargetingOptions targetingOptions;
    private Activity activity;
    /**
     * When true, openDetail finishes the host activity right after starting DetailAddonActivity.
     */
    private boolean finishOnClick = false;

    /**
     * Replaced by a new InterstitialAd on each openDetail call; the load listener reads this field
     * when loading finishes rather than capturing the ad it was attached to.
     */
    private InterstitialAd interstitialAd;

    public AddonListAdapter(List<AddonItem> items, Activity activity, boolean finish) {
        this.items = items;
        this.activity = activity;
        this.finishOnClick = finish;
        targetingOptions = new AdTargetingOptions();

        // Folder handed to UnlimitedDiskCache below; it is created up front if missing.
        File cacheDir = new File(this.activity.getCacheDir(), "imgcachedir");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }

        // Only the first adapter built while AppData.imageLoader is null configures the loader and
        // the display options; later adapters reuse both, so edits here take effect only on that
        // first pass.
        if (AppData.imageLoader == null) {
            AppData.imageLoader = ImageLoader.getInstance();
            // Five loader threads at priority 4, one cached size per image in memory, and a disk
            // cache size of 10 * 1024 * 1024 = 10,485,760 bytes next to the UnlimitedDiskCache in
            // cacheDir.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.activity)
                    .threadPoolSize(5).threadPriority(4)
                    .denyCacheImageMultipleSizesInMemory().diskCacheSize(10 * 1024 * 1024)
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .build();

            AppData.imageLoader.init(config);

            // Rows show the launcher icon while loading and ic_error on failure, cache in memory
            // and on disk, stretch to the view's exact size, decode as RGB_565 at two bytes per
            // pixel and fade in over 300 ms.
            AppData.displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.ic_launcher).showImageOnFail(R.drawable.ic_error)
                    .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();


        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Thin wrapper so the typed createItemViewHolder can return ItemViewHolder directly.
        return createItemViewHolder(parent, viewType);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        View v;
        // viewType is the item index from getItemViewType; the default case reuses the addon
        // layout so unexpected indexes still get a holder whose views match the default branch in
        // ItemViewHolder.
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_news, null);
                break;

            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_ads, null);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads_amazon, null);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_news, null);
                break;
        }


        // The holder needs viewType to know which view ids exist in the layout just inflated.
        return new ItemViewHolder(v, viewType);


    }

    @Override
    public int getItemViewType(int position) {
        // The item index doubles as the view type; with an empty list getItemCount is 0 and no
        // rows are requested, so the super fallback is only a guard.
        if (items.size() > 0) {
            return items.get(position).getIndex();
        } else {
            return super.getItemViewType(position);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItemView((ItemViewHolder) holder, position);
    }


    public void bindItemView(final ItemViewHolder holder, final int position) {

        // Placeholder used only when the list is empty; otherwise it is replaced by the item at
        // this position.
        AddonItem item = new AddonItem();

        if (items.size() > 0) {
            item = items.get(position);
        }

        // Link rows: an empty content string collapses the description view with GONE rather than
        // leaving it blank.
        if (item.getIndex() == 1) {
            if (!item.getContent().isEmpty()) {
                holder.descriptionView.setText(item.getContent());
                holder.descriptionView.setVisibility(View.VISIBLE);
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }

            holder.titleView.setText(item.getTitle());
            // The progress bar is shown once loading starts and hidden on completion or failure;
            // failures also show a toast naming the reason.
            AppData.imageLoader.displayImage(item.getThumbLink(), holder.thumbView, AppData.displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = null;

                    // Each of the five FailReason types listed gets its own toast text.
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
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            });
        } else if (item.getIndex() == 2) {
            // Amazon ad rows are set up when the holder is created
        } else {
            // Addon rows, also reached by any index other than 1 and 2. The + "" concatenation
            // produces a String, so setText shows the value as text.
            holder.downloadTimeView.setText(item.getDownloadNum() + "");
            holder.likeTimeView.setText(item.getLikeNum() + "");
            holder.authorView.setText(item.getAuthor());
            holder.compatibleView.setText(item.getMcVersion());
            holder.titleView.setText(item.getTitle());


            // Same loading flow as link rows, except failures only hide the progress bar and show
            // no toast.
            AppData.imageLoader.displayImage(item.getThumbLink(), holder.thumbView, AppData.displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            });

            // Evaluated left to right, so position 0 shows "1" and position 9 shows "10", not "01"
            // or "91".
            holder.orderNumberView.setText(position + 1 + "");
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal adapter positions, so an item gets a new id whenever rows before it are
        // inserted or removed.
        return position;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Starts loading a fresh interstitial and, without waiting for it, launches
     * DetailAddonActivity; the listener shows the ad whenever loading succeeds, and load errors
     * are ignored.
     */
    private void openDetail(AddonItem item) {

        interstitialAd = new InterstitialAd(activity, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });


        // Extras copy the item's fields under fixed keys; ITEM_LINK_ITEM and ITEM_ID both hold
        // getId().
        Intent intent = new Intent(activity, DetailAddonActivity.class);
        intent.putExtra("ITEM_LIKE_NUM", item.getLikeNum());
        intent.putExtra("ITEM_LINK_THUMB", item.getThumbLink());
        intent.putExtra("ITEM_CONTENT", item.getContent());
        intent.putExtra("ITEM_LINK_ITEM", item.getId());
        intent.putExtra("ITEM_DOWNLOAD_NUM", item.getDownloadNum());
        intent.putExtra("ITEM_LINK_RESOURCE", item.getResource());
        intent.putExtra("ITEM_LINK_DOWNLOAD_BEHAVIOR", item.getDownloadBehavior());
        intent.putExtra("ITEM_MC_VERSION", item.getMcVersion());
        intent.putExtra("ITEM_TITLE", item.getTitle());
        intent.putExtra("ITEM_AUTHOR", item.getAuthor());
        intent.putExtra("ITEM_ID", item.getId());
        activity.startActivity(intent);
        // Finishing after startActivity keeps the new activity launched while the list screen
        // leaves the back stack.
        if (finishOnClick) {
            activity.finish();
        }
    }


    /**
     * Non-static so it can reach items, activity, targetingOptions and openDetail; which view
     * fields get set depends on viewType, and the rest stay null.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Set only once loadFacebookBanner runs, which is why the AdLayout success callback checks
         * it for null.
         */
        private AdView adView;
        AdLayout adLayout;
        ImageView thumbView;
        TextView titleView;
        TextView downloadTimeView;
        TextView likeTimeView;
        ProgressBar progressBar;
        TextView descriptionView;
        TextView authorView;
        TextView compatibleView;
        TextView orderNumberView;

        public ItemViewHolder(View itemView, int viewType) {
            super(itemView);
            // Every row, ad rows included, gets this listener; onClick acts only for index 0 and
            // 1.
            itemView.setOnClickListener(this);

            switch (viewType) {
                case 0:
                    thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb_news);
                    titleView = (TextView) itemView.findViewById(R.id.tv_title_news);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.loading_news);
                    authorView = (TextView) itemView.findViewById(R.id.tv_author);
                    compatibleView = (TextView) itemView.findViewById(R.id.tv_compatible);
                    downloadTimeView = (TextView) itemView.findViewById(R.id.tv_download_time);
                    likeTimeView = (TextView) itemView.findViewById(R.id.tv_like_time);
                    orderNumberView = (TextView) itemView.findViewById(R.id.tv_order_number);
                    break;
                case 1:
                    //Ads item views
                    thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb_ads);
                    titleView = (TextView) itemView.findViewById(R.id.tv_title_ads);
                    descriptionView = (TextView) itemView.findViewById(R.id.tv_description_ads);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.loading_ads);
                    break;

                // Ad rows look up no content views; the ad load starts here once per holder, and
                // bindItemView leaves index-2 rows untouched, so a recycled holder keeps its
                // current banner.
                case 2:
                    //load Ads Amazon
                    loadAmazonAd(itemView);
                    break;

                default:
                    thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb_news);
                    titleView = (TextView) itemView.findViewById(R.id.tv_title_news);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.loading_news);
                    authorView = (TextView) itemView.findViewById(R.id.tv_author);
                    compatibleView = (TextView) itemView.findViewById(R.id.tv_compatible);
                    downloadTimeView = (TextView) itemView.findViewById(R.id.tv_download_time);
                    likeTimeView = (TextView) itemView.findViewById(R.id.tv_like_time);
                    orderNumberView = (TextView) itemView.findViewById(R.id.tv_order_number);
                    break;
            }

        }


        @Override
        public void onClick(View view) {

            // Read at click time so the item matches what is on screen even if rows have moved
            // since binding.
            int position = getLayoutPosition();
            AddonItem item = items.get(position);

            if (item.getIndex() == 0) {
                openDetail(item);
            } else if (item.getIndex() == 1) {
                if (item.getDescription().contains("market://")) {
                    Uri uri = Uri.parse(item.getDescription());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        activity.startActivity(intent);

                    } catch (Exception e) {

                    }
                } else {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getDescription())));
                }
            }
        }


        /**
         * Uses the shared targeting options. On success the AdLayout is shown and any fallback
         * banner hidden; on failure, while Constants.isFirstLaunch is true the holder switches to
         * the AdView banner, otherwise the AdLayout is just hidden.
         */
        private void loadAmazonAd(final View view) {

            adLayout = (AdLayout) view.findViewById(R.id.ad_view);
            adLayout.loadAd(targetingOptions);
            adLayout.setListener(new AdListener() {
                @Override
                public void onAdLoaded(com.amazon.device.ads.Ad ad, AdProperties adProperties) {
                    adLayout.setVisibility(View.VISIBLE);
                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdFailedToLoad(com.amazon.device.ads.Ad ad, com.amazon.device.ads.AdError adError) {
                    if (Constants.isFirstLaunch) {
                        loadFacebookBanner(view);
                    } else {
                        adLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdExpanded(com.amazon.device.ads.Ad ad) {
                }

                @Override
                public void onAdCollapsed(com.amazon.device.ads.Ad ad) {

                }

                @Override
                public void onAdDismissed(com.amazon.device.ads.Ad ad) {

                }
            });

        }

        /**
         * Builds a 250-high rectangle AdView from the activity's base context, hides the AdLayout
         * and adds the banner to banner_container before loading it; each call adds another AdView
         * to that container, and its callbacks do nothing.
         */
        private void loadFacebookBanner(View view) {

            adView = new AdView(activity.getBaseContext(), "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
            adLayout.setVisibility(View.GONE);
            adView.setVisibility(View.VISIBLE);

            LinearLayout adContainer = (LinearLayout) view.findViewById(R.id.banner_container);
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(adView);

            adView.loadAd();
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
    }

}
