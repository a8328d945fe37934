// Stand-in for the support library's FragmentManager under its short name: a wrapper that hands on
// to the real one.
package android.support.v4.b;

import android.support.v4.app.FragmentManager;

public class u {

    final FragmentManager manager;

    public u(FragmentManager manager) {
        this.manager = manager;
    }

    public aa a() {
        return new aa(manager.beginTransaction());
    }

    public p a(int id) {
        return (p) manager.findFragmentById(id);
    }
}
