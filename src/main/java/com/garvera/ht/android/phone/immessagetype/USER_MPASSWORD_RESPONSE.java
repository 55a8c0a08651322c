/*
 * Response to a password change, carrying one result byte.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_MPASSWORD_RESPONSE extends IMResponseMessage {
	private static final long serialVersionUID = -3101963147077481513L;
	public byte bResult;		//Byte	密码修改成功,1为成功,0为失败</Byte>
}
