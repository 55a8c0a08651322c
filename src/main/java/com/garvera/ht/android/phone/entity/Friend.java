/*
 * A serializable friend record that holds the names, an int database id and an int userID, a
 * String friendID, online state, signature, head image and an IM-installed flag. Accessors only
 * read and write their fields. friendDistance starts as "", while the other object fields start as
 * null.
 */
package com.garvera.ht.android.phone.entity;

import java.io.Serializable;

public class Friend implements Serializable {

	private final static long serialVersionUID = -11654471657537841L;
	private int id;
	private String friendName;
	private String friendID;
	/**
	 * userID is an int but friendID is a String, so the two identifiers cannot be compared
	 * directly.
	 */
	private int userID;
	private int imState;			// 0离线 1上线
	private String signInfo;
	private String headImg;
	/**
	 * The only field with a non-null default, so getFriendDistance never returns null unless null
	 * is set.
	 */
	private String friendDistance = "";
	private boolean isIMInstalled;
	
	public String getFriendDistance() {
		return friendDistance;
	}
	public void setFriendDistance(String friendDistance) {
		this.friendDistance = friendDistance;
	}
	public String getFriendID() {
		return friendID;
	}
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}
	public void setFriendID(String friendID) {
		this.friendID = friendID;
	}
	public String getFriendName() {
		return friendName;
	}
	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}
	public String getSignInfo() {
		return signInfo;
	}
	public void setSignInfo(String signInfo) {
		this.signInfo = signInfo;
	}
	public int getImState() {
		return imState;
	}
	public void setImState(int imState) {
		this.imState = imState;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	
	public boolean isIMInstalled() {
		return isIMInstalled;
	}
	public void setIMInstalled(boolean isIMInstalled) {
		this.isIMInstalled = isIMInstalled;
	}
	/**
	 * Prints only id and friendName; for example, id 7 and name "abc" give "ID = 7 - FRIEND_NAME =
	 * abc".
	 */
	@Override
	public String toString() {
		return "ID = " + this.id + " - FRIEND_NAME = " + this.friendName;
	}
}
