/*
 * Serializable holder for one phone entry: an ID that defaults to 0, plus a nickname and a number
 * that default to null.
 */
package com.garvera.ht.android.phone.ImEngine;

import java.io.Serializable;

/**
 * 
 * IIMEngine 接口用到的类，开发者开发中不需要了解
 *
 */
	public class PhoneListItem implements Serializable {
		private static final long serialVersionUID = 3098882073704029611L;
		public int phoneID = 0;
	    public String FriendName = null;  //用户昵称
	    public String PhoneNumber = null;
	};
