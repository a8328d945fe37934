// Stand-in for the support library's AppCompatActivity under its short name: e() is the support
// fragment manager, g() the support action bar, a(toolbar) sets it.
package android.support.v7.app;

import android.support.v4.b.u;
import android.support.v7.widget.Toolbar;

public class e extends AppCompatActivity {

    public u e() {
        return new u(getSupportFragmentManager());
    }

    public ActionBar g() {
        return getSupportActionBar();
    }

    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
