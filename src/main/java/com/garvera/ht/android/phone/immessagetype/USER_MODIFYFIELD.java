package com.garvera.ht.android.phone.immessagetype;

/**
 * ID 		IMCMD_MODIFYFIELD
 *
 */
public class USER_MODIFYFIELD extends IMResponseMessage {
	private static final long serialVersionUID = 2812308964241184540L;
	/**
	 * Only 1 means success. Codes 4 and 5 are not among the listed values.
	 */
	public byte bResult;		//字段修改的结果
	/*bResult
				返回值，0为用户不存在
                        1为字段修改成功
                        2为超过字段的最大长度
                        3为日期格式不正确
                        6为字段的修改条目超限*/
}
