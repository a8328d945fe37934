/*
 * Opens the park information screen, waits for the backend's park data to fill its fields, then
 * checks that the map button starts a geo view intent.
 */
package com.lorrorio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lorrorio.R;
import com.lorrorio.WithBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest extends WithBackend {

    private static String text(InfoActivity activity, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if it
        // is absent, so callers pass ids known to be on the screen.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheParkAndOpensItInMaps() {
        InfoActivity activity = Robolectric.setupActivity(InfoActivity.class);
        // The park name is waited for first; once it appears, the other fields are read directly.
        assertTrue(waitFor(() -> text(activity, R.id.activity_info_main_content).equals("Bosque Los Colomos")));
        assertEquals("Av. Patria 1, Guadalajara, Jalisco", text(activity, R.id.activity_info_address_content));
        assertEquals("33 3641 3804", text(activity, R.id.activity_info_phone_number));
        assertEquals("Lunes a domingo de 6:00 a 19:00", text(activity, R.id.activity_info_schedule));

        activity.findViewById(R.id.activity_info_main_fab).performClick();
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // Only the geo prefix with the coordinates is fixed; the query after q= is not checked.
        assertTrue(maps.getDataString(), maps.getDataString().startsWith("geo:20.7085323,-103.3972357?q="));
    }

}
