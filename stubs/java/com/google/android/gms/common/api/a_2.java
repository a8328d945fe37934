// Stand-in for Play services' Api: names a service a client is built with.
package com.google.android.gms.common.api;

public class a_2 {
    private final String name;

    public a_2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
