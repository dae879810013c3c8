// Stand-in for Firebase's FirebaseRemoteConfig (not served here): no remote values; it reads only
// the defaults set through setDefaultsAsync.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, Object> values = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** Stores the given values at once; keys not given keep their earlier value. */
    public synchronized void setDefaultsAsync(Map<String, Object> defaults) {
        // Stored at once here, while the real call returns a Task that completes later.
        values.putAll(defaults);
    }

    /** A Boolean value as it is, or a String "true" in any case; false otherwise. */
    public synchronized boolean getBoolean(String key) {
        // Only "true" counts here, while the real one also accepts values such as "1" or "yes".
        return Boolean.parseBoolean(String.valueOf(values.get(key)));
    }

    /** The value as text, or "" for an unknown key. */
    public synchronized String getString(String key) {
        Object value = values.get(key);
        return value != null ? String.valueOf(value) : "";
    }

    /** A Number value or a numeric String; 0 otherwise. */
    public synchronized long getLong(String key) {
        Object value = values.get(key);
        if (value instanceof Number)
            return ((Number) value).longValue();
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
