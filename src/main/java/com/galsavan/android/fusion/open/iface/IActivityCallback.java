/*
 * Lists twelve activity callbacks: the lifecycle steps plus activity results, back presses, new
 * intents, permission results and configuration changes.
 */
package com.galsavan.android.fusion.open.iface;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's callbacks that FusionSDK forwards to the plugins.
 */
public interface IActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Unlike Activity.onCreate, this takes no saved-state Bundle.
     */
    void onCreate();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStart();

    void onStop();
}
