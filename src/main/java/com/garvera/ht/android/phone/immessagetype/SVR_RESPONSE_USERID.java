/*
 * Holds a result and a low and high user ID; shared by most call codes from 176 to 186 and by 213
 * and 214.
 */
package com.garvera.ht.android.phone.immessagetype;

public class SVR_RESPONSE_USERID extends IMResponseMessage
{
	private static final long serialVersionUID = 1187369333513903982L;
	
	public int iResult = 0;
	public int dwUserIDLow;
    public int dwUserIDHigh;
}
