/*
 * Two-int reply shared by more Map codes than any other string, among them 127 and 132.
 */
package com.garvera.ht.android.phone.immessagetype;

public class SVR_RESPONSE extends IMResponseMessage
{
	private static final long serialVersionUID = 4069117789577867023L;

	public int wParam;
	public int lParam;
}
