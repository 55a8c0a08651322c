/*
 * Checks byteToHexString's format: two uppercase hex digits per byte with single spaces between
 * them, so n bytes give 3n−1 characters, and the suffix matches TcpClient relies on hold.
 */
package com.garvera.ht.android.phone.update;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    /** TcpClient compares the last 11 characters with "00 00 00 00" and the last 2 with "00". */
    @Test
    public void hexHasTwoDigitsAByteAndOneSpaceBetween() {
        assertEquals("C0 A8 01 10", StringUtil.byteToHexString(new byte[] {-64, -88, 1, 16}));
        String reply = StringUtil.byteToHexString(new byte[284]);
        assertEquals(284 * 3 - 1, reply.length());
        assertEquals("00 00 00 00", reply.substring(reply.length() - 11));
    }
}
