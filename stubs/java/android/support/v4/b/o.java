// Stand-in for the support library's DialogFragment under its short name: the framework's calls
// reach the short-named overridable methods, and the short-named calls hand on to the real ones.
package android.support.v4.b;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class o extends DialogFragment {

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void b(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        b(savedInstanceState);
    }

    public void g(Bundle args) {
        setArguments(args);
    }

    public final Bundle i() {
        return getArguments();
    }

    public final FragmentActivity k() {
        return getActivity();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void a() {
        dismiss();
    }
}
