// Stand-in for the Facebook SDK's FacebookException.
package com.facebook;

public class i extends RuntimeException {

    public i(String message) {
        super(message);
    }

    public String e() {
        return getMessage();
    }
}
