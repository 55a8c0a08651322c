package com.garvera.ht.android.phone.immessagetype;

/**
 * ID 		IMCMD_REQUESTPWDPROMPT
 *
 */
public class USER_REQUESTPWDPROMPT extends IMResponseMessage {
	private static final long serialVersionUID = 4880373176756316398L;
	/**
	 * No result codes are defined here. szPwdProm stays null until set.
	 */
	public byte bResult;		//请求密码提示的结果
	public String szPwdProm;	//用户的密码提示		
}
