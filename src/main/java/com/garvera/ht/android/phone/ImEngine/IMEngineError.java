/*
 * Collects the engine's integer result codes as constants only: 0 is success, 1 marks an operation
 * accepted to finish asynchronously, and failures are negative. Failures fall in three bands that
 * do not overlap: engine errors from -2 to -8, call and file errors from -51 to -61, and response
 * errors from -101 downward.
 */
package com.garvera.ht.android.phone.ImEngine;

/**
 * IM引擎的错误码
 *
 */
public class IMEngineError {
	
	/**
	 * 基础错误码，包括了engine内差错
	 */
	public final static int IM_ENGINE_ERROR_OK          		= 0;  //基础OK错误
	public final static int IM_ENGINE_ERROR_BASE          		= 0;  //基础错误码
	/**
	 * Each code is BASE minus a step; for example, NO_MEMORY = 0 - 2 = -2 and INVALIDATE_PARAM = 0
	 * - 8 = -8, while -1 is not taken.
	 */
	public final static int IM_ENGINE_ERROR_NO_MEMORY    		= IM_ENGINE_ERROR_BASE-2;  //内存错误
	public final static int IM_ENGINE_ERROR_UNSUPPORTED   		= IM_ENGINE_ERROR_BASE-3;  //未支持错误,包括没有该接口或没有实现
	public final static int IM_ENGINE_ERROR_NOT_AUTHORED   		= IM_ENGINE_ERROR_BASE-4;  //没有权限
	public final static int IM_ENGINE_ERROR_NET_DISCONNECTED   	= IM_ENGINE_ERROR_BASE-5;  //网络断开
	public final static int IM_ENGINE_ERROR_NEED_LOG_IN   		= IM_ENGINE_ERROR_BASE-6;  //需要登陆
	public final static int IM_ENGINE_ERROR_NOT_READY   		= IM_ENGINE_ERROR_BASE-7;  //未准备好错误
	public final static int IM_ENGINE_ERROR_INVALIDATE_PARAM   	= IM_ENGINE_ERROR_BASE-8;  //参数验证失败
	public final static int IM_ENGINE_ERROR_AYNC_OK        		= 1;  //异步操作正常
	
	
	/**
	 * 回应码的错误
	 */
	public final static int IM_ENGINE_ERROR_RESPONSE_BASE  		= IM_ENGINE_ERROR_BASE - 100;
	/**
	 * This value is derived twice: RESPONSE_BASE = 0 - 100 = -100, so RESPONSE_TIMEOUT = -101.
	 */
	public final static int IM_ENGINE_ERROR_RESPONSE_TIMEOUT   	= IM_ENGINE_ERROR_RESPONSE_BASE - 1;
	
	
	/**
	 * 拨号错误的错误码
	 */
	public final static int IM_ENGINE_ERROR_CALL_BASE			= -50;  //基础错误码
	/**
	 * CALL_BASE is the literal -50 rather than being derived from IM_ENGINE_ERROR_BASE, so
	 * changing that base leaves these codes, from -51 down to -61, unchanged.
	 */
	public final static int IM_ENGINE_CALL_REJECT_BY_USER_OFFLINE   	= IM_ENGINE_ERROR_CALL_BASE - 1;
	public final static int IM_ENGINE_CALL_REJECT_BY_USER_BUSY   		= IM_ENGINE_ERROR_CALL_BASE - 2;
	public final static int IM_ENGINE_CALL_REJECT_BY_USER_REJECT   	= IM_ENGINE_ERROR_CALL_BASE - 3;
	public final static int IM_ENGINE_CALL_REJECT_BY_TIMEOUT   		= IM_ENGINE_ERROR_CALL_BASE - 4;
	public final static int IM_ENGINE_CALL_REJECT_BY_ACCEPTED_TIMEOUT   		= IM_ENGINE_ERROR_CALL_BASE - 5;
	public final static int IM_ENGINE_CALL_NET_BROKEN   			= IM_ENGINE_ERROR_CALL_BASE - 6;
	public final static int IM_ENGINE_CALL_REJECT_BY_USER_FILE_BUSY	= IM_ENGINE_ERROR_CALL_BASE - 7;
	public final static int IM_ENGINE_FILE_DISK_FULL   				= IM_ENGINE_ERROR_CALL_BASE - 8;
	public final static int IM_ENGINE_FILE_OPERATION_ERROR   		= IM_ENGINE_ERROR_CALL_BASE - 9;
	public final static int IM_ENGINE_CALL_DATA_TIMEOUT   			= IM_ENGINE_ERROR_CALL_BASE - 10;
	public final static int IM_ENGINE_CALL_USER_OFFLINE   			= IM_ENGINE_ERROR_CALL_BASE - 11;
}
