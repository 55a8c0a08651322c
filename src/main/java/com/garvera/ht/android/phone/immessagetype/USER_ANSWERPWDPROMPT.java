/*
 * Paired with code 17 in Map; holds a result byte and a password string that is null until set.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_ANSWERPWDPROMPT extends IMResponseMessage
{
	private static final long serialVersionUID = 9131558200751997107L;
	
	public byte bResult;
	public String szUserPwd;
}
