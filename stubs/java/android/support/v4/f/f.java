// Stands in for the support library's LruCache under its obfuscated name f: the framework's android.util.LruCache does the work.
package android.support.v4.f;

import android.util.LruCache;

public class f<K, V> extends LruCache<K, V> {

    public f(int maxSize) {
        super(maxSize);
    }

    /** get */
    public V a(K key) {
        return get(key);
    }

    /** put */
    public V a(K key, V value) {
        return put(key, value);
    }
}
