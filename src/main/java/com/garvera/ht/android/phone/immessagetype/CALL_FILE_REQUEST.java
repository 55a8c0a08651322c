/*
 * The payload of a file-call request: a user ID in nested USERID, a one-byte session ID, the file
 * name and a long file size.
 */
package com.garvera.ht.android.phone.immessagetype;

public class CALL_FILE_REQUEST extends IMResponseMessage {


	private static final long serialVersionUID = 591668689940342730L;
	public USERID userID = new USERID();
	public byte sessionID;
	public String szFileName;
	public long ulFileSize;
	
	
	public class USERID extends IMResponseMessage {
		private static final long serialVersionUID = 1L;
		public int dwUserIDHigh;
		public int dwUserIDLow;
	}
}
