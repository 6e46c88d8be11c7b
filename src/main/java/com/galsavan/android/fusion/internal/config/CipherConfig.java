package com.galsavan.android.fusion.internal.config;

/**
 * Key and IV of the DES (CBC, PKCS5 padding) the SDK shares with its server: TimeNetworkHelper
 * decrypts the server time with them, FusionSDK.encodeData encrypts the role data.
 */
public class CipherConfig {

    /**
     * "gS4nFu5n" in ASCII.
     */
    public static final byte[] key = {'g', 'S', '4', 'n', 'F', 'u', '5', 'n'};

    /**
     * "zV2lD3v8" in ASCII.
     */
    public static final byte[] iv = {'z', 'V', '2', 'l', 'D', '3', 'v', '8'};
}
