/*
 * Robolectric checks of MainActivity built on WithBackend. The first checks the four tab titles
 * and page classes in order, that the home_position extra selects both the pager page and the tab,
 * and that SubscribeService is started. The second carries a location-permission grant through to
 * a rebuilt map page and checks every marker's c() after the filter sheet clears all groups.
 */
package com.lorrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.c;
import com.lorrorio.adapter.PageFragmentAdapter;
import com.lorrorio.fragments.EventsFragment;
import com.lorrorio.fragments.MapFragment;
import com.lorrorio.fragments.NewsFragment;
import com.lorrorio.fragments.ScannerFragment;
import com.lorrorio.service.SubscribeService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithBackend {

    @Test
    public void tabsInOrderHomePositionPicksOneAndTheServiceStarts() {
        // Position 2 is the events page; the pager and the tab must both show it, which also shows
        // the page-change listener moved the tab.
        Intent intent = new Intent().putExtra("home_position", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tabs);
        NoSwipeViewPager pager = (NoSwipeViewPager) main.findViewById(R.id.main_pager);
        // Expected tab texts, matched index for index with the page classes below.
        String[] titles = {"Mapa", "Noticias", "Eventos", "QR"};
        Class<?>[] pages = {MapFragment.class, NewsFragment.class, EventsFragment.class, ScannerFragment.class};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertEquals(pages[i], ((PageFragmentAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.getSelectedTabPosition());
        // Only the started intent's component class is compared.
        assertEquals(SubscribeService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void grantRebuildsTheMapAndTheFilterSheetReachesItsMarkers() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Without the location permission the map page shows its no-permission layout, so no map
        // view exists yet.
        assertNull(main.findViewById(R.id.map));
        main.findViewById(R.id.fragment_maps_no_permission_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Delivers the granted result to the activity directly, after the shadow application has
        // already granted both permissions.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Runs the posted work, including the page rebuild, before the view lookup below.
        shadowOf(Looper.getMainLooper()).idle();

        // refreshTabs() gave the map page its map; the markers come after their icons.
        MapView map = (MapView) main.findViewById(R.id.map);
        assertNotNull(map);
        List<c> markers = map.getMap().getMarkers();
        // The assertion requires waitForImages to report that the marker list reached four.
        assertTrue(waitForImages(() -> markers.size() == 4));

        // The sheet's choice, all groups cleared, reaches the map through the activity.
        main.findViewById(R.id.fragments_maps_filter_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.fragment_bottom_sheet_filter_all_checkbox).performClick();
        sheet.dismiss();
        // Idling after the dismiss lets posted callbacks run before the markers are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The list fetched before filtering is checked again, so every marker placed earlier must
        // now report c() false.
        for (c marker : markers) {
            assertFalse(marker.c());
        }
    }
}
