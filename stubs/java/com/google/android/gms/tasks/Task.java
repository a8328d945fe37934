// Stand-in for Play services' Task: a finished result handed to success listeners on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(Activity activity, final OnSuccessListener<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    // addOnSuccessListener
    public Task<T> a(Activity activity, OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(activity, listener);
    }
}
