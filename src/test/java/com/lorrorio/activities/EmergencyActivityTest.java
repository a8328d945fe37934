/*
 * Checks the emergency report screen against Backend. report opens the screen with a phone number,
 * taps an emergency type, lets the confirm step appear and accepts it; text reads a TextView by
 * id. One test shuffles the lifecycle before the location client connects. The other fixes the
 * location through RoutesListActivityTest.locate and checks the posted form inside the area and
 * the refusal outside it.
 */
package com.lorrorio.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorrorio.R;
import com.lorrorio.WithBackend;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class EmergencyActivityTest extends WithBackend {

    /** Starts the emergency screen as the routes screens do, picks a type and confirms it. */
    private static Activity report(int typeButton) {
        // The phone number travels in the same extra the routes screens use; report then taps a
        // type and accepts, as a user would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmergencyActivity.class)
                .putExtra("PHONE_NUMBER_ARG", "3312345678");
        Activity activity = Robolectric.buildActivity(EmergencyActivity.class, intent).setup().get();
        activity.findViewById(typeButton).performClick();
        // Idling runs the work posted by the type tap, so the accept button is in place before it
        // is clicked.
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.fragment_confirm_emergency_accept_button).performClick();
        return activity;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns null rather than throwing when the id is not on screen, so waitFor can poll
        // before the view exists.
        return view == null ? null : view.getText().toString();
    }

    /** Paused before its client connects, then resumed without the location permission, the screen stays. */
    @Test
    public void pausedBeforeConnectingThenResumedWithoutPermission() {
        // The pause-stop-start-resume-pause cycle happens before the looper runs, so the client
        // has not connected when the screen pauses; idle then delivers the queued callbacks before
        // the final resume.
        ActivityController<EmergencyActivity> controller = Robolectric.buildActivity(EmergencyActivity.class).setup();
        controller.pause().stop().start().resume().pause();
        shadowOf(getMainLooper()).idle();
        controller.resume();
        // isShown needs the button and all its ancestors to be visible, so it fails if the screen
        // was replaced or finished.
        assertTrue(controller.get().findViewById(R.id.fragment_emergency_medic_button).isShown());
    }

    @Test
    public void reportSentInsideTheCampusAndRefusedOutside() {
        // Fixes the reported location at a point the test treats as inside the campus before the
        // report starts.
        RoutesListActivityTest.locate(20.7095, -103.4010);
        final Activity activity = report(R.id.fragment_emergency_medic_button);
        assertTrue(waitFor(() -> activity.getString(R.string.fragment_reported_medic)
                .equals(text(activity, R.id.fragment_emergency_reported_main_textview))));
        // Index 0 is the first report posted to this path since Backend started for the class;
        // each form field is read back as a string.
        Map<String, String> sent = Backend.received("/api/911.json").get(0);
        assertEquals("paramedico", sent.get("incident"));
        assertEquals("3312345678", sent.get("phone"));
        // The 1e-9 delta allows for the coordinate passing through its string form.
        assertEquals(20.7095, Double.parseDouble(sent.get("lat")), 1e-9);
        assertEquals(-103.4010, Double.parseDouble(sent.get("lon")), 1e-9);

        // The second location is one the test treats as outside; the checks below look only for
        // the refusal.
        RoutesListActivityTest.locate(20.6767, -103.3475);
        Activity outside = report(R.id.fragment_emergency_ranger_button);
        // Outside the area, the screen shows the error toast and stays on the confirm step with
        // the ranger text.
        assertEquals(outside.getString(R.string.error_no_area), ShadowToast.getTextOfLatestToast());
        assertEquals(outside.getString(R.string.fragment_confirm_emergency_ranger),
                text(outside, R.id.fragment_confirm_emergency_main_textview));
    }
}
