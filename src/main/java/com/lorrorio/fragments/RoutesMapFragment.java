/*
 * Shows a route's checkpoints on a map and follows the user's position against them. newInstance
 * packs the route id, title, checkpoint list and phone into the arguments. onCreate reads them,
 * takes the Volley queue and image loader from RequestManager, and builds the location callback.
 * onCreateView inflates the map layout only when location permission is held; otherwise it shows a
 * screen whose button drives the permission request, and a grant reattaches the fragment. a(c)
 * stores and configures the map, calls requestLocationUpdates and adds a numbered MarkerOptions
 * per checkpoint, recording each Place in markersById; each location result then checks
 * checkpoints within 10 meters and, once all are visited, sends one end-of-route GET.
 */
package com.lorrorio.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrorio.R;
import com.lorrorio.activities.LocationActivity;
import com.lorrorio.di.AuthHeaders;
import com.lorrorio.di.RequestManager;
import com.lorrorio.model.Place;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.d;
import com.google.android.gms.location.f;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.e;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoutesMapFragment extends Fragment implements e {

   private Context context;

   private RequestManager volleyManager;
   private RequestQueue requestQueue;
   private ImageLoader imageLoader;

   private MapView mapView;
   /**
    * Shown for places that have a detail to open
    */
   private View customInfoWindow;
   /**
    * Shown for places without a detail
    */
   private View noContentInfoWindow;

   private c googleMap;

   /**
    * Request code for the location permission request. As a final field with a constant
    * initializer it is a compile-time constant, which lets onRequestPermissionsResult use it as a
    * case label.
    */
   private final int baseValue = 1;

   /**
    * Maps each checkpoint's marker title, taken from Place.getPhone(), to its Place. It is null
    * until addMarkers runs, and the click and info view handlers check for that. Two places with
    * the same title share one entry, and the later one wins.
    */
   private HashMap<String, Place> markersById;

   private String routeId;
   private String phone;

   /**
    * Filled from the arguments by addMarkers. The location callback skips every result while this
    * is still null, and it sets the visited flag on these same Place objects.
    */
   private ArrayList<Place> checkpoints;

   private LocationRequest locationRequest;

   private com.google.android.gms.location.b_2 locationClient;

   private d locationCallback;

   /**
    * Title of the last checkpoint whose dialog was shown. It stops the dialog from reappearing
    * while the user stays near that same checkpoint.
    */
   private String lastNotifiedTitle;

   /**
    * Set once every checkpoint is visited. After that the location callback does nothing, so the
    * end-of-route request goes out only once per fragment instance.
    */
   private boolean allMarkersVisited;

   /**
    * True after the button's first-time branch asked for the permission. Only then can a later
    * denial without rationale mark the permission as permanently denied.
    */
   private boolean requestedPermission;

   /**
    * Once set, the no-permission button opens the app's settings screen instead of asking again,
    * unless the rationale check returns true first.
    */
   private boolean permanentlyDenied;

   /**
    * Renders the custom_route_marker layout off screen into a bitmap. The image goes into the pin
    * view and the number into the badge, then the view is measured, laid out and drawn onto an
    * ARGB_8888 canvas of its own measured size.
    */
   private Bitmap createMarkerIcon(Bitmap bitmap, int number) {
      View marker = getActivity().getLayoutInflater().inflate(R.layout.custom_route_marker, null);
      // A spec of 0 means UNSPECIFIED with no size limit, so the view measures to its content's
      // natural size, and that sets the bitmap dimensions below.
      marker.measure(0,0);
      ImageView imageViewPin = (ImageView) marker.findViewById(R.id.custom_marker_imageview);
      TextView textView = (TextView) marker.findViewById(R.id.custom_marker_badge);
      imageViewPin.setImageBitmap(bitmap);
      textView.setText(String.valueOf(number));
      Bitmap returnedBitmap = Bitmap.createBitmap(marker.getMeasuredWidth(),marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(returnedBitmap);
      // The view is never attached to a window, so it must be laid out by hand before draw;
      // otherwise its children would have no positions on the canvas.
      marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
      marker.draw(canvas);
      return returnedBitmap;
   }

   /**
    * The data travels only in the arguments, so it survives the fragment being recreated. routeId
    * and phone are read back in onCreate, and the list is read in addMarkers.
    */
   public static RoutesMapFragment newInstance(String routeId, String title,
                                               ArrayList<Place> list, String phone) {

      Bundle args = new Bundle();
      args.putString("routeId", routeId);
      args.putString("title", title);
      args.putParcelableArrayList("list", list);
      args.putString("phone", phone);

      RoutesMapFragment fragment = new RoutesMapFragment();
      fragment.setArguments(args);

      return fragment;
   }

   // type 0: end of route, type 1: checkpoint reached
   private String buildUrl(int type, String marker) {
      // Type 0 gives the path api/end_route.json with phone and route query values, and type 1
      // gives api/checkpoint.json with phone and marker. Any other type yields only the api path
      // with no query. The builder encodes the query values.
      Uri.Builder builder = new Uri.Builder();
      builder.scheme("https")
              .authority("routes-service.example")
              .appendPath("api");
      if (type == 0) {
         builder.appendPath("end_route.json");
         builder.appendQueryParameter("phone", phone)
                 .appendQueryParameter("route", routeId);
      } else if (type == 1) {
         builder.appendPath("checkpoint.json");
         builder.appendQueryParameter("phone", phone)
                 .appendQueryParameter("marker", marker);
      }
      String url_ = builder.build().toString();
      Log.d("RoutesMapFragment", "Requested URL: " + url_);
      return url_;
   }

   /**
    * Sends a GET to the end-of-route URL with no body. Both listeners are empty, so neither the
    * reply nor a failure changes any state here.
    */
   private void sendEndRoute() {
      String url = buildUrl(0, null);
      JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
              url, (JSONObject) null,
              new Response.Listener<JSONObject>() {
                 @Override
                 public void onResponse(JSONObject response) {

                 }
              }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
         }
      }) {
         @Override
         public Map<String, String> getHeaders() {
            return AuthHeaders.getAuthHeaders();
         }
      };

      requestQueue.add(request);
   }

   /**
    * Reads locationRequest and locationCallback, so createLocationRequest and onCreate must run
    * before this. a(c) calls it right after createLocationRequest.
    */
   private void requestLocationUpdates() {
      this.locationClient.a(this.locationRequest, locationCallback, null);
   }

   /**
    * Reads the checkpoint list from the arguments and loads each Place's icon from the URL in
    * getWebsite() through the image loader. When the image arrives, it builds a MarkerOptions with
    * title, position and numbered icon; if loading fails, it uses title and position only.
    */
   private void addMarkers() {
      this.checkpoints = getArguments().getParcelableArrayList("list");

      markersById = new HashMap<>();

      int i = 0;

      for (final Place place : checkpoints) {

         final String markerTitle = place.getPhone();

         final LatLng location = place.getLocation();

         String iconUrl = place.getWebsite();

         // Numbers start at 1 in list order, so three places show badges 1, 2 and 3. The final
         // copy keeps each listener's own number.
         final int markerIndex = ++i;

         imageLoader.get(iconUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

               MarkerOptions markerOptions = new MarkerOptions();
               markerOptions.a(markerTitle);
               markerOptions.a(location);

               BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.a
                       (createMarkerIcon(response.getBitmap(), markerIndex));
               markerOptions.a(bitmapDescriptor);

               // The options reach the map only when the response carries a bitmap, so a response
               // without one adds nothing here. Any exception from the map call is printed and not
               // rethrown.
               if (googleMap != null && markerOptions != null && bitmapDescriptor != null && response.getBitmap() != null) {
                  try {
                     googleMap.a(markerOptions);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
               // Failure path: no custom icon is set, only the place's title and location.
               MarkerOptions markerOptions = new MarkerOptions();
               markerOptions.a(place.getPhone());
               markerOptions.a(place.getLocation());

               googleMap.a(markerOptions);
            }
         });

         // Recorded synchronously, before any image callback runs, so lookups by title work as
         // soon as the loop ends even while icons are still loading.
         this.markersById.put(markerTitle, place);
      }
   }

   /**
    * Below API 23 permissions are granted at install, so the check passes. From API 23 on, either
    * fine or coarse location being granted is enough.
    */
   private boolean hasLocationPermission() {
      boolean flag;

      flag = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
              ||
              ContextCompat.checkSelfPermission(this.context,
                      android.Manifest.permission.ACCESS_FINE_LOCATION)
                      == PackageManager.PERMISSION_GRANTED
              ||
              ContextCompat.checkSelfPermission(this.context,
                      android.Manifest.permission.ACCESS_COARSE_LOCATION)
                      == PackageManager.PERMISSION_GRANTED;

      return flag;
   }

   /**
    * Builds a new request on each call, replacing any earlier one, with high-accuracy priority.
    */
   private void createLocationRequest() {
      this.locationRequest = new LocationRequest();

      this.locationRequest.a(10000L);
      this.locationRequest.b(5000);
      this.locationRequest.a(LocationRequest.PRIORITY_HIGH_ACCURACY);
   }

   /**
    * Same empty-listener GET as sendEndRoute, built with type 1 so the title becomes the marker
    * query value.
    */
   private void sendCheckpointRequest(String title) {
      String url = buildUrl(1, title);
      JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
              url, (JSONObject) null,
              new Response.Listener<JSONObject>() {
                 @Override
                 public void onResponse(JSONObject json) {

                 }
              }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
         }
      }) {
         @Override
         public Map<String, String> getHeaders() {
            return AuthHeaders.getAuthHeaders();
         }
      };

      requestQueue.add(request);
   }

   /**
    * The message is the routes_dialog_message string, a space, then the title. The OK button only
    * dismisses the dialog, and show() builds and displays it in one step.
    */
   private void showPlaceDialog(String title) {
      Log.d("RoutesMapFragment", "showPlaceDialog: ");
      AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
      builder.setTitle(R.string.routes_dialog_title);
      builder.setMessage(getString(R.string.routes_dialog_message)
              + " " + title);
      builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();
         }
      });
      builder.show();
   }

   /**
    * Chooses the layout from the current permission state. A later grant reattaches the fragment,
    * so this runs again and takes the map branch. mapView stays null in the no-permission branch,
    * and the lifecycle methods below rely on that.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                 Bundle savedInstanceState) {
      View rootView;

      if (this.hasLocationPermission()) {
         rootView = inflater.inflate(R.layout.fragment_route_map, container, false);

         this.mapView = (MapView) rootView.findViewById(R.id.map);
         this.mapView.a(savedInstanceState);

         // Inflated once without a parent and reused for every marker's info view; only the title
         // text is replaced each time.
         this.customInfoWindow = inflater.inflate(R.layout.custom_marker_infowindow, null);
         this.noContentInfoWindow =
                 inflater.inflate(R.layout.custom_marker_windowinfo_no_content, null);

         this.mapView.a(this);
      } else {
         rootView = inflater.inflate(R.layout.fragment_maps_no_permission, container, false);

         Button button = rootView.findViewById(R.id.fragment_maps_no_permission_button);
         button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Three cases apply. After an earlier denial with a rationale, it asks again. Once
               // the permission is marked permanently denied, it opens this app's details in
               // system settings. Otherwise it asks for the first time and records that a request
               // was made.
               if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                  // request normally
                  requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                          baseValue);
                  Log.d("RoutesMapFragment", "shouldShowRequest");
               } else if (permanentlyDenied) {
                  // intent to settings
                  Intent intent = new Intent();
                  intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                  Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                  intent.setData(uri);
                  startActivity(intent);
               } else {
                  Log.d("RoutesMapFragment", "ElseShouldShowRequest");
                  // request for the first time
                  requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, baseValue);
                  requestedPermission = true;
               }
            }
         });
      }

      return rootView;
   }

   /**
    * On grant, detaching and reattaching the fragment runs onCreateView() again so the map layout is inflated
    * now that permission is held.
    */
   @Override
   public void onRequestPermissionsResult(int requestCode,
                 String[] permissions, int[] grantResults) {
      switch (requestCode) {
         case baseValue: {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

               this.getFragmentManager().beginTransaction()
                       .detach(this)
                       .attach(this)
                       .commit();

            } else {
               // A denial after a first-time request, with no rationale to show, means further
               // prompts are blocked. The settings screen opens only the first time, and the flag
               // then sends later button taps there.
               if (requestedPermission &&
                       !this.shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                  if (!this.permanentlyDenied) {
                     Intent intent = new Intent();
                     intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                     Uri uri = Uri.fromParts("package", this.getActivity().getPackageName(), null);
                     intent.setData(uri);
                     this.startActivity(intent);
                  }
                  this.permanentlyDenied = true;  // don't ask again
               }
            }
         }
      }
   }

   @Override
   public void a(c map) {

      this.googleMap = map;

      LatLng parkLocation = new LatLng(20.7057398, -103.3970703);

      LatLng maxZone = new LatLng(20.7124, -103.38774);
      LatLng minZone = new LatLng(20.7006, -103.40542);

      // LatLngBounds takes the southwest corner first, so minZone, with the lower latitude and
      // longitude, comes before maxZone.
      LatLngBounds latLngBounds = new LatLngBounds(minZone, maxZone);
      this.googleMap.a(latLngBounds);

      this.googleMap.a(new c.c_2() {
         @Override
         public boolean a(com.google.android.gms.maps.model.c marker) {
            Log.d("RoutesMapFragment", marker.a() + " " + marker.b());
            return false;
         }
      });

      this.googleMap.a(new c.b_2() {
         @Override
         public void a(com.google.android.gms.maps.model.c marker) {
            // The Place's address doubles as the detail id for LocationActivity. An address of "0"
            // marks a place without a detail, so no screen opens for it.
            if (markersById != null) {
               String detailId = markersById.get(marker.a()).getAddress();
               if (!detailId.equals("0")) {
                  Intent intent = new Intent(context, LocationActivity.class);
                  intent.putExtra("detail_id", detailId);
                  intent.putExtra("title", marker.a());
                  getActivity().startActivity(intent);
               }
            } else {
               FirebaseCrash.a("mMarkersHashMap == null");
            }
         }
      });

      // createLocationRequest has to come first, since requestLocationUpdates reads the
      // locationRequest it builds.
      this.createLocationRequest();
      this.requestLocationUpdates();

      this.googleMap.a(15.0f);
      this.googleMap.b(21.0f);
      this.googleMap.a(CameraUpdateFactory.newLatLng(parkLocation));
      this.googleMap.a().a(true);
      this.googleMap.a().c(false);

      // This check needs both fine and coarse location granted, whereas hasLocationPermission,
      // which gated the map layout, accepts either one.
      if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
              == PackageManager.PERMISSION_GRANTED
              && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
              == PackageManager.PERMISSION_GRANTED) {
         this.googleMap.a(true);
      }

      // Called after googleMap is set, since the image callbacks in addMarkers pass their options
      // to it.
      this.addMarkers();

      this.googleMap.a(new c.a_2() {
         @Override
         public View a(com.google.android.gms.maps.model.c marker) {
            // Places with a detail get customInfoWindow, and those with address "0" get
            // noContentInfoWindow. Both views are shared, so only their title changes per marker.
            if (markersById != null && !markersById.get(marker.a()).getAddress().equals("0")) {
               final TextView title = customInfoWindow.findViewById(R.id.infowindow_title);
               title.setText(marker.a());
               return customInfoWindow;
            } else {
               final TextView title = noContentInfoWindow.findViewById(R.id.infowindow_title);
               title.setText(marker.a());
               return noContentInfoWindow;
            }
         }

         @Override
         public View b(com.google.android.gms.maps.model.c marker) {
            return null;
         }
      });
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Runs before onCreateView. So context, the Volley objects, routeId, phone, the location
      // client and the callback all exist before the map or the permission screen is built.
      this.context = getActivity();

      this.volleyManager = RequestManager.getInstance(context);

      this.requestQueue = volleyManager.getRequestQueue();

      this.imageLoader = volleyManager.getImageLoader();

      this.routeId = getArguments().getString("routeId");
      this.phone = getArguments().getString("phone");

      this.locationClient = f.a(getActivity());

      this.locationCallback = new d() {
         @Override
         public void a(LocationResult result) {
            Log.d("RoutesMapFragment", "onLocationResult: ");
            // checkpoints stays null until addMarkers runs, so results that arrive before the
            // markers are added are ignored.
            if (checkpoints != null && !allMarkersVisited) {
               Location user = result.a();
               Location marker = new Location("marker");
               int selectedCount = 0;
               for (Place place : checkpoints) {
                  marker.setLatitude(place.getLatitude());
                  marker.setLongitude(place.getLongitude());
                  // Location.distanceTo returns meters, so a checkpoint counts as reached within
                  // 10 meters of the user's location.
                  if (user.distanceTo(marker) < 10.0F) {
                     Log.d("RoutesMapFragment", "onLocationResult: < METERS_10");
                     // the user has reached the checkpoint
                     if (lastNotifiedTitle != null) {
                        if (!lastNotifiedTitle.equals(place.getPhone())) {
                           lastNotifiedTitle = place.getPhone();
                           showPlaceDialog(place.getPhone());
                        }
                     } else {
                        lastNotifiedTitle = place.getPhone();
                        showPlaceDialog(place.getPhone());
                     }
                     // These run on every result while the user is within range, so the checkpoint
                     // request repeats on each update near the same place.
                     place.setVisited(true);
                     sendCheckpointRequest(place.getName());
                  }
                  // Counts visited places in list order, and the count reaches checkpoints.size()
                  // only when every one is visited. For example, with 3 checkpoints the end
                  // request fires when the third visited place is counted.
                  if (place.isVisited()) {
                     selectedCount++;

                     if (selectedCount == checkpoints.size()) {
                        allMarkersVisited = true;
                        sendEndRoute();
                     }
                  }
               }
            }
         }
      };
   }

   @Override
   public void onStart() {
      // Each lifecycle method forwards to mapView only when the map layout was inflated. On the
      // no-permission screen mapView is null and the calls are skipped.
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
      // Updates requested once the map was ready end with the fragment
      locationClient.a(locationCallback);
      super.onDestroy();
   }
}
