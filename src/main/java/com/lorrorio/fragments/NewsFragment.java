/*
 * Shows a scrolling news feed that mixes banner items and articles, fetched as JSON with Volley.
 * onCreate captures the application context, the request queue and the device language.
 * onCreateView wires the swipe-to-refresh layout, the RecyclerView and an endless scroll listener,
 * then starts the first load. loadNews replaces the adapter's items and stops the refresh spinner.
 * loadMoreNews appends the next batch, using the adapter's getLoadedCount() value as the last_new
 * cursor. Both go through buildNewsUrl, send AuthHeaders headers and parse with parseNews.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrorio.EndlessScrollListener;
import com.lorrorio.R;
import com.lorrorio.adapter.NewsAdapter;
import com.lorrorio.di.AuthHeaders;
import com.lorrorio.di.RequestManager;
import com.lorrorio.model.NewsItem;
import com.lorrorio.model.PhotoItem;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {
    private final String TAG = "NewsFragment";

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NewsAdapter newsAdapter;
    /**
     * Holds the list from the latest full load only; appended pages go straight to the adapter and
     * are not added here.
     */
    private ArrayList<Parcelable> items = new ArrayList<>();
    private Context context;
    private RequestQueue requestQueue;
    private RequestManager dataManager;
    private EndlessScrollListener endlessScrollListener;

    private String language;

    public NewsFragment() { }

    /**
     * Reads the "news" array. An element with fewer than 8 keys is a banner, read from banner and
     * link into a PhotoItem; any other element must carry all eight news fields. For example,
     * {"banner": ..., "link": ...} has two keys and becomes a PhotoItem. Returns null for a null
     * or empty object. On a JSONException, such as a missing field in the third element, it logs
     * and returns the two items already parsed.
     */
    private ArrayList<Parcelable> parseNews(JSONObject jsonObject) {
        ArrayList<Parcelable> items;

        if (jsonObject != null && jsonObject.length() != 0) {
            items = new ArrayList<>();
        } else {
            return null;
        }

        try {
            JSONArray arrayNews = jsonObject.getJSONArray("news");

            for (int i = 0; i < arrayNews.length(); i++) {
                JSONObject object = arrayNews.getJSONObject(i);

                if (object.length() < 8) {
                    // Is a Banner Object
                    String photo = object.getString("banner");
                    String link = object.getString("link");
                    items.add(new PhotoItem(photo, link));
                } else {
                    // Is a News Object

                    String id = object.getString("id");
                    String userId = object.getString("user_id");
                    String title = object.getString("title");
                    String category = object.getString("category");
                    String image = object.getString("image");
                    String intro = object.getString("intro");
                    String content = object.getString("content");
                    String publicationDate = object.getString("publication_date");

                    items.add(new NewsItem(id, userId, title, category, image, intro, content, publicationDate));
                }
            }
        } catch (JSONException exception) {
            Log.e(TAG, exception.getMessage());
        }

        return items;
    }

    /**
     * Sends no last_new value, so it asks for the start of the feed.
     */
    private void loadNews() {
        // Here, requestQueue is an instance of RequestQueue
        String requestedURL = buildNewsUrl(null);
        // (JSONObject) null picks the overload that takes a request body, which leaves the GET
        // without one.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, requestedURL, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Response
                        Log.d(TAG, "JsonObjectRequest:onResponse");
                        // The whole list is replaced, so a pull to refresh drops any pages
                        // appended earlier. The spinner is stopped in both the success and the
                        // error path.
                        items = parseNews(jsonObject);
                        newsAdapter.setItems(items);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Error
                        Toast.makeText(context, R.string.error_connection, Toast.LENGTH_LONG).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() {
                return AuthHeaders.getAuthHeaders();
            }
        };

        // Access the RequestQueue through the singleton class
        requestQueue.add(jsObjRequest);
    }

    /**
     * lastNew is sent as last_new. Errors are only logged, with no toast and no spinner to stop.
     */
    private void loadMoreNews(String lastNew) {
        // Here, requestQueue is an instance of RequestQueue
        String requestedURL = buildNewsUrl(lastNew);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, requestedURL, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Response
                        ArrayList<Parcelable> moreItems = parseNews(jsonObject);
                        newsAdapter.appendItems(moreItems);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Error
                        Log.e(TAG, "loadNextDataFromApi error: " + volleyError.getMessage());
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() {
                return AuthHeaders.getAuthHeaders();
            }
        };

        // Access the RequestQueue through the singleton class
        requestQueue.add(jsObjRequest);
    }

    private String buildNewsUrl(String lastId) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("parkguide.example")
                .appendPath("api")
                .appendPath("get_news_dev.json");

        if (language != null) {
            builder.appendQueryParameter("lang", language);
        } else {
            builder.appendQueryParameter("lang", "es");
        }

        if (lastId != null) {
            builder.appendQueryParameter("last_new", lastId);
        }

        // Return request URI
        String uri = builder.build().toString();
        Log.d(TAG, "Requested URL: " + uri);
        return uri;
    }

    // Builds the fragment's view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);

        // Lookup the swipe container view
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_news_swipe_refresh_layout);
        // Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Your code to refresh the list here.
                loadNews();
                // Reset the endless scroll metrics
                endlessScrollListener.resetState();
            }
        });

        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(R.color.md_green_700, R.color.md_green_500, R.color.md_green_300);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_news_recyclerview);

        // context is set in onCreate(), which runs before the view is built, so it is not null here.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        newsAdapter = new NewsAdapter(getActivity());

        // onLoadMore ignores page and totalItemsCount; the cursor sent to the server is the string
        // that newsAdapter.getLoadedCount() returns.
        endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.d(TAG, "onLoadMore");
                String pageNumber = newsAdapter.getLoadedCount();
                loadMoreNews(pageNumber);
            }
        };

        // The listener is attached before the adapter is set and before loadNews runs, so it is in
        // place when the first page arrives.
        recyclerView.addOnScrollListener(endlessScrollListener);
        recyclerView.setAdapter(newsAdapter);

        // Runs each time the view is built, so the feed is fetched again whenever this fragment's
        // view is recreated.
        loadNews();

        return rootView;
    }

    // Sets up the context and network helpers
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is stored, not the activity. language is the lowercase language
        // code of the default locale, such as "es".
        context = getActivity().getApplicationContext();
        dataManager = RequestManager.getInstance(context);
        requestQueue = dataManager.getRequestQueue();
        language = Locale.getDefault().getLanguage();
    }
}
