/*
 * Encrypts text with an RSA public key supplied as Base64 X.509 bytes. encrypt(String, String)
 * loads the key through loadPublicKey, encrypts with RSA/ECB/PKCS1Padding, and returns the
 * ciphertext as Base64; it returns null if anything fails.
 */
package com.galsavan.android.base.crypto;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密类
 */
public class CipherRSA {

  private static final String TAG = CipherRSA.class.getSimpleName();

  /**
   * RSA PublicKey加密
   */
  public static String encrypt(String source, String key) {
    String result = null;
    try {
      PublicKey publicKey = loadPublicKey(key);
      // getBytes() uses the platform default charset. A null source throws here and ends as a null
      // result.
      byte[] rsaBytes = encrypt(source.getBytes(), publicKey);
      result = Base64.encode(rsaBytes);
    } catch (Exception e) {
      e.printStackTrace();
      result = null;
    }

    return result;
  }

  public static byte[] encrypt(byte[] plainTextData, PublicKey publicKey) {
    byte[] output = null;
    try {
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.ENCRYPT_MODE, publicKey);
      // PKCS1 padding limits the plaintext to the key size in bytes minus 11, so a 2048-bit key
      // accepts at most 245 bytes; longer input throws and yields null.
      output = cipher.doFinal(plainTextData);
    } catch (Exception e) {
      e.printStackTrace();
      output = null;
    }

    return output;
  }

  /**
   * 载入RSA PublicKey
   */
  public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
    try {
      byte[] buffer = Base64.decode(publicKeyStr);
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);

      // Three failure types are rethrown as a plain Exception with a short message. Other runtime
      // exceptions pass through unchanged.
      return keyFactory.generatePublic(keySpec);
    } catch (NoSuchAlgorithmException e) {
      throw new Exception("NoSuchAlgorithm");
    } catch (InvalidKeySpecException e) {
      throw new Exception("InvalidKeySpec");
    } catch (NullPointerException e) {
      throw new Exception("NullPointer");
    }
  }

}
