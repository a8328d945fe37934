package com.lorrorio.adapter;

import android.support.v4.b.p;
import android.support.v4.b.u;
import android.support.v4.b.y;

import com.lorrorio.fragments.MapFragment;
import com.lorrorio.fragments.ScannerFragment;

import java.util.ArrayList;

/**
 * Pager with a fixed page count of 4; fragments must be added for all four positions before the
 * pager asks for them.
 */
public class PageFragmentAdapter extends y {

    ArrayList<p> fragments;
    private final int pageCount = 4;

    public PageFragmentAdapter(u fm) {
        super(fm);
        fragments = new ArrayList<p>();
    }
    @Override
    public int a(Object object) {
        // Returning -2 for these two fragment types marks them for recreation on refresh; every
        // other fragment keeps its position.
        if (object instanceof ScannerFragment || object instanceof MapFragment) {
            return -2;
        }
        return -1;
    }
    @Override
    public p a(int pos) {
        return fragments.get(pos);
    }
    public void addFragment(p fragment) {
        fragments.add(fragment);
    }
    @Override
    public int b() {
        return pageCount;
    }

    @Override
    public CharSequence c(int position) {
        return null;
    }
}
