/*
 * Hex text and checksum helpers for byte arrays.
 */
package com.selbelia.armlet.equipment.bluetooth.util;

public class BytesUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift drops the sign bits that >> copies for negative bytes, so
            // 0xF3 yields "F" and "3".
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * The checksum of an upgrade packet: the sum of its unsigned bytes.
     */
    public static int getSum(byte[] bytes) {
        int sum = 0;
        for (byte b : bytes) {
            // Masking reads each byte as 0 to 255, so 0xFF adds 255, not -1.
            sum += b & 0xFF;
        }
        return sum;
    }
}
