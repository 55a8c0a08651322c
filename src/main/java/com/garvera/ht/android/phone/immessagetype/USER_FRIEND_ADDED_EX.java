/*
 * Paired with code 41 in Map. The inner USERID instance is bound to its enclosing object,
 * bResponse and sIconIndex start at 0, and szNickname starts empty.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_FRIEND_ADDED_EX extends IMResponseMessage
{
	private static final long serialVersionUID = -86821790298779470L;
	
	public class USERID extends IMResponseMessage
	{
		private static final long serialVersionUID = 1L;
		
		public int dwUserIDLow;
		public int dwUserIDHigh;
	}
	
	public USERID userID = new USERID();
	public byte bResponse;
	public short sIconIndex;
	public String szNickname = "";
}
