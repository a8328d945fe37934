// Stand-in for Play services' ConnectionResult: why a client failed to connect (the stand-in client never fails).
package com.google.android.gms.common;

public class a_2 {
}
