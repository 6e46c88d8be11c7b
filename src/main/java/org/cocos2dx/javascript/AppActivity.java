/*
 * Every lifecycle and result callback here except back calls the superclass first and then passes
 * the same arguments, with this activity, to the FusionSDK singleton, so the engine has finished
 * its own handling before the SDK sees the event. onBackPressed is the one override that skips the
 * superclass and leaves Back entirely to the SDK. onCreate is the only place with extra steps, and
 * their order matters.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galsavan.android.fusion.FusionSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It hands itself to FusionSDKListener, starts the SDK and forwards its
 * lifecycle to FusionSDK; the game's JavaScript then calls FusionSDKListener.gameSDKInit().
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static reference is set before the SDK is started, so it already points at this
        // activity when init runs; each new instance overwrites it.
        FusionSDKListener.MainActivity = this;
        // The SDK sees the activity's creation before init is called.
        FusionSDK.getInstance().onCreate(this);
        FusionSDK.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FusionSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FusionSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FusionSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FusionSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FusionSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is told only after the engine's own teardown has run.
        FusionSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FusionSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from here come back with their request and result codes
        // passed through unchanged.
        FusionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers are forwarded the same way, after the activity's own handling.
        FusionSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    /**
     * super.onBackPressed is not called, so Back does not finish this activity by itself.
     */
    @Override
    public void onBackPressed() {
        // The game keeps its own screen; the SDK decides what Back does (the platform's exit).
        FusionSDK.getInstance().onBackPressed(this);
    }
}
