/*
 * Paired with code 178 in Map. Its inner CONFERENCE_ID and USERID are non-static, so each instance
 * is bound to one USER_CALL_RELEASECONF. Neither can be swapped for same-named classes declared in
 * other message files.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_CALL_RELEASECONF extends IMResponseMessage
{
	private static final long serialVersionUID = -4831618374811460268L;
	
	public class CONFERENCE_ID extends IMResponseMessage
	{
		private static final long serialVersionUID = -2341825677485809514L;
		
		public int dwConferenceIDLow;
		public int dwConferenceIDHigh;
	}
	
	public CONFERENCE_ID confID = new CONFERENCE_ID();
	
	public class USERID extends IMResponseMessage
	{
		private static final long serialVersionUID = -2977982137121792820L;
		
		public int dwUserIDLow;
		public int dwUserIDHigh;
	}
	
	public USERID userID = new USERID();
}
