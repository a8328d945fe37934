/*
 * Drives ProfileActivity under Robolectric against the stub backend that WithBackend provides. One
 * test fills every field, picks a gender and the third activity tile, and saves. It then checks
 * the request recorded by Backend.received, the values written to the default SharedPreferences,
 * and the form restored in a fresh instance. The other test checks two refusals: a missing phone,
 * caught on the form, and a blank one, which the backend rejects without any profile key being
 * stored. Both tests read the preferences through prefs().
 */
package com.lorrorio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrorio.R;
import com.lorrorio.WithBackend;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends WithBackend {

    /**
     * Endpoint path as the stub backend records it; Backend.received(PATH) gives one parameter map
     * per request made to it.
     */
    private static final String PATH = "/api/register_dev.json";

    /**
     * Uses the application context, so this reads the same default preferences file the activity
     * writes through its own context.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets the text directly rather than through key events; the cast throws ClassCastException if
     * the id is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The form, a gender and a category are sent to register_dev.json, values with spaces, accents
     * and signs arriving whole, then kept in preferences, and the form shows them when opened again.
     */
    @Test
    public void profileSavedAndSent() {
        Activity activity = Robolectric.setupActivity(ProfileActivity.class);
        type(activity, R.id.reg_field_name, "Ana María");
        type(activity, R.id.reg_field_age, "30");
        type(activity, R.id.reg_field_phone, "+52 33 1234");
        type(activity, R.id.reg_field_email, "ana+1@mail.example");
        // The plus sign in the email and the percent sign here have meaning in form encoding, so
        // the later equality checks show they reach the backend unchanged.
        type(activity, R.id.reg_field_city, "San Juan 100%");
        ((RadioGroup) activity.findViewById(R.id.reg_field_radiogroup)).check(R.id.reg_field_male_radiobtn);
        // Child index 2 is the third tile; its label is asserted before the click so that the
        // activities[] value checked later is tied to the tile tapped.
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.activity_profile_activities_recyclerview);
        assertEquals("Picnic", ((TextView) grid.getChildAt(2).findViewById(R.id.model_grid_text)).getText().toString());
        grid.getChildAt(2).performClick();
        activity.findViewById(R.id.activity_profile_save_button).performClick();

        // Saving goes through the backend asynchronously, so isFinishing is polled through
        // waitFor; the request and preference checks below run only once it has become true.
        assertTrue(waitFor(activity::isFinishing));
        assertEquals("Perfil guardado", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> received = Backend.received(PATH);
        assertEquals(1, received.size());
        Map<String, String> sent = received.get(0);
        assertEquals("Ana María", sent.get("name"));
        assertEquals("30", sent.get("age"));
        assertEquals("+52 33 1234", sent.get("phone"));
        assertEquals("ana+1@mail.example", sent.get("email"));
        assertEquals("San Juan 100%", sent.get("city"));
        // The male radio button is sent as the string "1" and stored as the int 1 under
        // sp_user_gender.
        assertEquals("1", sent.get("gender"));
        assertEquals("Picnic", sent.get("activities[]"));
        assertTrue(prefs().getBoolean("sp_reg_com", false));
        assertEquals("Ana María", prefs().getString("sp_user_name", null));
        assertEquals("+52 33 1234", prefs().getString("sp_phone_number", null));
        assertEquals(1, prefs().getInt("sp_user_gender", -1));
        assertEquals(Collections.singleton("Picnic"), prefs().getStringSet("sp_survey", null));

        // A second setupActivity builds a new instance, so the city and the checked button shown
        // now come from stored state, not from the views filled above.
        activity = Robolectric.setupActivity(ProfileActivity.class);
        assertEquals("San Juan 100%", ((EditText) activity.findViewById(R.id.reg_field_city)).getText().toString());
        assertEquals(R.id.reg_field_male_radiobtn,
                ((RadioGroup) activity.findViewById(R.id.reg_field_radiogroup)).getCheckedRadioButtonId());
    }

    /** An empty phone is refused on the form; one the backend refuses leaves preferences untouched. */
    @Test
    public void emptyPhoneRefused() {
        Activity activity = Robolectric.setupActivity(ProfileActivity.class);
        type(activity, R.id.reg_field_name, "Luis");
        activity.findViewById(R.id.activity_profile_save_button).performClick();
        // With no phone typed at all, the refusal comes from the form itself as the no-phone
        // string, before any request.
        assertEquals(activity.getString(R.string.fragment_confirm_error_no_phone), ShadowToast.getTextOfLatestToast());

        // A single space gets past the form check and goes to the backend, whose refusal is shown
        // as the connection-error toast once the answer arrives.
        type(activity, R.id.reg_field_phone, " ");
        activity.findViewById(R.id.activity_profile_save_button).performClick();
        String error = activity.getString(R.string.error_connection);
        assertTrue(waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast())));
        // The screen stays open and neither key exists, so a refused save leaves the preferences
        // without these entries.
        assertFalse(activity.isFinishing());
        assertFalse(prefs().contains("sp_reg_com"));
        assertFalse(prefs().contains("sp_user_name"));
    }
}
