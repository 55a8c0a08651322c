/*
 * Response to deleting a phone contact, holding only the response byte.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_PHONEFRIENDDELETE extends IMResponseMessage {
	private static final long serialVersionUID = -6447071812929522985L;
	public byte    bResponse;		//响应结果：0-成功 1-超过条数上限
}
