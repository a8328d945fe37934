/*
 * Builds a new header map holding an HTTP Basic Authorization value made from fixed credentials.
 */
package com.lorrorio.di;

import android.util.Base64;

import java.util.HashMap;

public class AuthHeaders {

    public static HashMap<String,String> getAuthHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        final String credentials = String.format("%s:%s", "YOUR_USERNAME", "YOUR_PASSWORD");
        // NO_WRAP keeps the encoded value on a single line, as a header value needs.
        final String URI = "Basic " + Base64.encodeToString(credentials.getBytes(),
                Base64.NO_WRAP);
        headers.put("Authorization", URI);
        return headers;
    }
}
