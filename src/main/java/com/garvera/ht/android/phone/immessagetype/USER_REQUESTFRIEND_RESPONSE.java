/*
 * Incoming friend-request message carrying the requester's ID in a nested holder, nickname and
 * verification text.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_REQUESTFRIEND_RESPONSE extends IMResponseMessage {
	public class USERID extends IMResponseMessage {
		private static final long serialVersionUID = 5758429578282758064L;
		public int                dwUserIDLow     = 0;
		public int                dwUserIDHigh    = 0;
	}
	private static final long serialVersionUID = -6732312036880332013L;
	public USERID userID;;	//请求者的身份标识
	public String chNickname;	//请求者的昵称
	public String chRequestMsg;	//请求的验证消息，最长为32个字节
	
	
	/**
	 * The ID holder is an inner class, so it is created here against this message; both strings
	 * remain null until assigned.
	 */
	public USER_REQUESTFRIEND_RESPONSE() {
		super();
		userID = new USERID();
	}


	
}
