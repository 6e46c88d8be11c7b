/*
 * Application subclass that sends each lifecycle callback first to ApplicationHub and, only when
 * the hub returns false, on to the FusionSDK singleton. In every callback the superclass call runs
 * before either of them, so the hub and the SDK always see a base context that is already
 * attached.
 */
package com.galsavan.android.fusion;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.galsavan.android.base.multidex.MultiDexInstaller;
import com.galsavan.android.common.ApplicationHub;
import com.galsavan.android.soloader.SoLoader;

public class FusionSDKApplication extends Application {
    private final static String TAG = FusionSDKApplication.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // When the hub does not take attachBaseContext, the multidex install and the native
        // library init run here. They run before FusionSDK's hook, so that hook is called only
        // after both are done.
        if (!ApplicationHub.getInstance().dispatchAttachBaseContext(this, base)) {
            {//bootstrap for jni and multi-dex
                MultiDexInstaller.install(this);
                SoLoader.init(this, false);
            }
            FusionSDK.getInstance().onAppAttachBaseContext(this, base);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!ApplicationHub.getInstance().dispatchConfigurationChanged(this, newConfig)) {
            FusionSDK.getInstance().onAppConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The hub decides for each callback on its own; if it returns true for onCreate,
        // FusionSDK.onAppCreate does not run.
        if (!ApplicationHub.getInstance().dispatchOnCreate(this)) {
            FusionSDK.getInstance().onAppCreate(this);
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (!ApplicationHub.getInstance().dispatchOnTerminate(this)) {
            FusionSDK.getInstance().onTerminate(this);
        }
    }
}
