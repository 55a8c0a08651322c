/*
 * Plain serializable record of one microblog user's profile: identity, display fields, avatar URL,
 * activity counts and registration time.
 */
package com.garvera.ht.android.phone.ImEngine;

import java.io.Serializable;

public class weiboInfo implements Serializable {

	private static final long serialVersionUID = 5701124953781627397L;

	/**
	 * 微博用户信息,共11个属性
	 */

	public String weiboId;

	public String nickName;

	public String gender;

	public String location;

	public String signature;

	public String headUrl;

	public int statusCount;

	public int friendCount;

	public int followerCount;

	public int favoriteCount;

	public int registerTime;

}
