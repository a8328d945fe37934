// Stand-in for the support library's FragmentTransaction under its short name: a wrapper that hands
// on to the real one.
package android.support.v4.b;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class aa {

    private final FragmentTransaction transaction;

    public aa(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public aa a(int containerId, Fragment fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    public aa b(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    public aa a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public aa a(int enter, int exit, int popEnter, int popExit) {
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        return this;
    }

    public aa b(Fragment fragment) {
        transaction.detach(fragment);
        return this;
    }

    public aa c(Fragment fragment) {
        transaction.attach(fragment);
        return this;
    }

    public int b() {
        return transaction.commit();
    }

    // commitAllowingStateLoss
    public int c() {
        return transaction.commitAllowingStateLoss();
    }
}
