package com.galsavan.android.fusion.open.parameters;

import java.util.Properties;

/**
 * The SDK parameters (src/main/assets), as PluginManager loads them.
 */
public class FusionParameters {

    private Properties properties;

    public FusionParameters(Properties properties) {
        this.properties = properties;
    }

    public boolean contains(String name) {
        return properties.containsKey(name);
    }

    /**
     * @return the value, null when the parameter is absent
     */
    public String getString(String name) {
        return properties.getProperty(name);
    }

    /**
     * @return the value as a number, 0 when the parameter is absent or not a whole number
     */
    public int getInt(String name) {
        try {
            return Integer.parseInt(properties.getProperty(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return true only for "true" in any case; false when the parameter is absent
     */
    public boolean getBoolean(String name) {
        return Boolean.parseBoolean(properties.getProperty(name));
    }
}
