// Stand-in for the Google People API's Person: holds the person fields a request asked for.
package com.google.a.b.a.a.a;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class q {
    private String ageRange;
    private List<Value> ageRanges, genders, names, phoneNumbers, residences;

    public q(Map<String, String> person, String[] personFields) {
        for (String field : personFields) {
            String value = person.get(field.trim());
            if (value == null) {
                continue;
            }
            // Each requested field gets a list of exactly one entry in this stub, while the People
            // API returns lists that can hold several entries, for example one per source.
            List<Value> list = Collections.singletonList(new Value(value));
            switch (field.trim()) {
                case "ageRanges": ageRanges = list; ageRange = value; break;
                case "genders": genders = list; break;
                case "names": names = list; break;
                case "phoneNumbers": phoneNumbers = list; break;
                case "residences": residences = list; break;
            }
        }
    }

    public String a() {
        return ageRange;
    }

    public List<Value> e() {
        return ageRanges;
    }

    public List<Value> f() {
        return genders;
    }

    public List<Value> h() {
        return names;
    }

    public List<Value> i() {
        return phoneNumbers;
    }

    public List<Value> j() {
        return residences;
    }

    /** One entry of a person field; a() is its value. */
    public static class Value {
        private final String value;

        Value(String value) {
            this.value = value;
        }

        public String a() {
            return value;
        }

        @Override
        public String toString() {
            return "{value=" + value + "}";
        }
    }
}
