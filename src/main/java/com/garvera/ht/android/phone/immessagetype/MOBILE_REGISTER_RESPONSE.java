/*
 * Reply paired with code 210 in Map; phoneNumber stays null until set and the ints start at 0.
 */
package com.garvera.ht.android.phone.immessagetype;

public class MOBILE_REGISTER_RESPONSE extends IMResponseMessage
{
	public int iType = 0;
	public int iResult = 0;
	public String phoneNumber;
	public int dwUserIDLow = 0;
	public int dwUserIDHigh = 0;
}
