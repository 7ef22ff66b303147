/*
 * Weighs a cache entry as the combined character length of its key and value after
 * TextUtils.toStringOrEmpty, so key "ab" with value "xyz" weighs 5.
 */
package t3.utils.settings;

import com.google.common.cache.Weigher;

import app.utils.TextUtils;

final class EntryLengthWeigher implements Weigher {

    public int entryWeight(String key, String value) {
        return (TextUtils.toStringOrEmpty(key)).length() + TextUtils.toStringOrEmpty(value).length();
    }

    @Override
    public int weigh(Object key, Object value) {
        return entryWeight((String) key, (String) value);
    }
}
