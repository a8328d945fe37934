/*
 * Walks RegisterPhoneActivity's Next button through its checks on one instance: the terms link,
 * then an unchecked box, then an empty number, then success. Each toast assertion reads only the
 * latest toast, so every step's check must come right after its own click. The number appears in
 * preferences only after the last click. No request is made, so the class runs without
 * WithBackend.
 */
package com.lorrorio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorrorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneActivityTest {

    /**
     * The terms open TermsActivity; without the terms accepted or without a number nothing is
     * kept; with both the number is saved and the screen closes.
     */
    @Test
    public void termsUncheckedRefusedAcceptedSaved() {
        Activity activity = Robolectric.setupActivity(RegisterPhoneActivity.class);
        activity.findViewById(R.id.activity_register_phone_terms_textview).performClick();
        assertEquals(TermsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        EditText phone = (EditText) activity.findViewById(R.id.activity_register_phone_edittext);
        phone.setText("3312345678");
        // A number is present but the box is unchecked, and the toast shows it is the terms check
        // that refuses.
        activity.findViewById(R.id.activity_register_phone_next_button).performClick();
        assertEquals(activity.getString(R.string.phone_reg_toast_unchecked), ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.activity_register_phone_checkbox)).setChecked(true);
        // Box checked and number cleared: now the empty-number check is the one that fires, and
        // nothing is written.
        phone.setText("");
        activity.findViewById(R.id.activity_register_phone_next_button).performClick();
        assertEquals(activity.getString(R.string.phone_reg_toast_empty_phone), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("sp_phone_number"));

        phone.setText("3312345678");
        activity.findViewById(R.id.activity_register_phone_next_button).performClick();
        // Finishing and the stored value are asserted right after the click with no waiting, so
        // both happen within the click handling itself.
        assertTrue(activity.isFinishing());
        assertEquals("3312345678",
                PreferenceManager.getDefaultSharedPreferences(activity).getString("sp_phone_number", null));
    }
}
