package com.lorrorio.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrorio.CampusBoundary;
import com.lorrorio.R;
import com.lorrorio.di.AuthHeaders;
import com.lorrorio.di.RequestManager;
import com.lorrorio.fragments.ConfirmationFragment;
import com.lorrorio.fragments.EmergencyFragment;
import com.lorrorio.fragments.EmergencyReportedFragment;
import com.google.android.gms.common.api.e;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.f;
import com.google.android.gms.maps.model.LatLng;

import java.util.Map;

import org.json.JSONObject;

/**
 * Emergency flow screen. It tracks the device location through Play Services and, after the user
 * confirms, sends an emergency request if the user is inside the campus boundary.
 */
public class EmergencyActivity extends FragmentActivity implements ConfirmationFragment.ConfirmationListener,
        EmergencyFragment.EmergencyListener, e.b_2, e.c, com.google.android.gms.location.e{

    private final String logTag = "EmergencyActivity";

    /**
     * The phone number comes from the launching intent first and falls back to the stored
     * preference.
     */
    private String phoneNumber;
    private SharedPreferences preferences;
    private CampusBoundary serviceArea;

    // Google API clientLocation object (Activity request, connection to Google Play Services and
    // retrieve location updates)
    private e googleApiClient;

    // Location update interval time (10.0 seconds)
    private final long updateInterval = 10000L;

    // Fastest update interval time (5.0 seconds)
    private final long fastestInterval = 5000L;

    // Flag to request location updates
    private boolean locationUpdatesActive;

    // Variable to store current location
    private Location lastLocation;

    // Variable to store requested location update parameters
    private LocationRequest locationRequest;

    private Context context;
    private RequestManager appContainer;
    private RequestQueue requestQueue;

    /**
     * This method is called to send an emergency request to the server
     */
    private void sendEmergencyRequest(final int type){
        // A null URL means the location or phone number is missing; the builder has already shown
        // a toast for that case.
        String url = buildEmergencyUrl(type);

        if(url != null){
            // The URL contains the coordinates and the phone number, and all of it is written to the
            // log.
            Log.d(logTag, url);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                    new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // On success the confirmation screen is replaced with the reported screen for
                    // the same incident type.
                    EmergencyReportedFragment fragment = EmergencyReportedFragment.newInstance(type);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.activity_emergency_fragment_container, fragment);
                    transaction.commit();
                }
            },
                    new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, R.string.error_connection, Toast.LENGTH_LONG).show();
                }
            }){
                @Override
                public Map<String, String> getHeaders() {
                    return AuthHeaders.getAuthHeaders();
                }
            };

            requestQueue.add(request);
        }
    }

    /**
     * This method is called to build emergency request Url
     * @param type type The type of incident
     * @return The url required to request emergency services
     */
    private String buildEmergencyUrl(int type){

        // Get UserInfo
        String incident, phoneNumber;

        // The location is checked again here because sendEmergencyRequest can be reached without
        // going through onConfirmed's check.
        if(lastLocation != null){
            double lat = lastLocation.getLatitude();
            double lon = lastLocation.getLongitude();

            // Type 1 maps to "paramedico". Every other value, including unexpected ones, maps to
            // "guardabosques".
            if(type == 1)
                incident = "paramedico";
            else
                incident = "guardabosques";

            phoneNumber = getPhoneNumber();

            // If preference not found
            if(phoneNumber == null){
                Toast.makeText(context, R.string.fragment_confirm_error_no_phone, Toast.LENGTH_LONG).show();
                return null;
            }

            // Generate query Url
            Uri.Builder builder = new Uri.Builder();

            builder.scheme("https").authority("parkguide.example").appendPath("api").
                    appendPath("911.json").appendQueryParameter("lat", String.valueOf(lat)).
                    appendQueryParameter("lon", String.valueOf(lon)).appendQueryParameter("incident", incident).
                    appendQueryParameter("phone", phoneNumber);

            return builder.build().toString();

        }
        else{
            Toast.makeText(context, R.string.error_location, Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * This method is used to check if LocationServices has Location permission
     * @return true if Location permission is granted. False if not.
     */
    private boolean hasLocationPermission(){
        boolean fineGranted, coarseGranted;

        // Either fine or coarse permission is enough to start location services.
        fineGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        coarseGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        return fineGranted || coarseGranted;
    }

    /**
     * This methods is used to requests for last known location.
     * Also creates LocationRequest object and starts location updates.
     */
    private void fetchLastLocation(){
        try {
            // The last known location may be null until the first update arrives; onConfirmed
            // handles a null value.
            lastLocation = f.b.a(googleApiClient);

            locationRequest = createLocationRequest();

            // Request short updates
            startLocationUpdates();
        } catch (SecurityException e) {
            Log.d(logTag, "For some reason started location services with no permission granted: " + e.getMessage());
        }
    }

    /**
     * This methods is used to build a LoationRequest
     * @return the LocationRequest to set up location updates
     */
    private LocationRequest createLocationRequest(){
        // Priority 100 requests high accuracy
        return new LocationRequest()
                .a(updateInterval)
                .b(fastestInterval)
                .a(100);
    }

    /**
     * This method request for location updates to Google Api Client
     */
    private void startLocationUpdates(){
        // The flag is set only after the request call, so if the call throws, the flag stays
        // false.
        f.b.a(googleApiClient, locationRequest, this);
        locationUpdatesActive = true;
    }

    /**
     * This method stop location updates from Google Api Client
     */
    private void stopLocationUpdates(){
        // This runs on every pause once the client is connected, even when updates were never
        // started, for example when permission was missing.
        f.b.a(googleApiClient, this);
        locationUpdatesActive = false;
    }

    /**
     * onConnected callback (interface). It is called when the client
     * is connected to Google Play services.
     * It is safe to make GoogleApiClient requests.
     * @param bundle Data provided by Google Play services, may be null
     */
    @Override
    public void a(Bundle bundle) {
        // Only start location services when permission is granted
        if(hasLocationPermission()) {
            fetchLastLocation();
        }
    }

    /**
     * onConnectionSuspended callback (interface). It is called when connection to
     * Google Play services is suspended.
     * @param cause The reason for the suspension
     */
    @Override
    public void c(int cause) {
        Toast.makeText(this, "Google Api Client Suspended", Toast.LENGTH_SHORT).show();
    }

    /**
     * Location changed callback (interface). It is called when a location update is
     * available from LocationServices
     * @param location The new location
     */
    @Override
    public void a(Location location) {
        // Each update overwrites the last one, so confirmation always uses the newest location
        // received.
        lastLocation = location;
    }

    /**
     * onConnectionFailed callback (interface). It is called when the client is
     * unable to connect to Google Play services.
     * @param result - Result to indicate the issue
     */
    @Override
    public void a(com.google.android.gms.common.a_2 result) {
        Toast.makeText(this, "Google Api Client Connection Failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * onEmergencyTypeSelected callback (interface). It is called from EmergencyFragment
     * when a emergency type is selected.
     * @param emergencyType The type of emergency (MEDICAL or SECURITY)
     */
    @Override
    public void onEmergencyTypeSelected(int emergencyType) {
        // Replace with confirmation view statements
        ConfirmationFragment confirmFragment = ConfirmationFragment.newInstance(emergencyType);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_emergency_fragment_container, confirmFragment);
        transaction.commit();
    }

    /**
     * onConfirmed callback (interface). It is called from ConfirmationFragment
     * when a Accept button is pressed.
     * @param emergencyType The type of emergency (MEDICAL or SECURITY)
     */
    @Override
    public void onConfirmed(int emergencyType) {
        // Send the request if the current location is known and inside the area
        if(lastLocation != null) {
            LatLng currentLocation = new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude());

            // Check if position is contained in campus area
            if (serviceArea.contains(currentLocation)) {
                // The area check happens before sending, so requests from outside the campus never
                // reach the server.
                sendEmergencyRequest(emergencyType);
            } else {
                Toast.makeText(context, R.string.error_no_area, Toast.LENGTH_LONG).show();
            }
        }
        else{
            Toast.makeText(context, R.string.error_location, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This method returns the value of phoneNumber
     * @return the user's phone number
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * This lifecycle callback is called when this activity is first created
     * @param savedInstanceState A bundle containing the activity's previous state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view to show in this activity
        setContentView(R.layout.activity_emergency);

        // Create an instance of GoogleApiClient LocationServices
        googleApiClient = new e.a_2(this, this, this)
                .a((com.google.android.gms.common.api.a_2) f.a)
                .b();

        // The application context is kept for toasts and the request queue so that they do not
        // hold on to this activity.
        context = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        appContainer = RequestManager.getInstance(context);
        requestQueue = appContainer.getRequestQueue();
        phoneNumber = getIntent().getStringExtra("PHONE_NUMBER_ARG");
        serviceArea = new CampusBoundary();

        // The intent extra takes precedence. The stored preference is used only when no number was
        // passed in.
        if(phoneNumber == null){
            phoneNumber = preferences.getString("sp_phone_number", null);
        }

        // Embed first fragment in case there is a container and bundle is null
        if(findViewById(R.id.activity_emergency_fragment_container) != null && savedInstanceState == null) {
            EmergencyFragment emergencyFragment = EmergencyFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.activity_emergency_fragment_container, emergencyFragment).commit();
        }

    }

    /**
     * This lifecycle callback is called when this activity is pause
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stop location updates from Google Api Client
        if (googleApiClient.i()) {
            stopLocationUpdates();
        }
    }

    /**
     * This lifecycle callback is called when this activity is resumed
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Check for Google Api Client and location updates
        if (googleApiClient.i() && !locationUpdatesActive && hasLocationPermission()) {
            startLocationUpdates();
        }
    }

    /**
     * Connects the Google API Client when the activity starts
     */
    @Override
    protected void onStart() {
        if(googleApiClient != null){
            // The client connects before super.onStart(), and its connection callbacks later
            // trigger the location fetch.
            googleApiClient.e();
        }
        super.onStart();
    }

    /**
     * Disconnects the Google API Client when the activity stops
     */
    @Override
    protected void onStop() {
        if(googleApiClient != null){
            googleApiClient.g();
        }
        super.onStop();
    }

}
