/*
 * Phone contact list response: a response byte, a count and three parallel arrays of IDs, names
 * and numbers.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_PHONEFRIENDLIST extends IMResponseMessage {
	private static final long serialVersionUID = 5516700629330657014L;
	public byte    bResponse;	//响应结果：0-成功 1-超过条数上限
	public int       CountNum;	//手机联系人个数
	public int[] 	  PhoneID;			//手机联系人ID
	public String[] FriendName;		//联系人姓名
	public String[] Phone;			//组后添加的电话号码，可能会被去掉+86
	
	/**
	 * Allocates the three arrays with count slots each, where index i is one contact; init(0)
	 * gives empty arrays, and names and numbers start null.
	 */
	public void init(int count)
	{
		PhoneID = new int[count];
		FriendName = new String[count];
		Phone = new String[count];
	}
}
