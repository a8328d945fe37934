// Stand-in for the analytics engine's query component behind q(): answers from what the engine holds.
package com.google.android.gms.c;

import com.google.android.gms.measurement.AppMeasurement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class ji {
    private final lg engine;

    ji(lg engine) {
        this.engine = engine;
    }

    /** The stored properties with this origin and name (null matches any). */
    List<AppMeasurement.g> a(String appId, String origin, String name) {
        engine.hold("q.a", appId, origin, name);
        return new ArrayList<>(match(origin, name).values());
    }

    /** The stored properties with this origin and name (null matches any), by name. */
    Map<String, AppMeasurement.g> b(String appId, String origin, String name) {
        engine.hold("q.b", appId, origin, name);
        return match(origin, name);
    }

    /** Each call the engine kept with the metadata of this app. */
    List<List<Object>> a(String appId) {
        engine.hold("q.a", appId);
        List<List<Object>> found = new ArrayList<>();
        for (List<Object> call : engine.calls) {
            for (Object argument : call) {
                if (argument instanceof jc && appId.equals(((jc) argument).a)) {
                    found.add(call);
                    break;
                }
            }
        }
        return found;
    }

    private Map<String, AppMeasurement.g> match(String origin, String name) {
        Map<String, AppMeasurement.g> found = new TreeMap<>();
        for (Map.Entry<String, AppMeasurement.g> entry : engine.v().properties.entrySet()) {
            if ((origin == null || origin.equals(entry.getValue().b))
                    && (name == null || name.equals(entry.getKey()))) {
                found.put(entry.getKey(), entry.getValue());
            }
        }
        return found;
    }
}
