/*
 * The payload of a file-reject message: a user ID in nested USERID, a one-byte session ID and a
 * one-byte bRejectCode.
 */
package com.garvera.ht.android.phone.immessagetype;

public class CALL_FILE_REJECT extends IMResponseMessage {


	private static final long serialVersionUID = -7201850723848238120L;
	public USERID userID = new USERID();
	public byte sessionID;
	public byte bRejectCode;
	
	public class USERID extends IMResponseMessage {
		private static final long serialVersionUID = 1L;
		public int dwUserIDHigh;
		public int dwUserIDLow;
	}
}
