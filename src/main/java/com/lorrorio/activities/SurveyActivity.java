/*
 * Runs a survey one question per page in a NoSwipeViewPager, with pages built from the Catalog
 * passed in the intent. Each answer arrives through onThreeValues and is stored by question id. On
 * any page but the last it then moves to the next page. On the last page it sends all answers,
 * with the intent's phone, as one JSON string in a GET query parameter. A successful response
 * closes the screen, a failure shows a toast and leaves the user on the last page, and Back steps
 * to the previous page before leaving.
 */
package com.lorrorio.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrorio.NoSwipeViewPager;
import com.lorrorio.R;
import com.lorrorio.adapter.PageAdapter;
import com.lorrorio.callback.ThreeValueCallback;
import com.lorrorio.di.AuthHeaders;
import com.lorrorio.di.RequestManager;
import com.lorrorio.fragments.SurveyQuestionFragment;
import com.lorrorio.model.Catalog;
import com.lorrorio.model.Category;
import com.lorrorio.model.SurveyAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyActivity extends AppCompatActivity implements ThreeValueCallback {
    private NoSwipeViewPager viewPager;
    private PageAdapter pagerAdapter;
    /**
     * Keyed by question id, so answering a page again after going back replaces the earlier
     * answer.
     */
    private HashMap<String, SurveyAnswer> answers;
    private String phone;
    private ArrayList<Category> questions;
    private Catalog survey;
    private RequestManager requestManager;
    private RequestQueue requestQueue;

    /**
     * One SurveyQuestionFragment per category, in the order of survey.getCategories(), which sets
     * the page order.
     */
    private ArrayList<Fragment> buildQuestionFragments() {
        ArrayList<Fragment> fragmentQuestions = new ArrayList<>();
        for (Category question : questions) {
            fragmentQuestions.add(SurveyQuestionFragment.newInstance(question));
        }
        return fragmentQuestions;
    }

    /**
     * Sends the JSON object of answers to the server API.
     */
    private void submitSurvey() {
        String url = buildSubmitUrl();
        // Method 0 is a GET request.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("SurveyActivity", "onResponse: " + response.toString());
                        // Any successful response closes the survey; its content is only logged.
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The answers stay in the map, so answering the last page again resends them all.
                Toast.makeText(SurveyActivity.this, R.string.error_connection, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return AuthHeaders.getAuthHeaders();
            }
        };
        requestQueue.add(request);
    }

    private String buildSubmitUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("parkguide.example").appendPath("api")
                .appendPath("survey.json");
        // The whole answer set is one query parameter; Uri.Builder percent-encodes the JSON's
        // braces, quotes and colons.
        builder.appendQueryParameter("json", buildSurveyJson());
        String url = builder.build().toString();
        Log.d("SurveyActivity", "Requested URL: " + url);
        return url;
    }

    /**
     * Converts the answers Map into a JSON String for the request URL.
     *
     * @return JSON object as String.
     */
    private String buildSurveyJson() {
        JSONObject mJSONParams = new JSONObject();
        try {
            mJSONParams.put("survey", survey.getName());
            mJSONParams.put("phone", phone);
            JSONArray mJSONQuestions = new JSONArray();
            // Entries follow HashMap iteration order, not page order.
            for (SurveyAnswer answer : answers.values()) {
                JSONObject mObject = new JSONObject();
                mObject.put("id", answer.getQuestionId());
                mObject.put("option", answer.getOptionId());
                // text is added only when the option text is non-empty, so an answer with just an
                // option id becomes an object with only id and option.
                if (answer.getOptionText() != null && !answer.getOptionText().isEmpty()) {
                    mObject.put("text", answer.getOptionText());
                }
                mJSONQuestions.put(mObject);
            }
            mJSONParams.put("questions", mJSONQuestions);
        } catch (JSONException e) {
            // A failed put leaves the fields added so far, and that partial object is still
            // returned and sent.
            e.printStackTrace();
        }
        Log.d("SurveyActivity", "getParams: JSON: " + mJSONParams.toString());
        return mJSONParams.toString();
    }

    @Override
    public void onThreeValues(String questionId, String optionId, String optionText) {
        // Computed before the answer is stored; with 5 pages, only current item 4 submits, while
        // items 0 to 3 advance by one.
        boolean isLast = viewPager.getCurrentItem() == pagerAdapter.getCount() - 1;
        answers.put(questionId, new SurveyAnswer(questionId, optionId, optionText));
        if (isLast) {
            submitSurvey();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() != 0) {
            // Moves back one page with animation; answers already given stay in the map.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        requestManager = RequestManager.getInstance(this);
        requestQueue = requestManager.getRequestQueue();

        // The survey extra must be present, since its categories drive both the page count and the
        // submission.
        survey = getIntent().getParcelableExtra("survey");
        phone = getIntent().getStringExtra("phone");
        questions = survey.getCategories();
        viewPager = (NoSwipeViewPager) findViewById(R.id.survey_viewpager);
        pagerAdapter = new PageAdapter(getSupportFragmentManager(), buildQuestionFragments());
        viewPager.setAdapter(pagerAdapter);

        // Must exist before the first onThreeValues call, which only comes from a page the user
        // answers.
        answers = new HashMap<>();
    }
}
