package com.galsavan.android.fusion.open.iface;

import android.content.Context;
import android.content.res.Configuration;

/**
 * An application listener the game names in the manifest meta-data (fusion_application_proxy,
 * fusion_game_application). It needs an accessible no-arg constructor.
 */
public interface IApplicationListener {

    void attachBaseContext(Context base);

    void onConfigurationChanged(Configuration newConfig);

    void onCreate();

    void onTerminate();
}
