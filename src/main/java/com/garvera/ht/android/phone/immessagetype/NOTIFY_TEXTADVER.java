/*
 * Shared by codes 193, 195 and 196 in Map; szText is null until set.
 */
package com.garvera.ht.android.phone.immessagetype;

public class NOTIFY_TEXTADVER extends IMResponseMessage
{
	private static final long serialVersionUID = 5799525450038525045L;
	
	public String szText;
}
