/*
 * Search result page: direction, result count and ten parallel per-user arrays covering ID,
 * status, nickname, icon, capacity, gender, country, province and city.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_SEARCH_RESPONSE extends IMResponseMessage {
	private static final long serialVersionUID = 7648752118786082679L;
	public byte    bDirection;	//需要查找的方向，特指1下一页，2上一页
	public short     sResultCount;	//查询返回的条目数
	public int[] dwUserIDLow;
	public int[] dwUserIDHigh;
	public byte[]  bStatus;    //用当前好友的属性
	public String[]  szNickName;
	public short[] sIconIndex;
	public byte[] bCapacity;
	public byte[] bGender; //1:男，2:女，其他未知
	public short[] sCountryCode;
	public String[] szProvince;
	public String[] szCity;
	
	
	
	
	/**
	 * Allocates all ten arrays with count slots, with zeroed numbers and null strings; calling it
	 * again replaces any earlier arrays and their contents.
	 */
	public void init(short count)
	{
		dwUserIDLow = new int[count];
		dwUserIDHigh = new int[count];
		szNickName = new String[count];
		bStatus = new byte[count];
		bCapacity  = new byte[count];
		bGender = new byte[count];
		sIconIndex = new short[count];
		sCountryCode = new short[count];
		szProvince = new String[count];
		szCity = new String[count];
	}
}
