/*
 * Copies sValue's bytes in the platform default charset to the start of gbkValue, which must be
 * big enough, and returns their count.
 */
package com.garvera.imservice;

import java.io.UnsupportedEncodingException;

public class IMCharsetConvert {
	public static int GetByteGB2312(String sValue,byte[] gbkValue)
			throws UnsupportedEncodingException {
		byte[] value = sValue.getBytes();
		System.arraycopy(value, 0, gbkValue, 0, value.length);
		return value.length;
	}
}
