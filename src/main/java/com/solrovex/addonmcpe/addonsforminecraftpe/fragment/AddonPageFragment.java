package com.solrovex.addonmcpe.addonsforminecraftpe.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrovex.addonmcpe.addonsforminecraftpe.R;
import com.solrovex.addonmcpe.addonsforminecraftpe.adapter.AddonListAdapter;
import com.solrovex.addonmcpe.addonsforminecraftpe.model.AddonItem;
import com.solrovex.addonmcpe.addonsforminecraftpe.shared.AppData;
import com.solrovex.addonmcpe.addonsforminecraftpe.shared.PostHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of addons shown as a list, with favorite posts mixed into the page's own list.
 */
public class AddonPageFragment extends Fragment {

    private RecyclerView recyclerView;
    private AddonListAdapter adapter;
    private List<AddonItem> items = new ArrayList<>();
    private List<AddonItem> mixedItems = new ArrayList<>();

    /**
     * Pages 1 and 2 use AppData.downloadedPosts and likedPosts as they are. Page 3 and up map to
     * position page-3 of tagMap, so page 3 is position 0.
     */
    public static AddonPageFragment newInstance(int page) {
        AddonPageFragment fragment = new AddonPageFragment();
        switch (page) {
            case 1:
                fragment.items = AppData.downloadedPosts;
                break;
            case 2:
                fragment.items = AppData.likedPosts;
                break;
            default:
                fragment.items = PostHelper.listAt(AppData.tagMap, page-3);
                break;
        }
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the system recreates has no list yet, so it is taken again by page number
        // once the posts are there.
        int page = getArguments().getInt("someInt");
        if (page - 3 < AppData.tagMap.size()) {
            items = newInstance(page).items;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.list_addon_page, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        /*Mix original list with favorite list*/
        mixedItems = interleave(items, AppData.favoritePosts);
        /*Mixed list adaptered to adapter*/
        adapter = new AddonListAdapter(mixedItems, getActivity(), false);
        recyclerView.setAdapter(adapter);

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
        list2Clone.addAll(list2);
        int index1 = 0;
        int index2 = 0;
        // Runs list1.size() + list2.size() times; list2 items go in only at i = 3, 8, 13 and so
        // on. Ten items A0-A9 and two items B0, B1 give A0 A1 A2 B0 A3 A4 A5 A6 A7 B1 A8 A9. An
        // empty list2 gives a plain copy of list1.
        for (int i = 0; i < list1.size() + list2Clone.size(); i++) {
            if (i % 5 == 3 && index2 < list2Clone.size()) {
                result.add(list2Clone.get(index2));
                index2++;
            }
            if (index1 < list1.size()) {
                result.add(list1.get(index1));
                index1++;
            }
        }
        return result;
    }
}
