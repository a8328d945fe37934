// Stand-in for Play services' OnSuccessListener under its short name.
package com.google.android.gms.d;

import com.google.android.gms.tasks.OnSuccessListener;

public abstract class b_2<T> implements OnSuccessListener<T> {
    // onSuccess
    public abstract void a(T result);

    @Override
    public void onSuccess(T result) {
        a(result);
    }
}
