/*
 * Extends Friend with a Weibo ID and an isIMFriends flag. It declares its own imState and
 * isIMInstalled fields, which hide Friend's private ones. The overridden accessors touch only
 * these copies, so Friend's copies stay at 0 and false.
 */
package com.garvera.ht.android.phone.entity;

public class WeiboFriend extends Friend {
	
	private static final long serialVersionUID = 8220735325222087495L;
	/**
	 * Hides Friend's imState; code inside Friend that reads its own field directly sees 0.
	 */
	private int imState;
	private String sinaWeiboID;
	private boolean isIMFriends;
	private boolean isIMInstalled;
	
	@Override
	public boolean isIMInstalled() {
		return isIMInstalled;
	}
	@Override
	public void setIMInstalled(boolean isIMInstalled) {
		this.isIMInstalled = isIMInstalled;
	}
	public boolean isIMFriends() {
		return isIMFriends;
	}
	public void setIMFriends(boolean isIMFriends) {
		this.isIMFriends = isIMFriends;
	}
	@Override
	public int getImState() {
		return imState;
	}
	@Override
	public void setImState(int imState) {
		this.imState = imState;
	}
	public String getSinaWeiboID() {
		return sinaWeiboID;
	}
	public void setSinaWeiboID(String sinaWeiboID) {
		this.sinaWeiboID = sinaWeiboID;
	}
}
