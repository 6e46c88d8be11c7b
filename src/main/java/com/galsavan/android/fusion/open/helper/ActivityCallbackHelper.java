/*
 * Serves as a base for IActivityCallback implementations. It keeps no state and never throws, so
 * an instance that overrides nothing can be passed wherever a callback is required.
 */
package com.galsavan.android.fusion.open.helper;

import android.content.Intent;
import android.content.res.Configuration;

import com.galsavan.android.fusion.open.iface.IActivityCallback;

/**
 * Empty bodies for every activity callback, so a subclass only overrides what it needs.
 */
public class ActivityCallbackHelper implements IActivityCallback {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
    }

    /**
     * Permission results are dropped here; a subclass that requests permissions must override this
     * method to see the grant results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
