/*
 * Runnable that calls G() on the ll's field a, then passes the stored jf to its b method.
 */
package com.google.android.gms.c;

final class lp implements Runnable {
  private ll b;
  private jf a;

  lp(ll service, jf event) {
    this.b = service;
    this.a = event;
  }

  @Override
  public final void run() {
    this.b.a.G();
    this.b.a.b(this.a);
  }
}
