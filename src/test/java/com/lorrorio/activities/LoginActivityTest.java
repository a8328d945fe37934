/*
 * Walks the login and registration flow for plain, Facebook and Google logins against Backend.
 * Each test fills or checks the form and accepts the terms through acceptAndNext. It then calls
 * chooseAndSend, which picks categories in the grid, posts the registration and returns the fields
 * the backend received. Accounts are set with setDeviceAccount before the activity starts and
 * reset by signOut after each test. googleSignIn answers the sign-in screen by feeding a result
 * intent back.
 */
package com.lorrorio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.lorrorio.MainActivity;
import com.lorrorio.R;
import com.lorrorio.WithBackend;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends WithBackend {

    private static final String REGISTER = "/api/register_dev.json";

    /**
     * Runs after each test and resets both setDeviceAccount calls: null for the first, and the
     * address with a null profile for the second.
     */
    @After
    public void signOut() {
        com.facebook.login.m.setDeviceAccount(null);
        com.google.a.b.a.a.a_2.setDeviceAccount("ana@example.com", null);
    }

    private static Activity start(boolean is911) {
        // The intent has no component; buildActivity supplies LoginActivity.
        Intent intent = new Intent().putExtra("is911", is911);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void set(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /**
     * The terms box is checked directly and next is clicked, moving past the form.
     */
    private static void acceptAndNext(Activity activity) {
        ((CheckBox) activity.findViewById(R.id.reg_field_checkbox)).setChecked(true);
        activity.findViewById(R.id.reg_field_next_button).performClick();
    }

    /** Picks the grid's categories at the given positions and sends the registration. */
    private static Map<String, String> chooseAndSend(Activity activity, int... positions) {
        // The intro next button appearing marks the category grid step.
        assertTrue(waitFor(() -> activity.findViewById(R.id.activity_intro_next_button) != null));
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.fragment_registration_survey_recyclerview);
        for (int position : positions) {
            // findViewHolderForAdapterPosition returns null for a position that is not laid out,
            // so an off-screen position fails with NullPointerException.
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        // Counting first lets the request this call causes be read at index before, even when
        // earlier tests in the class already registered.
        int before = Backend.received(REGISTER).size();
        activity.findViewById(R.id.activity_intro_next_button).performClick();
        assertTrue(waitFor(() -> Backend.received(REGISTER).size() > before));
        // Its result is not asserted; it only gives the activity time to finish or start its next
        // screen before the callers check.
        waitFor(() -> activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null);
        return Backend.received(REGISTER).get(before);
    }

    /** Plain login: the empty form is refused until phone and terms are given, values with spaces,
     * accents, ampersands and a plus reach the registry intact, and an emergency login closes. */
    @Test
    public void plainLoginRegistersTypedValues() {
        // true marks this as an emergency login, which the test expects to close once registered.
        Activity activity = start(true);
        activity.findViewById(R.id.login_button).performClick();
        assertTrue(waitFor(() -> activity.findViewById(R.id.reg_field_next_button) != null));

        // With the form empty, the phone check is the one that fails first.
        activity.findViewById(R.id.reg_field_next_button).performClick();
        assertEquals("Teléfono no válido. Por favor modificar el valor", ShadowToast.getTextOfLatestToast());
        set(activity, R.id.reg_field_phone, "3312345678");
        // With a phone but the terms unchecked, the toast changes to the terms message.
        activity.findViewById(R.id.reg_field_next_button).performClick();
        assertEquals(activity.getString(R.string.phone_reg_toast_unchecked), ShadowToast.getTextOfLatestToast());

        set(activity, R.id.reg_field_name, "José Núñez & Hijos");
        set(activity, R.id.reg_field_email, "jose+parque@example.com");
        set(activity, R.id.reg_field_city, "San Pedro 50% + 1");
        acceptAndNext(activity);

        assertTrue(waitFor(() -> activity.findViewById(R.id.activity_intro_next_button) != null));
        // Next with no category chosen is refused.
        activity.findViewById(R.id.activity_intro_next_button).performClick();
        assertEquals(activity.getString(R.string.activities_invalid), ShadowToast.getTextOfLatestToast());

        // Picks positions 0 and 7; the five fields are joined by '|', so one assert shows them all
        // on failure.
        Map<String, String> sent = chooseAndSend(activity, 0, 7);
        assertEquals("José Núñez & Hijos|3312345678|jose+parque@example.com|0|San Pedro 50% + 1", sent.get("name")
                + "|" + sent.get("phone") + "|" + sent.get("email") + "|" + sent.get("gender") + "|" + sent.get("city"));
        // The regex accepts the two activities in either order.
        assertTrue(sent.get("activities[]").matches("Correr,Observación de aves|Observación de aves,Correr"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("sp_reg_com", false));
        assertTrue(activity.isFinishing());
    }

    /** Facebook: the account's name, age and gender fill the form and reach the registry. */
    @Test
    public void facebookLoginFillsFormAndRegisters() throws Exception {
        // The account JSON carries age_range.min 21, which the form shows as the age.
        com.facebook.login.m.setDeviceAccount(new JSONObject()
                .put("id", "fb-77").put("name", "Ana Gómez").put("gender", "female")
                .put("age_range", new JSONObject().put("min", 21)).put("hometown", "Zapopan"));
        // false means this is not an emergency login, so success should start MainActivity.
        Activity activity = start(false);
        activity.findViewById(R.id.fb_custom_login_button).performClick();

        assertTrue(waitFor(() -> activity.findViewById(R.id.reg_field_name) != null));
        assertEquals("Ana Gómez", text(activity, R.id.reg_field_name));
        assertEquals("21", text(activity, R.id.reg_field_age));
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.reg_field_female_radiobtn)).isChecked());
        set(activity, R.id.reg_field_phone, "3398765432");
        acceptAndNext(activity);

        // Picks one category at position 2; this female account is sent with gender 0.
        Map<String, String> sent = chooseAndSend(activity, 2);
        assertEquals("Ana Gómez,21,0,Picnic", sent.get("name") + "," + sent.get("age") + ","
                + sent.get("gender") + "," + sent.get("activities[]"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The account id is stored as the user id.
        assertEquals("fb-77", PreferenceManager.getDefaultSharedPreferences(activity).getString("sp_user_id", null));
    }

    /** Google: a cancelled sign-in stays on the login screen; the chosen account's People profile
     * fills the form; an account People can't read gives the warning and the empty form. */
    @Test
    public void googleLoginFillsFormFromPeopleAndRegisters() {
        // The profile given for the signed-in address; its fields fill the form.
        Map<String, String> person = new HashMap<>();
        person.put("ageRanges", "25-34");
        person.put("genders", "male");
        person.put("phoneNumbers", "3311112222");
        person.put("residences", "Tlaquepaque");
        com.google.a.b.a.a.a_2.setDeviceAccount("ana@example.com", person);
        Activity activity = start(false);

        // RESULT_OK with no extras counts as the cancelled sign-in, so the form must not appear.
        googleSignIn(activity, new Intent());
        assertTrue(activity.findViewById(R.id.reg_field_name) == null);

        googleSignIn(activity, new Intent().putExtra(GoogleSignInApi.EXTRA_ID, "g-5")
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "ana@example.com")
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Ana López"));
        assertTrue(waitFor(() -> activity.findViewById(R.id.reg_field_name) != null));
        assertEquals("Ana López", text(activity, R.id.reg_field_name));
        // The age range text is copied into the age field unchanged.
        assertEquals("25-34", text(activity, R.id.reg_field_age));
        assertEquals("3311112222", text(activity, R.id.reg_field_phone));
        assertEquals("ana@example.com", text(activity, R.id.reg_field_email));
        assertEquals("Tlaquepaque", text(activity, R.id.reg_field_city));
        acceptAndNext(activity);

        // This male profile is sent with gender 1.
        Map<String, String> sent = chooseAndSend(activity, 8);
        assertEquals("Ana López,ana@example.com,1,Tlaquepaque,Recorridos nocturnos", sent.get("name") + ","
                + sent.get("email") + "," + sent.get("gender") + "," + sent.get("city") + "," + sent.get("activities[]"));

        // A second screen signs in with an address that has no profile set.
        Activity other = start(false);
        googleSignIn(other, new Intent().putExtra(GoogleSignInApi.EXTRA_ID, "g-6")
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "nadie@example.com"));
        assertTrue(waitFor(() -> other.findViewById(R.id.reg_field_name) != null));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ha ocurrido un error"));
        // The phone stays empty when the profile cannot be read.
        assertEquals("", text(other, R.id.reg_field_phone));
    }

    /** Taps the Google button and answers the sign-in screen with the given result. */
    private static void googleSignIn(Activity activity, Intent result) {
        // The click starts sign-in for a result; receiveResult then hands RESULT_OK and the given
        // intent to the activity with the request code it used.
        activity.findViewById(R.id.google_signin_button).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, result);
    }
}
