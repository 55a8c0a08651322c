/*
 * Paired with code 192 in Map. The user ID sits in a non-static inner USERID, so each USERID is
 * tied to the object that creates it, and both strings start empty.
 */
package com.garvera.ht.android.phone.immessagetype;

public class NOTIFY_ADDEDASFRIEND extends IMResponseMessage
{
	private static final long serialVersionUID = -2381213653205086732L;

	public class USERID extends IMResponseMessage
	{
		private static final long serialVersionUID = -7654239691303943482L;
		
		public int dwUserIDLow;
		public int dwUserIDHigh;
	}
	
	public USERID userID = new USERID();
	public String szNickname = new String();
	public String szText = new String();
}
