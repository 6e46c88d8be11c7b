package com.galsavan.android.fusion.utils;

import android.content.Context;

public class Resource {

    /**
     * The app's string resource of that name; "" when the context is null or there is no such
     * string.
     */
    public static String getString(Context context, String name) {
        if (context == null || name == null) {
            return "";
        }

        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            return "";
        }

        return context.getString(id);
    }
}
