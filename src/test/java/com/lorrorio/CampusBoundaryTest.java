package com.lorrorio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

public class CampusBoundaryTest {

    /** The campus is the box around its outline: 20.698597..20.712807 N, -103.407269..-103.386927 E, edges inside. */
    @Test
    public void containsTheBoxAroundTheOutlineWithItsEdges() {
        CampusBoundary campus = new CampusBoundary();
        assertTrue(campus.contains(new LatLng(20.7057, -103.3970)));
        assertTrue(campus.contains(new LatLng(20.698597, -103.407269)));
        assertTrue(campus.contains(new LatLng(20.712807, -103.386927)));
        // A corner of the box that lies outside the outline still counts.
        assertTrue(campus.contains(new LatLng(20.7125, -103.3870)));
        assertFalse(campus.contains(new LatLng(20.712808, -103.3970)));
        assertFalse(campus.contains(new LatLng(20.698596, -103.3970)));
        assertFalse(campus.contains(new LatLng(20.7057, -103.407270)));
        assertFalse(campus.contains(new LatLng(20.7057, -103.386926)));
        assertFalse(campus.contains(new LatLng(20.6767, -103.3475)));
    }
}
