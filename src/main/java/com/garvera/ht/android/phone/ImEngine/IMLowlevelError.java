/*
 * Package-private byte codes for failure reasons, visible only inside this package. They are
 * numbered upward from FAILREASON_BASE, and 0x00 is both the base and success, so every other code
 * names a failure.
 */
package com.garvera.ht.android.phone.ImEngine;

/**
 * IM底层返回码
 *
 */
class IMLowlevelError {
	
	static final byte FAILREASON_BASE                     = 0x00; /*起始值 */
	static final byte FAILREASON_SUCCESS                  = 0x00; /*操作成功 */
	static final byte FAILREASON_INVALIDUSER   			  = 0x01; /*非法用户 */
	static final byte FAILREASON_USERALREADYLOGIN		  = 0x02;  /*用户已经登录 */
	static final byte FAILREASON_INVALIDPASSWORD          = 0x03; /*密码错误 */
	static final byte FAILREASON_USEROFFLINE    		  = 0x04; /*对方已经下线 */
	static final byte FAILREASON_USERBUSY               = 0x05;  /*对方忙,可能已经有会话正在进行 */
	static final byte FAILREASON_USERREFUSE               = 0x06;  /*对方拒绝 */
	static final byte FAILREASON_RESPONSETIMEOUT          = 0x07;  /*等待超时 */
	static final byte FAILREASON_NETWORKERROR             = 0x08;  /*网络错误 */
	static final byte FAILREASON_BEYONDSYSTEMLIMIT        = 0x09;  /*超过系统限制 */
	static final byte FAILREASON_DBOPERATING              = 0x0a;  /*本地数据库操作不正确 */
	static final byte FAILREASON_TIMEOUT                  = 0x0b;  /*超时 */
	static final byte FAILREASON_NOBOTHER                 = 0x0c;  /*对方不想被打扰 */
	static final byte FAILREASON_USERLEFT                 = 0x0d;  /*因用户不在而拒绝此次会议 */
	static final byte FAILREASON_INVALIDCHATROOM  		  = 0x0e; /*无效的聊天室号 */
	static final byte FAILREASON_WRONGVERSION             = 0x0f; /*版本号错误 */
	static final byte FAILREASON_WRONGPROMPTANSWER        = 0x10; /*验证问题中的提问答案错误 */
	static final byte FAILREASON_DISKERROR                = 0x10; /*磁盘操作错误 */
	static final byte FAILREASON_FILEOPERATION            = 0x11; /*文件操作出错 */
	/**
	 * 0x12 (18) is the highest code, so every code stays in the positive range of a signed byte
	 * and keeps its value when widened to int.
	 */
	static final byte FAILREASON_USERFILEBUSY             = 0x12; /*对方忙,正在传送文件 */

  
}
