/*
 * Feeds a ViewPager from fragments that the caller adds in order, while always reporting four
 * pages. At least four fragments must be added before the pager asks for them, or getItem throws.
 * On a data-set change, scanner and map pages are rebuilt and the others keep their place.
 */
package com.lorrorio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorrorio.fragments.MapFragment;
import com.lorrorio.fragments.ScannerFragment;

import java.util.ArrayList;

public class PageFragmentAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> fragments;
    private final int pageCount = 4;

    public PageFragmentAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<Fragment>();
    }
    @Override
    public int getItemPosition(Object object) {
        if (object instanceof ScannerFragment || object instanceof MapFragment) {
            // -2 is POSITION_NONE, so these pages are removed and re-created. -1 is
            // POSITION_UNCHANGED, so every other page is kept.
            return -2;
        }
        return -1;
    }
    @Override
    public Fragment getItem(int pos) {
        return fragments.get(pos);
    }
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The pages have no titles.
        return null;
    }
}
