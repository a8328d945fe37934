/*
 * Shows park places as grouped markers on a map view and lets the user narrow them by group; the
 * places are loaded as JSON from the server. onCreateView inflates the map layout when a location
 * permission is held, and otherwise a layout whose button runs the permission request flow. In the
 * map case the fragment passes itself to mapView.a, and its own a(map) method stores the map,
 * configures it and calls loadLocations. The response fills markerGroups and allMarkers, and
 * addMarkers builds groupMarkers as icons arrive. filterMarkers, updateMarkers and the filter
 * sheet all read groupMarkers.
 */
package com.lorrorio.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.lorrorio.MainActivity;
import com.lorrorio.R;
import com.lorrorio.activities.LocationActivity;
import com.lorrorio.di.AuthHeaders;
import com.lorrorio.di.RequestManager;
import com.lorrorio.model.MarkerGroup;
import com.lorrorio.model.MarkerGroup2;
import com.lorrorio.model.Place;
import com.lorrorio.model.SelectableItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapFragment extends Fragment implements com.google.android.gms.maps.e {
    /**
     * Request code shared by both requestPermissions calls and the case label in
     * onRequestPermissionsResult; all three must stay equal for the result to be handled.
     */
    private final int locationPermissionRequestCode = 1;

    private MapView mapView;
    private com.google.android.gms.maps.c googleMap;
    private ImageLoader imageLoader;
    private RequestManager dataManager;
    private RequestQueue requestQueue;
    private Context context;
    private AppCompatEditText filterEditText;
    private Button filterButton;
    private FilterBottomSheetFragment filterDialog;

    private View infoWindowView;
    private View infoWindowNoContentView;

    /**
     * permissionRequested is set when the first plain request is made. permissionDenied is set
     * once a denial comes back with no rationale to show, and from then on the button opens the
     * app settings instead of asking again.
     */
    private boolean permissionRequested;
    private boolean permissionDenied;
    private String language;
    /**
     * Parsed server data, mapping a group key to its MarkerGroup. parseLocations replaces it on
     * each response, and it is null when the response is empty.
     */
    private HashMap<String, MarkerGroup> markerGroups = new HashMap<>();
    /**
     * Maps a group key to the MarkerGroup2 holding the map markers created for that group; the
     * filter button hands this map to the bottom sheet.
     */
    private HashMap<String, MarkerGroup2> groupMarkers = new HashMap<>();
    /**
     * Places keyed by their getPhone() value, the same value addMarkers passes as the first
     * MarkerOptions value. The listeners in a(map) and setInfoWindowAdapter look places up with
     * marker.a().
     */
    private HashMap<String, Place> allMarkers = new HashMap<>();
    private ArrayList<com.google.android.gms.maps.model.c> markers = new ArrayList<>();

    public MapFragment(){}

    // Builds the fragment's view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        // Check if the user has granted the permission
        if (hasLocationPermission()) {
            rootView = inflater.inflate(R.layout.fragment_maps, container, false);
            filterButton = (Button) rootView.findViewById(R.id.fragments_maps_filter_button);
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet receives the live groupMarkers map and whether the search box is
                    // currently empty.
                    filterDialog = FilterBottomSheetFragment.newInstance(groupMarkers, filterEditText.getText().toString().isEmpty());
                    filterDialog.show(getActivity().getSupportFragmentManager(), "filter");
                }
            });
            // Stays hidden until loadLocations gets a response, whose success handler makes it
            // visible after groupMarkers has been filled.
            filterButton.setVisibility(View.INVISIBLE);

            filterEditText = (AppCompatEditText) rootView.findViewById(R.id.fragment_maps_filter_edittext);
            filterEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every keystroke with the lowercased text; filterMarkers lowercases
                    // the group keys too, so matching ignores case.
                    filterMarkers(s.toString().toLowerCase());
                }

                @Override
                public void afterTextChanged(Editable s) { }
            });

            // Gets the MapView from the XML layout and creates it
            mapView = (MapView) rootView.findViewById(R.id.map);
            mapView.a(savedInstanceState);

            // Both views are inflated once with no parent and reused by the adapter for every
            // marker, which only rewrites their title text.
            infoWindowView = inflater.inflate(R.layout.custom_marker_infowindow, null);
            infoWindowNoContentView = inflater.inflate(R.layout.custom_marker_windowinfo_no_content, null);

            // Gets to GoogleMap from the MapView and does initialization stuff
            mapView.a(this);

        } else {
            rootView = inflater.inflate(R.layout.fragment_maps_no_permission, container, false);

            Button button = (Button) rootView.findViewById(R.id.fragment_maps_no_permission_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three paths are possible. If the system would show a rationale, ask again.
                    // If a denial without a rationale was already seen, the system no longer shows
                    // the dialog, so open this app's settings page. Otherwise this is the first
                    // request, and it is remembered in permissionRequested.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, locationPermissionRequestCode);
                        Log.d("MapFragment", "shouldShowRequest");
                    } else if (permissionDenied) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        Log.d("MapFragment", "ElseShouldShowRequest");
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, locationPermissionRequestCode);
                        permissionRequested = true;
                    }
                }
            });
        }

        return rootView;
    }

    // Handles the result of the location permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case locationPermissionRequestCode: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The cast assumes the host activity is MainActivity; refreshTabs is called on
                    // it once the permission is granted.
                    MainActivity activity = (MainActivity) getActivity();
                    activity.refreshTabs();
                } else {
                    // A denial after an earlier request, with no rationale to show, means requests
                    // are now refused without a dialog. Settings open only the first time this is
                    // seen, and permissionDenied then routes later button taps to settings.
                    if (permissionRequested && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (!permissionDenied) {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                        permissionDenied = true;
                    }
                }
            }
        }
    }

    // Called once the map is ready
    @Override
    public void a(com.google.android.gms.maps.c map) {
        // Kept in googleMap for addMarkers and setInfoWindowAdapter, which run later from the
        // network callback.
        googleMap = map;

        // Map center and camera bounds
        LatLng colomosLocation = new LatLng(20.7057398, -103.3970703);
        LatLng northEastBounds = new LatLng(20.7124, -103.38774);
        LatLng southWestBounds = new LatLng(20.7006, -103.40542);
        // LatLngBounds takes the south-west corner first. The centre point 20.7057398,
        // -103.3970703 lies inside the box from 20.7006, -103.40542 to 20.7124, -103.38774.
        LatLngBounds latLngBounds = new LatLngBounds(southWestBounds, northEastBounds);

        googleMap.a(latLngBounds);

        googleMap.a(new com.google.android.gms.maps.c.c_2() {
            @Override
            public boolean a(com.google.android.gms.maps.model.c marker) {
                Log.d("MapFragment", marker.a() + " " + marker.b());
                return false;
            }
        });

        googleMap.a(new com.google.android.gms.maps.c.b_2() {
            @Override
            public void a(com.google.android.gms.maps.model.c marker) {
                if (allMarkers != null) {
                    // The place's getAddress() value is sent as "detail_id" and marker.a() as
                    // "title". A value of "0" starts no LocationActivity.
                    Place markerData = allMarkers.get(marker.a());
                    String detailID = markerData.getAddress();

                    if (!detailID.equals("0")) {
                        Intent intent = new Intent(context, LocationActivity.class);
                        intent.putExtra("detail_id", detailID);
                        intent.putExtra("title", marker.a());
                        getActivity().startActivity(intent);
                    }
                } else {
                    FirebaseCrash.a("mAllMarkersMap == null");
                }
            }
        });

        googleMap.a(15.0f);
        googleMap.b(21.0f);
        googleMap.a(CameraUpdateFactory.newLatLng(colomosLocation));

        googleMap.a().a(true);

        // Check if location permissions are granted
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.a(true);
        }

        // Set top and bottom padding
        int padding = 72;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = getActivity().getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // 72 dp is converted to pixels and rounded up. Density 2.0 gives 144, density 2.625 gives
        // 189, and density 1.33 gives 95.76, which becomes 96.
        float dp = padding * metrics.density;
        int paddingBottom = (int) (Math.ceil(dp));
        // The second value is the search box's height in pixels at this moment, and the fourth is
        // the converted padding.
        googleMap.a(0, filterEditText.getHeight(), 0, paddingBottom);

        // The locations request starts only after the map object is stored, since the response
        // handler adds markers to googleMap.
        loadLocations();
    }

    /**
     * For each item, finds the group whose key equals the item's title and passes isSelected() to
     * marker.a() on each of its markers. Every title must be a key in groupMarkers; otherwise
     * group1 is null and the call throws.
     */
    public void updateMarkers(ArrayList<SelectableItem> groups) {
        for (SelectableItem group : groups) {
            MarkerGroup2 group1 = groupMarkers.get(group.getTitle());
            ArrayList<com.google.android.gms.maps.model.c> markers = group1.getMarkers();
            for (com.google.android.gms.maps.model.c marker : markers) {
                marker.a(group.isSelected());
            }
        }
    }

    // Sets up the context and network helpers
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get a Context and RequestQueue
        context = getActivity().getApplicationContext();
        dataManager = RequestManager.getInstance(context);
        requestQueue = dataManager.getRequestQueue();
        imageLoader = dataManager.getImageLoader();
        language = Locale.getDefault().getLanguage();
    }

    /**
     * Expects an array of single-key objects. The key is the group name, and its value holds
     * "icon" and a "markers" array whose entries carry id, detail_id, latitude, longitude, title
     * and content strings. Returns null for a null or empty array, and otherwise a map from group
     * key to MarkerGroup; a duplicate group key keeps the last one.
     */
    private HashMap parseLocations(JSONArray jsonArray) {
        HashMap<String, MarkerGroup> items;

        if (jsonArray != null && jsonArray.length() != 0) {
            items = new HashMap<>();
        } else {
            return null;
        }

        // The outer catch only sees failures of getJSONObject(i) itself; those end the loop, and
        // the groups parsed so far are returned.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Iterator iterator = jsonObject.keys();

                String key;
                try {
                    // An element with no keys throws here. The key becomes "Error", the
                    // getJSONObject call below then fails, and the inner catch skips the element.
                    key = (String) iterator.next();
                } catch (NoSuchElementException e) {
                    Log.d("MapFragment", e.getMessage());
                    key = "Error";
                }

                Log.d("MapFragment", "KEY: " + key);

                try {
                    JSONObject object = jsonObject.getJSONObject(key);
                    String icon = object.getString("icon");
                    JSONArray jsonArray2 = object.getJSONArray("markers");

                    ArrayList<Place> locations = new ArrayList<>();

                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject object2 = jsonArray2.getJSONObject(j);
                        Place place = new Place(object2.getString("id"),
                                object2.getString("detail_id"),
                                object2.getString("latitude"),
                                object2.getString("longitude"),
                                object2.getString("title"),
                                object2.getString("content"));
                        locations.add(place);
                        // Each place is added as soon as it parses. If a later marker in the same
                        // group fails, the earlier places stay in allMarkers while the group
                        // itself is not put in items.
                        allMarkers.put(place.getPhone(), place);
                    }

                    MarkerGroup location = new MarkerGroup(key, icon, locations);
                    items.put(key, location);
                    Log.d("MapFragment", "ADDED");

                } catch (JSONException e) {
                    Log.d("MapFragment", e.getMessage());
                }
            }
        } catch (JSONException e) {
            Log.d("MapFragment", e.getMessage());
        }

        return items;
    }

    private void loadLocations() {
        String requestedURL = buildLocationsUrl();

        // Casting null to JSONArray picks the constructor overload that takes an array body, and
        // null leaves the GET without a body. getHeaders adds the AuthHeaders values to the
        // request.
        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.GET, requestedURL, (JSONArray) null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // The order matters: markerGroups must be set before addMarkers reads it,
                        // and the filter button appears only after groupMarkers has been filled.
                        markerGroups = parseLocations(jsonArray);
                        addMarkers();
                        setInfoWindowAdapter();
                        filterButton.setVisibility(View.VISIBLE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On failure only a toast is shown; the filter button stays hidden and no
                        // retry is made.
                        Toast.makeText(context, R.string.error_connection, Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() {
                return AuthHeaders.getAuthHeaders();
            }
        };

        // Access the RequestQueue through your singleton class.
        requestQueue.add(jsonRequest);
    }

    /**
     * a(marker) chooses one of the two views inflated in onCreateView and writes marker.a() into
     * its infowindow_title. It picks the plain view when the place has a detail id other than "0"
     * and the no-content view otherwise. b(marker) returns null.
     */
    private void setInfoWindowAdapter() {
        googleMap.a(new com.google.android.gms.maps.c.a_2() {
            @Override
            public View a(com.google.android.gms.maps.model.c marker) {
                View view;
                final boolean hasContent;

                if (allMarkers != null) {
                    Place markerData = allMarkers.get(marker.a());
                    hasContent = !markerData.getAddress().equals("0");
                } else {
                    hasContent = false;
                }

                if (hasContent) {
                    TextView titleView = (TextView) infoWindowView.findViewById(R.id.infowindow_title);
                    titleView.setText(marker.a());
                    view = infoWindowView;
                } else {
                    TextView titleView = (TextView) infoWindowNoContentView.findViewById(R.id.infowindow_title);
                    titleView.setText(marker.a());
                    view = infoWindowNoContentView;
                }
                return view;
            }

            @Override
            public View b(com.google.android.gms.maps.model.c marker) { return null; }
        });
    }

    private boolean hasLocationPermission() {
        // Below API 23 permissions are granted at install time, so this returns true; on later
        // versions either fine or coarse location is enough. context must already be set by
        // onCreate.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the https URL for api/get_locations.json on parkguide.example. The lang parameters
     * are appended here, using the language captured in onCreate, or "es" when it is null.
     */
    private String buildLocationsUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("parkguide.example")
                .appendPath("api")
                .appendPath("get_locations.json");

        builder.appendQueryParameter("lang", "es");

        if (language != null) {
            builder.appendQueryParameter("lang", language);
        } else {
            builder.appendQueryParameter("lang", "es");
        }

        // Return request URI
        String uri = builder.build().toString();
        Log.d("MapFragment", "Requested URL: " + uri);
        return uri;
    }

    private void addMarkers() {
        // parseLocations returns null for a null or empty response, which leaves no groups to
        // draw.
        if (markerGroups == null) {
            return;
        }

        // Add markers to the map
        for (Map.Entry<String, MarkerGroup> entry : markerGroups.entrySet()) {
            MarkerGroup group = entry.getValue();
            // A fresh MarkerGroup2 per group collects markers as their icon loads finish. It is
            // put into groupMarkers right after the loop, before those asynchronous callbacks have
            // run.
            final MarkerGroup2 group2 = new MarkerGroup2(entry.getKey());

            final String groupURL = group.getIcon();
            ArrayList<Place> locations = group.getPlaces();

            Iterator iterator = locations.iterator();

            while (iterator.hasNext()) {
                Place loc = (Place) iterator.next();
                final String title = loc.getPhone();
                final String snippet = loc.getDescription();
                final LatLng latLng = loc.getLocation();

                // Volley's ImageLoader can call onResponse first with isImmediate true and a null
                // bitmap when the image is not cached, and again once it loads. The null check
                // skips that first call, so each loaded icon yields one marker per place.
                imageLoader.get(groupURL, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response.getBitmap() != null) {

                            // Scale image to 2x
                            Bitmap bitmap = Bitmap.createScaledBitmap(response.getBitmap(),
                                    response.getBitmap().getWidth() * 2,
                                    response.getBitmap().getHeight() * 2,
                                    false);
                            BitmapDescriptor descriptor = BitmapDescriptorFactory.a(bitmap);
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.a(title);
                            markerOptions.b(snippet);
                            markerOptions.a(latLng);
                            markerOptions.a(descriptor);

                            // A marker is added only when snippet, taken from getDescription(), is
                            // non-null. setImage is called again for every place in the group with
                            // the scaled icon.
                            if (googleMap != null && markerOptions != null
                                    && descriptor != null && snippet != null) {
                                try {
                                    com.google.android.gms.maps.model.c marker =
                                            googleMap.a(markerOptions);
                                    group2.addMarker(marker);
                                    group2.setImage(bitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Handle error
                        MarkerOptions markerOptions = new MarkerOptions();
                        // When the icon fails, the same three values go into MarkerOptions but no
                        // descriptor is set, and the snippet check above is not applied.
                        markerOptions.a(loc.getPhone());
                        markerOptions.b(loc.getDescription());
                        markerOptions.a(loc.getLocation());
                        group2.addMarker(googleMap.a(markerOptions));
                    }
                });
            }

            groupMarkers.put(entry.getKey(), group2);
        }
    }

    private void filterMarkers(String query) {
        // Each marker of a group gets whether the lowercased group key contains the query, not
        // whether its own title does. With the query "pla", a key "Playground" matches, and an
        // empty query matches every group.
        for (HashMap.Entry<String, MarkerGroup2> entry : groupMarkers.entrySet()) {
            MarkerGroup2 group = entry.getValue();
            ArrayList<com.google.android.gms.maps.model.c> markers = group.getMarkers();
            for (com.google.android.gms.maps.model.c marker : markers) {
                String title = entry.getKey().toLowerCase();
                marker.a(title.contains(query));
            }
        }
    }

    // Lifecycle management

    @Override
    public void onStart() {
        // mapView is null when the no-permission layout was inflated, so this and the other
        // lifecycle methods forward to it only when it exists.
        if (mapView != null) {
            mapView.c();
        }
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.b(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        if (mapView != null) {
            mapView.d();
        }
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        if (mapView != null) {
            mapView.f();
        }
        super.onLowMemory();
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.a();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.b();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.e();
        }
        super.onDestroy();
    }
}
