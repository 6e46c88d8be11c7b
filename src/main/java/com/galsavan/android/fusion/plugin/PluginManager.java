package com.galsavan.android.fusion.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.parameters.FusionParameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * Reads what ships in the assets: the plugin config (which classes are the user plugin and the pay
 * plugin) and the SDK parameters. Both are properties files in UTF-8.
 */
public class PluginManager {

    private static final String TAG = PluginManager.class.getSimpleName();

    /**
     * Keys "user" and "pay": the class names of the plugins.
     */
    private static final String PLUGIN_CONFIG = "fusion_plugin.properties";
    private static final String SDK_PARAMETERS = "fusion_parameters.properties";

    private String userPluginName;
    private String payPluginName;

    private static class Holder {
        private static final PluginManager INSTANCE = new PluginManager();
    }

    public static PluginManager getInstance() {
        return Holder.INSTANCE;
    }

    private PluginManager() {
    }

    /**
     * A missing or unreadable file is logged and gives no properties.
     */
    private static Properties loadAsset(Context context, String name) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            Reader reader = new InputStreamReader(in, "UTF-8");
            properties.load(reader);
        } catch (IOException e) {
            Log.e(TAG, "#* EE: cannot read asset " + name + ": " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return properties;
    }

    public void loadPluginConfig(Context context) {
        Properties config = loadAsset(context, PLUGIN_CONFIG);
        userPluginName = config.getProperty("user");
        payPluginName = config.getProperty("pay");
        Log.i(TAG, "#* II: plugins: user " + userPluginName + ", pay " + payPluginName);
    }

    /**
     * @return the class name of the user plugin, null before loadPluginConfig or when none is named
     */
    public String getUserPluginName() {
        return userPluginName;
    }

    /**
     * @return the class name of the pay plugin, null before loadPluginConfig or when none is named
     */
    public String getPayPluginName() {
        return payPluginName;
    }

    /**
     * Creates the plugin of that class name through its (Activity) constructor with the SDK's game
     * activity. A plugin that cannot be created is logged and gives null.
     */
    static Object createPlugin(String name) {
        try {
            Object plugin = Class.forName(name).getConstructor(Activity.class)
                    .newInstance(FusionSDK.getInstance().getContext());
            Log.i(TAG, "#* II: plugin: " + name);
            return plugin;
        } catch (Exception e) {
            Log.e(TAG, "#* EE: cannot create the plugin " + name, e);
            return null;
        }
    }

    public FusionParameters getPluginParameters(Context context) {
        return new FusionParameters(loadAsset(context, SDK_PARAMETERS));
    }

    /**
     * @return the application's manifest meta-data; an empty bundle when it has none
     */
    public Bundle getMetaData(Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (metaData == null) {
            metaData = new Bundle();
        }
        return metaData;
    }
}
