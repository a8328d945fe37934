/*
 * Tests SuggestionsActivity's send button. The name and mail come from saved profile preferences,
 * a successful send shows a thanks dialog whose button finishes the screen, and the recorded POST
 * is checked field by field. Bad input is refused with a toast naming the field, checked in the
 * order name, mail, comment. A sent=false reply shows the error toast instead of the dialog.
 * Comparing counts from Backend.received shows whether a message was recorded.
 */
package com.lorrorio.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorio.R;
import com.lorrorio.WithBackend;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsActivityTest extends WithBackend {

    private static final String PATH = "/api/suggestions_mailbox.json";

    /** Name and mail come from the saved profile; the sent message is confirmed and reaches the mailbox. */
    @Test
    public void sentAndConfirmed() {
        // apply writes to disk later, but the in-memory preferences change at once, so the
        // activity created next reads both values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("sp_user_name", "Ana María").putString("sp_user_email", "ana@mail.example").apply();
        SuggestionsActivity activity = Robolectric.setupActivity(SuggestionsActivity.class);
        EditText comment = (EditText) activity.findViewById(R.id.edit_text_sug_comment);
        // The accent and ampersand show the message is encoded so it reaches the mailbox
        // unchanged.
        comment.setText("Más bancas & sombra");
        activity.findViewById(R.id.button_send).performClick();

        // The dialog appears only after the backend answers, so waiting for it also waits for the
        // request to be recorded.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Gracias por tu comentario.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        List<Map<String, String>> received = Backend.received(PATH);
        assertEquals(1, received.size());
        assertEquals("Ana María", received.get(0).get("name"));
        assertEquals("ana@mail.example", received.get(0).get("mail"));
        assertEquals("Más bancas & sombra", received.get(0).get("message"));
        // A confirmed send clears the comment; after a refused one the failure test expects it
        // kept.
        assertEquals("", comment.getText().toString());
        // Idling runs the button's posted work, after which the screen is finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Each empty or wrong field is named and nothing is sent; a reply of sent=false shows the error. */
    @Test
    public void emptyFieldRefused() {
        SuggestionsActivity activity = Robolectric.setupActivity(SuggestionsActivity.class);
        EditText name = (EditText) activity.findViewById(R.id.edit_text_sug_name);
        EditText mail = (EditText) activity.findViewById(R.id.edit_text_sug_mail);
        EditText comment = (EditText) activity.findViewById(R.id.edit_text_sug_comment);
        // Counted first, so the final check compares against whatever the stub had already
        // recorded for this path.
        int before = Backend.received(PATH).size();

        // With every field empty only the name is reported; each click shows the first failing
        // field.
        activity.findViewById(R.id.button_send).performClick();
        assertEquals("Nombre no válido. Por favor modificar el valor", ShadowToast.getTextOfLatestToast());
        name.setText("Luis");
        // An address without an at sign is refused as an invalid email.
        mail.setText("luis.mail.example");
        activity.findViewById(R.id.button_send).performClick();
        assertEquals("Email no válido. Por favor modificar el valor", ShadowToast.getTextOfLatestToast());
        mail.setText("luis@mail.example");
        activity.findViewById(R.id.button_send).performClick();
        assertEquals("Comentario no válido. Por favor modificar el valor", ShadowToast.getTextOfLatestToast());

        // A blank name passes the form but the mailbox answers sent=false.
        name.setText(" ");
        comment.setText("Hola");
        // The mailbox's sent=false reply shows the sug_error toast, shows no dialog, leaves the
        // count unchanged and keeps the comment text.
        activity.findViewById(R.id.button_send).performClick();
        String error = activity.getString(R.string.sug_error);
        assertTrue(waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(before, Backend.received(PATH).size());
        assertFalse(activity.isFinishing());
        assertEquals("Hola", comment.getText().toString());
    }
}
