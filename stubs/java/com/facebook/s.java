// Stand-in for the Facebook SDK's GraphResponse.
package com.facebook;

public class s {
    private final i error;

    public s(i error) {
        this.error = error;
    }

    public i a() {
        return error;
    }
}
