/*
 * Shows one event's image, title, schedule and HTML content. The EventItem comes from the
 * arguments. onCreate must run first, because it takes the shared ImageLoader from RequestManager,
 * which onCreateView then uses to fetch the image asynchronously into the image view.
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
import com.lorrorio.model.EventItem;

public class EventItemFragment extends Fragment {

    private Context context;

    private RequestManager volleySingleton;
    private ImageLoader imageLoader;

    private ImageView imageView;
    private TextView titleView;
    private TextView scheduleView;
    private TextView contentView;

    public static EventItemFragment newInstance(EventItem item) {

        EventItemFragment fragment = new EventItemFragment();

        Bundle args = new Bundle();
        args.putParcelable("eif_key", item);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The EventItem is read from the arguments on every view creation, not kept in a field.
        EventItem event = getArguments().getParcelable("eif_key");

        View rootView = inflater.inflate(R.layout.fragment_events_item, container, false);

        imageView = (ImageView) rootView.findViewById(R.id.fragment_events_item_image);
        titleView = (TextView)  rootView.findViewById(R.id.fragment_events_item_title);
        scheduleView = (TextView)  rootView.findViewById(R.id.fragment_events_item_schedule);
        contentView = (TextView)  rootView.findViewById(R.id.fragment_events_item_content);

        String imageUrl = event.getImageUrl();

        // When the image is not cached, Volley's ImageLoader first calls onResponse immediately
        // with a null bitmap, which clears the view. It calls again once the download finishes.
        imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                imageView.setImageBitmap(response.getBitmap());
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        titleView.setText(event.getTitle());
        scheduleView.setText(event.getSchedule());
        // Html.fromHtml turns the content markup into styled text before display.
        contentView.setText(Html.fromHtml(event.getContent()));

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context outlives this fragment, so the RequestManager obtained from it
        // does not hold the activity.
        context = getActivity().getApplicationContext();

        volleySingleton = RequestManager.getInstance(context);
        imageLoader = volleySingleton.getImageLoader();

    }

}
