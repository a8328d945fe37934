package com.lorrorio.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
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
import com.lorrorio.fragments.ErrorFragment;
import com.lorrorio.fragments.EventItemFragment;
import com.lorrorio.fragments.LoadingFragment;
import com.lorrorio.model.EventItem;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one event. It uses a parcelled EventItem from the intent when one is present, and
 * otherwise fetches the event by the id in the intent's data URI.
 */
public class EventItemActivity extends AppCompatActivity{

    private String language;

    private RequestManager appContainer;
    private RequestQueue requestQueue;

    private EventItem parseEvent(JSONObject eventResponse){
        EventItem event = null;

        // A null or empty response returns null, which the caller shows as "no event found".
        if(eventResponse == null || eventResponse.length() == 0)
            return event;

        try{
            // Only the first key of the response is used, and its value must be the event object.
            // Any other keys are ignored.
            String field = (String) eventResponse.keys().next();

            JSONObject eventObject = eventResponse.getJSONObject(field);

            event = new EventItem(
                    eventObject.getString("id"),
                    eventObject.getString("user_id"),
                    eventObject.getString("title"),
                    eventObject.getString("image"),
                    eventObject.getString("content"),
                    eventObject.getString("schedule"),
                    eventObject.getString("publication_date")
            );
        } catch (JSONException e) {
            Log.e("EventItemActivity", e.getMessage());
            // A missing or mistyped field makes the whole event null, not partially filled.
            return null;
        }

        return event;
    }

    private String buildEventUrl(Uri eventUri){
        Uri.Builder builder = new Uri.Builder();

        // Build the base URL
        builder.scheme("https").authority("parkguide.example").appendPath("api").appendPath("get_event.json");

        // Append id
        builder.appendQueryParameter("id", eventUri.getLastPathSegment());

        // Append Language
        switch (language){
            case "es":
            case "en":
            case "fr":
                builder.appendQueryParameter("lang", language);
                break;

            default:
                builder.appendQueryParameter("lang", "es");
                break;
        }

        String url = builder.build().toString();

        Log.d("EventItemActivity", "parseUri: " + url);

        return url;
    }

    private void showEvent(EventItem event){
        Fragment fragment = EventItemFragment.newInstance(event);

        showFragment(fragment);
    }

    private void fetchEvent(String url){
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("EventItemActivity", "JsonObjectRequest:onResponse");
                        EventItem event = parseEvent(response);

                        if(event != null) {
                            showEvent(event);
                        }
                        else{
                            Fragment errorFragment = ErrorFragment.newInstance(getString(R.string.error_no_events_item_found));
                            showFragment(errorFragment);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the user sees both a toast and an error page in place
                        // of the loading fragment.
                        Toast.makeText(EventItemActivity.this, R.string.error_connection, Toast.LENGTH_LONG).show();
                        Fragment errorFragment = ErrorFragment.newInstance(getString(R.string.error_connection));
                        showFragment(errorFragment);
                    }
                }){

            @Override
            public Map<String, String> getHeaders() {

                return AuthHeaders.getAuthHeaders();
            }
        };

        // Place the JSON request in the queue, tagged so that onDestroy can cancel it
        request.setTag(this);
        requestQueue.add(request);
    }

    private void showFragment(Fragment fragment){
        // Replace the current fragment with the given one, also when the answer arrives after the
        // screen went to the background
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_events_item_fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * This lifecycle callback is called when this activity is first created
     * @param savedInstanceState A bundle containing the activity's previous state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_events_item);

        // Set the Toolbar for this activity, giving this activity the
        // Toolbar functionality
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the up caret/arrow for navigating to this activity's parent
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Get current language
        language = Locale.getDefault().getLanguage();

        // Embed first fragment in case there is a container and bundle is null
        // The fragment restored from an earlier state stays until the event is shown again
        if(findViewById(R.id.activity_events_item_fragment_container) != null && savedInstanceState == null){
            LoadingFragment loadingFragment = new LoadingFragment();

            // The loading fragment receives the intent extras as its arguments.
            loadingFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.activity_events_item_fragment_container, loadingFragment).commit();
        }

        Intent intent = getIntent();

        // Access Intent extras to get EventItem from parcel
        EventItem event = intent.getParcelableExtra("ea_ak");

        // If no EventItem in parcel after getIntent(), check the Uri
        if(event == null){
            // intent.getData() may be null when there is neither a parcel nor a URI, and
            // buildEventUrl would then throw.
            String url = buildEventUrl(intent.getData());

            // The request queue is created only on this path, so fetchEvent must not be called
            // when the event came from the parcel.
            appContainer = RequestManager.getInstance(getApplicationContext());
            requestQueue = appContainer.getRequestQueue();

            fetchEvent(url);
        }
        else{
            showEvent(event);

        }

    }

    /**
     * This lifecycle callback cancels a fetch still pending, whose answer has no screen left
     */
    @Override
    protected void onDestroy() {
        if(requestQueue != null)
            requestQueue.cancelAll(this);
        super.onDestroy();
    }

    /**
     * This lifecycle callback is called to handle menu selections
     * @param item The MenuItem from the Toolbar that was clicked
     * @return true if the MenuItem was handled, false otherwise
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle the menu item
        boolean returnCode;

        switch (item.getItemId()){

            case android.R.id.home:
                // Return user to previous fragment within this activity
                onBackPressed();
                returnCode = true;
                break;

            default:
                returnCode = super.onOptionsItemSelected(item);
        }

        return returnCode;
    }

}
