/*
 * The payload of a file-finished message: a user ID in nested USERID, a one-byte session ID and a
 * filepath that defaults to "".
 */
package com.garvera.ht.android.phone.immessagetype;

public class CALL_FILE_FINISHED extends IMResponseMessage {


	private static final long serialVersionUID = 2469708196050015837L;
	public USERID userID = new USERID();
	public byte sessionID;
	public String filepath="";
	
	
	public class USERID extends IMResponseMessage {
		private static final long serialVersionUID = 1L;
		public int dwUserIDHigh;
		public int dwUserIDLow;
	}
}
