package com.lorrorio.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrorio.MainActivity;
import com.lorrorio.R;
import com.lorrorio.adapter.BannerPagerAdapter;
import com.lorrorio.di.AuthHeaders;
import com.lorrorio.di.RequestManager;
import com.lorrorio.model.PhotoItem;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private final String TAG = "HomeActivity";

    private RequestManager serviceLocator;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private ViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    private ProgressBar progressBar;
    private NavigationView navigationView;

    private final int TAB_MAPS = 0;
    private final int TAB_NEWS = 1;
    private final int TAB_EVENTS = 2;
    private final int TAB_QR = 3;

    private final int BANNER_TYPE_MAIN = 0;
    private final int BANNER_TYPE_MENU = 1;

    private int currentBannerPosition = 0;

    // Runs the banner slides; onDestroy removes them
    private final Handler handler = new Handler();

    private ArrayList<PhotoItem> parseBanners(JSONObject response) {
        ArrayList<PhotoItem> banners = new ArrayList<>();
        if(response != null && response.length() != 0) {
            try {
                JSONObject item;
                JSONArray list = response.getJSONArray("banners");
                for(int i = 0; i < list.length(); ++i) {
                    item = list.getJSONObject(i);
                    banners.add(new PhotoItem(
                            item.getString("banner"),
                            item.getString("link")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "getBanners list size: " + banners.size());
        } else {
            banners = null;
        }
        return banners;
    }

    private PhotoItem parseFirstBanner(JSONObject response) {
        PhotoItem banner = null;
        if(response != null && response.length() != 0) {
            try {
                JSONArray list = response.getJSONArray("banners");
                JSONObject item = list.getJSONObject(0);
                banner = new PhotoItem(
                        item.getString("banner"),
                        item.getString("link"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return banner;
    }

    private void openHomeTab(final int position) {
        Intent i = new Intent(HomeActivity.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("home_position", position);
        startActivity(i);
    }

    private String buildBannersUrl(int type) {

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder
                .scheme("https")
                .authority("app-server.example")
                .appendPath("api")
                .appendPath("get_banners.json");

        if(type == BANNER_TYPE_MENU) {
            uriBuilder.appendQueryParameter("type", "menu");
        } else if(type == BANNER_TYPE_MAIN) {
            uriBuilder.appendQueryParameter("type", "main");
        }

        String url = uriBuilder.build().toString();
        Log.d(TAG, "Requested URL: " + url);

        return url;
    }

    private void scheduleBannerSlide(final int position) {
        handler.postDelayed(new Runnable () {

            @Override
            public void run() {

                if(currentBannerPosition >= position - 1) {
                    currentBannerPosition = 0;
                } else {
                    currentBannerPosition++;
                }
                bannerPager.setCurrentItem(currentBannerPosition, true);
                handler.postDelayed(this, 3000);
            }
        }, 3000);
    }

    private void loadBanners() {

        String mainBannersUrl = buildBannersUrl(BANNER_TYPE_MAIN);
        String menuBannersUrl = buildBannersUrl(BANNER_TYPE_MENU);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, mainBannersUrl, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        bannerAdapter.setBanners(parseBanners(response));
                        scheduleBannerSlide(bannerAdapter.getCount());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Request errors are ignored
            }
        }) {
            @Override
            public Map<String,String> getHeaders() {
                return AuthHeaders.getAuthHeaders();
            }
        };

        JsonObjectRequest jsonRequest2 = new JsonObjectRequest(Request.Method.GET, menuBannersUrl, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "onResponseJSON");
                        PhotoItem banner = parseFirstBanner(response);
                        if(banner != null) {
                            final String imageUrl = banner.getName();
                            final String link = banner.getUrl();
                            imageLoader.get(imageUrl, new ImageLoader.ImageListener() {

                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                                    if(isImmediate && response.getBitmap() == null) {
                                        return;
                                    }
                                    Log.d(TAG, "imageLoaderOnResponse");
                                    progressBar.setVisibility(View.GONE);
                                    navigationView.inflateHeaderView(R.layout.nav_header_banner);
                                    View header = navigationView.getHeaderView(1);
                                    if(header != null) {
                                        ImageView banner =
                                                (ImageView) header.findViewById(R.id.nav_header_ad);
                                        banner.setImageBitmap(response.getBitmap());
                                        banner.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                                startActivity(i);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(HomeActivity.this, R.string.error_connection, Toast.LENGTH_LONG).show();
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Request errors show nothing but stop the spinner
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String,String> getHeaders() {
                return AuthHeaders.getAuthHeaders();
            }
        };
        jsonRequest.setTag(this);
        jsonRequest2.setTag(this);
        requestQueue.add(jsonRequest);
        requestQueue.add(jsonRequest2);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.nav_news) {
            openHomeTab(TAB_NEWS);
        } else if (id == R.id.nav_events) {
            openHomeTab(TAB_EVENTS);
        } else if (id == R.id.nav_maps) {
            openHomeTab(TAB_MAPS);
        } else if (id == R.id.nav_qr) {
            openHomeTab(TAB_QR);
        } else if (id == R.id.nav_routes) {
            Intent i = new Intent(HomeActivity.this, RoutesListActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_info) {
            Intent i = new Intent(HomeActivity.this, InfoActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_sug) {
            Intent i = new Intent(HomeActivity.this, SuggestionsActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_rules) {
            Intent i = new Intent(HomeActivity.this, RulesActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_terms) {
            Intent i = new Intent(HomeActivity.this, TermsActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_profile) {
            Intent i = new Intent(HomeActivity.this, ProfileActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Set up toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get instances
        serviceLocator = RequestManager.getInstance(getApplicationContext());
        requestQueue = serviceLocator.getRequestQueue();
        imageLoader = serviceLocator.getImageLoader();

        // Create banners
        bannerAdapter = new BannerPagerAdapter(this);
        progressBar = (ProgressBar) findViewById(R.id.home_progressbar);

        loadBanners();

        bannerPager = (ViewPager) findViewById(R.id.banner_pager);
        bannerPager.setAdapter(bannerAdapter);

        TabLayout tabIndicator = (TabLayout) findViewById(R.id.tabIndicatorDots);
        tabIndicator.setupWithViewPager(bannerPager);

        // Load buttons
        ImageButton btnMaps = (ImageButton) findViewById(R.id.home_button_map);
        ImageButton btnNews = (ImageButton) findViewById(R.id.home_button_news);
        ImageButton btnEvents = (ImageButton) findViewById(R.id.home_button_events);
        ImageButton btnQR = (ImageButton) findViewById(R.id.home_button_qr);

        btnMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHomeTab(TAB_MAPS);
            }
        });

        btnNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHomeTab(TAB_NEWS);
            }
        });

        btnEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHomeTab(TAB_EVENTS);
            }
        });

        btnQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHomeTab(TAB_QR);
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    protected void onDestroy() {
        // Neither a late answer nor the slides run on a closed screen
        requestQueue.cancelAll(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
