// Stand-in for the design library's BottomSheetDialogFragment under its short name: setupDialog
// reaches the overridable a(dialog, style); a(manager, tag) shows it.
package android.support.design.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class d extends BottomSheetDialogFragment {

    public void a(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        a(dialog, style);
    }

    public void b(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        b(savedInstanceState);
    }

    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }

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
}
