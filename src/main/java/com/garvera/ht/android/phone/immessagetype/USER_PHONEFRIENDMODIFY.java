/*
 * Response to editing a phone contact, returning its ID, name and stored number with a response
 * byte.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_PHONEFRIENDMODIFY extends IMResponseMessage {
	private static final long serialVersionUID = 5876030659171605403L;
	public byte    bResponse;		//响应结果：0-成功 1-超过条数上限
	public int       PhoneID;			//手机联系人ID
	public String    FriendName;		//联系人姓名
	public String    Phone;			//组后修改的电话号码，可能会被去掉+86
}
