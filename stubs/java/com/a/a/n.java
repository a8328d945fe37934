// Stand-in for Volley's Response under its short name: b_2 is Response.Listener, a_2 is
// Response.ErrorListener; Volley's calls reach the short-named methods.
package com.a.a;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class n {

    public interface b_2<T> extends Response.Listener<T> {
        void a(T response);

        @Override
        default void onResponse(T response) {
            a(response);
        }
    }

    public interface a_2 extends Response.ErrorListener {
        void a(s error);

        @Override
        default void onErrorResponse(VolleyError error) {
            a(error instanceof s ? (s) error : new s(error));
        }
    }
}
