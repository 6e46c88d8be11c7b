package com.galsavan.android.utils;

import java.util.HashMap;

/**
 * A HashMap of strings that carries a name (the part of a request its values belong to).
 */
public class NamedHashMap extends HashMap<String, String> {

    private final String name;

    public NamedHashMap(String name) {
        super();
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
