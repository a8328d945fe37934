// Stand-in for Volley's ImageLoader under its short name: b_2 is ImageCache, d is ImageListener,
// c is ImageContainer; a(url, listener) gets an image.
package com.a.a.a;

import android.graphics.Bitmap;

import com.a.a.m;
import com.a.a.n;
import com.android.volley.toolbox.ImageLoader;

public class h extends ImageLoader {

    public h(m queue, b_2 cache) {
        super(queue, cache);
    }

    public void a(String url, d listener) {
        get(url, listener);
    }

    public interface b_2 extends ImageCache {
        Bitmap a(String url);

        void a(String url, Bitmap bitmap);

        @Override
        default Bitmap getBitmap(String url) {
            return a(url);
        }

        @Override
        default void putBitmap(String url, Bitmap bitmap) {
            a(url, bitmap);
        }
    }

    public static class c {
        private final ImageContainer container;

        c(ImageContainer container) {
            this.container = container;
        }

        public Bitmap a() {
            return container.getBitmap();
        }
    }

    public interface d extends ImageListener, n.a_2 {
        void a(c response, boolean isImmediate);

        @Override
        default void onResponse(ImageContainer response, boolean isImmediate) {
            a(new c(response), isImmediate);
        }
    }
}
