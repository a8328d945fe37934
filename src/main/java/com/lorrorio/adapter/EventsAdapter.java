/*
 * Lists events and banners in one RecyclerView, with view type 0 for EventItem and 1 for any other
 * element, which is cast to PhotoItem. Event rows load their image by URL, show the title and
 * schedule, and on tap open EventItemActivity with the event as an extra. Banner rows show the
 * stored thumbnail or fetch the image by name, and a tap opens the banner's URL. setItems and
 * appendItems manage the list and loadedCount, which callers read back as a string.
 */
package com.lorrorio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lorrorio.R;
import com.lorrorio.activities.EventItemActivity;
import com.lorrorio.di.RequestManager;
import com.lorrorio.model.EventItem;
import com.lorrorio.model.PhotoItem;

import java.util.ArrayList;

public class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every element that is not an EventItem must be a PhotoItem, or the cast in onBindViewHolder
     * fails.
     */
    private ArrayList<Parcelable> items;
    private ImageLoader imageLoader;
    private RequestManager services;
    private Context context;
    /**
     * Counts batches of ten, not actual items: setItems resets it to 10 and each appendItems adds
     * 10, however many items arrived. For example, one setItems followed by two appends gives
     * "30".
     */
    private int loadedCount = 0;

    public EventsAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        services = RequestManager.getInstance(this.context);
        imageLoader = services.getImageLoader();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This branch relies on getItemViewType returning 0 only for EventItem.
        if (holder.getItemViewType() == 0) {
            final EventItem event = (EventItem) items.get(position);
            final EventHolder imageHolder = (EventHolder) holder;
            final String url = event.getImageUrl();
            // The loaded bitmap is stored on the event so the detail screen can reuse it; a
            // recycled holder shows it only while it still shows this event's image.
            imageHolder.thumbnail.setTag(url);
            // The image is requested on every bind, and the tag check below drops responses meant
            // for an earlier binding. An immediate call from the cache may carry a null bitmap, so
            // setImage can first receive null before the loaded image.
            imageLoader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (url.equals(imageHolder.thumbnail.getTag())) {
                        imageHolder.thumbnail.setImageBitmap(response.getBitmap());
                    }
                    event.setImage(response.getBitmap());
                }
                @Override
                public void onErrorResponse(VolleyError error) {}
            });
            imageHolder.title.setText(event.getTitle());
            imageHolder.schedule.setText(event.getSchedule());
            imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EventItemActivity.class);
                    // The detail screen must read the event back under this same key.
                    intent.putExtra("ea_ak", event);
                    context.startActivity(intent);
                }
            });
        } else {
            final PhotoItem photo = (PhotoItem) items.get(position);
            final BannerHolder imageHolder = (BannerHolder) holder;
            Bitmap bitmap = photo.getThumbnail();
            final String url = photo.getUrl();
            // The listener is set before the image branch, so it applies whether the thumbnail is
            // stored or fetched.
            imageHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                }
            });
            if (bitmap == null) {
                final String name = photo.getName();
                // The tag marks which name this view is waiting for, so a late response for an
                // earlier binding is not shown here.
                imageHolder.thumbnail.setTag(name);
                imageLoader.get(name, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        Bitmap b = response.getBitmap();
                        if (name.equals(imageHolder.thumbnail.getTag())) {
                            imageHolder.thumbnail.setImageBitmap(b);
                        }
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {}
                });
            } else {
                // Clearing the tag makes any still-pending fetch from an earlier binding fail its
                // check, so it cannot overwrite the stored thumbnail.
                imageHolder.thumbnail.setTag(null);
                imageHolder.thumbnail.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Adopts the caller's list itself, so later appendItems calls also change that list.
     */
    public void setItems(ArrayList<Parcelable> items) {
        this.items = items;
        notifyDataSetChanged();
        loadedCount = 10;
    }

    @Override
    public int getItemViewType(int position) {
        // Drives both holder creation and the branch in onBindViewHolder.
        return items.get(position) instanceof EventItem ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder;
        if (position == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_event, parent, false);
            holder = new EventHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_model, parent, false);
            holder = new BannerHolder(view);
        }
        return holder;
    }

    public String getLoadedCount() {
        return String.valueOf(loadedCount);
    }

    public void appendItems(ArrayList<Parcelable> items) {
        // Adds the new items at the end. notifyDataSetChanged then rebinds every row, not just the
        // new ones.
        this.items.addAll(this.items.size(), items);
        notifyDataSetChanged();
        loadedCount += 10;
    }

    public static class BannerHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;

        public BannerHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.banner_model_imageview);
        }
    }

    public static class EventHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView title;
        public TextView schedule;

        public EventHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.model_event_thumbnail);
            title = (TextView) itemView.findViewById(R.id.model_event_title);
            schedule = (TextView) itemView.findViewById(R.id.model_event_schedule);
        }
    }
}
