/*
 * Paired with code 136 in Map; conference and user IDs are each split into low and high ints
 * beside a status int.
 */
package com.garvera.ht.android.phone.immessagetype;

public class NOTIFY_REMOTE_CAMERA_STATUS extends IMResponseMessage{
	private static final long serialVersionUID = 4069117789577867023L;
	public int iConfIDLow;
	public int iConfIDHigh;
	public int iUserIDLow;
	public int iUserIDHigh;
	public int iStatus;
}
