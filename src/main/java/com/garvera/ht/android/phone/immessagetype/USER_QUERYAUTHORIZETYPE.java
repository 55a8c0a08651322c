/*
 * Response to a query for a user's authorization type, holding the user ID in a nested holder and
 * the type byte.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_QUERYAUTHORIZETYPE extends IMResponseMessage {
	private static final long serialVersionUID = 7714369626663387620L;
	public class USERID extends IMResponseMessage {
		private static final long serialVersionUID = -341300974214094230L;
		public int                dwUserIDLow     = 0;
		public int                dwUserIDHigh    = 0;
	}
	/**
	 * No constructor here creates userID, so it stays null until a caller assigns outer.new
	 * USERID().
	 */
	public USERID userID;       //用户帐号
	public byte   bAuthType;		//认证方式
									//0:允许任何人添加
									//1: 拒绝任何人添加
									//2: 需要对方确认
									//3: 需要回答一个或多个问题并得到对方的确认
									//4: 需要回答问题
}
