/*
 * One packet of a group's address book: count, group ID, property, name and five parallel per-user
 * arrays.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_REQUEST_ADDRBOOK_RESPONSE extends IMResponseMessage {
	private static final long serialVersionUID = 4427683141130395832L;
	public short    nUserCount;       //当前报文中好友的数目
	public short     sGroupID;							//要请求的组别id
	public int       dwGroupProperty; //用户好友分组属性
	public String			szGroupName;
	public int[] dwUserIDLow;
	public int[] dwUserIDHigh;
	public byte[]  bStatus;    //用当前好友的属性
	public String[]  szNickName;
	public short[] sIconIndex;
	
	/**
	 * Allocates the five arrays with count slots, where index i is one user; numeric slots start
	 * at zero and nicknames start null.
	 */
	public void init(short count)
	{
		dwUserIDLow = new int[count];
		dwUserIDHigh = new int[count];
		
		bStatus = new byte[count];
		szNickName = new String[count];
		sIconIndex = new short[count];
	}
}
