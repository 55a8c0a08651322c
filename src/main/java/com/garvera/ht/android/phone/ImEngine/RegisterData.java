package com.garvera.ht.android.phone.ImEngine;

import java.io.Serializable;

public class RegisterData implements Serializable
{   
	
	/**
	 * Keep this value when adding fields so that older serialized forms still load.
	 */
	private static final long serialVersionUID = 767961284047504695L;
	
	/**
	 * String fields start as "" instead of null, so a fresh instance reads without null checks.
	 */
	public String strNickName = "";
	public String strPassword = "";	    // 密码
	public byte bGender = 0;			// 性别 0: 保密 1: 男   2: 女
	public int nIconIndex = 0;		    // 头像索引	
	public long ulBirthday = 1020449;	    // 出生日期
	public int iAge = -1;			// 年龄
	public int nCountryCode = 86;					// 国家编码
	public String strProvince = "";		// 居住地所在省名称
	public String strCity = "";		    // 居住地所在城市名称
	public byte bAuthorizeType = 1;	    //  验证类型(USER_AUTH_TYPE_APPROVE_)
	public int nPublicMask = 0;			// 显示屏蔽位	
	public String strRealName = "";		// 真实姓名	
	public String strEmail = "";	// 常用电子邮箱
	public String strTelephone = ""; 			// 联系电话
	public String strPersonalWeb = "";	// 个人主页
	public String strPostCode = "";			// 邮编
	public String strPostAddress = ""; 			// 通信地址
	public String strBriefIntroduction = "";	// 简介
	public String strPwdQuetion = "";	// 密码问题
	public String strPwdAnswer = "";	// 密码答案

	
}
