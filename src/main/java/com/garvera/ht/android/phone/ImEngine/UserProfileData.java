package com.garvera.ht.android.phone.ImEngine;

import java.io.Serializable;

/**
 * Fields have no defaults, so unset strings stay null and numbers zero, unlike SearchData.
 */
public class UserProfileData implements Serializable {
    /**
     * Keep this fixed, or instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 4954865102223417575L;

    public String szNickName;           // 用户昵称
    public String szRealName;           // 真实姓名
	/*
     * 用于查找bFind标志
     * 0-不允许，1-刻意好友，2-任意好友
     */
    public byte bAuthorizeType;          
    public byte bGender;                  // 性别,0-女,1-男
    public short sIconIndex;              // 如果头像是由服务器提供，此index为1
    public String szAge;                 // 年龄
    public short sCountryCode;            // 国家代码
    public String szProvince;             // 省份
    public String szCity;                 // 地区
    public String szPostCode;             // 邮政编码
    public String szPostAddress;          // 联系地址
    public String szTelephone;            // 手机号
    public String szEmail;                // email地址
    public String szPersonalWeb;          // 个人站点的URL
    public long ulBirthday;               // 生日
    public String szBriefIntroduction;    // 简单介绍
    
    /*
     * MASK 标志，位于1为True，位于0为false,从左往右依次为
     * 手机是否公开，
     * 邮箱是否公开，
     * 个人站点是否公开，
     * 联系地址是否公开
     */
    public short nPublicMask;           
}
