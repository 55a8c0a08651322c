/*
 * Extended search result page: direction, result count and eleven parallel per-user arrays,
 * including authorization type.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_SEARCH_EX_RESPONSE extends IMResponseMessage {
	private static final long serialVersionUID = 5606967692681738909L;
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
	public byte[] bAuthorizeType;
	
	/**
	 * Allocates all eleven arrays with count slots, so entry i of every array describes the same
	 * user; init(5) gives lengths of 5. A negative count throws NegativeArraySizeException.
	 */
	public void init(short count)
	{
		dwUserIDLow = new int[count];
		dwUserIDHigh = new int[count];
		szNickName = new String[count];
		bStatus = new byte[count]; 
		bAuthorizeType = new byte[count]; 
		bCapacity  = new byte[count];
		bGender = new byte[count];
		sIconIndex = new short[count];
		sCountryCode = new short[count];
		szProvince = new String[count];
		szCity = new String[count];
	}
}
