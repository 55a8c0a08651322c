/*
 * Response message for a friend request, holding the user ID as two ints in a nested holder, a
 * result byte and a nickname.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_FRIEND_REQUEST extends IMResponseMessage {

	private static final long serialVersionUID = -6122054958515249633L;
	/**
	 * An inner, non-static class, so each instance is tied to an enclosing message; outside code
	 * creates one with outer.new USERID().
	 */
	public class USERID extends IMResponseMessage {
		private static final long serialVersionUID = 8514871233497139350L;
		public int                dwUserIDLow     = 0;
		public int                dwUserIDHigh    = 0;
	}
	public USERID userID;
	public byte     bReqResult;
	public String    szNickname;

	public USER_FRIEND_REQUEST() {
		
		// Only the ID holder is created here; szNickname stays null until a caller sets it.
		this.userID = new USERID();
	}
	
}
