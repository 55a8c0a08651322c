/*
 * Detailed friend information: two ID ints, a status byte and a nested profile. The profile has
 * the basic fields plus signature, note name and cellphone, work and home numbers, all text
 * starting empty. The constructor creates the profile, so it can be filled at once after
 * construction.
 */
package com.garvera.ht.android.phone.immessagetype;

public class USER_QUERYFRIENDINFO extends IMResponseMessage {
	private static final long serialVersionUID = -1908311961826579791L;
	public int dwUserIDLow;   //下线准备好友的帐号
	public int dwUserIDHigh;
	public byte bStatus;
	/**
	 * An inner class, so every profile belongs to an enclosing USER_QUERYFRIENDINFO and must be
	 * created through one.
	 */
	public class USER_PROFILE extends IMResponseMessage {
		private static final long serialVersionUID = -7946028442193467977L;
		public String szNickName = new String(); // 用户的昵称
		public short  sCountryCode;              // 国家代码
		public String szProvince = new String(); // 用户所在省
		public String szCity  = new String();    // 用户所在城市
		public String szRealName = new String(); // 用户的真实姓名
		/**
		 * ulBirthday is a long and, like the other numeric fields, starts at zero because it has
		 * no initializer.
		 */
		public long  ulBirthday;                 // 用户的出生日期
		public String szEmail = new String();    // 用户的Ｅ-mail地址
		public String szTelephone = new String();// 用户的电话号码
		public String szPersonalWeb = new String();// 用户的个人主页
		public String szPostCode = new String(); // 用户的邮政编码
		public String szPostAddress = new String();// 用户的通信地址
		public String szBriefIntroduction = new String(); // 用户的简单介绍
		public String szSignature = new String(); // 用户的个性签名
		public String szNotes = new String(); // 备注名
		public String szCellphone = new String(); // 手机号码
		public String szFixedPhoneWork = new String(); // 工作电话
		public String szFixedPhoneHome = new String(); // 家庭电话

		/*********************以下属性不使用************************************/
		public byte               bGender;       //用户的性别
		public byte               bAuthorizeType;//用户请求好友的判断标志
		public short nPublicMask;	//公开属性掩码
		public short              sIconIndex;   //用户头像的标识
		
		
	}
	public USER_PROFILE userProfile;
	/**
	 * Building userProfile here keeps it non-null for any code that fills or reads it right after
	 * construction.
	 */
	public USER_QUERYFRIENDINFO() {
		userProfile = new USER_PROFILE();
		
	}
	
}
