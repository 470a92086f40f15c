package com.valrezo.tools;

/**
 * Hex text to and from bytes, two digits per byte.
 */
public class HexUtils {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Lower-case digits, high nibble first: {0x0f, (byte) 0xa0} gives "0fa0".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(DIGITS[(b >> 4) & 0x0f]);
            hex.append(DIGITS[b & 0x0f]);
        }
        return hex.toString();
    }

    /**
     * Surrounding whitespace is trimmed and either case is accepted, so 32 digits give 16 bytes.
     * A character that is not a hex digit throws NumberFormatException.
     */
    public static byte[] fromHex(String hex) {
        hex = hex.trim();
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
