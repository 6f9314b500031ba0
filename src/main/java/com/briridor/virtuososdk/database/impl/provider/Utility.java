package com.briridor.virtuososdk.database.impl.provider;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for values stored in the database.
 */
public final class Utility {

    /**
     * @return the comma separated values, trimmed, without empty ones
     */
    public static List<String> csvToList(String csv) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(csv)) {
            for (String value : csv.split(",")) {
                if (!value.trim().isEmpty()) {
                    list.add(value.trim());
                }
            }
        }
        return list;
    }
}
