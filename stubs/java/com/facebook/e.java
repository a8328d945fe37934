// Stand-in for the Facebook SDK's CallbackManager (login results are handed to callbacks directly).
package com.facebook;

import android.content.Intent;

public interface e {

    boolean a(int requestCode, int resultCode, Intent data);

    class a_2 {
        public static e a() {
            return new e() {
                @Override
                public boolean a(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
