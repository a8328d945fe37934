/*
 * Shows one Location2 passed in through the fragment arguments as a title, body text and an image
 * banner that advances on its own. newInstance stores the location under the "model" key.
 * onCreateView reads it back, builds the banner list with the main image first, hands the list to
 * the pager adapter and starts a timer that steps through the pages. A null location inflates a
 * no-content layout instead. The handler field is shared between startAutoScroll, which keeps
 * reposting a runnable, and onDestroy, which clears it.
 */
package com.lorrorio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrorio.R;
import com.lorrorio.adapter.BannerPagerAdapter;
import com.lorrorio.di.RequestManager;
import com.lorrorio.model.Location2;
import com.lorrorio.model.PhotoItem;

import java.util.ArrayList;
import com.android.volley.toolbox.ImageLoader;

public class LocationContentFragment extends Fragment {
    private TextView titleView;
    private TextView contentView;

    private Context context;
    private ImageLoader imageLoader;
    private RequestManager dataManager;

    // Image banner
    private ViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Index of the page the auto scroll last moved to. Only the timer changes it, so swipes by the
     * user are not reflected here, and the next tick continues from this value.
     */
    private int currentBannerPage = 0;
    // Runs the banner auto scroll; onDestroy removes it
    private final Handler handler = new Handler();

    private ProgressBar progressBar;

    public LocationContentFragment(){}

    /**
     * Use this factory rather than the empty constructor, because onCreateView calls
     * getArguments() and expects the "model" entry to be there. A null item is stored as is and
     * leads to the no-content layout.
     */
    public static LocationContentFragment newInstance(Location2 item) {
        Bundle args = new Bundle();
        args.putParcelable("model", item);

        LocationContentFragment fragment = new LocationContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts location.getImage() first, then each banner URL in order, all with a null second value,
     * so two banner URLs give a list of three. getBannerImages() must return a non-null list for
     * the loop to run.
     */
    private ArrayList<PhotoItem> buildBanners(Location2 location) {
        ArrayList<PhotoItem> items = new ArrayList<>();

        PhotoItem defaultImagePhoto = new PhotoItem(location.getImage(), null);
        items.add(defaultImagePhoto);

        for (String url : location.getBannerImages()) {
            PhotoItem bannerImage = new PhotoItem(url, null);
            items.add(bannerImage);
        }
        Log.d("LocationContentFragment", "getBanners list size: " + items.size());

        return items;
    }

    /**
     * Every 4000 ms the pager advances one page and wraps to page 0 once the current page equals
     * startPosition. The runnable reposts itself until the fragment is destroyed.
     */
    private void startAutoScroll(final int startPosition) {
        final int delay = 4000;

        handler.postDelayed(new Runnable() {
            public void run() {
                // With startPosition 2 (a count of three), the ticks move the pager to 1, 2, 0, 1
                // and so on, since the page resets to 0 only after reaching the last index.
                if (startPosition == currentBannerPage) {
                    currentBannerPage = 0;
                } else {
                    currentBannerPage++;
                }
                bannerPager.setCurrentItem(currentBannerPage, true);
                handler.postDelayed(this, delay);
            }
        }, delay);
    }

    // Builds the fragment's view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Location2 location = getArguments().getParcelable("model");

        View rootView;
        if (location != null) {
            rootView = inflater.inflate(R.layout.fragment_location_content, container, false);

            titleView = (TextView) rootView.findViewById(R.id.fragment_content_title);
            contentView = (TextView) rootView.findViewById(R.id.fragment_content_content);

            // Init Banner
            bannerAdapter = new BannerPagerAdapter(getActivity());
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
            progressBar.setVisibility(View.GONE);

            // Find the ViewPager
            bannerPager = (ViewPager) rootView.findViewById(R.id.banner_pager);
            bannerPager.setAdapter(bannerAdapter);

            // Init tab dots
            TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabIndicatorDots);
            tabLayout.setupWithViewPager(bannerPager);

            // Add banners
            bannerAdapter.setBanners(buildBanners(location));

            // The adapter's count is read after setBanners, so the last index matches the list
            // just set; a count of 3 gives 2.
            startAutoScroll(bannerAdapter.getCount() - 1);
            titleView.setText(location.getTitle());
            contentView.setText(location.getContent());

        } else {
            rootView = inflater.inflate(R.layout.fragment_no_content, container, false);
        }

        return rootView;
    }

    // Sets up the context and network helpers
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity itself is kept here and handed to RequestManager.getInstance. onCreate runs
        // before onCreateView.
        context = getActivity();

        dataManager = RequestManager.getInstance(context);
        imageLoader = dataManager.getImageLoader();
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending callback and message on this handler, which stops the
        // self-reposting banner runnable before the fragment goes away.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
