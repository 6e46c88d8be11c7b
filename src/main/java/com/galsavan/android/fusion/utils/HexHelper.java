package com.galsavan.android.fusion.utils;

public class HexHelper {

    private static final char[] LOWER = "0123456789abcdef".toCharArray();
    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

    /**
     * Two hex digits per byte, e.g. {0x0a, (byte) 0xff} gives "0aff" (or "0AFF").
     */
    public static String hex(byte[] data, boolean upperCase) {
        char[] digits = upperCase ? UPPER : LOWER;
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = digits[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = digits[data[i] & 0x0f];
        }

        return new String(out);
    }

    /**
     * The bytes the hex text stands for, either case; null when the text is null, has an odd
     * length or holds a character that is no hex digit.
     */
    public static byte[] bin(String text) {
        if (text == null || text.length() % 2 != 0) {
            return null;
        }

        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(text.charAt(i * 2), 16);
            int low = Character.digit(text.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            out[i] = (byte) ((high << 4) | low);
        }

        return out;
    }
}
