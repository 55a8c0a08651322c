/*
 * One packet of an address-book listing for a group: its user count, group type ID, total count,
 * group name and ten parallel per-user arrays. The arrays stay null until init runs.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_REQUESTADDRBOOKEX extends IMResponseMessage {
	private static final long serialVersionUID = -1117893029052815652L;
	public short    nUserCount;       //当前报文中好友的数目
	public short     sTypeId;							//要请求的组别id
	public int   iTotalCount;
	public String			szGroupName;  //分组名称
	public int[] dwUserIDLow;
	public int[] dwUserIDHigh;
	public String[] szUserName;//email
	public String[]  szNickName; //昵称
	public byte[]  bStatus;    //用当前好友的属性
	public short[]  sIconIndex;  	//用户的头像
	public String[]  szNotes; //备注名
	public String[]  szSignature; //微博内容
	public String[]  szImgUrl;  //图像上传地址
	public String[]  dwWeiboId;   //微博id
	
	/**
	 * Allocates all ten arrays with count slots, so index i in each describes one user; init(2)
	 * gives lengths of 2, with zeroed numbers and null strings. A negative count throws
	 * NegativeArraySizeException.
	 */
	public void init(short count)
	{
		dwUserIDLow = new int[count];
		dwUserIDHigh = new int[count];
		
		bStatus = new byte[count];
		szUserName = new String[count];
		szNickName = new String[count];
		sIconIndex = new short[count];
		szNotes = new String[count];
		szSignature = new String[count];
		szImgUrl = new String[count];
		dwWeiboId = new String[count];
	}
}
