/*
 * Displays one news item passed as a Parcelable argument: its title, date and category as plain
 * text, its intro and content rendered from HTML, and an image fetched by URL. onCreate() obtains
 * the image loader from RequestManager. onCreateView() then reads the item, binds the views and
 * starts the image request, so the calls must happen in that order.
 */
package com.lorrorio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lorrorio.R;
import com.lorrorio.di.RequestManager;
import com.lorrorio.model.NewsItem;

public class NewsItemFragment extends Fragment {
    private ImageView imageView;
    private TextView titleView;
    private TextView dateView;
    private TextView categoryView;
    private TextView introView;
    private TextView contentView;

    private RequestManager appComponent;
    private ImageLoader imageLoader;
    private Context context;

    public static NewsItemFragment newInstance(NewsItem newsItem) {
        final NewsItemFragment f = new NewsItemFragment();
        final Bundle arguments = new Bundle();
        // The key must match the one read back in onCreateView(); a mismatch leaves newsItem null and the
        // first getter call throws.
        arguments.putParcelable("nif_key", newsItem);
        f.setArguments(arguments);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the item from the arguments, so it survives fragment recreation; newInstance()
        // must be used or getArguments() has no such entry.
        final NewsItem newsItem = getArguments().getParcelable("nif_key");
        final View view = inflater.inflate(R.layout.fragment_news_item, container, false);

        imageView = (ImageView) view.findViewById(R.id.fragment_news_item_image);
        titleView = (TextView) view.findViewById(R.id.fragment_news_item_title);
        dateView = (TextView) view.findViewById(R.id.fragment_news_item_date);
        categoryView = (TextView) view.findViewById(R.id.fragment_news_item_category);
        introView = (TextView) view.findViewById(R.id.fragment_news_item_intro);
        contentView = (TextView) view.findViewById(R.id.fragment_news_item_content);

        final String imageUrl = newsItem.getImageUrl();
        // imageLoader is set in onCreate(), which runs before this view method, so it is non-null here.
        imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley may call this first with isImmediate true and a null bitmap while the
                // download runs, and then again with the loaded bitmap. Both calls set the image.
                imageView.setImageBitmap(response.getBitmap());
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        titleView.setText(newsItem.getTitle());
        dateView.setText(newsItem.getDate());
        categoryView.setText(newsItem.getCategory());
        // Intro and content can contain HTML markup; Html.fromHtml turns it into styled text,
        // while the title, date and category are shown as they are.
        introView.setText(Html.fromHtml(newsItem.getIntro()));
        contentView.setText(Html.fromHtml(newsItem.getContent()));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        // RegistrationSurveyFragment gets its request queue from the same
        // RequestManager.getInstance() call.
        appComponent = RequestManager.getInstance(context);
        imageLoader = appComponent.getImageLoader();
    }
}
