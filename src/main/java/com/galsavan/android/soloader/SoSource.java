package com.galsavan.android.soloader;

import android.os.StrictMode;

import java.io.File;

/**
 * A place native libraries can be loaded from.
 */
public abstract class SoSource {

  /**
   * Loads the named library from this source.
   *
   * @return a non-zero result when the library was loaded
   */
  public abstract int loadLibrary(
      String soName,
      int loadFlags,
      StrictMode.ThreadPolicy threadPolicy);

  /**
   * Unpacks the named library to a file and returns it.
   */
  public abstract File unpackLibrary(String soName);
}
