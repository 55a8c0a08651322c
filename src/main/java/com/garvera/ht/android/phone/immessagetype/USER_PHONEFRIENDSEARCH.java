/*
 * Response to a phone contact search, returning one contact's ID, name and number with a response
 * byte.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_PHONEFRIENDSEARCH extends IMResponseMessage {
	private static final long serialVersionUID = 4390510684673900339L;
	public byte    bResponse;		//响应结果：0-成功 1-超过条数上限
	public int       PhoneID;			//手机联系人ID
	public String    FriendName;		//联系人姓名
	public String    Phone;			//组后添加的电话号码，可能会被去掉+86
	
}
