/*
 * Checks MessageHeader's byte layout in both directions. A request serialises to the fixed request
 * length, with 96 in bytes 0–3 and the name at offset 24. A response built by hand from that
 * request parses back into version, type, end position, length, return code and update tips.
 */
package com.garvera.ht.android.phone.update;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class MessageHeaderTest {

    /** A request as UpdateManager writes it, answered in the same layout with a return code and tips. */
    @Test
    public void requestReadsBackAsAResponse() throws Exception {
        MessageHeader request = new MessageHeader();
        request.setName("package1.apk");
        request.setIndex(0);
        request.setType(1);
        request.setVersion(10203);
        byte[] bytes = request.toByteStream();
        assertEquals(TransportConstant.LENGTH_REQUEST_HEADER, bytes.length);
        assertEquals(96, TransFormUtil.byteArrayToInt(ArrayUtil.subArray(bytes, 0, 4)));
        // "package1.apk" is 12 bytes in UTF-8, so it fills offsets 24 to 35.
        assertEquals("package1.apk", new String(bytes, 24, 12, "UTF-8"));

        // Padding with zeros keeps the request's version and type where they were written. Every
        // field past the request's end reads as 0 until it is set below.
        byte[] response = Arrays.copyOf(bytes, 1124);
        // Ints are placed by offset: length at 0, end position at 20 and return code at 96. The
        // tip text follows from 100.
        ArrayUtil.writeIntToByteArray(response, 103, 0);
        ArrayUtil.writeIntToByteArray(response, 5000, 20);
        ArrayUtil.writeIntToByteArray(response, TransportConstant.RETURNCODE_FORCE_UPDATE, 96);
        System.arraycopy("fix".getBytes("UTF-8"), 0, response, 100, 3);
        MessageHeader header = new MessageHeader(response);
        assertEquals(10203, header.getVersion());
        assertEquals(1, header.getType());
        assertEquals(5000, header.getEndPos());
        assertEquals(103, header.getLength());
        assertEquals(TransportConstant.RETURNCODE_FORCE_UPDATE, header.getReturnCode());
        assertEquals("fix", header.getVersionUpdateTips());
        // A buffer that ends right after the return code parses with empty tips. One byte fewer,
        // as in the next test, is refused.
        assertEquals("", new MessageHeader(Arrays.copyOf(response, 100)).getVersionUpdateTips());
    }

    @Test(expected = Exception.class)
    public void responseShorterThanHeaderAndCodeIsRefused() throws Exception {
        new MessageHeader(new byte[99]);
    }
}
