/*
 * Maps no library: mapLibName always answers null, and invokeJniOnload rejects every name.
 */
package com.galsavan.android.soloader;

import javax.annotation.Nullable;

/*package*/ class MergedSoMapping {
  @Nullable
  static String mapLibName(String lib) {
    return null;
  }

  static void invokeJniOnload(String lib) {
    throw new IllegalArgumentException("Unknown library: " + lib);
  }
}
