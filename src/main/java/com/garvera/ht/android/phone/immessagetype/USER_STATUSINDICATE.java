/*
 * Status notification for one user, pairing a nested ID holder with a state byte that starts at
 * zero.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_STATUSINDICATE extends IMResponseMessage {
	private static final long serialVersionUID = 5151401849294284906L;
	public class USERID extends IMResponseMessage {

		private static final long serialVersionUID = -9113609137262354859L;
		public int                dwUserIDLow     = 0;
		public int                dwUserIDHigh    = 0;
	}
	
	public USERID userID;
	public byte               bUserState = 0;
	
	
	/**
	 * Creates the inner ID holder against this message, so userID is non-null once construction
	 * finishes.
	 */
	public USER_STATUSINDICATE() {
		super();
		userID = new USERID();
	}
	

}
