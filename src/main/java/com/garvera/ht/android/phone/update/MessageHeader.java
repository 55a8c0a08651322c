package com.garvera.ht.android.phone.update;

import java.io.UnsupportedEncodingException;

/**
 * Header of the update protocol that UpdateManager speaks on port 9999. Every int is a
 * little-endian int32 as TransFormUtil writes it. A request is the 96-byte header alone; a
 * response is the same 96 bytes, a return code and then its data:
 *
 * <pre>
 * offset  length  field
 *   0       4     length      whole message: 96 for a request, 100 + data length for a response
 *   4       4     type        request: 1 for the version check, then the type the check returned;
 *                             response: 0 normal update, 5 forced update
 *   8       4     index       0 for the version check, then the segment number 1, 2, ...
 *  12       4     version     request: the client's version id; response: the newest version id
 *                             (a version "x.y.z" is x*10000 + y*100 + z)
 *  16       4     startPos    file offset the segment starts at
 *  20       4     endPos      version check response: the APK's total length;
 *                             segment response: startPos + data length
 *  24      64     name        the file name ("HappyTalk.apk"), UTF-8, zero-padded
 *  88       8     reserved    zero
 *  96       4     returnCode  responses only (TransportConstant.RETURNCODE_*)
 * 100     ...     data        version check: the update tips, UTF-8, ended by the message length
 *                             or a zero byte (at most 1024 bytes); segment: the APK bytes
 * </pre>
 */
public class MessageHeader {
	private static final int LENGTH_NAME = 64;
	private static final int OFFSET_NAME = 24;
	private static final int OFFSET_RETURN_CODE = TransportConstant.LENGTH_REQUEST_HEADER;
	private static final int LENGTH_RESPONSE_HEADER = OFFSET_RETURN_CODE + 4;

	private int length = TransportConstant.LENGTH_REQUEST_HEADER;
	private int type;
	private int index;
	private int version;
	private int startPos;
	private int endPos;
	private String name = "";
	private int returnCode;
	private String versionUpdateTips = "";

	public MessageHeader() {
	}

	/**
	 * Reads a response: at least the 96-byte header and the return code; any bytes after those,
	 * up to the message length, are read as the update tips. Only the fields UpdateManager reads
	 * back are parsed.
	 */
	public MessageHeader(byte[] data) throws Exception {
		if (data.length < LENGTH_RESPONSE_HEADER) {
			throw new Exception("Response header is shorter than " + LENGTH_RESPONSE_HEADER);
		}
		length = readInt(data, 0);
		type = readInt(data, 4);
		version = readInt(data, 12);
		endPos = readInt(data, 20);
		returnCode = readInt(data, OFFSET_RETURN_CODE);
		versionUpdateTips = readText(data, LENGTH_RESPONSE_HEADER, Math.min(length, data.length));
	}

	/**
	 * The 96-byte request.
	 */
	public byte[] toByteStream() throws UnsupportedEncodingException {
		byte[] bytes = new byte[TransportConstant.LENGTH_REQUEST_HEADER];
		ArrayUtil.writeIntToByteArray(bytes, length, 0);
		ArrayUtil.writeIntToByteArray(bytes, type, 4);
		ArrayUtil.writeIntToByteArray(bytes, index, 8);
		ArrayUtil.writeIntToByteArray(bytes, version, 12);
		ArrayUtil.writeIntToByteArray(bytes, startPos, 16);
		ArrayUtil.writeIntToByteArray(bytes, endPos, 20);
		byte[] nameBytes = name.getBytes("UTF-8");
		System.arraycopy(nameBytes, 0, bytes, OFFSET_NAME, Math.min(nameBytes.length, LENGTH_NAME));
		return bytes;
	}

	private static int readInt(byte[] data, int pos) throws Exception {
		return TransFormUtil.byteArrayToInt(ArrayUtil.subArray(data, pos, 4));
	}

	private static String readText(byte[] data, int start, int end) throws UnsupportedEncodingException {
		int stop = start;
		while (stop < end && data[stop] != 0) {
			stop++;
		}
		return new String(data, start, stop - start, "UTF-8");
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getLength() {
		return length;
	}

	public int getReturnCode() {
		return returnCode;
	}

	/**
	 * Never null: empty when the response carries no tips.
	 */
	public String getVersionUpdateTips() {
		return versionUpdateTips;
	}
}
