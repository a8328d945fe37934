/*
 * Tests the map page of MainActivity: markers loaded from the stubbed locations response, their
 * info windows and the detail screen these open, the text filter, the group sheet, and empty,
 * partly broken and failed responses. The activity is kept in a field, so page reuses one
 * MainActivity until the field is set to null. The next page call then builds a fresh activity,
 * which is how a newly served response gets loaded. Markers are gathered into a TreeMap, so shown
 * lists its keys in sorted order.
 */
package com.lorrorio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.c;
import com.lorrorio.MainActivity;
import com.lorrorio.R;
import com.lorrorio.WithBackend;
import com.lorrorio.activities.LocationActivity;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest extends WithBackend {
    /**
     * Shared by page and the tests; null means the next page call grants the permission and starts
     * a new MainActivity.
     */
    private MainActivity activity;

    /** The map page of the tab host, started with the location permission when there is none yet. */
    private View page() {
        if (activity == null) {
            // Granted before setupActivity, so the grant is in place for the whole start-up.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            activity = Robolectric.setupActivity(MainActivity.class);
        }
        // Scans the attached fragments for a MapFragment whose view has been created; the result
        // is null while there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MapFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The map's markers by title, with whether each is shown. */
    private static Map<String, c> markers(View page) {
        // A TreeMap sorts by key, which fixes the order in which shown lists markers; two markers
        // with the same key would keep only the last.
        Map<String, c> markers = new TreeMap<>();
        for (c marker : ((MapView) page.findViewById(R.id.map)).getMap().getMarkers()) {
            markers.put(marker.a(), marker);
        }
        return markers;
    }

    private static String shown(View page) {
        StringBuilder titles = new StringBuilder();
        for (c marker : markers(page).values()) {
            // For each marker whose c() is true, appends its a() and a semicolon in key order; the
            // others add nothing.
            titles.append(marker.c() ? marker.a() + ";" : "");
        }
        return titles.toString();
    }

    @Test
    public void markersTextFilterSheetAndInfoWindow() throws Exception {
        View page = page();
        ShadowActivity screen = shadowOf(activity);
        GoogleMap map = ((MapView) page.findViewById(R.id.map)).getMap();
        // Waits for the marker icons to load as well; the default response yields four markers.
        assertTrue(waitForImages(() -> map.getMarkers().size() == 4));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fragments_maps_filter_button).getVisibility());

        // A place with a detail page: its window says so and a tap opens it.
        c garden = markers(page).get("Jardín Japonés");
        // For this marker, tapMarker returns an info window with a title view inside.
        assertEquals("Jardín Japonés", ((TextView) map.tapMarker(garden).findViewById(R.id.infowindow_title)).getText().toString());
        map.tapInfoWindow(garden);
        Intent detail = screen.getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), detail.getComponent().getClassName());
        // The detail id and title reach LocationActivity as string extras.
        assertEquals("1", detail.getStringExtra("detail_id"));
        assertEquals("Jardín Japonés", detail.getStringExtra("title"));
        // One without (detail_id "0") opens nothing.
        c bath = markers(page).get("Baños del lago");
        // For this marker the returned window is itself a TextView, a different layout from that
        // of the place with a detail page.
        assertEquals("Baños del lago", ((TextView) map.tapMarker(bath)).getText().toString());
        map.tapInfoWindow(bath);
        // A marker with detail id 0 starts nothing.
        assertNull(screen.getNextStartedActivity());

        // The text filter matches group names.
        EditText filter = (EditText) page.findViewById(R.id.fragment_maps_filter_edittext);
        // Matching ignores case, since the upper-case BAÑ matches both bath markers.
        filter.setText("BAÑ");
        assertEquals("Baños de la entrada;Baños del lago;", shown(page));
        // Clearing the text shows all four markers again.
        filter.setText("");
        assertEquals("Baños de la entrada;Baños del lago;El Castillo;Jardín Japonés;", shown(page));

        // The sheet lists the groups; unticking one hides its markers when the sheet closes.
        page.findViewById(R.id.fragments_maps_filter_button).performClick();
        // Idled so the sheet's dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView grid = (RecyclerView) sheet.findViewById(R.id.fragment_bottom_sheet_filter_recyclerview);
        // Two groups give two rows; the loop only looks at laid-out children and picks the row by
        // its label.
        assertEquals(2, grid.getAdapter().getItemCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (((TextView) row.findViewById(R.id.holder_location_filter_textview)).getText().toString().equals("Lugares")) {
                // Clicking the Lugares row unticks it.
                row.performClick();
            }
        }
        // The hidden markers take effect only on dismissal, which needs another idle to run.
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Baños de la entrada;Baños del lago;", shown(page));
    }

    @Test
    public void emptyAndMalformedResponses() throws Exception {
        // No groups: no markers, and the filter still comes up.
        serve("locations.json", "[]");
        View page = page();
        assertTrue(waitFor(() -> page.findViewById(R.id.fragments_maps_filter_button).getVisibility() == View.VISIBLE));
        assertTrue(markers(page).isEmpty());

        // A group without an icon and an empty object are skipped; the good group stays.
        serve("locations.json", "[{\"Rotos\": {\"markers\": []}}, {}, {\"Baños\": {\"icon\": "
                + "\"http://app-server.example/images/icon-bath.png\", \"markers\": [{\"id\": \"1\", \"detail_id\": \"0\", "
                + "\"latitude\": \"20.7\", \"longitude\": \"-103.4\", \"title\": \"Baños\", \"content\": \"\"}]}}]");
        // Dropping the activity makes page build a new one that loads the body just served.
        activity = null;
        View second = page();
        // The good group's single marker is the only one shown.
        assertTrue(waitForImages(() -> shown(second).equals("Baños;")));

        // A failed request says so.
        serve("locations.json", "[");
        activity = null;
        page();
        // The toast text is taken from the error_connection resource.
        assertTrue(waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.error_connection))));
    }
}
