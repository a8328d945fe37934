package com.lorrorio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lorrorio.R;
import com.lorrorio.activities.RoutesMapActivity;
import com.lorrorio.di.RequestManager;
import com.lorrorio.model.Route;

import java.util.ArrayList;

/**
 * Adapter that shows one row per Route; clicking a row opens RoutesMapActivity for that route. The
 * list is held by reference, so later changes made by the caller appear here only when the caller
 * notifies the adapter.
 */
public class RouteAdapter extends RecyclerView.Adapter {

    private ArrayList<Route> routes;
    private Context context;
    private RequestManager appContainer;
    private ImageLoader imageLoader;

    /**
     * Class Constructor
     * @param context The Activity Context
     * @param routes The ArrayList with all Model to show
     */
    public RouteAdapter (Context context, ArrayList<Route> routes)
    {
        this.context = context;
        this.routes = routes;
        // The image loader comes from the shared RequestManager instance, so every adapter built
        // with this context reuses the same loader.
        appContainer = RequestManager.getInstance(context);
        imageLoader = appContainer.getImageLoader();
    }

    /**
     * This method is required by the RecyclerView.
     * @return The number of items in the dataset
     */
    @Override
    public int getItemCount()
    {
        return routes.size();
    }

    /**
     * This method is required by the RecyclerView.
     * @param viewGroup The ViewGroup to host this model
     * @param viewType - This parameter doesn't apply in this implementation
     * @return The new RouteViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return newRouteViewHolder(viewGroup, viewType);
    }

    /**
     * This method is required by the RecyclerView.
     * @param viewHolder The RouteViewHolder to update
     * @param position The index of the item we wish to populate
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        bindRoute((RouteViewHolder) viewHolder, position);
    }

    /**
     * Creates a new RouteViewHolder.
     * @param viewGroup The ViewGroup that will host the model.
     * @param viewType - This parameter doesn't apply in this implementation
     * @return The new RouteViewHolder ready to be bound with data.
     */
    public RouteViewHolder newRouteViewHolder (ViewGroup viewGroup, int viewType)
    {
        // Inflate the view from XML that will represent the Model in the RecyclerView
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.model_route, viewGroup, false);

        // Create and return a new RouteViewHolder Object
        return new RouteViewHolder(view);
    }

    /**
     * Updates a RouteViewHolder to represent the Model at the provided position.
     * @param holder A RouteViewHolder that needs to be updated.
     * @param position The index of the RouteViewHolder we need to update.
     */
    public void bindRoute (final RouteViewHolder holder, final int position)
    {

        // The route is captured as final so that both the image callback and the click listener
        // act on this route, even if the holder is rebound later.
        final Route route = routes.get(position);

        final String url = route.getThumbnailUrl();

        // Retrieve the image, then update the thumbnail while the holder still shows this route
        // and keep the bitmap in the route
        holder.thumbnail.setTag(url);
        imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // The response bitmap may still be empty on an immediate callback, so the
                // thumbnail can be set twice, first blank and then with the loaded image.
                if (url.equals(holder.thumbnail.getTag())) {
                    holder.thumbnail.setImageBitmap(response.getBitmap());
                }
                route.setThumbnail(response.getBitmap());
            }

            // Load errors are ignored, so the thumbnail keeps whatever it showed before, which may
            // be a previous route's image.
            @Override
            public void onErrorResponse(VolleyError s) {

            }
        });

        holder.title.setText(route.getTitle());
        holder.duration.setText(route.getDuration());

        // The listener is replaced on each bind, so a recycled row never opens the route it showed
        // earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The extra keys "routeId", "title" and "list" must match the keys
                // RoutesMapActivity reads.
                Intent intent = new Intent(context, RoutesMapActivity.class);
                intent.putExtra("routeId", route.getRouteId());
                intent.putExtra("title", route.getTitle());
                intent.putExtra("list", route.getList());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Cache of the children views for a model row.
     */
    public static class RouteViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView thumbnail;
        public TextView title;
        public TextView duration;

        /**
         * Constructor that intializes the view objects
         * @param itemView The View that you inflated in
         */
        public RouteViewHolder(View itemView)
        {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.model_thumbnail);
            title = (TextView) itemView.findViewById(R.id.model_title);
            duration = (TextView) itemView.findViewById(R.id.model_duration);
        }

    }

}
