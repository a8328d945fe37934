package com.lorrorio.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrorio.R;
import com.lorrorio.di.AuthHeaders;
import com.lorrorio.di.RequestManager;
import com.lorrorio.model.BusinessInfo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends AppCompatActivity
        implements OnMapReadyCallback {

    private final String TAG = "InfoActivity";

    private BusinessInfo contactInfo;
    private MapView mapView;
    private GoogleMap googleMap;
    private FloatingActionButton fab;
    private TextView contentView;
    private TextView addressView;
    private TextView phoneView;
    private TextView scheduleView;

    private RequestManager serviceLocator;
    private RequestQueue requestQueue;
    private Context context;

    private final float ZOOM_LEVEL = 15;

    private BusinessInfo parseInfo(JSONObject response) {
        BusinessInfo info = null;
        try {
            JSONObject obj = response.getJSONObject("info");
            info = new BusinessInfo(
                    obj.getString("content"),
                    obj.getString("latitude"),
                    obj.getString("longitude"),
                    obj.getString("address"),
                    obj.getString("phone"),
                    obj.getString("email"),
                    obj.getString("schedule"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    private void loadInfo() {

        String url = buildInfoUrl();

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Update UI
                        contactInfo = parseInfo(response);
                        if(contactInfo != null) {
                            contentView.setText(contactInfo.getName());
                            addressView.setText(contactInfo.getAddress());
                            phoneView.setText(contactInfo.getPhone());
                            scheduleView.setText(contactInfo.getWebsite());
                        } else {
                            Toast.makeText(context, R.string.error_connection, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String,String> getHeaders() {
                return AuthHeaders.getAuthHeaders();
            }
        };
        requestQueue.add(jsonRequest);
    }

    private String buildInfoUrl() {

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("https")
                .authority("app-server.example")
                .appendPath("api")
                .appendPath("get_info.json");
        String url = uriBuilder.build().toString();
        Log.d(TAG, "Requested URL: " + url);

        return url;
    }

    private void openMaps() {

        double latitude = 20.7085323;
        double longitude = -103.3972357;
        String label = "Colomos";
        String uriBegin = "geo:" + latitude + "," + longitude;
        String query = latitude + "," + longitude + "(" + label + ")";
        String encodedQuery = Uri.encode(query);
        String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
        Uri uri = Uri.parse(uriString);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(mapIntent);
    }

    @Override
    public void onMapReady(GoogleMap _googleMap) {

        googleMap = _googleMap;
        UiSettings uiSettings = googleMap.a();
        LatLng colomos = new LatLng(20.7057398, -103.3970703);
        uiSettings.b(false);
        googleMap.a(ZOOM_LEVEL);
        googleMap.a(CameraUpdateFactory.newLatLng(colomos));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        context = getApplicationContext();
        serviceLocator = RequestManager.getInstance(context);
        requestQueue = serviceLocator.getRequestQueue();

        mapView = (MapView) findViewById(R.id.activity_info_main_map);
        mapView.a(savedInstanceState);
        mapView.a(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Get UI elements
        contentView = (TextView) findViewById(R.id.activity_info_main_content);
        addressView = (TextView) findViewById(R.id.activity_info_address_content);
        phoneView = (TextView) findViewById(R.id.activity_info_phone_number);
        scheduleView = (TextView) findViewById(R.id.activity_info_schedule);
        loadInfo();

        fab = (FloatingActionButton) findViewById(R.id.activity_info_main_fab);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openMaps();
            }
        });
    }

    @Override
    public void onDestroy() {
        mapView.e();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mapView.f();
        super.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // Respond to the action bar's Up/Home button
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        mapView.b();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.a();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.b(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        mapView.c();
        super.onStart();
    }

    @Override
    public void onStop() {
        mapView.d();
        super.onStop();
    }
}
