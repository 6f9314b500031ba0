/*
 * Keeps serialized HTTP cookies in a private SharedPreferences file, keyed by strings whose part
 * before the first '|' is a URI. Saving writes one key at a time. Both load methods decode each
 * stored value, return only the unexpired ones, and delete the expired keys in a single batch
 * afterwards.
 */
package com.briridor.virtuososdk.database.impl.provider;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.ArrayMap;

import com.briridor.virtuososdk.utility.SerializableHttpCookie;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersistentCookieStore {
    public SharedPreferences preferences;

    public PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences("virtuosoCookieStore", Context.MODE_PRIVATE);
    }

    /**
     * An existing entry under the same key is overwritten; apply commits asynchronously.
     */
    public void saveToPersistence(String key, String serializedCookie) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, serializedCookie);
        editor.apply();
    }

    /**
     * All removals share one editor and one apply call.
     */
    public void removeFromPersistence(List<String> keysForRemoval) {
        final SharedPreferences.Editor editor = preferences.edit();
        for (String key : keysForRemoval) {
            editor.remove(key);
        }
        editor.apply();
    }

    public Map<String, String> loadAllFromPersistence() {
        Map<String, String> returnMap = new ArrayMap<String, String>();
        final List<String> expiredKeys = new ArrayList<String>();

        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // The cast throws ClassCastException if any stored value is not a String.
            String savedValue = (String) entry.getValue();
            
            if (new SerializableHttpCookie().decode(savedValue).hasExpired()) {
                expiredKeys.add(entry.getKey());
            } else {
                returnMap.put(entry.getKey(), savedValue);
            }

        }
        // Expired keys are gathered during the loop and removed in one batch after it.
        if (expiredKeys.size() > 0) {
            removeFromPersistence(expiredKeys);
        }
        return returnMap;
    }

    public Map<String, String> loadFromPersistenceWithUri(String uri) {
        Map<String, String> returnMap = new ArrayMap<String, String>();
        final List<String> expiredKeys = new ArrayList<String>();

        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            String key = entry.getKey();
            // Keys start with the uri, separated from the rest by '|'
            final String[] parts = key.split("\\|", 2);
            // This is an exact match on the URI part, not a prefix match.
            if (parts.length > 0 && parts[0].contentEquals(uri)) {
                String savedValue = (String) entry.getValue();
                if (new SerializableHttpCookie().decode(savedValue).hasExpired()) {
                    expiredKeys.add(key);
                } else {
                    returnMap.put(key, savedValue);
                }
            }
        }
        if (expiredKeys.size() > 0) {
            removeFromPersistence(expiredKeys);
        }
        return returnMap;
    }
}
