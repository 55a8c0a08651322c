/*
 * Extended friend-request message carrying the requester's ID, nickname, icon index, gender,
 * request text, province, city and birthday as an int.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_FRIEND_REQUEST_EX extends IMResponseMessage {

	/**
	 * An inner class, so an instance needs an enclosing message; the constructor below supplies
	 * the only one this class creates.
	 */
	public class USERID extends IMResponseMessage {
		private static final long serialVersionUID = 8514871233497139350L;
		public int                dwUserIDLow     = 0;
		public int                dwUserIDHigh    = 0;
	}
	private static final long serialVersionUID = 8447172742871088969L;
	public USERID userID;
	public String szNickname;
	public short  sIconIndex;
	public byte bGender;
	public String szRequest;
	public String szProvince;
	public String szCity;
	public int     ulBirthday;

	public USER_FRIEND_REQUEST_EX() {
		this.userID = new USERID();
		// Text fields start as empty strings rather than null, so reading them before they are
		// filled is harmless, while sIconIndex, bGender and ulBirthday stay zero.
		this.szNickname = "";
		this.szRequest = "";
		this.szProvince = "";
		this.szCity = "";
	}
	
}
