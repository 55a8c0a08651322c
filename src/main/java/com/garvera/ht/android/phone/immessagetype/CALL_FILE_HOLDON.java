/*
 * The payload of a file hold-on message: a user ID in nested USERID, a one-byte session ID and a
 * one-byte bOperation.
 */
package com.garvera.ht.android.phone.immessagetype;

public class CALL_FILE_HOLDON extends IMResponseMessage {


	private static final long serialVersionUID = 4353322745718015921L;
	public USERID userID = new USERID();
	public byte sessionID;
	public byte bOperation;
	
	
	public class USERID extends IMResponseMessage {
		private static final long serialVersionUID = 1L;
		public int dwUserIDHigh;
		public int dwUserIDLow;
	}
}
