/*
 * Collects a name, email and comment and sends them as query parameters of a GET request when Send
 * is tapped and validateForm accepts the input. The name and email are first pre-filled from
 * default SharedPreferences. If the response's sent flag is true, a dialog opens whose OK button
 * closes the screen. A false flag, an unreadable answer or a network error shows a sug_error toast
 * and keeps the form. Cancel closes the screen without sending.
 */
package com.lorrorio.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrorio.R;
import com.lorrorio.di.AuthHeaders;
import com.lorrorio.di.RequestManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionsActivity extends AppCompatActivity {
    private EditText nameInput;
    private EditText emailInput;
    private EditText commentInput;
    private RequestQueue requestQueue;

    private boolean validateForm() {
        boolean error = false;
        if (nameInput.getText().length() == 0) {
            Toast.makeText(this, "Nombre no válido. Por favor modificar el valor",
                    Toast.LENGTH_SHORT).show();
        } else if (emailInput.getText().length() == 0 ||
                !emailInput.getText().toString().matches("^[a-zA-Z0-9_!#$%&'*+/=?`{|}~^.-]+@[a-zA-Z0-9.-]+$")) {
            Toast.makeText(this, "Email no válido. Por favor modificar el valor",
                    Toast.LENGTH_SHORT).show();
        } else if (commentInput.getText().length() == 0) {
            Toast.makeText(this, "Comentario no válido. Por favor modificar el valor",
                    Toast.LENGTH_SHORT).show();
        } else {
            error = true;
        }
        return error;
    }

    private void sendSuggestion() {
        // The form values travel in the URL; Uri.Builder percent-encodes each parameter, e.g. a
        // space in the comment becomes %20.
        String url = buildSuggestionUrl();
        // Method 0 is a GET request.
        JsonObjectRequest suggestionRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getBoolean throws JSONException when sent is missing or cannot be
                            // read as a boolean, which lands in the catch below with the same
                            // error toast.
                            boolean sent = response.getBoolean("sent");
                            if (sent) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SuggestionsActivity.this);
                                builder.setTitle(R.string.sug_sent).setMessage(R.string.sug_sent_msg)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // User clicked OK button
                                                SuggestionsActivity.this.finish();
                                                dialog.dismiss();
                                            }
                                        });
                                // Show dialog
                                builder.show();
                                // Only the comment is cleared; name and email stay filled.
                                commentInput.setText("");
                            } else {
                                Toast.makeText(SuggestionsActivity.this, R.string.sug_error, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            Toast.makeText(SuggestionsActivity.this, R.string.sug_error, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(SuggestionsActivity.this, R.string.sug_error, Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return AuthHeaders.getAuthHeaders();
            }
        };
        requestQueue.add(suggestionRequest);
    }

    private String buildSuggestionUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("parkguide.example")
                .appendPath("api").appendPath("suggestions_mailbox.json");
        builder.appendQueryParameter("name", nameInput.getText().toString());
        builder.appendQueryParameter("mail", emailInput.getText().toString());
        builder.appendQueryParameter("message", commentInput.getText().toString());
        String url = builder.build().toString();
        Log.d("SuggestionsActivity", "Requested URL: " + url);
        return url;
    }

    /**
     * Fill name and email fields with latest user data from shared preferences.
     */
    private void fillUserData() {
        // Missing keys return null and leave the fields as the layout set them.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());
        String userName = sp.getString("sp_user_name", null);
        String userEmail = sp.getString("sp_user_email", null);
        if (userName != null) {
            nameInput.setText(userName);
        }
        if (userEmail != null) {
            emailInput.setText(userEmail);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestions);
        // The queue is set before the Send listener exists, since sendSuggestion uses it.
        requestQueue = RequestManager.getInstance(getApplicationContext()).getRequestQueue();

        Button cancel = (Button) findViewById(R.id.button_cancel);
        Button send = (Button) findViewById(R.id.button_send);
        nameInput = (EditText) findViewById(R.id.edit_text_sug_name);
        emailInput = (EditText) findViewById(R.id.edit_text_sug_mail);
        commentInput = (EditText) findViewById(R.id.edit_text_sug_comment);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // validateForm shows its own reason toast, so a false result only skips the
                // request.
                if(validateForm())
                    sendSuggestion();
            }
        });

        // Runs after the EditText fields are looked up, since it writes into them.
        fillUserData();
    }
}
