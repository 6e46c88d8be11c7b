/*
 * Tests the SDK's RSA and DES helpers against the JDK's own Cipher. Each encryption is checked by
 * decrypting it independently, not with the helper under test, so the padding, mode and output
 * encoding are all pinned. The failure paths must return null rather than throw. The Parcel test
 * checks that every value type is written and read back as a string.
 */
package com.galsavan.android.base.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.fusion.internal.config.CipherConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * CipherRSA (public-key encryption to Base64, bad key), CipherDES (hex round trip with the SDK's
 * key and iv, bad input) and, sharing this Robolectric JVM, HashMapParcelable's Parcel round trip.
 */
@RunWith(RobolectricTestRunner.class)
public class CipherTest {

    /**
     * A JSON text with non-ASCII characters, so each round trip also checks UTF-8 encoding.
     */
    private static final String TEXT = "{\"role\":\"勇者\",\"level\":12}";

    @Test
    public void rsaEncrypt_privateKeyDecryptsToText_badKeyGivesNull() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit pair on every run; the helper receives the public key as Base64 of its
        // X.509 encoding.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = java.util.Base64.getEncoder().encodeToString(
                pair.getPublic().getEncoded());

        String encrypted = CipherRSA.encrypt(TEXT, publicKey);

        // Decrypting with PKCS#1 v1.5 padding after Base64-decoding fixes both the padding and the
        // text encoding the helper must use.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        byte[] plain = cipher.doFinal(java.util.Base64.getDecoder().decode(encrypted));
        assertEquals(TEXT, new String(plain, StandardCharsets.UTF_8));
        // A Base64 string that does not parse as a public key makes encrypt return null.
        assertNull(CipherRSA.encrypt(TEXT, "bm90IGEga2V5"));
    }

    @Test
    public void desEncrypt_isDesCbcHex_andDecryptsBack() throws Exception {
        String hex = CipherDES.encrypt(TEXT, CipherConfig.key, CipherConfig.iv);

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(CipherConfig.key)),
                new IvParameterSpec(CipherConfig.iv));
        // The helper's output is two hex digits per byte, for example "0a" becomes 10, so half the
        // string length is the ciphertext length.
        byte[] raw = new byte[hex.length() / 2];
        for (int i = 0; i < raw.length; i++) {
            raw[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        assertArrayEquals(TEXT.getBytes(StandardCharsets.UTF_8), cipher.doFinal(raw));
        // decrypt must undo encrypt with the same key and iv.
        assertEquals(TEXT, CipherDES.decrypt(hex, CipherConfig.key, CipherConfig.iv));
    }

    @Test
    public void desDecrypt_badInputGivesNull() {
        // The bad inputs are non-hex characters, an odd digit count, empty text, and a single byte
        // that is no whole 8-byte DES block; each must give null.
        for (String bad : new String[] {"not hex!", "abc", "", "00"}) {
            assertNull(bad, CipherDES.decrypt(bad, CipherConfig.key, CipherConfig.iv));
        }
    }

    @Test
    public void hashMapParcelable_comesBackOutOfParcelTheSame() {
        HashMapParcelable map = new HashMapParcelable();
        map.append("int", 42);
        map.append("long", 1L << 40);
        map.append("yes", true);
        map.append("no", false);
        map.append("text", "hello");
        Parcel parcel = Parcel.obtain();
        map.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or the creator would start reading at the end
        // of the written data.
        parcel.setDataPosition(0);

        HashMapParcelable read = HashMapParcelable.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        Map<String, String> expected = new HashMap<>();
        expected.put("int", "42");
        expected.put("long", "1099511627776");
        expected.put("yes", "1");
        expected.put("no", "0");
        expected.put("text", "hello");
        assertEquals(expected, read.toHashMap());
        // A missing key reads as an empty string, not null.
        assertEquals("", read.get("absent"));
    }
}
