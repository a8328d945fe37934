// Stand-in for Play services' GoogleApiClient: connects when asked (onConnected on the main looper) and reports it.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class e {
    private final Context context;
    private final b_2 callbacks;
    private boolean connected;

    e(Context context, b_2 callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    // connect
    public void e() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                if (callbacks != null) {
                    callbacks.a((Bundle) null);
                }
            }
        });
    }

    // disconnect
    public void g() {
        connected = false;
    }

    // isConnected
    public boolean i() {
        return connected;
    }

    // Builder
    public static class a_2 {
        private final Context context;
        private b_2 callbacks;
        private boolean autoManage;

        public a_2(Context context) {
            this.context = context;
        }

        /**
         * The failure listener is dropped here, and connecting never fails, so it would never be
         * called anyway.
         */
        public a_2(Context context, b_2 callbacks, c failedListener) {
            this(context);
            this.callbacks = callbacks;
        }

        // enableAutoManage: the client connects by itself.
        public a_2 a(Activity activity, c failedListener) {
            autoManage = true;
            return this;
        }

        // addApi
        public a_2 a(com.google.android.gms.common.api.a_2 api) {
            return this;
        }

        // addApi with options
        public a_2 a(com.google.android.gms.common.api.a_2 api, Object options) {
            return this;
        }

        // build
        public e b() {
            e client = new e(context, callbacks);
            if (autoManage) {
                // Here auto-management only connects once, at build, and ignores the activity;
                // Play services connects and disconnects the client with the activity's start and
                // stop.
                client.e();
            }
            return client;
        }
    }

    // ConnectionCallbacks
    public interface b_2 {
        // onConnected
        void a(Bundle connectionHint);

        // onConnectionSuspended
        void c(int cause);
    }

    // OnConnectionFailedListener
    public interface c {
        void a(com.google.android.gms.common.a_2 result);
    }
}
