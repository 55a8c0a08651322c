/*
 * The payload of a file-progress message: a user ID in nested USERID, a one-byte session ID and an
 * int size.
 */
package com.garvera.ht.android.phone.immessagetype;

public class CALL_FILE_PROCESSBAR extends IMResponseMessage {

	private static final long serialVersionUID = 1196501199091299482L;
	public USERID userID = new USERID();
	public byte sessionID;
	public int size;
	
	
	public class USERID extends IMResponseMessage {
		private static final long serialVersionUID = 1L;
		public int dwUserIDHigh;
		public int dwUserIDLow;
	}
}
