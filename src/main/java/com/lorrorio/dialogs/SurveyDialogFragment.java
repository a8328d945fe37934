/*
 * Offers a survey in a dialog that shows its description. Starting opens SurveyActivity with the
 * survey and phone. Skipping sends a GET request carrying a JSON record with an empty question
 * list, and the dialog is dismissed on either reply. onCreate must run before onCreateView and the
 * click handlers, because it reads survey and phone from the arguments and takes the shared
 * request queue from RequestManager.
 */
package com.lorrorio.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrorio.R;
import com.lorrorio.activities.SurveyActivity;
import com.lorrorio.di.AuthHeaders;
import com.lorrorio.di.RequestManager;
import com.lorrorio.model.Catalog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyDialogFragment extends DialogFragment {

    /**
     * The survey and phone fields come from the arguments in onCreate and are reused by both
     * buttons.
     */
    private Catalog survey;
    private String phone;
    private RequestManager volleySingleton;
    private RequestQueue requestQueue;

    public SurveyDialogFragment() {}

    public static SurveyDialogFragment newInstance(Catalog survey, String phone) {
        Bundle args = new Bundle();
        args.putParcelable("survey", survey);
        args.putString("phone", phone);
        SurveyDialogFragment fragment = new SurveyDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a string such as {"survey":"Trail","phone":"555","questions":[]}; it returns null
     * only if a put throws JSONException, which is printed and swallowed.
     */
    private String buildSurveyJson(String survey, String phone) {
        JSONObject json = new JSONObject();
        String surveyJson = null;

        try {
            json.put("survey", survey);
            json.put("phone", phone);
            // The questions array is always empty on this path, since skipping sends no answers.
            json.put("questions", new JSONArray());

            surveyJson = json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return surveyJson;
    }

    private void sendSurveyRequest() {

        // The JSON text is sent inside the URL as a query parameter rather than as a request body,
        // because the request is a GET with a null body.
        final String url = buildSurveyUrl(buildSurveyJson(survey.getName(), phone));

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The reply body is not read; success and error both just close the
                        // dialog, so the user leaves it either way.
                        SurveyDialogFragment.this.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SurveyDialogFragment.this.dismiss();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Overriding getHeaders attaches the shared authentication headers to this one
                // request.
                return AuthHeaders.getAuthHeaders();
            };
        };

        requestQueue.add(request);
    }

    private String buildSurveyUrl(String surveyJson) {

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("https")
                .authority("parkguide.example")
                .appendPath("api")
                .appendPath("survey.json");

        uriBuilder.appendQueryParameter("json", surveyJson);

        String url = uriBuilder.build().toString();
        Log.d("SurveyDialog", "Requested URL: " + url);

        return url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.dialog_survey, container, false);

        TextView title  = (TextView) rootView.findViewById(R.id.dialog_title);

        Button startSurvey = (Button) rootView.findViewById(R.id.button_start);
        Button skipSurvey = (Button) rootView.findViewById(R.id.button_skip);

        title.setText(survey.getDescription());

        startSurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same survey and phone values are forwarded as extras, and the dialog is
                // dismissed only after the activity has been started.
                Intent intent = new Intent(getActivity(), SurveyActivity.class);
                intent.putExtra("survey", survey);
                intent.putExtra("phone", phone);
                startActivity(intent);
                dismiss();
            }
        });

        skipSurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSurveyRequest();
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        survey = getArguments().getParcelable("survey");
        phone = getArguments().getString("phone");

        volleySingleton = RequestManager.getInstance(getActivity());
        requestQueue = volleySingleton.getRequestQueue();
    }
}
