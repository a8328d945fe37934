// Stand-in for the support library's FragmentActivity under its short name; e() is the support
// fragment manager.
package android.support.v4.b;

import android.support.v4.app.FragmentActivity;

public class q extends FragmentActivity {

    public u e() {
        return new u(getSupportFragmentManager());
    }
}
