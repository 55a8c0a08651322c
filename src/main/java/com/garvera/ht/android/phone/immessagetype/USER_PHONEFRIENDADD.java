/*
 * Response to adding a phone contact: the contact ID, a response byte, the name and the stored
 * number.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_PHONEFRIENDADD extends IMResponseMessage {
	private static final long serialVersionUID = -8035005824649909676L;
	public int       PhoneID;			//手机联系人ID
	public byte    bResponse;		//响应结果：0-成功 1-超过条数上限
	public String    FriendName;		//联系人姓名
	public String    Phone;			//组后添加的电话号码，可能会被去掉+86
}
