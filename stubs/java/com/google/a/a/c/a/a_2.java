// Stand-in for the Google API client's JSON factory.
package com.google.a.a.c.a;

public class a_2 {
}
