// Stand-in for the analytics engine's user property store behind v().
package com.google.android.gms.c;

import com.google.android.gms.measurement.AppMeasurement;

import java.util.Map;
import java.util.TreeMap;

class mu {
    final Map<String, AppMeasurement.g> properties = new TreeMap<>();

    /** Stores the property under name, or forgets the name when property is null. */
    void a(String name, AppMeasurement.g property) {
        if (property == null) {
            properties.remove(name);
        } else {
            properties.put(name, property);
        }
    }
}
