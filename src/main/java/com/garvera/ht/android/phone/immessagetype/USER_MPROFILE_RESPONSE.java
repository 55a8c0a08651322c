/*
 * Response to a basic-profile update, carrying one result byte.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_MPROFILE_RESPONSE extends IMResponseMessage {
	private static final long serialVersionUID = 2245300147682046019L;

	public byte bResult;		//用户基本信息修改成功,1为成功,0为失败</返回值> 			
	
}
