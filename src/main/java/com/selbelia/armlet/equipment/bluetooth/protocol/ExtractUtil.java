/*
 * Reads big-endian values from a byte array at a given offset: two-, four- and eight-byte integers
 * whose first byte carries the sign, and a string prefixed by a one-byte length.
 */
package com.selbelia.armlet.equipment.bluetooth.protocol;

/*
    从接收到的二进制流里面解析出来的
 */
public class ExtractUtil {
    // 提取整数
    public static int extractInt(byte[] data, int src) {
        int len = 4;
        byte aim[] = new byte[len];
        System.arraycopy(data, src, aim, 0x0000, len);
        return aim[0] << 24 | (aim[1] & 0xff) << 16 | (aim[2] & 0xff) << 8 | (aim[3] & 0xff);
    }

    // 提取短整形
    public static int extractShort(byte[] data, int src) {
        return (data[src] << 8 | (data[src + 1] & 0xff));
    }

    // 长整形
    public static long extractLong(byte[] data, int src) {
        return ((long) data[src] << 56 | (data[src + 1] & 0xffL) << 48 | (data[src + 2] & 0xffL) << 40 | (data[src + 3] & 0xffL) << 32 | (data[src + 4] & 0xffL) << 24 | (data[src + 5] & 0xffL) << 16 | (data[src + 6] & 0xffL) << 8 | (data[src + 7] & 0xffL));
    }

    // 提取字符串
    public static String extractString(byte[] data, int src) {
        // The length byte is signed, so a value of 0x80 or above gives a negative size and the
        // allocation throws.
        int len = data[src];
        byte strData[] = new byte[len];
        System.arraycopy(data, src + 1, strData, 0x0000, len);
        return new String(strData);
    }
}
