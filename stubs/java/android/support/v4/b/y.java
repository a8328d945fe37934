// Stand-in for the support library's FragmentPagerAdapter under its short name: the pager's calls
// reach the short-named overridable methods.
package android.support.v4.b;

import android.support.v4.app.FragmentPagerAdapter;

public abstract class y extends FragmentPagerAdapter {

    public y(u fragmentManager) {
        super(fragmentManager.manager);
    }

    public abstract p a(int position);

    public abstract int b();

    public int a(Object object) {
        return super.getItemPosition(object);
    }

    public CharSequence c(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public p getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public int getItemPosition(Object object) {
        return a(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return c(position);
    }
}
