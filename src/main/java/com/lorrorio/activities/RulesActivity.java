/*
 * Fetches the list of rules in the device language from a JSON API, showing a LoadingFragment
 * while it waits, then replaces it with a RulesListFragment or an ErrorFragment. onTwoValues, the
 * TwoValueCallback entry point, shows the chosen rule's content in a RulesTermsFragment. That
 * fragment is pushed on the back stack with slide animations, so Back returns to the list. The
 * fetch is tagged with the activity and cancelled in onDestroy.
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
import com.lorrorio.callback.TwoValueCallback;
import com.lorrorio.di.AuthHeaders;
import com.lorrorio.di.RequestManager;
import com.lorrorio.fragments.ErrorFragment;
import com.lorrorio.fragments.LoadingFragment;
import com.lorrorio.fragments.RulesListFragment;
import com.lorrorio.fragments.RulesTermsFragment;
import com.lorrorio.model.Rule;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RulesActivity extends AppCompatActivity implements TwoValueCallback {
    private Context appContext;
    /**
     * Language code from the default locale, set in onCreate before fetchRules reads it.
     */
    private String language;
    private RequestManager requestManager;
    private RequestQueue requestQueue;

    /**
     * Returns null for a null or empty response, or when any entry lacks id, name or content, so
     * one bad entry discards the whole list rather than being skipped. An empty regulations array
     * yields an empty list, which fetchRules also treats as an error.
     */
    private ArrayList<Rule> parseRegulations(JSONObject ruleResponse) {
        ArrayList<Rule> regulations = null;
        if (ruleResponse != null && ruleResponse.length() != 0) {
            try {
                JSONArray regulationsArray = ruleResponse.getJSONArray("regulations");
                // Created only after the array is found, so a missing regulations key leaves the
                // result null.
                regulations = new ArrayList<>();
                for (int i = 0; i < regulationsArray.length(); i++) {
                    JSONObject ruleObject = regulationsArray.getJSONObject(i);
                    regulations.add(new Rule(ruleObject.getString("id"), ruleObject.getString("name"),
                            ruleObject.getString("content")));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                // Entries already parsed are dropped along with the list.
                regulations = null;
            }
        }
        return regulations;
    }

    /**
     * replace swaps out whatever the container holds, such as the loader or the list. Only detail
     * pages are stacked, so Back from a detail returns to the list, while list and error screens
     * replace in place.
     */
    private void showFragment(Fragment fragment, boolean addToBackstack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackstack) {
            // The last two animations play when the entry is popped, sliding the list back in from
            // the left.
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
            transaction.replace(R.id.activity_rules_fragment_container, fragment);
            transaction.addToBackStack(null);
        } else {
            transaction.replace(R.id.activity_rules_fragment_container, fragment);
        }
        // Also when the answer arrives after the screen went to the background
        transaction.commitAllowingStateLoss();
    }

    private void fetchRules() {
        String url = buildRulesUrl();
        Log.d("RulesActivity", url);
        if (url != null) {
            // Method 0 is a GET request.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                    (JSONObject) null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ArrayList<Rule> rules = parseRegulations(response);
                    // An empty list is handled like a failed parse: a toast, plus an error screen
                    // in place of the loader.
                    if (rules != null && !rules.isEmpty()) {
                        RulesListFragment listFragment = RulesListFragment.newInstance(rules);
                        showFragment(listFragment, false);
                    } else {
                        Toast.makeText(RulesActivity.this, R.string.error_connection,
                                Toast.LENGTH_LONG).show();
                        showFragment(ErrorFragment.newInstance(getString(R.string.error_connection)), false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("RulesActivity", "onErrorResponse: " + error.getMessage());
                    Toast.makeText(RulesActivity.this, R.string.error_connection,
                            Toast.LENGTH_LONG).show();
                    showFragment(ErrorFragment.newInstance(getString(R.string.error_connection)), false);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Volley asks for the headers when it sends the request, so AuthHeaders is
                    // read at that point.
                    return AuthHeaders.getAuthHeaders();
                }
            };
            // The tag lets onDestroy cancel this request through cancelAll(this).
            request.setTag(this);
            requestQueue.add(request);
        }
    }

    private String buildRulesUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("parkguide.example")
                .appendPath("api").appendPath("get_forestrules_dev.json");
        // Only es, en and fr are passed through; any other code, e.g. de, falls back to lang=es.
        // language must be set first, since a switch on a null String throws NullPointerException.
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
    public void onTwoValues(String ruleTitle, String ruleContent) {
        // Only the content reaches the detail fragment, which is stacked so Back returns to the
        // list.
        RulesTermsFragment termsFragment = RulesTermsFragment.newInstance(ruleContent);
        showFragment(termsFragment, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);
        appContext = getApplicationContext();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        language = Locale.getDefault().getLanguage();

        // On recreation the fragment manager restores the loader or result, so only a first start
        // adds the loader; the fetch below runs in both cases.
        if (findViewById(R.id.activity_rules_fragment_container) != null && savedInstanceState == null) {
            LoadingFragment loadingFragment = new LoadingFragment();
            // The intent extras are forwarded as the loader's arguments.
            loadingFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.activity_rules_fragment_container, loadingFragment).commit();
        }
        requestManager = RequestManager.getInstance(appContext);
        requestQueue = requestManager.getRequestQueue();

        // Runs after requestQueue and language are set, both of which fetchRules needs.
        fetchRules();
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
