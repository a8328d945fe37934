/*
 * Lists walking routes fetched from the backend's get_routes.json and offers an emergency button.
 * onCreate shows a LoadingFragment, then fetchRoutes queues an authenticated GET whose JSON array
 * parseRoutes turns into Route objects with their Place markers, shown in a RouteListFragment.
 * Swipe-to-refresh repeats the same fetch. The emergency button needs location permission, a
 * stored phone number and a last known position inside CampusBoundary before it starts
 * EmergencyActivity with that phone. A missing phone leads instead to a dialog that opens
 * LoginActivity.
 */
package com.lorrorio.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.lorrorio.CampusBoundary;
import com.lorrorio.R;
import com.lorrorio.di.AuthHeaders;
import com.lorrorio.di.RequestManager;
import com.lorrorio.fragments.LoadingFragment;
import com.lorrorio.fragments.RouteListFragment;
import com.lorrorio.model.Place;
import com.lorrorio.model.Route;
import com.lorrorio.model.UserProfile;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoutesListActivity extends AppCompatActivity {

    private RequestManager volleySingleton;
    /**
     * Queue from the shared RequestManager, obtained before the first fetchRoutes call.
     */
    private RequestQueue requestQueue;
    /**
     * Device language code sent as lang; any code is passed on as it is, and only null falls back
     * to "es".
     */
    private String language;
    /**
     * Its spinner is turned off in both Volley callbacks, so it stops whether the fetch succeeds
     * or fails.
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Tests a LatLng against the campus area for the emergency button.
     */
    private CampusBoundary areaChecker;
    private FusedLocationProviderClient locationClient;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; being a
     * final int set from a constant lets it serve as a switch case label.
     */
    private final int locationRequestCode = 86;
    private SharedPreferences prefs;
    /**
     * Profile read from preferences; the emergency button decides whether the user is registered
     * from its phone alone.
     */
    private UserProfile userProfile;

    /**
     * Returns null for a null or empty array, otherwise one Route for each element that parses. A
     * route whose own fields or any of whose markers fail is skipped whole, because the catch
     * wraps the entire element. For example, three routes where the second has a marker without
     * "latitude" yield a list of two.
     */
    private ArrayList<Route> parseRoutes(JSONArray rootArray) {
        ArrayList<Route> loadedRoutes;

        // Check that the array contains items
        if (rootArray != null && rootArray.length() != 0) {
            loadedRoutes = new ArrayList<>();

            // Parse every route
            for (int i = 0; i < rootArray.length(); i++) {
                try {
                    JSONObject route = rootArray.getJSONObject(i);
                    Route currentRoute = new Route(route.getString("id"), route.getString("title"), route.getString("image"), route.getString("duration"));

                    // Get the markers of this route and parse its fields to add them to the route
                    JSONArray markers = route.getJSONArray("markers");
                    ArrayList<Place> loadedPlaces = new ArrayList<>();

                    // Coordinates arrive as JSON strings and are parsed to doubles before building
                    // the LatLng.
                    for (int j = 0; j < markers.length(); j++) {
                        JSONObject place = markers.getJSONObject(j);

                        // Get the location coordinates for this place
                        LatLng location = new LatLng(Double.parseDouble(place.getString("latitude")), Double.parseDouble(place.getString("longitude")));

                        // Create a Place object to append to the current route
                        Place currentPlace = new Place(place.getString("id"), place.getString("detail_id"), place.getString("icon"), location, place.getString("title"));

                        loadedPlaces.add(currentPlace);
                    }

                    // Add the places to the current route
                    currentRoute.setPlaces(loadedPlaces);

                    // Add the route to the list
                    loadedRoutes.add(currentRoute);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            loadedRoutes = null;
        }

        return loadedRoutes;
    }

    /**
     * The list passed in is null when the response array was empty.
     */
    private void showRoutes(ArrayList<Route> routes) {
        RouteListFragment routeFragment = RouteListFragment.newInstance(routes);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, routeFragment).commitAllowingStateLoss();
    }

    /**
     * Runs at startup and on every pull-to-refresh; each call builds the URL again from the
     * current language and queues a new request.
     */
    private void fetchRoutes() {
        String requestUri;
        JsonArrayRequest requestObject;

        // Build the url to fetch
        requestUri = buildRoutesUrl();

        // Create a JSON Array Request
        requestObject = new JsonArrayRequest(Request.Method.GET, requestUri, (JSONArray) null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("RoutesListActivity", "JsonObjectRequest:onResponse");

                // Parse the JSONArray
                ArrayList<Route> loadedRoutes = parseRoutes(response);

                // Show the routes
                showRoutes(loadedRoutes);

                // Disable the refresh animation
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing in the container changes on failure, so whatever it held before, the
                // loading view or an earlier list, stays visible.
                Toast.makeText(RoutesListActivity.this, R.string.error_connection, Toast.LENGTH_LONG).show();
                // Disable the refresh animation
                swipeRefresh.setRefreshing(false);
            }
        }) {
            // Every request carries the map from AuthHeaders in place of Volley's default empty
            // header map.
            @Override
            public Map<String, String> getHeaders() {
                return AuthHeaders.getAuthHeaders();
            }
        };

        // Add the request to the queue, tagged so that onDestroy can cancel it
        requestObject.setTag(this);
        requestQueue.add(requestObject);
    }

    /**
     * Adds the lang parameter to get_routes.json, e.g. lang=en on an English device and lang=es
     * when the language is null.
     */
    private String buildRoutesUrl() {
        Uri.Builder routesUri = new Uri.Builder();
        String uri;

        routesUri.scheme("https").authority("backend.example").appendPath("api").appendPath("get_routes.json");
        if (language != null) {
            routesUri.appendQueryParameter("lang", language);
        } else {
            // If the language string is null set the default language (spanish)
            routesUri.appendQueryParameter("lang", "es");
        }
        uri = routesUri.build().toString();

        // Display the Uri for debug purpose
        Log.d("RoutesListActivity", "Requested URL: " + uri);

        return uri;
    }


    /**
     * True below API 23, where permissions are granted at install time, or when either fine or
     * coarse location is granted; coarse alone is enough to pass.
     */
    private boolean hasLocationPermission() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED));
    }

    /**
     * Rebuilds the profile from preferences when none is loaded or its phone is null, and keeps a
     * loaded profile that already has a phone. Missing keys give null fields and gender -1.
     */
    private void loadUserProfile() {
        // Get the SharedPreferences object and load the registered values
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (userProfile == null || userProfile.getPhone() == null) {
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
    }

    /**
     * The register listener opens LoginActivity with the boolean extra "is911" set to true; the
     * cancel listener only cancels the dialog.
     */
    private void showRegisterDialog() {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(this);

        mDialog.setTitle(R.string.activity_main_dialog_register_phone_title);
        mDialog.setMessage(R.string.activity_main_dialog_register_phone_content);

        mDialog.setPositiveButton(R.string.register, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent loginIntent = new Intent(RoutesListActivity.this, LoginActivity.class);
                loginIntent.putExtra("is911", true);
                startActivity(loginIntent);
            }
        });
        mDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        mDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routes_list);

        // Prepare the RequestManager
        volleySingleton = RequestManager.getInstance(this);
        requestQueue = volleySingleton.getRequestQueue();

        // Get the SwipeRefreshLayout
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        // Get the phone's language settings
        language = Locale.getDefault().getLanguage();

        // Set up the Custom Toolbar (Action bar)
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Show the app Icon as an option in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Check that the activity is using the layout version containing
        // the fragment_container FrameLayout; on recreation the restored fragment stays until
        // the fetch below replaces it
        if (findViewById(R.id.fragment_container) != null && savedInstanceState == null) {
            // Create a new LoadingFragment and show it
            LoadingFragment loadingFragment = new LoadingFragment();
            // The loading view goes in before fetchRoutes, so it fills the container until
            // showRoutes runs.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, loadingFragment).commit();
        }

        // Set up an area checker to know if we are in the correct area
        areaChecker = new CampusBoundary();
        // Load the user profile
        loadUserProfile();
        // Set up the location client
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // Set up a ClickListener for the 911 button
        ImageView emergencyButton = (ImageView) findViewById(R.id.colomos_911_btn);
        // The checks run in order: permission, then a stored phone, then the current position.
        // Each failed step ends in its own Toast, dialog or permission request.
        emergencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First check that the location permission was granted
                if (hasLocationPermission()) {
                    // Check if the user is registered
                    loadUserProfile();
                    if(userProfile.getPhone() != null) {
                        // Get the user's position and check if it's inside the boundaries
                        locationClient.getLastLocation().addOnSuccessListener(RoutesListActivity.this, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // The last known location can be null when the provider has none
                                // cached, which leads to the location error Toast.
                                if (location != null) {
                                    LatLng userPosition = new LatLng(location.getLatitude(), location.getLongitude());

                                    // Only a position inside CampusBoundary opens
                                    // EmergencyActivity, which gets the stored phone under
                                    // "PHONE_NUMBER_ARG".
                                    if (areaChecker.contains(userPosition)) {
                                        // Call the EmergencyActivity
                                        Intent emergencyIntent = new Intent(RoutesListActivity.this, EmergencyActivity.class);
                                        emergencyIntent.putExtra("PHONE_NUMBER_ARG", userProfile.getPhone());
                                        startActivity(emergencyIntent);
                                    } else {
                                        // Show a Toast informing that the user is not inside the area
                                        Toast.makeText(RoutesListActivity.this, R.string.error_no_area, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Show a Toast informing that no location was found
                                    Toast.makeText(RoutesListActivity.this, R.string.error_location, Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                    } else {
                        // Notice the user he should register
                        showRegisterDialog();

                    }

                } else {
                    // Request the location permission to the user
                    if (ActivityCompat.shouldShowRequestPermissionRationale(RoutesListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // Denied before: say why it is needed, then ask again
                        Toast.makeText(RoutesListActivity.this, R.string.location_permission, Toast.LENGTH_LONG).show();
                    }
                    // The answer comes back in onRequestPermissionsResult under locationRequestCode.
                    ActivityCompat.requestPermissions(RoutesListActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, locationRequestCode);
                }
            }
        });

        // Set up the SwipeRefreshLayout behaviour
        swipeRefresh.setColorSchemeResources(R.color.md_green_700, R.color.md_green_500, R.color.md_green_300);
        // A pull re-runs fetchRoutes, and its callbacks clear the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchRoutes();
            }
        });

        // Fetch the available routes
        fetchRoutes();
    }

    @Override
    protected void onDestroy() {
        // A fetch still pending has no screen left to show its answer in
        requestQueue.cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super is called first, then the code is matched against the one the emergency button
        // used.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case locationRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The permission was granted. We can now attempt to get the user location
                }
                break;
        }
    }
}
