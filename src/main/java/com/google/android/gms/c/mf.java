/*
 * Holds the application Context derived from the Context given to the constructor, rather than
 * that Context itself.
 */
package com.google.android.gms.c;

import android.content.Context;

public final class mf {

    final Context a;

    public mf(Context context) {
        com.google.android.gms.common.internal.af.a(context);
        // The argument is replaced by its application context, and that result goes through af.a
        // again before being stored in a.
        context = context.getApplicationContext();
        com.google.android.gms.common.internal.af.a(context);
        this.a = context;
    }
}
