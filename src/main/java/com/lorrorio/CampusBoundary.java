/*
 * Builds one latitude/longitude rectangle from a fixed list of outline points when the object is
 * created, and then answers whether a given position falls inside that rectangle. contains tests
 * the rectangle, not the outline, so a point in a corner of the rectangle that lies outside the
 * outline still returns true.
 */
package com.lorrorio;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CampusBoundary {

    /**
     * Set once in the constructor and not reassigned afterwards.
     */
    private LatLngBounds bounds;

    public CampusBoundary() {
        bounds = buildBounds();
    }

    private LatLngBounds buildBounds() {
        // The builder only widens a running min/max of latitude and longitude, so the order of the
        // include calls does not change the result.
        LatLngBounds.Builder b = new LatLngBounds.Builder();

        // Outline points; the first point is repeated at the end to close the shape
        b.include(new LatLng(20.712807, -103.395681));
        b.include(new LatLng(20.711603, -103.400831));
        b.include(new LatLng(20.712045, -103.403921));
        b.include(new LatLng(20.712647, -103.405294));
        b.include(new LatLng(20.712085, -103.406625));
        b.include(new LatLng(20.710319, -103.407269));
        b.include(new LatLng(20.708392, -103.405638));
        b.include(new LatLng(20.706947, -103.401475));
        b.include(new LatLng(20.707669, -103.399630));
        b.include(new LatLng(20.707027, -103.399115));
        b.include(new LatLng(20.705100, -103.400960));
        b.include(new LatLng(20.703494, -103.399458));
        b.include(new LatLng(20.705100, -103.397698));
        b.include(new LatLng(20.705301, -103.394995));
        b.include(new LatLng(20.702129, -103.396711));
        b.include(new LatLng(20.699159, -103.394995));
        b.include(new LatLng(20.698597, -103.392763));
        b.include(new LatLng(20.699560, -103.390360));
        b.include(new LatLng(20.703093, -103.389416));
        b.include(new LatLng(20.703093, -103.387785));
        b.include(new LatLng(20.706224, -103.386927));
        b.include(new LatLng(20.707990, -103.388300));
        b.include(new LatLng(20.710479, -103.388300));
        b.include(new LatLng(20.710158, -103.391047));
        b.include(new LatLng(20.711563, -103.393621));
        b.include(new LatLng(20.712807, -103.395681));

        // The result spans the extremes of the list: latitude 20.698597 to 20.712807 and longitude
        // -103.407269 to -103.386927. The repeated first point does not move either range.
        return b.build();
    }

    /**
     * Falls back to false when bounds is null. Otherwise a point counts as inside when it lies
     * within both the latitude range and the longitude range above.
     */
    public boolean contains(LatLng latlng) {
        if (bounds != null) {
            return bounds.contains(latlng);
        }
        return false;
    }
}
