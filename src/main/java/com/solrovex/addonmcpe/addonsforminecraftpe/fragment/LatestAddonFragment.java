/*
 * Builds the Latest tab: a flipper at the top cycles through the first three liked posts, above a
 * list of recent posts with favorites mixed in. newInstance must run first, since it stores the
 * context and the first post in static fields and sets up the shared image loader with the same
 * settings TopNewsAdapter uses. onCreateView then reads AppData.recentPosts, favoritePosts and
 * likedPosts, so these must be filled by then; likedPosts needs at least three entries and posts
 * at least one.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.solrovex.addonmcpe.addonsforminecraftpe.R;
import com.solrovex.addonmcpe.addonsforminecraftpe.adapter.AddonAdapter;
import com.solrovex.addonmcpe.addonsforminecraftpe.adapter.TopNewsAdapter;
import com.solrovex.addonmcpe.addonsforminecraftpe.model.AddonItem;
import com.solrovex.addonmcpe.addonsforminecraftpe.shared.AppData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Latest page: a flipper over the first three liked posts, above a list of recent posts mixed with
 * favorites.
 */
public class LatestAddonFragment extends Fragment {

    private RecyclerView recyclerView;
    private AddonAdapter adapter;
    private AdapterViewFlipper topNewsFlipper;
    private TopNewsAdapter topNewsAdapter;
    private List<AddonItem> topNewsItems;
    private List<AddonItem> latestItems = new ArrayList<>();

    private int pageIndex;
    /**
     * Static, so each call to newInstance overwrites it for all instances.
     */
    private static Context context;
    /**
     * Static and reassigned each time a view is created, so it holds the most recent instance's
     * scroll view.
     */
    private static NestedScrollView scrollView;
    private static AddonItem featuredItem;

    public static LatestAddonFragment newInstance(Context ctx) {
        LatestAddonFragment fragment = new LatestAddonFragment();
        context = ctx;
        // Throws IndexOutOfBoundsException if AppData.posts is empty.
        featuredItem = AppData.posts.get(0);

        File cacheDir = new File(context.getCacheDir(), "imgcachedir");
        if (!cacheDir.exists())
            cacheDir.mkdir();
        // This runs before TopNewsAdapter is created in onCreateView, so the loader is normally
        // set up here and the adapter's own setup is skipped.
        if (AppData.imageLoader == null) {
            AppData.imageLoader = ImageLoader.getInstance();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(5)
                    .threadPriority(4)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheSize(10 * 1024 * 1024) // 10 Mb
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

        Bundle args = new Bundle();
        // The index is stored in the arguments so a fragment recreated by the system can read it
        // back in onCreate.
        args.putInt("someInt", 0);
        fragment.setArguments(args);
        fragment.pageIndex = 0;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the index again from the arguments, falling back to 0, because a recreated
        // fragment does not get the value set in newInstance.
        pageIndex = getArguments().getInt("someInt", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.list_addon_page_lastest, container, false);

        scrollView = (NestedScrollView) rootView.findViewById(R.id.content);
        // Scrolls back to the top each time the view is built.
        scrollView.smoothScrollTo(0, 0);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_news);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Recent posts with a favorite inserted before the 4th, 9th, 14th and later items; see
        // interleave.
        latestItems = interleave(AppData.recentPosts, AppData.favoritePosts);
        adapter = new AddonAdapter(latestItems, getActivity());
        recyclerView.setAdapter(adapter);
        topNewsFlipper = (AdapterViewFlipper) rootView.findViewById(R.id.top_news);
        topNewsItems = new ArrayList<>();
        // These three reads throw IndexOutOfBoundsException unless likedPosts has at least three
        // items.
        topNewsItems.add(AppData.likedPosts.get(0));
        topNewsItems.add(AppData.likedPosts.get(1));
        topNewsItems.add(AppData.likedPosts.get(2));

        topNewsAdapter = new TopNewsAdapter(getActivity(), topNewsItems);
        topNewsFlipper.setAdapter(topNewsAdapter);
        topNewsFlipper.setFlipInterval(3000); // 3 seconds
        // With auto start on, the flipper begins advancing every 3000 ms once it is attached to
        // the window.
        topNewsFlipper.setAutoStart(true);

        return rootView;
    }

    /**
     * Merges two lists into one: an item of the second list is put in front of
     * the fourth item of the first list and then of every fifth one after it.
     *
     * @param list1 List need to mixed
     * @param list2 List need to mixed
     * @return mixed list
     */
    private List<AddonItem> interleave(List<AddonItem> list1, List<AddonItem> list2) {
        List<AddonItem> result = new ArrayList<AddonItem>();
        /*Work on a copy of the second list*/
        List<AddonItem> list2Clone = new ArrayList<AddonItem>();
        // Copying first means later changes to the passed list cannot alter the size or indices
        // used in the loop.
        list2Clone.addAll(list2);
        int index1 = 0;
        int index2 = 0;
        // The loop runs list1.size()+list2.size() times, and a favorite is inserted only on
        // iterations where i%5==3. With 10 recent and 3 favorites, i runs from 0 to 12, so b0 goes
        // before a3 and b1 before a8, giving 12 items. With an empty list1 and 5 favorites, only
        // i=3 qualifies and the result is [b0].
        for (int i = 0; i < list1.size() + list2Clone.size(); i++) {
            if (i % 5 == 3 && index2 < list2Clone.size()) {
                result.add(list2Clone.get(index2));
                index2++;
            }
            // Once list1 runs out, later iterations add nothing from it and can only add
            // favorites.
            if (index1 < list1.size()) {
                result.add(list1.get(index1));
                index1++;
            }
        }
        return result;
    }
}
