package com.lorrorio.di;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestManager {

    private static RequestManager instance;
    private static Context appContext;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private RequestManager(Context context) {
        // Stored statically as the application context, so an Activity passed in is not held.
        appContext = context.getApplicationContext();
        requestQueue = getRequestQueue();

        imageLoader = new ImageLoader(requestQueue,
                new ImageLoader.ImageCache() {
                    // Cache size is one eighth of the heap limit in kilobytes, e.g. a 256 MB limit
                    // gives 32768, and each bitmap counts its own kilobytes.
                    private final LruCache<String, Bitmap>
                            cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                        @Override
                        protected int sizeOf(String url, Bitmap bitmap) {
                            return bitmap.getByteCount() / 1024;
                        }
                    };
                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }
                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * Synchronized so two first callers cannot build two queues; later calls ignore their context
     * argument.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
