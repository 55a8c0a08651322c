/*
 * The payload of a file-release message: a user ID in nested USERID and a one-byte session ID,
 * with no other fields.
 */
package com.garvera.ht.android.phone.immessagetype;

public class CALL_FILE_RELEASE extends IMResponseMessage {


	private static final long serialVersionUID = 4215624186381043828L;
	public USERID userID = new USERID();
	public byte sessionID;
	
	
	public class USERID extends IMResponseMessage {
		private static final long serialVersionUID = 1L;
		public int dwUserIDHigh;
		public int dwUserIDLow;
	}
}
