package com.lorrorio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of Fragments. Page indices map directly to list positions.
 */
public class PageAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> pages;

    /**
     * PageAdapter Constructor call super's constructor and initializes
     * @param fragmentManager a FragmentManager to assign to the super constructor
     * @param pages the ArrayList of Fragments
     */
    public PageAdapter(FragmentManager fragmentManager, ArrayList<Fragment> pages)
    {
        super(fragmentManager);
        this.pages = pages;
    }

    /**
     * Called to get a Fragment by a position in the ArrayList
     * @param position the position of the Fragment
     * @return a Fragment
     */
    @Override
    public Fragment getItem(int position)
    {
        // The same Fragment instance is returned each time, so the list must not contain one
        // fragment twice.
        return pages.get(position);
    }

    /**
     * Called to get the total number of pages
     * @return the number of Fragments
     */
    @Override
    public int getCount()
    {
        return pages.size();
    }

}
