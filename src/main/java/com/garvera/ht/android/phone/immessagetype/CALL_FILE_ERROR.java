/*
 * The payload of a file-call error message: a user ID in nested USERID, a one-byte session ID and
 * a short errorCode.
 */
package com.garvera.ht.android.phone.immessagetype;

public class CALL_FILE_ERROR extends IMResponseMessage {


	private static final long serialVersionUID = 6127981889765866468L;
	public USERID userID = new USERID();
	public byte sessionID;
	public short errorCode;
	
	
	public class USERID extends IMResponseMessage {
		private static final long serialVersionUID = 1L;
		public int dwUserIDHigh;
		public int dwUserIDLow;
	}
}
