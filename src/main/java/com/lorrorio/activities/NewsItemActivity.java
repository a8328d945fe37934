/*
 * Shows one news item, either taken ready-made from the launching Intent's parcelable extra or
 * fetched by id from the backend's get_new.json endpoint with Volley. onCreate first puts a
 * LoadingFragment in the container. It then either shows the item at once, or builds a request URL
 * from the Intent data's last path segment and the device language and queues the fetch. The
 * success callback parses the response into a NewsItem and shows a NewsItemFragment, or an
 * ErrorFragment when parsing yields nothing; a network failure also ends in an ErrorFragment, plus
 * a Toast. Every fragment change goes through showFragment into the same container.
 */
package com.lorrorio.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.lorrorio.fragments.LoadingFragment;
import com.lorrorio.fragments.NewsItemFragment;
import com.lorrorio.model.NewsItem;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsItemActivity extends AppCompatActivity {

    /**
     * Shared Volley holder from RequestManager; together with requestQueue it is set only when the
     * item has to be fetched.
     */
    private RequestManager volleySingleton;
    private RequestQueue requestQueue;
    /**
     * Language code of the default Locale, read in onCreate before buildNewsUrl uses it.
     */
    private String language;

    /**
     * Reads the item from the value under the first key of the response, so the response is
     * expected to wrap one item object, e.g. {"42": {"id": ..., "title": ..., ...}}. It returns
     * null when the response is null or has no keys. It also returns null when the wrapped value
     * is not an object or lacks any of the eight string fields, because getString throws
     * JSONException and the catch falls through to the null return.
     */
    private NewsItem parseNewsItem(JSONObject rootItem) {
        NewsItem parsedItem = null;
        JSONObject newsItem;

        if (rootItem != null && rootItem.length() != 0) {

            try {
                // keys() returns an untyped Iterator here, hence the cast; with several keys,
                // which one comes first depends on the JSONObject's key order.
                String firstKey = (String) rootItem.keys().next();

                newsItem = rootItem.getJSONObject(firstKey);

                parsedItem = new NewsItem(
                        newsItem.getString("id"),
                        newsItem.getString("user_id"),
                        newsItem.getString("title"),
                        newsItem.getString("category"),
                        newsItem.getString("image"),
                        newsItem.getString("intro"),
                        newsItem.getString("content"),
                        newsItem.getString("publication_date"));

            } catch (JSONException e) {
                Log.e("NewsItemActivity", e.getMessage());
            }
        }
        return parsedItem;
    }

    /**
     * Builds the get_new.json URL with id and lang query parameters, taking the id from the last
     * path segment of the Intent data, so a data Uri ending in /17 gives id=17.
     */
    private String buildNewsUrl(Uri intentData) {
        Uri.Builder newsUri = new Uri.Builder();
        String uri;

        newsUri.scheme("https").authority("backend.example").appendPath("api").appendPath("get_new.json");

        // Specify the id of the news item to fetch
        newsUri.appendQueryParameter("id", intentData.getLastPathSegment());
        // Specify the current app language
        switch(language) {
            // Only these three languages are passed through; any other code, e.g. "de", falls to
            // the default branch and asks for the Spanish text.
            case "es":
            case "en":
            case "fr":
                newsUri.appendQueryParameter("lang", language);
                break;
            default:
                newsUri.appendQueryParameter("lang", "es");
                break;
        }
        uri = newsUri.build().toString();
        Log.d("NewsItemActivity", "parseUri: " + uri);

        return uri;
    }

    /**
     * Wraps the item in a NewsItemFragment and sends it through showFragment, the same path the
     * fetch callbacks use.
     */
    private void showNewsItem(NewsItem theItem) {
        showFragment(NewsItemFragment.newInstance(theItem));
    }

    /**
     * The success callback treats any parse failure as "not found", while the error listener
     * covers transport and HTTP failures with the connection message.
     */
    private void fetchNewsItem(String requestUrl) {
        JsonObjectRequest requestObject;

        // Create a new request
        requestObject = new JsonObjectRequest(Request.Method.GET, requestUrl, (JSONObject) null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("NewsItemActivity", "JsonObjectRequest:onResponse");

                // A null result covers an empty response as well as a malformed one.
                NewsItem newsItemToShow = parseNewsItem(response);

                // Show the NewsItemFragment containing this result, if not, show an error.
                if (newsItemToShow != null) {
                    showNewsItem(newsItemToShow);
                } else {
                    // No news item was found, show an error message
                    showFragment(ErrorFragment.newInstance(getString(R.string.error_no_news_item_found)));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure is reported twice: a short-lived Toast and an ErrorFragment that
                // remains in the container.
                Toast.makeText(NewsItemActivity.this, R.string.error_connection, Toast.LENGTH_LONG).show();
                showFragment(ErrorFragment.newInstance(getString(R.string.error_connection)));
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
     * Single place where content fragments are put into activity_news_item_fragment_container;
     * showNewsItem and both fetch callbacks call it.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.activity_news_item_fragment_container, fragment);
        // A fetch answered after the screen went to the background still replaces the fragment
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NewsItem newsItem;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_item);

        // Setup Toolbar with the activity
        Toolbar activityToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(activityToolbar);

        // Enable action bar app icon and behave as up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Get the phone's language settings
        language = Locale.getDefault().getLanguage();

        // Check that the activity is using the layout version containing
        // the fragment_container FrameLayout and if so we must add the first fragment
        // On recreation the fragment restored by the fragment manager stays in the container until
        // the Intent, read again below, shows the item or queues a new fetch.
        if (findViewById(R.id.activity_news_item_fragment_container) != null && savedInstanceState == null) {
            // Create a new LoadingFragment and show it
            LoadingFragment loadingFragment = new LoadingFragment();
            // The loading view goes in before any fetch starts, so it fills the container until a
            // callback shows the result or an error.
            getSupportFragmentManager().beginTransaction().add(R.id.activity_news_item_fragment_container, loadingFragment).commit();
        }

        // Check if the intent contains a NewsItem object
        Intent parentIntent = getIntent();
        // An item passed under "na_ak" skips the network entirely; null means only an id in the
        // Intent data is available.
        newsItem = parentIntent.getParcelableExtra("na_ak");

        if (newsItem == null) {
            String requestUri;

            // Configure the RequestQueue to fetch the item
            requestUri = buildNewsUrl(parentIntent.getData());
            // The queue is obtained only on this path, so requestQueue stays null when the item
            // came from the Intent; fetchNewsItem relies on this branch having run.
            volleySingleton = RequestManager.getInstance(getApplicationContext());
            requestQueue = volleySingleton.getRequestQueue();

            fetchNewsItem(requestUri);
        } else {
            showNewsItem(newsItem);
        }
    }

    /**
     * Cancels a fetch still pending, whose answer would have no screen left to show in.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
        super.onDestroy();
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
