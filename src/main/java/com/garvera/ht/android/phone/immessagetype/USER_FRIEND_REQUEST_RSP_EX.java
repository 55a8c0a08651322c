/*
 * Extended reply to a friend request, carrying the other user's ID, nickname, icon index and the
 * request result byte.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_FRIEND_REQUEST_RSP_EX extends IMResponseMessage {

	/**
	 * An inner class whose instances are bound to an enclosing message, so the constructor creates
	 * it.
	 */
	public class USERID extends IMResponseMessage {
		private static final long serialVersionUID = 8514871233497139350L;
		public int                dwUserIDLow     = 0;
		public int                dwUserIDHigh    = 0;
	}
	private static final long serialVersionUID = -8670278350406759965L;
	public USERID userID;
	public String szNickname;
	public short  sIconIndex;
	public byte     bReqResult;

	public USER_FRIEND_REQUEST_RSP_EX() {
		
		// Only the ID holder is built; szNickname stays null until assigned.
		this.userID = new USERID();
	}
	
}
