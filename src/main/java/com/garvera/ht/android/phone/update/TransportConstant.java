/*
 * Integer codes for the update transport: response result codes, socket and download event codes,
 * and two lengths.
 */
package com.garvera.ht.android.phone.update;

public class TransportConstant {
	/**
	 * Codes 0 to 5 come first. The other result codes sit at 1001, 1010 and within 9994 to 9999,
	 * clear of the event codes below.
	 */
	public final static int RETURNCODE_SUCCESS = 0;
	public final static int RETURNCODE_FILE_NONEXIST = 1;
	public final static int RETURNCODE_FILE_UPDATED = 2;
	/*** 表示出错，出错数据为request中的临近数据 **/
	public final static int RETURNCODE_OUTOFBOUNCE_ERROR = 3;
	/** 文件下载偏移量出错 **/
	public final static int RETURNCODE_FIELOPER_ERROR = 4;
	/*** 客户端版本过低,需要强制升级 **/
	public final static int RETURNCODE_FORCE_UPDATE = 5;
	
	/*** 数据库出错 取决于不同的错误码 可能错误原因各不相同 **/
	public final static int RETURNCODE_DATABASE_ERROR = 1001;
	
	public final static int RETURNCODE_NOLOGIN   = 1010;
	/*** 未知错误 **/
	public final static int RETURNCODE_UNNOWN_ERROR = 9994;
	/*** request的字段出现错误 **/
	public final static int RETURNCODE_FIELD_ERROR = 9995;
	/*** 数据长度错误 **/
	public final static int RETURNCODE_LENGTH_ERROR = 9996;
	/*** 引擎出错 **/
	public final static int RETURNCODE_ENGINE_ERROR = 9999;

	/**
	 * Event codes start at 2000 and 2100, so they can't collide with any result code above.
	 */
	public static final int SOCKET_CONNECT = 2000;
	public static final int SOCKET_TIMEOUT = 2001;
	public static final int SOCKET_BREAKOFF = 2002;

	/** 下载完毕 */
	public static final int DOWNLOAD_SUCCESS = 2100;
	/** 下载失败 */
	public static final int DOWNLOAD_FAILED = 2101;

	public final static int LENGTH_REQUEST_HEADER = 96;
	public final static int LENGTH_READ = 4096;
}
