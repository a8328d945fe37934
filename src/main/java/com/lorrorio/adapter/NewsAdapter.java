/*
 * Lists news items and banners in one RecyclerView, with view type 0 for NewsItem and 1 for any
 * other element, which is cast to PhotoItem. News rows load a thumbnail by URL, show the title,
 * date and category, and on tap open NewsItemActivity with the item as an extra. Banner rows show
 * the stored thumbnail or fetch the image by name, and a tap opens the banner's URL. setItems and
 * appendItems replace or extend the list and advance loadedCount in steps of ten for the caller's
 * paging.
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
import com.lorrorio.activities.NewsItemActivity;
import com.lorrorio.di.RequestManager;
import com.lorrorio.model.NewsItem;
import com.lorrorio.model.PhotoItem;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds NewsItem and PhotoItem together, and each position's class decides its row type.
     */
    private ArrayList<Parcelable> items;
    private ImageLoader imageLoader;
    private RequestManager services;
    private Context context;
    /**
     * Counts batches of ten rather than items. After setItems and one appendItems it reads "20",
     * even if the append brought fewer than ten items.
     */
    private int loadedCount = 0;

    public NewsAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        services = RequestManager.getInstance(context);
        imageLoader = services.getImageLoader();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only NewsItem positions get type 0, so both casts below hold for this branch.
        if (holder.getItemViewType() == 0) {
            final NewsItem newsItem = (NewsItem) items.get(position);
            final NewsHolder newsHolder = (NewsHolder) holder;
            final String url = newsItem.getImageUrl();
            // The tag records which URL this holder now waits for, and the response callback
            // compares against it.
            newsHolder.thumbnail.setTag(url);
            // A new request is made on every bind. When nothing is cached, the first, immediate
            // call may pass a null bitmap to setImage before the real image arrives.
            imageLoader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Set the image, unless the holder shows another item by now, and cache it!
                    if (url.equals(newsHolder.thumbnail.getTag())) {
                        newsHolder.thumbnail.setImageBitmap(response.getBitmap());
                    }
                    newsItem.setImage(response.getBitmap());
                }
                @Override
                public void onErrorResponse(VolleyError error) {}
            });
            newsHolder.title.setText(newsItem.getTitle());
            newsHolder.date.setText(newsItem.getDate());
            newsHolder.category.setText(newsItem.getCategory());
            newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewsItemActivity.class);
                    // The key must match the one NewsItemActivity reads back.
                    intent.putExtra("na_ak", newsItem);
                    context.startActivity(intent);
                }
            });
        } else {
            final PhotoItem photo = (PhotoItem) items.get(position);
            final BannerHolder imageHolder = (BannerHolder) holder;
            Bitmap bitmap = photo.getThumbnail();
            final String url = photo.getUrl();
            // The click opens this banner's URL; without a stored thumbnail the image is fetched
            // by name.
            imageHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                }
            });
            if (bitmap == null) {
                final String name = photo.getName();
                // The tag guards against a recycled holder showing a banner image fetched for an
                // earlier position.
                imageHolder.image.setTag(name);
                imageLoader.get(name, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        Bitmap b = response.getBitmap();
                        if (name.equals(imageHolder.image.getTag())) {
                            imageHolder.image.setImageBitmap(b);
                        }
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {}
                });
            } else {
                // The tag is cleared so a pending fetch from an earlier binding of this holder
                // cannot overwrite the stored thumbnail.
                imageHolder.image.setTag(null);
                imageHolder.image.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Takes the caller's list itself rather than a copy.
     */
    public void setItems(ArrayList<Parcelable> items) {
        this.items = items;
        notifyDataSetChanged();
        loadedCount = 10;
    }

    @Override
    public int getItemViewType(int position) {
        // Both onCreateViewHolder and onBindViewHolder branch on this value.
        return items.get(position) instanceof NewsItem ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder;
        if (position == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_model, parent, false);
            holder = new NewsHolder(view);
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
        // Inserting at size() appends to the end. The full refresh that follows rebinds every
        // visible row.
        this.items.addAll(this.items.size(), items);
        notifyDataSetChanged();
        loadedCount += 10;
    }

    public static class BannerHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public BannerHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.banner_model_imageview);
        }
    }

    /**
     * Caches the four views of a news row so binding does not look them up again.
     */
    public static class NewsHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView title;
        public TextView date;
        public TextView category;

        public NewsHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.news_model_thumbnail);
            title = (TextView) itemView.findViewById(R.id.news_model_title);
            date = (TextView) itemView.findViewById(R.id.news_model_date);
            category = (TextView) itemView.findViewById(R.id.news_model_category);
        }
    }
}
