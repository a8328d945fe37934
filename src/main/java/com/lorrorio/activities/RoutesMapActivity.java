/*
 * Shows a routes map fragment built from the list passed in the intent, and wires an emergency
 * button that opens EmergencyActivity only after three checks: location permission, a stored phone
 * number, and a reported position inside a CampusBoundary. The profile is read lazily from default
 * SharedPreferences by loadUserProfile, which both onCreate and the click handler call, so the
 * fragment and the emergency intent read the same cached profile. If the intent carries no list,
 * an ErrorFragment is shown and the button gets no listener. Fragments are added only on first
 * creation; after that the fragment manager restores them.
 */
package com.lorrorio.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorrorio.CampusBoundary;
import com.lorrorio.R;
import com.lorrorio.fragments.ErrorFragment;
import com.lorrorio.fragments.RoutesMapFragment;
import com.lorrorio.model.UserProfile;
import com.google.android.gms.location.f;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class RoutesMapActivity extends AppCompatActivity {
    /**
     * Request code that ties the permission prompt from the button to onRequestPermissionsResult;
     * as a final int set from a literal, it is a compile-time constant and can serve as a switch
     * case label.
     */
    private final int locationPermissionRequestCode = 86;
    /**
     * Created in onCreate only when the intent carried a list; the location listener uses it to
     * decide whether the user may reach EmergencyActivity.
     */
    private CampusBoundary areaChecker;
    /**
     * Set in onCreate from f.a(this); the button handler registers its Location success listener
     * through it.
     */
    private com.google.android.gms.location.b_2 locationClient;
    private SharedPreferences preferences;
    /**
     * Cached profile, null until loadUserProfile first runs and rebuilt on any later call that
     * finds its phone null.
     */
    private UserProfile userProfile;

    private boolean isLocationPermissionGranted() {
        // Below Android 6.0 (API 23) permissions are granted at install, so the check passes;
        // otherwise either fine or coarse location is enough, e.g. coarse granted with fine denied
        // still returns true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Loads an user profile pre-filled with the last information the user provided from
     * Shared Preferences.
     */
    private void loadUserProfile() {
        // The preferences are fetched once and reused on later calls.
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(
                    getApplicationContext());
        }
        // A profile that already has a phone is kept as is, so preference changes are only picked
        // up while the phone is still missing; a missing key leaves a field null, and gender falls
        // back to -1.
        if (userProfile == null || userProfile.getPhone() == null) {
            userProfile = new UserProfile();
            userProfile.setId(preferences.getString("sp_user_id", null));
            userProfile.setName(preferences.getString("sp_user_name", null));
            userProfile.setPhone(preferences.getString("sp_phone_number", null));
            userProfile.setAge(preferences.getString("sp_user_age", null));
            userProfile.setGender(preferences.getInt("sp_user_gender", -1));
            userProfile.setCity(preferences.getString("sp_user_city", null));
            userProfile.setEmail(preferences.getString("sp_user_email", null));
        }
    }

    /**
     * Shows an AlertDialog telling the user the phone number is missing. Also this dialog
     * provides a redirection to the LoginActivity.
     */
    private void showRegisterPhoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.activity_main_dialog_register_phone_title)
                .setMessage(R.string.activity_main_dialog_register_phone_content);
        builder.setPositiveButton(R.string.register, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This activity is not finished, so returning from LoginActivity lands back here,
                // where the next tap re-reads preferences.
                Intent intentLogin = new Intent(RoutesMapActivity.this, LoginActivity.class);
                intentLogin.putExtra("is911", true);
                startActivity(intentLogin);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routes_map);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because setSupportActionBar was just called with the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Without this container in the layout nothing is set up, not even the emergency button.
        if (findViewById(R.id.fragment_container) != null) {
            String categoryId = getIntent().getStringExtra("routeId");
            String categoryTitle = getIntent().getStringExtra("title");
            // A missing list selects the error branch below; routeId and title may be null and are
            // passed on as they are.
            ArrayList categories = getIntent().getParcelableArrayListExtra("list");
            if (categories != null) {
                // Loaded before the fragment is built so its phone argument comes from
                // preferences; it can still be null if no phone was stored.
                loadUserProfile();
                RoutesMapFragment routesFragment = RoutesMapFragment.newInstance(categoryId,
                        categoryTitle, categories, userProfile.getPhone());
                // On recreation the fragment manager restores the fragment, so adding another
                // would stack a duplicate.
                if (savedInstanceState == null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, routesFragment).commit();
                }

                // Created on every onCreate, including recreation, unlike the fragment above.
                areaChecker = new CampusBoundary();
                locationClient = f.a(this);

                ImageView callEmergency = (ImageView) findViewById(R.id.colomos_911_btn);
                callEmergency.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the user denied before, the reason is shown first; after a grant the
                        // user must tap again.
                        if (!isLocationPermissionGranted()) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(RoutesMapActivity.this,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                                Toast.makeText(RoutesMapActivity.this, R.string.location_permission,
                                        Toast.LENGTH_LONG).show();
                            }
                            // Only fine location is requested, under
                            // locationPermissionRequestCode; no location is read on this tap.
                            ActivityCompat.requestPermissions(RoutesMapActivity.this,
                                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                    locationPermissionRequestCode);
                        } else {
                            // Re-read so that a phone registered through the dialog's
                            // LoginActivity is seen without restarting this screen.
                            loadUserProfile();
                            if (userProfile.getPhone() != null) {
                                locationClient.f().a(RoutesMapActivity.this,
                                        new com.google.android.gms.tasks.OnSuccessListener<Location>() {
                                            @Override
                                            public void onSuccess(Location l) {
                                                // A null Location only produces the error_location
                                                // toast.
                                                if (l != null) {
                                                    LatLng userLocation = new LatLng(l.getLatitude(),
                                                            l.getLongitude());
                                                    // Only a position inside the boundary opens
                                                    // EmergencyActivity; outside it the user gets
                                                    // error_no_area and stays here.
                                                    if (areaChecker.contains(userLocation)) {
                                                        Intent intent911 = new Intent(RoutesMapActivity.this,
                                                                EmergencyActivity.class);
                                                        // The phone is read when the callback runs, after
                                                        // the non-null check made in the click handler.
                                                        intent911.putExtra("PHONE_NUMBER_ARG", userProfile.getPhone());
                                                        startActivity(intent911);
                                                    } else {
                                                        Toast.makeText(RoutesMapActivity.this, R.string.error_no_area,
                                                                Toast.LENGTH_LONG).show();
                                                    }
                                                } else {
                                                    Toast.makeText(RoutesMapActivity.this, R.string.error_location,
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                            } else {
                                showRegisterPhoneDialog();
                            }
                        }
                    }
                });
            } else {
                // Reached when the intent had no list.
                ErrorFragment errorFragment = ErrorFragment.newInstance(getString(R.string.error_routes_map));
                if (savedInstanceState == null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, errorFragment).commit();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            // "Up" button clicked.
            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // The super call lets FragmentActivity route results of requests that fragments made.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches the code sent from the emergency button; other request codes fall through
            // untouched.
            case locationPermissionRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }
}
