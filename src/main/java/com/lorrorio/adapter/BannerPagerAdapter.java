/*
 * Pages banner images for a ViewPager from a list of PhotoItem, using the image loader shared
 * through RequestManager. A page shows the stored thumbnail when there is one. Otherwise it
 * fetches the image by name, and once the response arrives a tap opens the item's URL with a view
 * intent. setBanners swaps in the list, and getItemPosition forces every page to be rebuilt.
 */
package com.lorrorio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lorrorio.R;
import com.lorrorio.di.RequestManager;
import com.lorrorio.model.PhotoItem;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Stays null until setBanners is called. Until then getCount reports three pages, and
     * instantiateItem leaves each of them as an empty layout.
     */
    private ArrayList<PhotoItem> banners;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private RequestManager services;
    private Context context;

    public BannerPagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        services = RequestManager.getInstance(context);
        imageLoader = services.getImageLoader();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a page matches its key only
        // when both are the same view.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.banner_layout, container, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.banner_layout_imageview);
        if (banners != null) {
            Bitmap thumbnail = banners.get(position).getThumbnail();
            final String name = banners.get(position).getName();
            final String url = banners.get(position).getUrl();
            if (thumbnail == null) {
                // The name is used as the request key. Volley's ImageLoader may call onResponse at
                // once with a null bitmap when nothing is cached, which briefly leaves the image
                // empty until the real response arrives.
                imageLoader.get(name, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        Bitmap bitmap = response.getBitmap();
                        imageView.setImageBitmap(bitmap);
                        // The click handler is attached only on this fetch path, so a banner that
                        // already has a stored thumbnail gets no tap action.
                        if (url != null) {
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    context.startActivity(intent);
                                }
                            });
                        }
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {}
                });
            } else {
                imageView.setImageBitmap(thumbnail);
            }
        }
        container.addView(view, 0);
        return view;
    }

    @Override
    public int getCount() {
        // The fallback of 3 makes the pager show three blank pages before any banners are set.
        return banners == null ? 3 : banners.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and re-create
        // all pages, so new banners replace the old ones.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy.
     */
    public void setBanners(ArrayList<PhotoItem> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }
}
