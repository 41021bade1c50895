/*
 * Supplies the slides for a flipper that rotates through a list of AddonItem posts. The
 * constructor creates an image cache directory under the app cache and, if no other screen has
 * done so yet, sets up the shared image loader and display options in AppData. getView inflates a
 * slide, fills in the title and author, and loads the thumbnail asynchronously, showing a toast if
 * loading fails. Tapping a slide calls openDetail, which starts DetailAddonActivity and passes
 * every field of the post as an intent extra.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import java.util.List;

public class TopNewsAdapter extends BaseAdapter {

    /**
     * Used to inflate slide layouts, to find the cache directory and to start the detail screen.
     */
    private Activity activity;
    /**
     * The list passed in is kept by reference, not copied, so getCount and getItem always read its
     * current contents.
     */
    private List<AddonItem> items;

    public TopNewsAdapter(Activity act, List<AddonItem> data) {
        activity = act;
        items = data;
        // The same "imgcachedir" path is built in LatestAddonFragment, so both screens share one
        // disk cache folder; mkdir creates only this last level and its result is ignored.
        File cacheDir = new File(activity.getCacheDir(), "imgcachedir");
        if (!cacheDir.exists())
            cacheDir.mkdir();
        // AppData.imageLoader and displayOptions are shared statics set only once, by whichever
        // of this constructor or LatestAddonFragment.newInstance runs first. Both setups must stay
        // identical, or the result depends on which screen opens first.
        if (AppData.imageLoader == null) {
            // The loader is a process-wide singleton and must be initialised before any
            // displayImage call, which is why init runs in the same block.
            AppData.imageLoader = ImageLoader.getInstance();
            // Five loader threads at priority 4; denying multiple sizes keeps one decoded copy per
            // URL in memory.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                    .threadPoolSize(5)
                    .threadPriority(4)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheSize(10 * 1024 * 1024) // 10 Mb
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .build();
            AppData.imageLoader.init(config);
            // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap
            // memory; the launcher icon shows while loading, ic_error on failure, and loaded
            // images fade in over 300 ms.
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
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new slide is inflated on every call; parent supplies layout params but attachToRoot
        // false leaves adding the view to the flipper.
        View view = inflater.inflate(R.layout.top_news_slider, parent, false);

        TextView title = (TextView) view.findViewById(R.id.tv_top_title);
        TextView author = (TextView) view.findViewById(R.id.tv_top_author);

        ImageView image = (ImageView) view.findViewById(R.id.iv_slider);
        // Declared final so the click listener below can capture this post.
        final AddonItem addonItem = items.get(position);
        title.setText(addonItem.getTitle());
        author.setText(addonItem.getAuthor());
        String link = addonItem.getThumbLink();
        // Returns at once and loads in the background; the listener callbacks run when loading
        // starts, fails or finishes, and only failure does anything.
        AppData.imageLoader.displayImage(link, image, AppData.displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Each FailReason type is turned into readable text for the toast shown below.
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
                // Uses the context of the view whose image failed, so one toast appears for each
                // slide that fails.
                Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }
        });

        // The whole slide is clickable, not just the image.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(addonItem);
            }
        });
        return view;
    }

    private void openDetail(AddonItem itm) {
        // All extras are strings read from the post; the id is sent under both ITEM_LINK_ITEM and
        // ITEM_ID.
        final Intent detail = new Intent(activity, DetailAddonActivity.class);
        detail.putExtra("ITEM_LIKE_NUM", itm.getLikeNum());
        detail.putExtra("ITEM_LINK_THUMB", itm.getThumbLink());
        detail.putExtra("ITEM_CONTENT", itm.getContent());
        detail.putExtra("ITEM_LINK_ITEM", itm.getId());
        detail.putExtra("ITEM_DOWNLOAD_NUM", itm.getDownloadNum());
        detail.putExtra("ITEM_LINK_RESOURCE", itm.getResource());
        detail.putExtra("ITEM_LINK_DOWNLOAD_BEHAVIOR", itm.getDownloadBehavior());
        detail.putExtra("ITEM_MC_VERSION", itm.getMcVersion());
        detail.putExtra("ITEM_TITLE", itm.getTitle());
        detail.putExtra("ITEM_AUTHOR", itm.getAuthor());
        detail.putExtra("ITEM_ID", itm.getId());
        // Starts the detail screen in a new task rather than on top of the current one.
        detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(detail);
    }

}
