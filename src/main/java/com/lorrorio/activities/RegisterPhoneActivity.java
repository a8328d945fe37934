/*
 * Collects the user's phone number and agreement to the terms, storing the number under
 * "sp_phone_number" in the default SharedPreferences before closing. The terms text opens
 * TermsActivity, Cancel closes without saving, and the register button saves only when the number
 * is non-empty and the checkbox is checked, otherwise explaining the missing step with a Toast.
 * The profile and routes screens read the same key for the phone.
 */
package com.lorrorio.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrorio.R;

public class RegisterPhoneActivity extends AppCompatActivity {

    private EditText phoneField;
    private CheckBox termsCheckBox;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Get the required views
        phoneField = (EditText) findViewById(R.id.activity_register_phone_edittext);
        termsCheckBox = (CheckBox) findViewById(R.id.activity_register_phone_checkbox);
        Button cancelBtn = (Button) findViewById(R.id.activity_register_phone_cancel_button);
        Button registerBtn = (Button) findViewById(R.id.activity_register_phone_next_button);

        // Set up the terms links behavior
        TextView linkTextView = (TextView) findViewById(R.id.activity_register_phone_terms_textview);
        // TermsActivity is started on top, so this screen and the number typed so far remain when
        // the user comes back.
        linkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent termsIntent = new Intent(RegisterPhoneActivity.this, TermsActivity.class);

                startActivity(termsIntent);
            }
        });

        // Close the activity when 'Cancel' is pressed
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is written, so any number stored earlier stays as it was.
                finish();
            }
        });

        // When the register button is pressed check if there is a phone
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked; any text, even a single space, is accepted and stored
                // exactly as entered.
                String userPhone = phoneField.getText().toString();

                // Check that a phone number was entered
                if (!userPhone.isEmpty()) {
                    // Check that the 'I agree' checkbox is enabled
                    if (termsCheckBox.isChecked()) {
                        // Save the user phone number and close the activity
                        prefs.edit().putString("sp_phone_number", userPhone).apply();
                        // apply() updates the in-memory preferences at once, so other screens
                        // reading "sp_phone_number" see the number even though the disk write
                        // happens later.
                        finish();
                    } else {
                        // Show a Toast informing that the term checkbox must be enabled
                        Toast.makeText(RegisterPhoneActivity.this,
                                R.string.phone_reg_toast_unchecked, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Show a Toast informing that at least a phone is needed for the app to work
                    Toast.makeText(RegisterPhoneActivity.this,
                            R.string.phone_reg_toast_empty_phone, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
