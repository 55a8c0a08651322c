/*
 * Response to a password-prompt change request, carrying a single result byte.
 */
package com.garvera.ht.android.phone.immessagetype;

/**
 * ID 		IMCMD_MODIFYPWDPROMPT
 *
 */
public class USER_MODIFYPWDPROMPT extends IMResponseMessage {
	private static final long serialVersionUID = 6523550294379235339L;
	public byte bResult;		//Byte	密码提示修改成功,1为成功,0为失败</Byte>
}
