/*
 * The payload of a file-call cancel message: a user ID held as two ints in a nested USERID object,
 * and a one-byte session ID.
 */
package com.garvera.ht.android.phone.immessagetype;

public class CALL_FILE_CANCEL extends IMResponseMessage {


	private static final long serialVersionUID = 5557139888908282517L;
	public USERID userID = new USERID();
	public byte sessionID;
	
	public class USERID extends IMResponseMessage {
		private static final long serialVersionUID = 1L;
		public int dwUserIDHigh;
		public int dwUserIDLow;
	}
}
