// Stand-in for Play services' Status: the outcome of a call (the stand-in's calls succeed).
package com.google.android.gms.common.api;

public final class Status {
}
