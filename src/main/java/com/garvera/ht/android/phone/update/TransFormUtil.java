/*
 * Converts between little-endian byte arrays and short or int values, with the lowest byte at
 * index 0. The to-array methods mask out one byte at a time. The from-array methods undo them by
 * treating each byte as unsigned before shifting it into place, and input longer than the value's
 * width is cut to its last two or four bytes. ArrayUtil's write methods use the to-array side to
 * place fields in a buffer.
 */
package com.garvera.ht.android.phone.update;

/**
 * 二进制数据转换工具类
 */
public class TransFormUtil {

    /***
     * 字节数组转short
     * 
     * @note 如果长度大于2,只会对后两位进行处理
     * @param sourceByte
     *            字节数组
     */
    public static short byteArrayToShort(byte[] sourceByte) {
        int size = sourceByte.length;
        short targetShort = 0;
        // Empty input gives 0, and a lone byte keeps its sign, so {-1} gives -1.
        if (size == 0) {
            targetShort = 0;
        } else if (size == 1) {
            // 取出第一个8位的数据
            targetShort = (short) sourceByte[0];
        } else if (size == 2) {
            // byte类型转换为int类型时，负数会做符号扩展，因此对负数加上256得到其无符号值
            int highByte = (sourceByte[1] >= 0) ? (int) sourceByte[1]
                    : (int) sourceByte[1] + 256;
            int lowByte = (sourceByte[0] >= 0) ? (int) sourceByte[0]
                    : (int) sourceByte[0] + 256;
            // Example: {0x34, 0x12} gives 0x1234, and {-1, -1} gives 65535, which the cast turns
            // into -1.
            targetShort = (short) ((highByte << 8) + lowByte);
        } else {

            // 这里只用后两位得到short类型数据
            int highByte = sourceByte[size - 1];
            int lowByte = (sourceByte[size - 2] >= 0) ? (int) sourceByte[size - 2]
                    : (int) sourceByte[size - 2] + 256;
            // The top byte stays sign-extended, but the cast keeps only the low 16 bits, so the
            // result matches the unsigned form.
            targetShort = (short) ((highByte << 8) + lowByte);
        }

        return targetShort;
    }

    /***
     * 将一个Short数字类型解析为一个按字节排列的8位数组
     * 
     * @param sourceShort
     *            源数字
     * @return byte[2] 长度为2的字节数组。低字节在前，高字节在后
     */
    public static byte[] shortToByteArray(short sourceShort) {
        byte[] targetBytes = new byte[2];
        targetBytes[0] = Short.valueOf((short) (sourceShort & 0xff)).byteValue();
        // The shift drops the low byte so that the same mask next picks the high one: 0x1234 gives
        // {0x34, 0x12}.
        sourceShort >>= 8;
        targetBytes[1] = Short.valueOf((short) (sourceShort & 0xff))
                .byteValue();
        return targetBytes;
    }

    /***
     * 字节数组转int
     * 
     * @note 低字节在前，高字节在后
     * @param sourceBytes
     *            字节数组
     * @return int
     */
    public static int byteArrayToInt(byte[] sourceBytes) {
        int size = sourceBytes.length;
        int targetInt = 0;
        if (size == 0) {
            targetInt = 0;
        } else if (size == 1) {
            // 取出第一个8位的数据
            targetInt = (sourceBytes[0] >= 0) ? (int) sourceBytes[0]
                    : (int) sourceBytes[0] + 256;
        } else if (size <= 4) {
            // byte类型转换为int类型时，负数会做符号扩展，因此对负数加上256得到其无符号值
            int highByte = 0;
            // Each byte from the last down to index 1 is added and then shifted, which leaves it
            // above the low byte. The sample in main, {-64, -88, 1, 16}, gives 0x1001A8C0 =
            // 268544192.
            for (int i = size - 1; i > 0; i--) {
                highByte += (sourceBytes[i] >= 0) ? (int) sourceBytes[i]
                        : (int) sourceBytes[i] + 256;
                highByte = highByte << 8;
            }
            int lowByte = (sourceBytes[0] >= 0) ? (int) sourceBytes[0]
                    : (int) sourceBytes[0] + 256;
            targetInt = highByte + lowByte;
        } else {

            // 这里只用后四位得到int类型数据
            try {
                // With size above 4 the bounds check in subArray passes, so the last four bytes
                // decide the result.
                return byteArrayToInt(ArrayUtil.subArray(sourceBytes, size - 4,
                        4));
            } catch (Exception e) {
            }
        }
        return targetInt;
    }

    /***
     * 将一个int型数字解析为按长度为4的字节数组
     * 
     * @param sourceInt
     *            源int类型数字
     * @return 字节数组
     */
    public static byte[] intToByteArray(int sourceInt) {
        byte[] targetBytes = new byte[4];
        targetBytes[0] = (byte) (sourceInt & 0xff);
        targetBytes[1] = (byte) ((sourceInt & 0xff00) >> 8);
        targetBytes[2] = (byte) ((sourceInt & 0xff0000) >> 16);
        // 0xff000000 is a negative int and >> keeps the sign, but the byte cast keeps only the low
        // eight bits: -2 gives {-2, -1, -1, -1}.
        targetBytes[3] = (byte) ((sourceInt & 0xff000000) >> 24);
        return targetBytes;
    }

    /**
     * This int overload writes the low 16 bits, low byte first; a short argument picks the
     * overload above instead.
     */
    public static byte[] shortToByteArray(int s) {
        byte[] targets = new byte[2];
        targets[0] = (byte) (s & 0xff);
        targets[1] = (byte) ((s & 0xff00) >> 8);
        return targets;
    }

    public static void main(String[] args) {
        byte[] ret = intToByteArray(-2);
        System.out.println(StringUtil.byteToString(ret));

        byte[] temp = { -64, -88, 1, 16 };
        System.out.println(StringUtil.byteToHexString(temp));
        System.out.println(byteArrayToInt(temp));
    }

};
