/*
 * Covers RulesActivity and TermsActivity, which share fragment ids. Each shows a loading fragment
 * while its request runs, a list or text fragment on success, and an error fragment with a toast
 * otherwise. Stopping the Volley queue held by RequestManager keeps requests pending. That is how
 * the tests see the loading state, or rotate before any answer arrives. serve replaces a stub
 * backend file for a case, driving the error paths.
 */
package com.lorrorio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lorrorio.R;
import com.lorrorio.WithBackend;
import com.lorrorio.di.RequestManager;
import com.lorrorio.fragments.LoadingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RulesActivityTest extends WithBackend {

    /** The rules from the backend are listed; a tap shows that rule's text and Back returns to the list. */
    @Test
    public void listTapShowsTextAndBackReturns() {
        // The stub's rules.json yields five rows; the wait fails if a different number is laid
        // out.
        RulesActivity activity = Robolectric.setupActivity(RulesActivity.class);
        assertTrue(waitFor(() -> list(activity) != null && list(activity).getChildCount() == 5));
        assertEquals("Horario", ((TextView) list(activity).getChildAt(0)).getText().toString());
        assertEquals("Mascotas", ((TextView) list(activity).getChildAt(1)).getText().toString());

        // After this tap the list's id is looked up again only after Back, when the text view must
        // be gone.
        list(activity).getChildAt(1).performClick();
        assertTrue(waitFor(() -> activity.findViewById(R.id.fragment_rules_terms_textview) != null));
        assertEquals("Las mascotas deben ir con correa. Recoge siempre sus desechos.",
                ((TextView) activity.findViewById(R.id.fragment_rules_terms_textview)).getText().toString());

        // The three checks below show Back brought the list back without closing the screen.
        activity.onBackPressed();
        assertTrue(waitFor(() -> list(activity) != null && list(activity).getChildCount() == 5));
        assertEquals(null, activity.findViewById(R.id.fragment_rules_terms_textview));
        assertFalse(activity.isFinishing());
    }

    /** The loading view shows while the terms are pending; the terms, in the device's language
     * (English here), replace it. */
    @Test
    public void termsShownAfterLoading() {
        // The application-wide queue is stopped so the terms request stays pending; it is started
        // again further down so the answer can arrive.
        RequestQueue queue = RequestManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        queue.stop();
        TermsActivity activity = Robolectric.setupActivity(TermsActivity.class);
        // Idling runs the pending fragment transaction, so the loading fragment is attached before
        // it is looked up.
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(activity) instanceof LoadingFragment);

        queue.start();
        assertTrue(waitFor(() -> activity.findViewById(R.id.fragment_rules_terms_textview) != null));
        // Only the opening words are compared; the English text comes from the stub's
        // terms.en.json.
        assertTrue(((TextView) activity.findViewById(R.id.fragment_rules_terms_textview)).getText().toString()
                .startsWith("By using this app you agree"));
        assertFalse(shown(activity) instanceof LoadingFragment);
    }

    /** Rotated while they load, the rules and the terms still replace the loading view. */
    @Test
    public void shownAfterRotatingWhileLoading() {
        RequestQueue queue = RequestManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        queue.stop();
        // Both screens are recreated while the queue is stopped, so the answers must reach the new
        // instances to pass the wait.
        ActivityController<RulesActivity> rules = Robolectric.buildActivity(RulesActivity.class).setup().recreate();
        ActivityController<TermsActivity> terms = Robolectric.buildActivity(TermsActivity.class).setup().recreate();
        queue.start();
        assertTrue(waitFor(() -> list(rules.get()) != null && list(rules.get()).getChildCount() == 5
                && terms.get().findViewById(R.id.fragment_rules_terms_textview) != null));
    }

    /**
     * Returns whichever fragment currently fills the shared container: loading, text or error.
     */
    private static Fragment shown(TermsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_rules_fragment_container);
    }

    /**
     * Rules: an empty answer, an empty list, a rule missing its text or a failed request; terms
     * without their content: each shows the connection error.
     */
    @Test
    public void emptyOrMalformedShowsConnectionError() throws Exception {
        // Four bodies: an empty object, an empty regulations list, a rule without its text field,
        // and text that is not JSON. Each body is the assert message, so a failure names its case.
        for (String rules : new String[] {"{}", "{\"regulations\": []}",
                "{\"regulations\": [{\"id\": \"1\", \"name\": \"Horario\"}]}", "not json"}) {
            serve("rules.json", rules);
            // Reset so the toast check cannot pass on a toast left over from the previous body.
            ShadowToast.reset();
            Activity activity = Robolectric.setupActivity(RulesActivity.class);
            String error = activity.getString(R.string.error_connection);
            assertTrue(rules, waitFor(() -> activity.findViewById(R.id.fragment_error_textview) != null));
            assertEquals(error, ((TextView) activity.findViewById(R.id.fragment_error_textview)).getText().toString());
            assertEquals(error, ShadowToast.getTextOfLatestToast());
            // The list fragment's view must be absent, so the error replaced it rather than
            // showing beside it.
            assertEquals(null, activity.findViewById(R.id.fragment_rules_recyclerview));
        }
        // An info object with no content, served for the English terms the device language
        // selects.
        serve("terms.en.json", "{\"info\": {}}");
        Activity terms = Robolectric.setupActivity(TermsActivity.class);
        assertTrue(waitFor(() -> terms.findViewById(R.id.fragment_error_textview) != null));
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.fragment_rules_recyclerview);
    }
}
