package com.garvera.ht.android.phone.update;

/**
 * Text dumps of byte arrays, for checking protocol replies and for logs.
 */
public class StringUtil {

	/**
	 * Two upper-case hex digits a byte, one space between bytes and none at either end, so
	 * {-64, -88, 1, 16} gives "C0 A8 01 10". TcpClient reads a reply's last bytes from the end of
	 * this text: the last 11 characters are the last four bytes.
	 */
	public static String byteToHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(String.format("%02X", b[i] & 0xff));
		}
		return sb.toString();
	}

	/**
	 * The signed decimal value of each byte, separated by spaces: -2 as an int gives "-2 -1 -1 -1".
	 */
	public static String byteToString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(b[i]);
		}
		return sb.toString();
	}
}
