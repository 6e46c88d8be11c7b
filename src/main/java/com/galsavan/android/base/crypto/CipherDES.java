/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding, using a key and IV supplied by
 * the caller. The String overloads wrap the byte[] overloads: encrypt turns UTF-8 text into
 * ciphertext and renders it with HexHelper.hex, while decrypt parses hex with HexHelper.bin,
 * decrypts, and decodes UTF-8. Each method returns null instead of throwing when its input is null
 * or empty, or when any step fails.
 */
package com.galsavan.android.base.crypto;

import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.fusion.utils.HexHelper;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CipherDES {
  private static final String TAG = CipherDES.class.getSimpleName();

  /**
   * 解密
   */
  public static String decrypt(String encrypted, byte[] key, byte[] iv) {
    String decrypted = null;

    // A null or empty string returns null without building a cipher.
    if (!TextUtils.isEmpty(encrypted)) {
      try {
        byte[] decryptFrom = HexHelper.bin(encrypted);
        if (null != decryptFrom) {
          byte[] decryptTo = decrypt(decryptFrom, key, iv);

          if (null != decryptTo) {
            decrypted = new String(decryptTo, "UTF-8");
          }
        }
      } catch (Exception e) {
        Log.e(TAG, "# EE: decrypt: " + encrypted);
      }
    }

    return decrypted;
  }

  public static byte[] decrypt(byte[] encrypted, byte[] key, byte[] iv) {
    byte[] decrypted = null;

    if (null != encrypted) {
      try {
        // DESKeySpec reads the first 8 bytes of key and throws InvalidKeyException if there are
        // fewer. The IV must be 8 bytes or init fails. Both failures end in the catch and give
        // null.
        DESKeySpec desKeySpec = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        Cipher cipherDecrypt = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipherDecrypt.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
        // doFinal removes the padding. Input whose length is not a multiple of 8, or a wrong key
        // or IV, usually throws here, so the result is null.
        decrypted = cipherDecrypt.doFinal(encrypted);
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }

    return decrypted;
  }

  public static String encrypt(String src, byte[] key, byte[] iv) {
    String encrypted = null;

    if (!TextUtils.isEmpty(src)) {
      try {
        byte[] encryptTo = encrypt(src.getBytes("UTF-8"), key, iv);
        if (null != encryptTo) {
          encrypted = HexHelper.hex(encryptTo, false);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return encrypted;
  }

  /**
   * 加密
   */
  public static byte[] encrypt(byte[] srcBytes, byte[] keyBytes, byte[] ivBytes) {
    byte[] encrypted = null;

    if (null != srcBytes) {
      try {
        DESKeySpec keySpec = new DESKeySpec(keyBytes);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(keySpec);
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        // PKCS5 pads up to the next multiple of 8 bytes, for example 5 bytes become 8 and 8 bytes
        // become 16.
        encrypted = cipher.doFinal(srcBytes);
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }

    return encrypted;
  }
}
