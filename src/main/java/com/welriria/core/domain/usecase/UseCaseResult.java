/*
 * A key-value bag of untyped values handed to success and update listeners, backed by a
 * SimpleArrayMap keyed by string. Put methods store any value, including null, and return this so
 * calls can chain; a later put with the same key replaces the earlier value. Typed getters return
 * the given default, or null, when the key is absent, the stored value is null, or the value has
 * another type, and a type mismatch is also logged as an error; for example, putLong("n", 5L) then
 * getInteger("n", 0) logs and returns 0.
 */
package com.welriria.core.domain.usecase;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.welriria.core.log.SundioLog;

import java.util.List;

@Deprecated
public class UseCaseResult {

    private static String TAG = "UseCaseResult";

    private final SimpleArrayMap<String, Object> map;

    public UseCaseResult() {
        this.map = new SimpleArrayMap<>();
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public UseCaseResult putInteger(String key, Integer value) {
        return putObject(key, value);
    }

    public UseCaseResult putLong(String key, Long value) {
        return putObject(key, value);
    }

    public UseCaseResult putString(String key, String value) {
        return putObject(key, value);
    }

    public UseCaseResult putBoolean(String key, Boolean value) {
        return putObject(key, value);
    }

    public UseCaseResult putObject(String key, Object object) {
        this.map.put(key, object);
        return this;
    }

    @Nullable
    public Integer getInteger(String key) {
        return getInteger(key, null);
    }

    @Nullable
    public Integer getInteger(String key, @Nullable Integer defaultValue) {
        return get(key, defaultValue, Integer.class);
    }

    @Nullable
    public Long getLong(String key) {
        return getLong(key, null);
    }

    @Nullable
    public Long getLong(String key, @Nullable Long defaultValue) {
        return get(key, defaultValue, Long.class);
    }

    /**
     * Returns null, not false, when the key is missing or holds something other than a Boolean.
     */
    public Boolean getBoolean(String key) {
        return getBoolean(key, null);
    }

    @Nullable
    public Boolean getBoolean(String key, @Nullable Boolean defaultValue) {
        return get(key, defaultValue, Boolean.class);
    }

    @Nullable
    public String getString(String key) {
        return getString(key, null);
    }

    @Nullable
    public String getString(String key, @Nullable String defaultValue) {
        return get(key, defaultValue, String.class);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key) {
        return getList(key, null);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> List<T> getList(String key, @Nullable List<T> defaultValue) {
        // Only the List type is checked here; the element cast is unchecked, so a stored list of
        // strings read as List<Integer> comes back without error and fails later where an element
        // is used.
        if (containsKey(key)) {
            Object object = map.get(key);
            if (object != null) {
                try {
                    defaultValue = (List<T>) object;
                } catch (ClassCastException e) {
                    SundioLog.INSTANCE.e(TAG, e, true);
                }
            }
        }
        return defaultValue;
    }

    /**
     * Returns null both for a missing key and for a stored null; containsKey tells the two apart.
     */
    @Nullable
    public Object get(String key) {
        return map.get(key);
    }

    @Nullable
    public <T> T get(String key, Class<T> clazz) {
        return get(key, null, clazz);
    }

    @Nullable
    public <T> T get(String key, @Nullable T defaultValue, Class<T> clazz) {
        if (containsKey(key)) {
            Object object = map.get(key);
            if (object != null) {
                try {
                    defaultValue = clazz.cast(object);
                } catch (ClassCastException e) {
                    SundioLog.INSTANCE.e(TAG, e, true);
                }
            }
        }
        return defaultValue;
    }
}
