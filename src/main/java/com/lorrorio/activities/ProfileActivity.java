/*
 * Edits and submits the user's registration profile. onCreate reads the saved phone and selected
 * categories from the default SharedPreferences, loadProfile rebuilds a UserProfile from the same
 * keys, and fillForm copies its non-null values into the form. A three-column grid backed by
 * CategoryGridAdapter shows the categories, pre-selected from the saved set when there is one.
 * Save requires a non-empty phone, then runs copyFormToProfile, buildRegisterUrl and a GET to
 * register_dev.json in turn. Only a successful response marks the user registered and writes the
 * profile and categories back to SharedPreferences before the screen closes.
 */
package com.lorrorio.activities;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrorio.R;
import com.lorrorio.SpacingDecoration;
import com.lorrorio.adapter.CategoryGridAdapter;
import com.lorrorio.di.AuthHeaders;
import com.lorrorio.di.RequestManager;
import com.lorrorio.model.UserProfile;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    private RecyclerView activitiesList;
    private CategoryGridAdapter activitiesAdapter;
    private SharedPreferences prefs;
    private EditText nameField;
    private EditText ageField;
    private EditText phoneField;
    private EditText emailField;
    private EditText cityField;
    private RadioGroup genderGroup;
    private Button saveButton;
    private RequestManager volleySingleton;
    /**
     * Queue from the shared RequestManager, obtained in onCreate before Save can be pressed.
     */
    private RequestQueue requestQueue;
    /**
     * Phone for the profile: seeded from preferences in onCreate, replaced by the form's value on
     * each Save, and copied into userProfile by copyFormToProfile instead of being read from
     * phoneField there.
     */
    private String phone;
    /**
     * Categories sent as activities[] parameters; loaded from "sp_survey" in onCreate and replaced
     * from the adapter on Save, and null when nothing was ever saved.
     */
    private Set<String> selectedActivities;
    /**
     * Profile mirrored to and from SharedPreferences; null until loadProfile builds it.
     */
    private UserProfile userProfile;

    /**
     * Copies the form into userProfile, taking the phone from the phone member, which must already
     * hold the form's number as the Save listener ensures. With no radio button checked the group
     * reports -1, so gender becomes 0, the same code as female.
     */
    private void copyFormToProfile() {
        userProfile.setName(nameField.getText().toString());
        userProfile.setAge(ageField.getText().toString());
        userProfile.setPhone(phone);
        userProfile.setEmail(emailField.getText().toString());
        userProfile.setCity(cityField.getText().toString());
        // Gender code: 1 for male, 0 otherwise
        userProfile.setGender(genderGroup.getCheckedRadioButtonId() == R.id.reg_field_male_radiobtn ? 1 : 0);
    }

    /**
     * Submits the profile; preferences are written only in the success callback, so a failed
     * request leaves the stored profile untouched and the form open for another try.
     */
    private void submitProfile() {
        String encodedUrl;
        JsonObjectRequest requestObject;

        // Update the local user profile with the latest data
        copyFormToProfile();
        // Build the url to submit
        encodedUrl = buildRegisterUrl();
        // Show the encoded Url
        Log.d("ProfileActivity", "ENCODED URL: " + encodedUrl);

        // Create a GET request
        requestObject = new JsonObjectRequest(Request.Method.GET, encodedUrl, (JSONObject) null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The registered flag, profile and categories are all stored before finish(), so
                // they are written by the time the activity closes.
                Log.d("ProfileActivity","JsonObjectRequest:onResponse");
                // Marks the current user as registered locally
                prefs.edit().putBoolean("sp_reg_com", true).apply();
                // Save the user profile locally
                saveProfile();
                // Show the user a Toast informing the profile was saved, and close the activity
                Toast.makeText(ProfileActivity.this, R.string.activity_profile_saved, Toast.LENGTH_LONG).show();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Some VolleyErrors carry no message; string concatenation then logs "null" rather
                // than failing.
                Log.d("ProfileActivity", "onErrorResponse: " + error.getMessage());
                Toast.makeText(ProfileActivity.this, R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        }) {
            // Every request carries the map from AuthHeaders in place of Volley's default empty
            // header map.
            @Override
            public Map<String, String> getHeaders() {
                return AuthHeaders.getAuthHeaders();
            }
        };

        // Execute the request
        requestQueue.add(requestObject);
    }

    /**
     * Puts every profile field in the query string; gender goes out as its int code, e.g. 1 for
     * male. Each selected category becomes its own activities[] parameter, so two categories a and
     * b add activities[]=a&activities[]=b.
     */
    private String buildRegisterUrl() {
        Uri.Builder urlBuilder = new Uri.Builder();
        String url;

        urlBuilder.scheme("https")
                .authority("backend.example")
                .appendPath("api")
                .appendPath("register_dev.json")
                .appendQueryParameter("name", userProfile.getName())
                .appendQueryParameter("phone", userProfile.getPhone())
                .appendQueryParameter("age", userProfile.getAge())
                .appendQueryParameter("email", userProfile.getEmail())
                .appendQueryParameter("gender", String.valueOf(userProfile.getGender()))
                .appendQueryParameter("city", userProfile.getCity());

        // A null or empty set adds no activities[] parameters at all.
        if (selectedActivities != null && !selectedActivities.isEmpty()) {
            Iterator<String> iter = selectedActivities.iterator();

            while(iter.hasNext()) {
                urlBuilder.appendQueryParameter("activities[]", iter.next());
            }
        }

        url = urlBuilder.build().toString();

        return url;
    }

    /**
     * Fills prefs and userProfile only when they are still null, keeping any instance already
     * present, so a second call does not reload from storage. Missing keys leave fields null and
     * gender -1, which fillForm treats as unset.
     */
    private void loadProfile() {
        // Get the SharedPreferences object and load the registered values
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (userProfile == null) {
            // There is no user profile loaded, load it from SharedPreferences
            userProfile = new UserProfile();

            userProfile.setId(prefs.getString("sp_user_id", null));
            userProfile.setName(prefs.getString("sp_user_name", null));
            userProfile.setPhone(prefs.getString("sp_phone_number", null));
            userProfile.setAge(prefs.getString("sp_user_age", null));
            userProfile.setGender(prefs.getInt("sp_user_gender", -1));
            userProfile.setCity(prefs.getString("sp_user_city", null));
            userProfile.setEmail(prefs.getString("sp_user_email", null));
        }

        // onCreate has usually set this already; the read here covers a null there and leaves it
        // null when the key is absent.
        if (selectedActivities == null) {
            // There were not prior selected activities, load them from SharedPreferences
            selectedActivities = prefs.getStringSet("sp_survey", null);
        }
    }

    /**
     * Writes only non-null values so fields stay empty for unset data. Gender -1 leaves the radio
     * group unchecked, 1 checks male, and any other value checks female.
     */
    private void fillForm() {
        if (userProfile.getName() != null) nameField.setText(userProfile.getName());
        if (userProfile.getAge() != null ) ageField.setText(userProfile.getAge());
        if (userProfile.getPhone() != null) phoneField.setText(userProfile.getPhone());
        if (userProfile.getEmail() != null) emailField.setText(userProfile.getEmail());
        if (userProfile.getCity() != null) cityField.setText(userProfile.getCity());

        if (userProfile.getGender() != -1) genderGroup.check(userProfile.getGender() == 1 ? R.id.reg_field_male_radiobtn : R.id.reg_field_female_radiobtn);
    }

    /**
     * Persists userProfile under the same keys loadProfile reads, plus the grid's current
     * selection under "sp_survey". apply() updates the in-memory preferences at once and writes to
     * disk in the background.
     */
    private void saveProfile() {
        SharedPreferences.Editor spEditor = prefs.edit();
        spEditor.putString("sp_user_id", userProfile.getId());
        spEditor.putString("sp_user_name", userProfile.getName());
        spEditor.putString("sp_phone_number", userProfile.getPhone());
        spEditor.putString("sp_user_age", userProfile.getAge());
        spEditor.putInt("sp_user_gender", userProfile.getGender());
        spEditor.putString("sp_user_city", userProfile.getCity());
        spEditor.putString("sp_user_email", userProfile.getEmail());
        // Reads the adapter directly; on Save selectedActivities was filled by the same adapter
        // call, so both describe the same selection.
        spEditor.putStringSet("sp_survey", activitiesAdapter.getSelectedCategories());

        spEditor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Setup Toolbar with the activity
        Toolbar activityToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(activityToolbar);
        // Enable action bar app icon and behave as up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Prepare the RequestManager
        volleySingleton = RequestManager.getInstance(getApplicationContext());
        requestQueue = volleySingleton.getRequestQueue();

        // Get the SharedPreferences object and load the registered values
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        phone = prefs.getString("sp_phone_number",null);
        // Reading the set here first means loadProfile's null check skips its own read of the same
        // key.
        selectedActivities = prefs.getStringSet("sp_survey",null);

        // Get the input fields
        nameField = (EditText) findViewById(R.id.reg_field_name);
        ageField = (EditText) findViewById(R.id.reg_field_age);
        phoneField = (EditText) findViewById(R.id.reg_field_phone);
        emailField = (EditText) findViewById(R.id.reg_field_email);
        cityField = (EditText) findViewById(R.id.reg_field_city);
        // Get the Gender RadioGroup
        genderGroup = (RadioGroup) findViewById(R.id.reg_field_radiogroup);

        // Load previously saved configuration and fill the form with it
        loadProfile();
        // Must follow the findViewById calls and loadProfile, since it writes profile values into
        // those fields.
        fillForm();

        // Get the RecyclerView
        activitiesList = (RecyclerView) findViewById(R.id.activity_profile_activities_recyclerview);
        activitiesList.setHasFixedSize(true);

        // Setup the RecyclerView LayoutManager
        activitiesList.setLayoutManager(new GridLayoutManager(this, 3));
        activitiesList.addItemDecoration(new SpacingDecoration(this, 4));

        // Use the adapter for this RecyclerView
        if (selectedActivities != null) {
            // Build the adapter previously selected categories
            activitiesAdapter = new CategoryGridAdapter(this, selectedActivities);
        } else {
            // Build the adapter without pre-selected categories
            activitiesAdapter = new CategoryGridAdapter(this);
        }
        activitiesList.setAdapter(activitiesAdapter);

        // Add a click listener to the "Save" button
        saveButton = (Button) findViewById(R.id.activity_profile_save_button);
        // Save checks only the phone; the other fields may be empty and are then sent as empty
        // parameter values.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userPhone = phoneField.getText().toString();

                // Check if there is a phone number and submit the profile
                if (!userPhone.isEmpty()) {
                    // Stored before submitProfile because copyFormToProfile takes the phone from
                    // this member, not from the field.
                    phone = userPhone;
                    // Captures the grid's current selection so buildRegisterUrl sends what is
                    // checked now, not what was loaded.
                    selectedActivities = activitiesAdapter.getSelectedCategories();
                    submitProfile();
                } else {
                    // Show an error message
                    Toast.makeText(ProfileActivity.this, R.string.fragment_confirm_error_no_phone, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up behaves like Back, returning to whichever screen started this one.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
