// Stand-in for Google Maps' MarkerOptions under its short name; MarkerOptions does the work.
package com.google.android.gms.maps.model;

public class d extends MarkerOptions {
}
