package com.garvera.ht.android.phone.immessagetype;

public class USER_REMOVEGROUP_RESP extends IMResponseMessage {
	private static final long serialVersionUID = -390239186492875962L;
	/**
	 * These codes differ from USER_MODIFYGROUP_RESP; see the list below.
	 */
	public byte    bResponse;	//返回结果，1：成功
	public short nGroupID;
	/**bResponse
	返回结果：
0－删除成功
1－删除失败，因为用户分组里有联系人
2－要删除的分组不存在*/
}
