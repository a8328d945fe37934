// Stand-in for Volley's VolleyError under its short name; wraps the error Volley delivers.
package com.a.a;

import com.android.volley.VolleyError;

public class s extends VolleyError {

    public s(VolleyError cause) {
        super(cause.getMessage(), cause);
    }
}
