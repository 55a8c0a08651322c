/*
 * The payload of an incoming chat message: the sender ID as two ints, an icon index, a nickname,
 * an int time, the text and a nested MsgFormat with font size, name, flags and colour. MsgFormat
 * is a non-static inner class created with its message, so it is never null unless it is
 * reassigned.
 */
package com.garvera.ht.android.phone.immessagetype;

public class CALL_INCOMINGMSG extends IMResponseMessage {


	private static final long serialVersionUID = -1957936572687684864L;
	public int dwUserIDHigh;
	public int dwUserIDLow;
	public short sIconIndex;
	public String szNickName;
	public int dwTime;
	public MsgFormat MsgFormat = new MsgFormat();
	public String szText;
	
	public class MsgFormat extends IMResponseMessage {
		private static final long serialVersionUID = -4696544360096791811L;
		public byte m_fontSize;
		public String m_fontName;
		public byte m_flags;
		public int m_fontColor;
	}
}
