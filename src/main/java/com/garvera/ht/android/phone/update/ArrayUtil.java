package com.garvera.ht.android.phone.update;

/**
 * Static helpers that copy between byte arrays and numbers, using the little-endian layout of
 * TransFormUtil.
 */
public class ArrayUtil {

	/**
	 * 字节数字衍生
	 * 
	 * @param sourceBytes
	 * @param startPosition
	 * @param length
	 * @return byte[length] 从源数组中取出的子数组
	 */
	public static byte[] subArray(byte[] sourceBytes, int startPosition,
			int length) throws Exception {
		// Ranges are checked before copying, so a short source throws a checked Exception. For
		// example, length 10 with start 8 and length 4 fails because 12 > 10. A negative length
		// still fails at the array allocation.
		if (sourceBytes.length < startPosition + length) {
			throw new Exception("Length is insufficient");
		} else if (startPosition < 0) {
			throw new Exception("The starting position cannot be negative");
		}
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = sourceBytes[startPosition + i];
		}
		return data;
	}

	/**
	 * 写入short数据到byte数组,将数字写入两个字节
	 * 
	 * @param sourceBytes
	 * @param data
	 * @param pos
	 */
	public static void writeShortToByteArray(byte[] sourceBytes, short data,
			final int pos) {
		byte[] dataBytes = TransFormUtil.shortToByteArray(data);
		// The low byte goes to pos and the high byte to pos + 1. The caller must leave two free
		// bytes.
		sourceBytes[pos] = dataBytes[0];
		sourceBytes[pos + 1] = dataBytes[1];
	}

	/**
	 * 写入int数据到byte数组,将数字写入四个字节
	 * 
	 * @param bytes
	 * @param data
	 * @param pos
	 */
	public static void writeIntToByteArray(byte[] bytes, int data, final int pos) {
		// The low byte lands first. For example, 0x01020304 is written as 04 03 02 01 from pos on.
		byte[] dataBytes = TransFormUtil.intToByteArray(data);
		bytes[pos] = dataBytes[0];
		bytes[pos + 1] = dataBytes[1];
		bytes[pos + 2] = dataBytes[2];
		bytes[pos + 3] = dataBytes[3];
	}

	/**
	 * 判断字节数组中是否有内容
	 * 
	 * @param data
	 * @return boolean
	 */
	public static boolean hasContent(byte[] data) {
		if (data != null && data.length > 0) {
			return true;
		}
		return false;
	}
}
