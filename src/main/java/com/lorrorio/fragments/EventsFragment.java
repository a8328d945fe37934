/*
 * Shows a feed of events and banners in a list with pull-to-refresh and endless scrolling.
 * loadEvents fetches the first page and replaces the adapter's items. loadMoreEvents sends the
 * adapter's last loaded id and appends what comes back. Both build their URL with buildUrl, which
 * adds the device language, and turn the reply into items with parseEvents. onCreate sets up the
 * request queue and language before onCreateView builds the list and starts the first load.
 */
package com.lorrorio.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrorio.EndlessScrollListener;
import com.lorrorio.R;
import com.lorrorio.adapter.EventsAdapter;
import com.lorrorio.di.AuthHeaders;
import com.lorrorio.di.RequestManager;
import com.lorrorio.model.EventItem;
import com.lorrorio.model.PhotoItem;

public class EventsFragment extends Fragment {

    private final String TAG = "EventsFragment";
    private Context context;
    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private EventsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private EndlessScrollListener scrollListener;

    /**
     * Holds the latest first-page result; it is replaced on each full load and can become null.
     */
    private ArrayList<Parcelable> events = new ArrayList<>();

    private RequestQueue requestQueue;
    private RequestManager volleySingleton;

    private String language;

    public EventsFragment() {}

    /**
     * Returns null for a null or key-less reply, otherwise a list in server order. On a
     * JSONException it returns the items parsed so far: if the third entry lacks a needed key,
     * only the first two come back.
     */
    private ArrayList<Parcelable> parseEvents(JSONObject response) {

        ArrayList<Parcelable> eventsList = new ArrayList<>();

        try {

            if (response != null && response.length() != 0) {

                JSONArray eventsArray = response.getJSONArray("events");

                for (int i = 0; i < eventsArray.length(); i++) {

                    final JSONObject event = eventsArray.getJSONObject(i);

                    // Short entries are banners, full entries are events
                    if (event.length() < 8) {
                        // The split counts keys only, so any entry with seven or fewer keys must
                        // carry "banner" and "link", or parsing stops with a JSONException.
                        eventsList.add(new PhotoItem(
                                event.getString("banner"),
                                event.getString("link")));
                    } else {

                        // A full entry must contain all seven listed string fields; any extra keys
                        // are ignored.
                        final EventItem item = new EventItem(
                                event.getString("id"),
                                event.getString("user_id"),
                                event.getString("title"),
                                event.getString("image"),
                                event.getString("content"),
                                event.getString("schedule"),
                                event.getString("publication_date")
                        );

                        eventsList.add(item);
                    }

                }

            } else {
                eventsList = null;
            }

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return eventsList;
    }

    private void loadEvents() {
        Log.d(TAG, "sendInitJsonRequest");

        String url = buildUrl(null);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d(TAG, "JsonObjectRequest:onResponse");
                                // A null result from parseEvents is stored and passed to the
                                // adapter as it is.
                                events = parseEvents(response);
                                adapter.setItems(events);
                                // The refresh spinner is stopped on both success and error, so a
                                // failed load never leaves it spinning.
                                refreshLayout.setRefreshing(false);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                refreshLayout.setRefreshing(false);
                                // The application context is used for the toast, so it does not
                                // depend on the fragment still being attached.
                                Toast.makeText(context, R.string.error_connection, Toast.LENGTH_LONG).show();
                            }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return AuthHeaders.getAuthHeaders();
                    }
                };

        requestQueue.add(request);
    }

    private void loadMoreEvents(String lastId) {

        String url = buildUrl(lastId);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                ArrayList<Parcelable> additionalEvents = parseEvents(response);
                                // New items are added after the existing ones; a failed page load
                                // is only logged and is not retried here.
                                adapter.appendItems(additionalEvents);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e(TAG, "loadNextDataFromApi error: " + error.getMessage());

                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return AuthHeaders.getAuthHeaders();
                    }
                };

        requestQueue.add(request);
    }

    private String buildUrl(String lastId) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("https")
                .authority("parkguide.example")
                .appendPath("api")
                .appendPath("get_events_dev.json");

        if (language != null) {
            uriBuilder.appendQueryParameter("lang", language);
        } else {
            uriBuilder.appendQueryParameter("lang", "es");
        }

        if (lastId != null) {
            uriBuilder.appendQueryParameter("last_event", lastId);
        }

        String url = uriBuilder.build().toString();
        Log.d(TAG, "Requested URL: " + url);

        return url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        final View rootView = inflater.inflate(R.layout.fragment_events, container, false);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_events_swipe_refresh_layout);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the first page and resets the scroll listener, so later paging
                // counts from the fresh list.
                loadEvents();
                scrollListener.resetState();
            }
        });

        refreshLayout.setColorSchemeResources(R.color.md_green_700, R.color.md_green_500, R.color.md_green_300);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_events_recyclerview);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new EventsAdapter(getActivity());

        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.d(TAG, "onLoadMore");
                // The value the adapter returns from getLoadedCount is sent to the server as the
                // last event id.
                String lastId = adapter.getLoadedCount();
                loadMoreEvents(lastId);
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);

        // The first page is requested on every view creation, including after the fragment returns
        // from the back stack.
        loadEvents();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity().getApplicationContext();

        volleySingleton =  RequestManager.getInstance(context);
        requestQueue = volleySingleton.getRequestQueue();

        // Locale.getLanguage gives a code such as "en", which buildUrl sends as the lang
        // parameter.
        language = Locale.getDefault().getLanguage();

    }

}
