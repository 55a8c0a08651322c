package com.garvera.ht.android.phone.immessagetype;

public class USER_MODIFYGROUP_RESP extends IMResponseMessage {
	private static final long serialVersionUID = 5871451768660846539L;
	/**
	 * Success is 1 here, while in USER_REMOVEGROUP_RESP it is 0.
	 */
	public byte    bResponse;	//返回结果，1：成功
	public short nGroupID;
	public int dwGroupProperty;	//分组属性
	public String szGroupName;	//分组名称
	/*bResponse
	1－分组已经创建成功
	2－分组已经存在了
	3－用户分组过多，服务器保存不下了
	4－分组存在联系人，逻辑错误
	5－未知错误*/
}
