// Stand-in for the Facebook SDK's FacebookCallback.
package com.facebook;

public interface g<T> {

    void a();

    void a(i error);

    void a(T result);
}
