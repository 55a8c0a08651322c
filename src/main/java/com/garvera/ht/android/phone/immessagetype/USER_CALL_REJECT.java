/*
 * Paired with code 183 in Map. CONFERENCE_ID and USERID are non-static inner classes, so each
 * needs an enclosing USER_CALL_REJECT. They are also distinct from same-named classes in other
 * message files, so their values cannot be assigned across.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_CALL_REJECT extends IMResponseMessage
{
	private static final long serialVersionUID = 4820870623003870257L;
	
	public class CONFERENCE_ID extends IMResponseMessage
	{
		private static final long serialVersionUID = 7875914220743996285L;
		
		public int dwConferenceIDLow;
		public int dwConferenceIDHigh;
	}
	
	public CONFERENCE_ID confID = new CONFERENCE_ID();
	
	public class USERID extends IMResponseMessage
	{
		private static final long serialVersionUID = 1L;
		
		public int dwUserIDLow;
		public int dwUserIDHigh;
	}
	
	public USERID userID = new USERID();
	public byte bRejectReason;
	public byte bShouldRelease;
}
