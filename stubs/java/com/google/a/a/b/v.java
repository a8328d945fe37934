// Stand-in for the Google API client's HttpTransport.
package com.google.a.a.b;

public abstract class v {
}
