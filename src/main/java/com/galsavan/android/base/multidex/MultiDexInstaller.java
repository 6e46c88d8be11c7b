package com.galsavan.android.base.multidex;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Multi-dex bootstrap. Android 5.0 (API 21) and later load every dex file of the APK themselves,
 * and the manifest's minSdk is 21, so there is nothing left to install.
 */
public class MultiDexInstaller {
  private static final String TAG = MultiDexInstaller.class.getSimpleName();

  public static void install(Context context) {
    Log.i(TAG, "# II: install: the runtime loads all dex files itself (API " + Build.VERSION.SDK_INT + ")");
  }
}
