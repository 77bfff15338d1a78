/*
 * Feeds a ViewPager one fragment per title. The page count and page titles come from the titles
 * array, and each page's fragment is built by IHotBaseFragment.createFragment from the page
 * position.
 */
package com.yc.ihot_mobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yc.ihot_mobile.fragment.IHotBaseFragment;

/**
 * 标题性适配类
 */
public class TitledPagerAdapter extends FragmentPagerAdapter {
    String[] titles;

    public TitledPagerAdapter(FragmentManager fragmentManager, String[] titles) {
        super(fragmentManager);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for that position yet.
        // createFragment must therefore handle every position below titles.length.
        return IHotBaseFragment.createFragment(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
