/*
 * Runnable that, when run, calls G() on the held ll's field a, then passes the stored jf and jc to
 * that object's a method.
 */
package com.google.android.gms.c;

final class lo implements Runnable {
  private ll c;
  private jf a;
  private jc b;

  lo(ll service, jf event, jc metadata) {
    this.c = service;
    this.a = event;
    this.b = metadata;
  }

  @Override
  public final void run() {
    this.c.a.G();
    this.c.a.a(this.a, this.b);
  }
}
