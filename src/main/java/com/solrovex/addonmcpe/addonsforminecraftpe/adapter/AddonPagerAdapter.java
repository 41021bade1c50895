/*
 * Supplies the ViewPager's pages: a fixed latest page, two pages titled top download and top like,
 * then one page per entry in AppData.tagMap. getCount, getItem and getPageTitle all assume the
 * same three-page offset before the tags.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solrovex.addonmcpe.addonsforminecraftpe.R;
import com.solrovex.addonmcpe.addonsforminecraftpe.fragment.AddonPageFragment;
import com.solrovex.addonmcpe.addonsforminecraftpe.fragment.LatestAddonFragment;
import com.solrovex.addonmcpe.addonsforminecraftpe.shared.AppData;
import com.solrovex.addonmcpe.addonsforminecraftpe.shared.PostHelper;

public class AddonPagerAdapter extends FragmentPagerAdapter {

    private Context context;

    public AddonPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }


    @Override
    public Fragment getItem(int i) {
        // Page 0 needs a context; every other page, tags included, is an AddonPageFragment given
        // its raw position.
        if (i == 0) {
            return LatestAddonFragment.newInstance(context);
        } else {
            return AddonPageFragment.newInstance(i);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = context.getString(R.string.lastest);
                break;
            case 1:
                title = context.getString(R.string.top_download);
                break;
            case 2:
                title = context.getString(R.string.top_like);
                break;
            default:
                // Tag pages start at position 3, so position 3 takes PostHelper.keyAt(tagMap, 0)
                // and position 4 takes index 1.
                title = PostHelper.keyAt(AppData.tagMap, position - 3);
                break;
        }
        return title;
    }


    @Override
    public int getCount() {
        // Three fixed pages plus one per tag; an empty tagMap gives exactly 3 pages.
        return AppData.tagMap.size() + 3;
    }
}
