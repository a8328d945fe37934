// Stand-in for the support library's Fragment under its short name: the framework's calls reach
// the short-named overridable methods, and the short-named calls hand on to the real ones.
package android.support.v4.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class p extends Fragment {

    // Overridable, called by the framework through the real methods below.

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void b(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void a(Context context) {
        super.onAttach(context);
    }

    public void a(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void a(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void e() {
        super.onStart();
    }

    public void e(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void e(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    public void f() {
        super.onStop();
    }

    public void v() {
        super.onResume();
    }

    public void w() {
        super.onPause();
    }

    public void x() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        b(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        a(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        a(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        e();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        e(outState);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        e(menuVisible);
    }

    @Override
    public void onStop() {
        f();
    }

    @Override
    public void onResume() {
        v();
    }

    @Override
    public void onPause() {
        w();
    }

    @Override
    public void onDestroy() {
        x();
    }

    // Short names for the real members the code calls.

    public void g(Bundle args) {
        setArguments(args);
    }

    public final Bundle i() {
        return getArguments();
    }

    public Context j() {
        return getContext();
    }

    public final FragmentActivity k() {
        return getActivity();
    }

    public final u m() {
        return new u(getFragmentManager());
    }

    public final String a(int resId) {
        return getString(resId);
    }

    public boolean a(String permission) {
        return shouldShowRequestPermissionRationale(permission);
    }

    public final void a(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }
}
