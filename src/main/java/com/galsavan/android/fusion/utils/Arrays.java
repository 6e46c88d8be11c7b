package com.galsavan.android.fusion.utils;

public class Arrays {

    /**
     * True when the array holds the value (compared with equals); false for a null array.
     */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }

        for (String item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }

        return false;
    }
}
