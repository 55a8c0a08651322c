/*
 * Paired with code 194 in Map; szLink is null until set.
 */
package com.garvera.ht.android.phone.immessagetype;

public class NOTIFY_HTMLADVER extends IMResponseMessage
{
	private static final long serialVersionUID = -2627112581202066513L;
	
	public String szLink;
}
