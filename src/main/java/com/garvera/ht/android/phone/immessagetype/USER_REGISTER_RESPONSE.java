/*
 * Response to an account registration, carrying a result byte and the new account as two ints.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_REGISTER_RESPONSE extends IMResponseMessage {
	private static final long serialVersionUID = -270960131089151047L;
	/*bResult
	返回值，0为申请账号成功，
	        1为申请账号失败*/
	public byte    bResult;	//用户申请账号成功或失败标志
	public int dwRegisterCodeLow;	//新申请用户的账号
	public int dwRegisterCodeHigh;
}
