/*
 * Paired with code 5 in Map; holds a response byte plus the group's ID, name (null until set) and
 * property.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_ADDGROUP_RESP extends IMResponseMessage
{
	private static final long serialVersionUID = 5262800235141638017L;
	
	public byte bResponse;
	public short sGroupID;
	public String szGroupName;
	public int dwGroupProperty;
}
