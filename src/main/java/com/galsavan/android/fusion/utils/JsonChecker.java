package com.galsavan.android.fusion.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonChecker {

    /**
     * True when the whole text (surrounding whitespace aside) is a JSON object or a JSON array.
     */
    public static boolean isJsonString(String text) {
        if (text == null) {
            return false;
        }

        String trimmed = text.trim();
        try {
            if (trimmed.startsWith("{")) {
                new JSONObject(trimmed);
                return true;
            }
            if (trimmed.startsWith("[")) {
                new JSONArray(trimmed);
                return true;
            }
        } catch (JSONException e) {
            return false;
        }

        return false;
    }
}
