/*
 * The payload of a file-call connect message: a user ID in nested USERID, a one-byte session ID
 * and an int sizeSent.
 */
package com.garvera.ht.android.phone.immessagetype;

public class CALL_FILE_CONNECT extends IMResponseMessage {


	private static final long serialVersionUID = 7101207873453537689L;
	public USERID userID = new USERID();
	public byte sessionID;
	public int sizeSent;
	
	
	public class USERID extends IMResponseMessage {
		private static final long serialVersionUID = 1L;
		public int dwUserIDHigh;
		public int dwUserIDLow;
	}
}
