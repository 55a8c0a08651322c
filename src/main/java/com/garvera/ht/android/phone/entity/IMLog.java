package com.garvera.ht.android.phone.entity;

import java.io.Serializable;

/**
 * What a chat entry and a call entry share: the row id and the friend the entry belongs to.
 */
public class IMLog implements Serializable {

	private static final long serialVersionUID = -2650196487146738205L;
	private long id;
	/**
	 * 1 when I sent the message or made the call, 0 when the friend did.
	 */
	private int who;
	private String friendID;
	private String friendName;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getWho() {
		return who;
	}
	public void setWho(int who) {
		this.who = who;
	}
	public String getFriendID() {
		return friendID;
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
}
