/*
 * Paired with code 209 in Map; holds a type and a server phone number that starts empty.
 */
package com.garvera.ht.android.phone.immessagetype;

public class MOBILE_REGISTER_SMS_NUMBER extends IMResponseMessage
{
	public int iType = 0;
	public String szServerPhoneNumber = "";
}
