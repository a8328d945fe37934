// Stand-in for Google Maps' MapView: a plain view that accepts the lifecycle calls and hands out its map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private c map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Plain placeholder for the map tiles.
        setBackgroundColor(Color.rgb(200, 230, 190));
    }

    public c getMap() {
        if (map == null) {
            map = new c();
        }
        return map;
    }

    // getMapAsync
    public void a(final e callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.a(getMap());
            }
        });
    }

    // getMapAsync
    public void a(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(getMap());
            }
        });
    }

    // onCreate
    public void a(Bundle savedInstanceState) {
    }

    // onSaveInstanceState
    public void b(Bundle outState) {
    }

    // onResume
    public void a() {
    }

    // onPause
    public void b() {
    }

    // onStart
    public void c() {
    }

    // onStop
    public void d() {
    }

    // onDestroy
    public void e() {
    }

    // onLowMemory
    public void f() {
    }
}
