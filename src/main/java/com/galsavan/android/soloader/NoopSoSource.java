/*
 * So source that loads nothing: loadLibrary answers 1 for any name without touching files, and
 * unpacking always throws.
 */
package com.galsavan.android.soloader;

import android.os.StrictMode;

import java.io.File;

public class NoopSoSource extends SoSource {

  @Override
  public int loadLibrary(
      String soName,
      int loadFlags,
      StrictMode.ThreadPolicy threadPolicy) {
    return 1;
  }

  @Override
  public File unpackLibrary(String soName) {
    throw new UnsupportedOperationException("unpacking not supported in test mode");
  }
}
