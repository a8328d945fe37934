// Stand-in for the Google People API service: answers "people/me" from the account signed in on the device.
package com.google.a.b.a.a;

import android.accounts.Account;

import com.google.a.a.b.v;
import com.google.a.b.a.a.a.q;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static final Map<String, Map<String, String>> deviceAccounts = new HashMap<>();

    private final com.google.a.a.a.a.a.b.a.a_2 credential;

    private a_2(com.google.a.a.a.a.a.b.a.a_2 credential) {
        this.credential = credential;
    }

    /** Sets the person fields (ageRanges, genders, phoneNumbers, residences, names) of a Google
     * account signed in on the device; null removes the account. */
    public static void setDeviceAccount(String accountName, Map<String, String> person) {
        if (person == null) {
            deviceAccounts.remove(accountName);
        } else {
            deviceAccounts.put(accountName, new HashMap<>(person));
        }
    }

    public People i() {
        return new People();
    }

    public class People {
        public Get a(String resourceName) {
            return new Get(resourceName);
        }
    }

    public class Get {
        private final String resourceName;
        private String personFields;

        Get(String resourceName) {
            this.resourceName = resourceName;
        }

        public Get a(String personFields) {
            this.personFields = personFields;
            return this;
        }

        /**
         * This stub answers from the map filled by setDeviceAccount, with no HTTP request, and
         * fails with a plain IOException. The library sends the request and throws
         * GoogleJsonResponseException, and it also serves other people/ resource names.
         */
        public q e() throws IOException {
            Account account = credential.getSelectedAccount();
            Map<String, String> person = account == null ? null : deviceAccounts.get(account.name);
            if (person == null) {
                throw new IOException("401 Unauthorized: no such account on the device");
            }
            if (!"people/me".equals(resourceName)) {
                throw new IOException("404 Not Found: " + resourceName);
            }
            if (personFields == null || personFields.isEmpty()) {
                throw new IOException("400 Bad Request: personFields mask is required");
            }
            return new q(person, personFields.split(","));
        }
    }

    public static class a_3 {
        private final com.google.a.a.a.a.a.b.a.a_2 credential;

        public a_3(v transport, com.google.a.a.c.a.a_2 jsonFactory, com.google.a.a.a.a.a.b.a.a_2 credential) {
            this.credential = credential;
        }

        public a_3 i(String applicationName) {
            return this;
        }

        public a_2 a() {
            return new a_2(credential);
        }
    }
}
