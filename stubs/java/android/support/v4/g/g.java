// Stand-in for the support library's LruCache under its short name.
package android.support.v4.g;

import android.support.v4.util.LruCache;

public class g<K, V> extends LruCache<K, V> {

    public g(int maxSize) {
        super(maxSize);
    }

    public final V a(K key) {
        return get(key);
    }

    public final V a(K key, V value) {
        return put(key, value);
    }
}
