// Stand-in for Google Play services' clock that the analytics engine hands out; the code only passes it on.
package com.google.android.gms.common.util;

public class d {
}
