/*
 * Shows a searchable RecyclerView list of addon and ad rows. It keeps a full copy of the items and
 * a filtered copy, and the view reads only the filtered one. filter rebuilds the filtered copy
 * from the full one using a case-insensitive match on the title, then redraws every row. Row
 * kinds, binding and taps follow each item's getIndex() the same way as in AddonAdapter. The
 * differences are that banner rows get an empty holder with no ad request, and opening an addon
 * starts no interstitial. The image loader in AppData is shared with the other adapter and is
 * configured here only if it is still unset.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddonSearchAdapter extends RecyclerView.Adapter {
    /**
     * This is the list the RecyclerView shows, and every position lookup reads it, in
     * getItemViewType, bindItem and onClick alike. filter clears it and refills it.
     */
    private List<AddonItem> items = new ArrayList<>();
    /**
     * Holds every item given to the constructor. filter reads it but never changes it, which is
     * why clearing the query brings the full list back.
     */
    private List<AddonItem> allItems = new ArrayList<>();
    private Activity activity;
    /**
     * When true, openDetail finishes the host activity after starting the detail screen, so
     * pressing Back on the detail screen skips this one.
     */
    private boolean finishOnOpen = false;

    public AddonSearchAdapter(List<AddonItem> items, Activity activity, boolean finishOnOpen) {
        // Both lists copy the caller's item references into their own ArrayLists. Later changes to
        // the caller's list do not appear here, and filtering never alters the caller's list.
        this.items.addAll(items);
        allItems.addAll(items);
        this.activity = activity;
        this.finishOnOpen = finishOnOpen;
        // Uses the same imgcachedir folder as AddonAdapter, so thumbnails cached by either adapter
        // sit in one place.
        File cacheDir = new File(this.activity.getCacheDir(), "imgcachedir");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        // This branch runs only if no adapter has set up the shared loader yet. Its settings are
        // identical to AddonAdapter's, so the result is the same whichever adapter is built first.
        if (AppData.imageLoader == null) {
            AppData.imageLoader = ImageLoader.getInstance();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                    .threadPoolSize(5)
                    .threadPriority(4)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheSize(10 * 1024 * 1024)
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .build();
            AppData.imageLoader.init(config);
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the index that getItemViewType read from the filtered list.
        return inflateViewHolder(parent, viewType);
    }

    // view types: 0 = addon, 1 = ad, 2 = Amazon banner
    public SearchViewHolder inflateViewHolder(ViewGroup parent, int index) {
        View rowView;
        // Any index other than 1 or 2 inflates the addon layout, which matches the holder's
        // default branch.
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
        return new SearchViewHolder(rowView, index);
    }

    @Override
    public int getItemViewType(int position) {
        // With no items, this falls back to the base class default of 0, which is the addon
        // layout.
        if (items.size() > 0) {
            return items.get(position).getIndex();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem(((SearchViewHolder) viewHolder), position);
    }

    /**
     * Index 1 fills an ad card, index 2 is left untouched, and any other index fills the addon
     * fields. Unlike the main list, a failed addon thumbnail only hides its spinner and shows no
     * Toast.
     */
    public void bindItem(final SearchViewHolder holder, final int position) {
        AddonItem data = new AddonItem();
        if (items.size() > 0) {
            data = items.get(position);
        }
        if (data.getIndex() == 1) {
            // Both branches set visibility because recycled holders keep the last state they were
            // given.
            if (!data.getContent().isEmpty()) {
                holder.descriptionView.setText(data.getContent());
                holder.descriptionView.setVisibility(View.VISIBLE);
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }
            holder.titleView.setText(data.getTitle());
            // The listener captures holder, so the spinner it shows and hides is the one in the
            // row that started the load.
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
            // Counts are turned into text by appending an empty string, so that setText does not
            // read the number as a resource id.
            holder.downloadTimeView.setText(data.getDownloadNum() + "");
            holder.likeTimeView.setText(data.getLikeNum() + "");
            holder.authorView.setText(data.getAuthor());
            holder.compatibleView.setText(data.getMcVersion());
            holder.titleView.setText(data.getTitle());
            AppData.imageLoader.displayImage(data.getThumbLink(), holder.thumbnail, AppData.displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                // The error drawable from the shared display options still replaces the thumbnail
                // here. Only the spinner needs hiding.
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    holder.progressBar.setVisibility(View.GONE);
                }

            });
            // Numbers follow the filtered list and count ad rows too. The same addon can read 1 in
            // a search result and 5 in the full list.
            holder.orderNumberView.setText((position + 1) + "");
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so after a filter the same id can point to a
        // different item.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        TextView titleView;
        TextView descriptionView;
        ProgressBar progressBar;
        TextView likeTimeView;
        TextView downloadTimeView;
        TextView authorView;
        TextView compatibleView;
        TextView orderNumberView;

        public SearchViewHolder(View v, final int type) {
            super(v);
            // Every row kind gets the listener, but onClick acts only on index 0 and index 1.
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
                    // Banner rows look up no widgets and request no ad, so they stay exactly as
                    // inflated.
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

        @Override
        public void onClick(View v) {
            // The position indexes the filtered list, so a tap opens the item shown in that row
            // and not the item at the same place in allItems.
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
     * ITEM_ID and ITEM_LINK_ITEM both carry getId().
     */
    private void openDetail(AddonItem ai) {
        // No interstitial is requested here. The detail screen is started directly.
        Intent intent = new Intent(activity, DetailAddonActivity.class);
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
        // finish runs after startActivity, so the detail screen still opens while this activity
        // closes.
        if (finishOnOpen) activity.finish();
    }

    /**
     * The query is matched case-insensitively as a substring of each title. For example, "Car"
     * keeps "Race Car" and "carrot" and drops "Boat". Ad items are filtered by their titles too,
     * so they appear only when their titles match.
     */
    public void filter(String query) {
        items.clear();
        // An empty query restores every item, in allItems order.
        if (query.isEmpty()) {
            items.addAll(allItems);
        } else {
            query = query.toLowerCase();
            for (AddonItem item : allItems) {
                if (item.getTitle().toLowerCase().contains(query)) {
                   items.add(item);
                }
            }
        }
        // notifyDataSetChanged redraws every row, because the individual inserts and removals are
        // not tracked.
        notifyDataSetChanged();
    }
}
