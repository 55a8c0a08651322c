package com.garvera.ht.android.phone.immessagetype;

/**
 * ID 		IMCMD_MODIFYFRIENDFIELD
 *
 */
public class USER_MODIFYFRIENDFIELD extends IMResponseMessage {
	private static final long serialVersionUID = 2580474881185262521L;
	/**
	 * Same codes as USER_MODIFYFIELD, except that 0 here means the friend does not exist.
	 */
	public byte bResult;		//字段修改的结果
	/*bResult
				返回值，0为好友不存在
                        1为字段修改成功
                        2为超过字段的最大长度
                        3为日期格式不正确
                        6为字段的修改条目超限*/
}
