/*
 * User record made of two ID ints, a status byte and a nested profile whose text fields all start
 * as empty strings. The constructor builds the profile, so code that receives a USER_INFO can fill
 * userProfile fields directly without creating it first.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_INFO extends IMResponseMessage {
	private static final long serialVersionUID = 4067084721725271688L;
	public int                dwUserIDLow      = 0;
	public int                dwUserIDHigh     = 0;
	public byte               bStatus          = 0;

	/**
	 * An inner, non-static class: each profile keeps a reference to its enclosing USER_INFO, so a
	 * standalone one must be made as info.new USER_PROFILE().
	 */
	public class USER_PROFILE extends IMResponseMessage {
		
		private static final long serialVersionUID = -6308749027154402936L;
		public String szNickName = new String(); // 用户的昵称
		public short  sCountryCode;              // 国家代码
		public String szProvince = new String(); // 用户所在省
		public String szCity  = new String();    // 用户所在城市
		public String szRealName = new String(); // 用户的真实姓名
		/**
		 * Unlike the text fields, the numeric fields here have no initializer and start at zero.
		 */
		public long  ulBirthday;                 // 用户的出生日期
		public String szEmail = new String();    // 用户的Ｅ-mail地址
		public String szTelephone = new String();// 用户的电话号码
		public String szPersonalWeb = new String();// 用户的个人主页
		public String szPostCode = new String(); // 用户的邮政编码
		public String szPostAddress = new String();// 用户的通信地址
		public String szBriefIntroduction = new String(); // 用户的简单介绍
		/*********************以下属性不使用************************************/
		public byte               bGender;       //用户的性别
		public byte               bAuthorizeType;//用户请求好友的判断标志
		public short nPublicMask;	//公开属性掩码
		public short              sIconIndex;   //用户头像的标识
	}

	public USER_PROFILE userProfile;  //用户信息，本字段是变长字段

	/**
	 * Creating the profile up front means userProfile is never null right after construction.
	 */
	public USER_INFO() {
		userProfile = new USER_PROFILE();
	}
}
