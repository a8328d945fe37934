// Stand-in for the Google API client's NetHttpTransport.
package com.google.a.a.b.a;

import com.google.a.a.b.v;

public class e extends v {
}
