// Stand-in for the Google API client's GoogleAccountCredential: names the account to act for.
package com.google.a.a.a.a.a.b.a;

import android.accounts.Account;
import android.content.Context;

import java.util.Collection;

public class a_2 {
    private Account account;

    public static a_2 a(Context context, Collection<String> scopes) {
        return new a_2();
    }

    public void a(Account account) {
        this.account = account;
    }

    public Account getSelectedAccount() {
        return account;
    }
}
