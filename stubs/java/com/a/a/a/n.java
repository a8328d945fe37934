// Stand-in for Volley's Volley helper under its short name; a(context) makes and starts a queue.
package com.a.a.a;

import android.content.Context;

import com.a.a.m;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class n {

    public static m a(Context context) {
        m queue = new m(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
