package com.galsavan.android.base.crypto;

/**
 * Base64 (standard alphabet, no line breaks).
 */
public class Base64 {

  public static String encode(byte[] data) {
    return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
  }

  /**
   * Line breaks and other whitespace in the text are ignored.
   */
  public static byte[] decode(String text) {
    return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
  }
}
