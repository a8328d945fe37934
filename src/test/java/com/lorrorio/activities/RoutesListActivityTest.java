/*
 * Tests RoutesListActivity and provides static helpers that RoutesMapActivityTest reuses. locate
 * feeds a GPS fix, openFirstRoute waits for the two routes and taps the first, and the two 911
 * helpers check the emergency button's flows on whatever activity they are given. Successive fixes
 * share the static clock, so each one is newer than the one before, across tests as well.
 * Positions chosen here decide the 911 outcome: the first fix used lies inside the area, and the
 * last one lies outside it.
 */
package com.lorrorio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorrorio.R;
import com.lorrorio.WithBackend;
import com.lorrorio.adapter.RouteAdapter;
import com.lorrorio.fragments.NewsFragmentTest;
import com.lorrorio.model.Place;
import com.lorrorio.model.Route;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoutesListActivityTest extends WithBackend {

    /**
     * Static, so it keeps rising across every call and every test in the same JVM; starting at the
     * current time keeps the first fix from looking older than the real clock.
     */
    private static long clock = System.currentTimeMillis();

    /** Moves the device to a place a minute after its last fix, as the GPS provider reports it. */
    static void locate(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Granting on each call means any screen opened after the first locate already holds the
        // location permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Each fix is one minute after the previous one: the first gets start plus 60000 ms, and
        // the second gets start plus 120000 ms.
        clock += 60000;
        location.setTime(clock);
        // Elapsed realtime is in nanoseconds, the millisecond clock times 1,000,000, so 60000 ms
        // becomes 60,000,000,000 ns.
        location.setElapsedRealtimeNanos(clock * 1000000);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Waits for the routes, then taps the first: RoutesMapActivity gets that route and its checkpoints. */
    static Intent openFirstRoute(Activity activity) {
        // Polls until the RecyclerView exists, has an adapter and has laid out exactly two rows;
        // any other count fails the wait.
        assertTrue(waitFor(() -> {
            RecyclerView shown = activity.findViewById(R.id.recyclerview);
            return shown != null && shown.getAdapter() != null && shown.getChildCount() == 2;
        }));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals("Ruta del Lago", ((TextView) list.getChildAt(0).findViewById(R.id.model_title)).getText().toString());
        assertEquals("30 min", ((TextView) list.getChildAt(1).findViewById(R.id.model_duration)).getText().toString());
        // Under Robolectric the click only records the intent; callers get it back to assert on it
        // or to launch RoutesMapActivity with it.
        list.getChildAt(0).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * With no phone saved, 911 shows the register dialog, whose button opens the login in emergency
     * mode; once the phone is saved, 911 on the same screen opens EmergencyActivity with it.
     */
    static void registersThenOpensEmergency(Activity activity) {
        activity.findViewById(R.id.colomos_911_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idling the main looper runs the work posted by the dialog button, so the login start is
        // recorded before it is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("is911", false));

        // commit writes synchronously, so the very next click on the same instance already finds
        // the phone, with no restart needed.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("sp_phone_number", "3312345678").commit();
        activity.findViewById(R.id.colomos_911_btn).performClick();
        shadowOf(getMainLooper()).idle();
        Intent emergency = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmergencyActivity.class.getName(), emergency.getComponent().getClassName());
        assertEquals("3312345678", emergency.getStringExtra("PHONE_NUMBER_ARG"));
    }

    /** Denied the location once, a tap on 911 says why it is needed and asks for it again. */
    static void asksAgainAfterADenial(Activity activity) {
        // Makes shouldShowRequestPermissionRationale return true for the fine-location permission;
        // that is what makes the 911 click show the explanation toast and request the permission
        // again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION, true);
        activity.findViewById(R.id.colomos_911_btn).performClick();
        assertEquals(activity.getString(R.string.location_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void reboundRowKeepsItsOwnPicture() {
        // Reuses NewsFragmentTest's check on a RouteAdapter with two routes, the first using the
        // picture that loads late, against the thumbnail view id.
        NewsFragmentTest.reboundRowKeepsItsPicture(new RouteAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(new Route("1", "R1", NewsFragmentTest.LATE_PICTURE, "45 min"),
                        new Route("2", "R2", NewsFragmentTest.PICTURE, "30 min")))), R.id.model_thumbnail);
    }

    /** Rotated, the list still refreshes on a pull and its 911 button still answers. */
    @Test
    public void pullAndEmergencyButtonAfterRotating() throws Exception {
        // recreate replaces the set-up activity as a configuration change would, and get returns
        // the new instance, so everything after this runs on the recreated one.
        Activity activity = Robolectric.buildActivity(RoutesListActivity.class).setup().recreate().get();
        openFirstRoute(activity);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        swipe.setRefreshing(true);
        // NewsFragmentTest.refresh fires the pull listener; the wait then passes only when the
        // activity itself clears the refreshing flag it was given.
        NewsFragmentTest.refresh(swipe);
        assertTrue(waitFor(() -> !swipe.isRefreshing()));
        asksAgainAfterADenial(activity);
    }

    @Test
    public void listsRoutesAndEmergencyButtonNeedsPhoneThenCampus() {
        // Inside the area: with the phone saved, 911 opens EmergencyActivity from this point.
        locate(20.7095, -103.4010);
        Activity activity = Robolectric.setupActivity(RoutesListActivity.class);
        Intent map = openFirstRoute(activity);
        assertEquals(RoutesMapActivity.class.getName(), map.getComponent().getClassName());
        // Route "1", its three checkpoints and the "Lago" phone field are values the stub backend
        // serves for the first route.
        assertEquals("1", map.getStringExtra("routeId"));
        ArrayList<Place> checkpoints = map.getParcelableArrayListExtra("list");
        assertEquals(3, checkpoints.size());
        assertEquals("Lago", checkpoints.get(1).getPhone());

        registersThenOpensEmergency(activity);

        // Outside the campus: the area error instead.
        locate(20.6767, -103.3475);
        activity.findViewById(R.id.colomos_911_btn).performClick();
        shadowOf(getMainLooper()).idle();
        // Null means no activity started after the emergency intent was taken off the queue in
        // registersThenOpensEmergency.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.error_no_area), ShadowToast.getTextOfLatestToast());
    }
}
