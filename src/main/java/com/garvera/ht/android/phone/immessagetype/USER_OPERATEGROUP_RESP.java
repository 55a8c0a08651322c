/*
 * Response to moving or copying users between groups, with source and target group IDs, a user
 * count and parallel per-user arrays. The arrays stay null until init is called.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_OPERATEGROUP_RESP extends IMResponseMessage {
	private static final long serialVersionUID = 1055172660211284339L;
	public byte    bResponse;			//返回结果，1：成功
	public short     nGroupID;			//好友所在的分组
	public short     nToGroupID;		//目的分组
	public short     nUserCount;
	public byte    bOperateType;		//1为分组的移动，2为分组的复制

	public byte[] bStatus;
	public String[] chNickname;
	public int[] dwUserIDLow;
	public int[] dwUserIDHigh;
	public short[] sIconIndex;
	
	
	/**
	 * Allocates all five arrays with count slots so that index i in each describes the same user;
	 * init(3) gives lengths of 3, with zeroed numbers and null nicknames. A negative count throws
	 * NegativeArraySizeException, and calling init again discards earlier entries.
	 */
	public void init(short count)
	{
		dwUserIDLow = new int[count];
		dwUserIDHigh = new int[count];
		
		bStatus = new byte[count];
		chNickname = new String[count];
		sIconIndex = new short[count];
	}

}
