/*
 * The tab host: map, news, events and QR scanner pages in that order, in a pager the user moves
 * through with the tabs only. The "home_position" extra picks the first page shown. It hands the
 * filter sheet's choice to the map, starts and stops the scanner's camera as its page is shown or
 * left, and starts SubscribeService for push notifications.
 */
package com.lorrorio;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.lorrorio.adapter.PageFragmentAdapter;
import com.lorrorio.callback.ResultsCallback;
import com.lorrorio.fragments.EventsFragment;
import com.lorrorio.fragments.MapFragment;
import com.lorrorio.fragments.NewsFragment;
import com.lorrorio.fragments.ScannerFragment;
import com.lorrorio.model.SelectableItem;
import com.lorrorio.service.SubscribeService;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements ResultsCallback {

    private final int scannerPosition = 3;
    private NoSwipeViewPager viewPager;
    private PageFragmentAdapter pagerAdapter;

    /**
     * Returns the page of the given type that the fragment manager holds, or null before the
     * pager has made it.
     */
    private <T> T findPage(Class<T> type) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (type.isInstance(fragment)) {
                    return type.cast(fragment);
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the map and scanner pages (PageFragmentAdapter marks them for recreation), so a
     * page that asked for a permission shows its full layout once it is granted.
     */
    public void refreshTabs() {
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResults(ArrayList<SelectableItem> items) {
        MapFragment mapFragment = findPage(MapFragment.class);
        if (mapFragment != null) {
            mapFragment.updateMarkers(items);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Setup Toolbar with the activity
        Toolbar activityToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(activityToolbar);

        // The adapter's page order is the tab order: map, news, events, QR
        pagerAdapter = new PageFragmentAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new MapFragment());
        pagerAdapter.addFragment(new NewsFragment());
        pagerAdapter.addFragment(new EventsFragment());
        pagerAdapter.addFragment(new ScannerFragment());

        viewPager = (NoSwipeViewPager) findViewById(R.id.main_pager);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        int[] titles = {R.string.nav_maps, R.string.nav_news, R.string.nav_events, R.string.nav_qr};
        for (int title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The camera runs only while the scanner page is shown
                ScannerFragment scanner = findPage(ScannerFragment.class);
                if (scanner != null) {
                    if (position == scannerPosition) {
                        scanner.startCamera2();
                    } else {
                        scanner.stopCamera2();
                    }
                }
            }
        });

        // On recreation the pager restores the page it showed
        if (savedInstanceState == null) {
            viewPager.setCurrentItem(getIntent().getIntExtra("home_position", 0), false);
        }

        startService(new Intent(this, SubscribeService.class));
    }
}
