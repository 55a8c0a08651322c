/*
 * Logout notice carrying a byte that gives the disconnect reason.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_STATUS_LOGOUT extends IMResponseMessage {
	private static final long serialVersionUID = -5487768585979906653L;
		public byte bResponse;//0 被顶，1超时，4其他方式断开
}
