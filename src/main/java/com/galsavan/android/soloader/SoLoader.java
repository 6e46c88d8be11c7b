package com.galsavan.android.soloader;

import android.content.Context;
import android.util.Log;

/**
 * Loads the native libraries of the app. A library name is first looked up in MergedSoMapping;
 * a name it maps is loaded under the mapped name, any other under its own.
 */
public class SoLoader {
  private static final String TAG = SoLoader.class.getSimpleName();

  /**
   * The system loader finds the app's libraries in the APK by itself, so there is nothing to set
   * up.
   *
   * @param nativeExopackage unused: no library is unpacked from outside the APK
   */
  public static void init(Context context, boolean nativeExopackage) {
    Log.i(TAG, "# II: init");
  }

  public static void loadLibrary(String shortName) {
    String mergedName = MergedSoMapping.mapLibName(shortName);
    String soName = (mergedName != null) ? mergedName : shortName;
    System.loadLibrary(soName);
  }
}
