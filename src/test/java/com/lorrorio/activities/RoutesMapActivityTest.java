/*
 * Tests RoutesMapActivity, using routes from RoutesListActivityTest.openFirstRoute, positions from
 * its locate, and requests recorded by the stub backend. A fix at a checkpoint's coordinates shows
 * a dialog naming it and posts to checkpoint.json. After the route's last checkpoint, the activity
 * also posts to end_route.json. The tests store the phone before any checkpoint is reached, and
 * each report carries it. Native graphics mode gives real bitmaps, so marker icons can be compared
 * pixel by pixel.
 */
package com.lorrorio.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.c;
import com.lorrorio.R;
import com.lorrorio.WithBackend;
import com.lorrorio.di.RequestManager;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoutesMapActivityTest extends WithBackend {

    /** The checkpoint dialog's text once the device stands at a place. */
    private static String arrive(double latitude, double longitude) {
        RoutesListActivityTest.locate(latitude, longitude);
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Closed, the map follows the device no more: reaching a checkpoint reports nothing. */
    @Test
    public void closedMapReportsNoCheckpoint() {
        Intent route = RoutesListActivityTest.openFirstRoute(Robolectric.setupActivity(RoutesListActivity.class));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("sp_phone_number", "3312345678").commit();
        // This fix is away from every checkpoint, so the map opens with a known position that
        // reports nothing.
        RoutesListActivityTest.locate(20.70, -103.39);
        ActivityController<RoutesMapActivity> map = Robolectric.buildActivity(RoutesMapActivity.class, route).setup();
        // Waits for one marker per checkpoint, so the map is known to be fully set up before it is
        // torn down.
        assertTrue(waitForImages(() -> ((MapView) map.get().findViewById(R.id.map)).getMap().getMarkers().size() == 3));
        // After the full teardown, the next fix lands on the Entrada checkpoint, and two idle
        // seconds give any report time to reach the backend.
        map.pause().stop().destroy();
        RoutesListActivityTest.locate(20.7095, -103.4010);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Backend.received("/api/checkpoint.json").isEmpty());
    }

    /** Rotated, the map's 911 button still answers. */
    @Test
    public void emergencyButtonAfterRotating() {
        Intent route = RoutesListActivityTest.openFirstRoute(Robolectric.setupActivity(RoutesListActivity.class));
        // The recreated map instance is handed to the same denial check the routes list uses.
        RoutesListActivityTest.asksAgainAfterADenial(
                Robolectric.buildActivity(RoutesMapActivity.class, route).setup().recreate().get());
    }

    @Test
    public void emergencyAfterRegisteringThenCheckpointsReachedAreReportedThenTheRouteEnd() {
        Activity list = Robolectric.setupActivity(RoutesListActivity.class);
        Intent route = RoutesListActivityTest.openFirstRoute(list);
        // Opened before the permission is held, this map gets no location updates; its 911 button
        // then works as the routes list's does.
        Activity first = Robolectric.buildActivity(RoutesMapActivity.class, route).setup().get();
        // This first fix after that map opened, with registersThenOpensEmergency, also stores the
        // phone that the later reports carry.
        RoutesListActivityTest.locate(20.70, -103.39);
        RoutesListActivityTest.registersThenOpensEmergency(first);

        // A second map, opened with the permission held, is the one that receives fixes from here
        // on.
        Activity activity = Robolectric.buildActivity(RoutesMapActivity.class, route).setup().get();

        // Once the icon has loaded, one marker a checkpoint, in the route's order, each with its icon.
        assertTrue(waitFor(() -> RequestManager.getInstance(activity).getImageLoader()
                .isCached("http://app-server.example/images/checkpoint.png", 0, 0)));
        // The icon being cached does not by itself mean the markers use it; one more idle second
        // lets them be redrawn before they are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<c> markers = ((MapView) activity.findViewById(R.id.map)).getMap().getMarkers();
        assertEquals(3, markers.size());
        assertEquals("Entrada", markers.get(0).a());
        assertEquals("Jardín Japonés", markers.get(2).a());
        // The same picture for each, so only the number in the badge tells them apart.
        Bitmap icon = markers.get(0).getIcon().getBitmap();
        // Each is compared with the first; sameAs is false if size, config or any pixel differs.
        assertFalse(icon.sameAs(markers.get(1).getIcon().getBitmap()));
        assertFalse(icon.sameAs(markers.get(2).getIcon().getBitmap()));

        // Example: the fix at 20.7095, -103.4010 is Entrada, reported as marker 11 with the stored
        // phone; after one of the three checkpoints, end_route.json is still empty.
        assertEquals(activity.getString(R.string.routes_dialog_message) + " Entrada", arrive(20.7095, -103.4010));
        assertTrue(waitFor(() -> !Backend.received("/api/checkpoint.json").isEmpty()));
        Map<String, String> checkpoint = Backend.received("/api/checkpoint.json").get(0);
        assertEquals("11", checkpoint.get("marker"));
        assertEquals("3312345678", checkpoint.get("phone"));
        assertTrue(Backend.received("/api/end_route.json").isEmpty());

        // After Lago and then Jardín Japonés, all three have been reached, and end_route.json is
        // posted for route 1.
        assertEquals(activity.getString(R.string.routes_dialog_message) + " Lago", arrive(20.7105, -103.4045));
        assertEquals(activity.getString(R.string.routes_dialog_message) + " Jardín Japonés", arrive(20.7100, -103.4030));
        assertTrue(waitFor(() -> !Backend.received("/api/end_route.json").isEmpty()));
        Map<String, String> end = Backend.received("/api/end_route.json").get(0);
        assertEquals("1", end.get("route"));
        assertEquals("3312345678", end.get("phone"));
    }
}
