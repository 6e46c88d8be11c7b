/*
 * Parses numbers with a fallback value, and fills buffers from one SecureRandom created when the
 * class loads.
 */
package com.galsavan.android.common;

import android.text.TextUtils;

import com.galsavan.android.common.annotation.KeepIt;

import java.security.SecureRandom;

public class CommonUtils {
  private static final String TAG = CommonUtils.class.getSimpleName();
  private static SecureRandom random;

  static {
    random = new SecureRandom();
  }

  @KeepIt
  public static float convertToNumber(String text, float defaultNumber) {
    try {
      if (!TextUtils.isEmpty(text)) {
        // Null, empty or unparsable text keeps the default. parseFloat trims whitespace, so " 3.5"
        // gives 3.5f.
        defaultNumber = Float.parseFloat(text);
      }
    } catch (Exception e) {
    }

    return defaultNumber;
  }

  @KeepIt
  public static int convertToNumber(String text, int defaultNumber) {
    try {
      if (!TextUtils.isEmpty(text)) {
        // parseInt does not trim: " 7" or "7.0" return defaultNumber.
        defaultNumber = Integer.parseInt(text);
      }
    } catch (Exception e) {
    }

    return defaultNumber;
  }

  @KeepIt
  public static void nextBytes(byte[] buffer) {
    // A null buffer throws NullPointerException here; it is not caught.
    random.nextBytes(buffer);
  }

}
