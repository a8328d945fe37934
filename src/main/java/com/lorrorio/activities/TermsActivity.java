/*
 * Fetches the terms text in the device language and shows it in a RulesTermsFragment, replacing
 * the LoadingFragment placed on first start. When the request fails, or the answer has no
 * info.content string, an ErrorFragment is shown instead. It reuses the rules layout and its
 * container, tags its request with the activity and cancels it in onDestroy.
 */
package com.lorrorio.activities;

import android.content.Context;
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
import com.lorrorio.fragments.LoadingFragment;
import com.lorrorio.fragments.RulesTermsFragment;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsActivity extends AppCompatActivity {
    private Context appContext;
    private String language;
    private RequestManager requestManager;
    private RequestQueue requestQueue;

    /**
     * Returns info.content, or null for a null or empty response or when either key is missing;
     * any string found is passed on as it is.
     */
    private String parseTermsContent(JSONObject termsResponse) {
        String termsContent = null;
        if (termsResponse != null && termsResponse.length() != 0) {
            try {
                termsContent = termsResponse.getJSONObject("info").getString("content");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return termsContent;
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A plain replace without the back stack, so Back leaves the activity rather than
        // returning to the loader.
        transaction.replace(R.id.activity_rules_fragment_container, fragment);
        // Also when the answer arrives after the screen went to the background
        transaction.commitAllowingStateLoss();
    }

    private void fetchTerms() {
        String url = buildTermsUrl();
        Log.d("RulesActivity", url);
        if (url != null) {
            // Method 0 is a GET request.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                    (JSONObject) null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    String terms = parseTermsContent(response);
                    // A null from parsing, as after a missing key, leads to the same toast and
                    // error screen as a network failure.
                    if (terms != null) {
                        RulesTermsFragment termsFragment = RulesTermsFragment.newInstance(terms);
                        showFragment(termsFragment);
                    } else {
                        Toast.makeText(TermsActivity.this, R.string.error_connection,
                                Toast.LENGTH_LONG).show();
                        showFragment(ErrorFragment.newInstance(getString(R.string.error_connection)));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("RulesActivity", "onErrorResponse: " + error.getMessage());
                    Toast.makeText(TermsActivity.this, R.string.error_connection,
                            Toast.LENGTH_LONG).show();
                    showFragment(ErrorFragment.newInstance(getString(R.string.error_connection)));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return AuthHeaders.getAuthHeaders();
                }
            };
            // The tag lets onDestroy cancel this fetch through cancelAll(this).
            request.setTag(this);
            requestQueue.add(request);
        }
    }

    private String buildTermsUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("parkguide.example")
                .appendPath("api").appendPath("get_terms.json");
        // Codes other than es, en and fr, e.g. pt, request lang=es; language must be set before
        // this switch, as a null String would throw.
        switch (language) {
            case "es":
                builder.appendQueryParameter("lang", "es");
                break;
            case "en":
                builder.appendQueryParameter("lang", "en");
                break;
            case "fr":
                builder.appendQueryParameter("lang", "fr");
                break;
            default:
                builder.appendQueryParameter("lang", "es");
                break;
        }
        return builder.build().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the rules layout, which provides the activity_rules_fragment_container that
        // showFragment replaces into.
        setContentView(R.layout.activity_rules);
        appContext = getApplicationContext();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        language = Locale.getDefault().getLanguage();

        // Only a first start adds the loader; after recreation the restored fragment stays until
        // the fetch below replaces it.
        if (findViewById(R.id.activity_rules_fragment_container) != null && savedInstanceState == null) {
            LoadingFragment loadingFragment = new LoadingFragment();
            loadingFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.activity_rules_fragment_container, loadingFragment).commit();
        }
        requestManager = RequestManager.getInstance(appContext);
        requestQueue = requestManager.getRequestQueue();

        // Called after requestQueue and language are set, both of which fetchTerms needs.
        fetchTerms();
    }

    @Override
    protected void onDestroy() {
        // A fetch still pending has no screen left to show its answer in
        requestQueue.cancelAll(this);
        super.onDestroy();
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
}
