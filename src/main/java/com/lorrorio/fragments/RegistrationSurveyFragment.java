/*
 * Final registration step. It shows a three-column grid of categories and, once at least one is
 * selected, saves the profile and the selection to the default SharedPreferences. It then sends
 * the registration as a GET request with every value in the query string. A successful reply sets
 * a completion flag and asks the host to close through onClose(), while an error is only logged.
 * onCreate() gathers the profile, preferences, host callback and shared request queue.
 * onCreateView() creates the adapter that the save, check and URL methods all read, so those
 * methods only work after the view exists.
 */
package com.lorrorio.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrorio.R;
import com.lorrorio.SpacingDecoration;
import com.lorrorio.adapter.CategoryGridAdapter;
import com.lorrorio.callback.ItemCallback;
import com.lorrorio.di.AuthHeaders;
import com.lorrorio.di.RequestManager;
import com.lorrorio.model.UserProfile;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RegistrationSurveyFragment extends Fragment {
    private Context context;
    private UserProfile user;
    private ItemCallback listener;
    private RequestManager appComponent;

    private RecyclerView recyclerView;
    private CategoryGridAdapter surveyAdapter;

    private RequestQueue requestQueue;
    private SharedPreferences preferences;

    public static RegistrationSurveyFragment newInstance(UserProfile user, boolean is911) {
        final Bundle args = new Bundle();
        args.putParcelable("model", user);
        args.putBoolean("is911", is911);

        final RegistrationSurveyFragment fragment = new RegistrationSurveyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before the request is sent, so these values are stored even if registration then fails.
     * "sp_survey" holds the set of selected category ids.
     */
    private void saveUserPreferences() {
        final SharedPreferences.Editor ed = preferences.edit();
        ed.putString("sp_user_id", user.getId());
        ed.putString("sp_user_name", user.getName());
        ed.putString("sp_phone_number", user.getPhone());
        ed.putString("sp_user_age", user.getAge());
        ed.putInt("sp_user_gender", user.getGender());
        ed.putString("sp_user_city", user.getCity());
        ed.putString("sp_user_email", user.getEmail());
        ed.putStringSet("sp_survey", surveyAdapter.getSelectedCategories());
        // apply() writes to disk in the background, so the click handler returns without waiting.
        ed.apply();
    }

    private boolean hasSelectedActivities() {
        return !surveyAdapter.getSelectedCategories().isEmpty();
    }

    /**
     * Genera una petición al servicio para guardar el registro con la información que se obtuvo de
     * todos los fragmentos de la actividad de registro
     */
    private void submitRegistration() {
        final String registerUrl = buildRegistrationUrl();
        Log.d("RegSurveyFrag", "ENCODED URL: " + registerUrl);

        // A null body and the GET method mean that all registration data travels in the URL built
        // by buildRegistrationUrl().
        final JsonObjectRequest registerRequest = new JsonObjectRequest(Request.Method.GET, registerUrl, (JSONObject) null,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("RegSurveyFrag", "JsonObjectRequest:onResponse");
                // The completion flag is written only here, after a successful reply, separately
                // from the profile values saved earlier.
                preferences.edit().putBoolean("sp_reg_com", true).apply();
                listener.onClose();
            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a failure the screen stays open. Tapping next again saves the preferences
                // again and sends a fresh request.
                Log.d("RegSurveyFrag", "onErrorResponse: " + error.getMessage());
            }}) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are supplied on each request through the overridden getHeaders().
                return AuthHeaders.getAuthHeaders();
            }
        };

        requestQueue.add(registerRequest);
    }

    /**
     * Construye el url de registro con todos los parámetros a través del {@link Uri.Builder}
     */
    private String buildRegistrationUrl() {
        final Uri.Builder builder = new Uri.Builder();
        // Uri.Builder encodes each value once.
        builder.scheme("https")
                .authority("registry.example")
                .appendPath("api")
                .appendPath("register_dev.json")
                .appendQueryParameter("name", user.getName())
                .appendQueryParameter("phone", user.getPhone())
                .appendQueryParameter("age", user.getAge())
                .appendQueryParameter("email", user.getEmail())
                .appendQueryParameter("gender", String.valueOf(user.getGender()))
                .appendQueryParameter("city", user.getCity());

        // Each selected id adds its own "activities[]" parameter, in the set's iteration order.
        // For example, ids 3 and 7 give activities%5B%5D=3&activities%5B%5D=7, since the brackets
        // are percent-encoded.
        final Set<String> activities = surveyAdapter.getSelectedCategories();
        if(activities != null && !activities.isEmpty()) {
            for (String id : activities) {
                builder.appendQueryParameter("activities[]", id);
            }
        }

        return builder.build().toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_registration_survey, container, false);

        Button nextButton = (Button) view.findViewById(R.id.activity_intro_next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, neither the preferences nor the server are touched; only
                // the toast appears.
                if(hasSelectedActivities()) {
                    saveUserPreferences();
                    submitRegistration();
                } else {
                    Toast.makeText(context, R.string.activities_invalid, Toast.LENGTH_SHORT).show();
                }
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_registration_survey_recyclerview);
        recyclerView.setHasFixedSize(true);
        // Three columns; the 4 passed to SpacingDecoration sets the gap between cells.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new SpacingDecoration(context, 4));
        // The adapter exists only from here on. The next button that reads it is created in this
        // same method, so the button can never run before the adapter is set.
        surveyAdapter = new CategoryGridAdapter(context);
        recyclerView.setAdapter(surveyAdapter);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Registration values go to the default preferences of the application context, the same
        // store whatever activity hosts this fragment.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        listener = (ItemCallback) context;
        Bundle arguments = getArguments();
        user = arguments != null ? (UserProfile) arguments.getParcelable("model") : null;

        appComponent = RequestManager.getInstance(context);
        // The queue comes from RequestManager, the same source NewsItemFragment uses for its image
        // loader.
        requestQueue = appComponent.getRequestQueue();
    }
}
