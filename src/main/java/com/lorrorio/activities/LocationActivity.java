package com.lorrorio.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrorio.R;
import com.lorrorio.di.AuthHeaders;
import com.lorrorio.di.RequestManager;
import com.lorrorio.fragments.LoadingFragment;
import com.lorrorio.fragments.LocationContentFragment;
import com.lorrorio.model.Location2;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends AppCompatActivity {

    private RequestManager serviceLocator;
    private RequestQueue requestQueue;
    private SwipeRefreshLayout swipeRefresh;

    private String language;

    private Location2 parseLocationContent(JSONObject response, String title) {
        Location2 locationContent = null;
        if(response != null && response.length() != 0) {
            try {
                JSONObject content = response.getJSONObject("content");

                ArrayList<String> gallery = new ArrayList<>();
                JSONArray jsonGallery = content.getJSONArray("gallery");
                for (int i = 0; i < jsonGallery.length(); i++) {
                    gallery.add(jsonGallery.getString(i));
                }
                locationContent = new Location2(
                        content.getString("image"),
                        title, // Using parent title
                        content.getString("content"),
                        gallery);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return locationContent;
    }

    private String buildLocationUrl(String id) {

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder
                .scheme("https")
                .authority("app-server.example")
                .appendPath("api")
                .appendPath("get_location_content.json");

        // Query params
        uriBuilder.appendQueryParameter("id", id);
        if(language != null) {
            uriBuilder.appendQueryParameter("lang", language);
        } else {
            uriBuilder.appendQueryParameter("lang", "es");
        }

        String url = uriBuilder.build().toString();
        Log.d("LocationActivity", "Requested URL: " + url);

        return url;
    }

    private void showLocationFragment(Location2 location) {

        LocationContentFragment fragment = LocationContentFragment.newInstance(location);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        // Also when the answer arrives after the screen went to the background
        transaction.commitAllowingStateLoss();
    }

    private void loadLocation(final String id, final String title) {

        String url = buildLocationUrl(id);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("LocationActivity", "JsonObjectRequest:onResponse");
                        Location2 locationContent = parseLocationContent(response, title);
                        showLocationFragment(locationContent);
                        swipeRefresh.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LocationActivity.this, R.string.error_connection, Toast.LENGTH_LONG).show();
                swipeRefresh.setRefreshing(false);
            }
        }) {
            @Override
            public Map<String,String> getHeaders() {
                return AuthHeaders.getAuthHeaders();
            }
        };
        jsonRequest.setTag(this);
        requestQueue.add(jsonRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        serviceLocator = RequestManager.getInstance(this);
        requestQueue = serviceLocator.getRequestQueue();
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        language = Locale.getDefault().getLanguage();

        // Get intent extras
        final String id = getIntent().getStringExtra("detail_id");
        final String title = getIntent().getStringExtra("title");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Show a loading fragment until the content arrives
        // (a restored one stays until then)
        if(findViewById(R.id.fragment_container) != null && savedInstanceState == null) {
            LoadingFragment loadingFragment = new LoadingFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, loadingFragment)
                    .commit();
        }

        // Swipe refresh layout
        swipeRefresh.setColorSchemeResources(
                R.color.md_green_700,
                R.color.md_green_500,
                R.color.md_green_300);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLocation(id, title);
            }
        });

        loadLocation(id, title);
    }

    @Override
    protected void onDestroy() {
        // A fetch still pending has no screen left to show its answer in
        requestQueue.cancelAll(this);
        super.onDestroy();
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
}
