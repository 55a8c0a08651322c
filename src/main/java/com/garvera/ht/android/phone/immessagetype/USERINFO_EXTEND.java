/*
 * Element type of STATUS_LOGINEX.userExtend; its three strings start empty and sTypeID at 0.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USERINFO_EXTEND extends IMResponseMessage
{
	public short sTypeID;
	public String szUserName = "";
    public String szReserve1 =  "";
    public String szReserve2 =  "";
}
