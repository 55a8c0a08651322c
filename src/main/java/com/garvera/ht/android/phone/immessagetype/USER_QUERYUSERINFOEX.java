/*
 * Extended user information: two ID ints, a status byte and a nested profile with the basic fields
 * plus a signature, all text starting empty. The constructor creates the profile, so callers can
 * fill it without a null check.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_QUERYUSERINFOEX extends IMResponseMessage {
	private static final long serialVersionUID = 4490535668457704868L;
	public int dwUserIDLow;
	public int dwUserIDHigh;
	public byte bStatus;//1普通用户，2 vip普通，3vip紫色，4vip蓝色
	/**
	 * An inner class tied to its enclosing message, so outside code needs an instance of
	 * USER_QUERYUSERINFOEX to create one.
	 */
	public class USER_PROFILE extends IMResponseMessage {
		private static final long serialVersionUID = -3027853742373216673L;
		public String szNickName = new String(); // 用户的昵称
		public short  sCountryCode;              // 国家代码
		public String szProvince = new String(); // 用户所在省
		public String szCity  = new String();    // 用户所在城市
		public String szRealName = new String(); // 用户的真实姓名
		/**
		 * Numeric fields here have no initializer and default to zero.
		 */
		public long  ulBirthday;                 // 用户的出生日期
		public String szEmail = new String();    // 用户的Ｅ-mail地址
		public String szTelephone = new String();// 用户的电话号码
		public String szPersonalWeb = new String();// 用户的个人主页
		public String szPostCode = new String(); // 用户的邮政编码
		public String szPostAddress = new String();// 用户的通信地址
		public String szBriefIntroduction = new String(); // 用户的简单介绍
		public String szSignature = new String(); // 用户的个性签名
		/*********************以下属性不使用************************************/
		public byte               bGender;       //用户的性别
		public byte               bAuthorizeType;//用户请求好友的判断标志
		public short nPublicMask;	//公开属性掩码
		public short              sIconIndex;   //用户头像的标识
	}
	public USER_PROFILE userProfile;
	/**
	 * userProfile is non-null right after construction.
	 */
	public USER_QUERYUSERINFOEX() {
		userProfile = new USER_PROFILE();
		
	}
	
}
