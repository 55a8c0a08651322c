/*
 * Response to a count query, giving the kind of user list and its count.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_QUERY_COUNT extends IMResponseMessage {
	private static final long serialVersionUID = -1447178380580460129L;
	public byte bUserType;//1在线   2好友 3黑名单
	public short UserCount;//在线、好友个数
}
