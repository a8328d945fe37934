// Stand-in for the support library's AlertDialog under its short name; a_2 is its Builder.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class d {

    public static class a_2 extends AlertDialog.Builder {

        public a_2(Context context) {
            super(context);
        }

        public a_2 a(int titleId) {
            setTitle(titleId);
            return this;
        }

        public a_2 b(int messageId) {
            setMessage(messageId);
            return this;
        }

        public a_2 b(CharSequence message) {
            setMessage(message);
            return this;
        }

        public a_2 a(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        public AlertDialog c() {
            return show();
        }
    }
}
