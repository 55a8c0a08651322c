/*
 * Holds the criteria for a user search and, for each result, the fields used to fetch and show
 * that user's avatar. It is serializable by standard Java serialization.
 */
package com.garvera.ht.android.phone.ImEngine;

import java.io.Serializable;

/**
 * 
 * 搜索传入数据
 */
public class SearchData implements Serializable {
	private static final long serialVersionUID = -8331412047550879382L;
	
	/*
	 * 根据这个条件进行搜索 0 -- IM号
	 */
	public int iAuthorizeType;		         
	/*
	 * 用户ID
	 */
	public String userID;                    

	// 下面的字段只是为了下载对应的头像和显示
	public String szNickName;        // 好友昵称
	
	public int iStatus;              // 上线状态，见STATE_ONLINE 定义
	public int iGender;              // 性别，0-女，1-男 
	public int iIconIndex;           // 如果采用网络头像，此数值为 1 
	
	public int iCountryCode;         // 国家代码
	public String szProvince;        // 省份
	public String szCity;            // 地区
	public String szAge;             // 年龄
	
	/**
	 * Strings start empty rather than null. Gender and country code start at -1, outside the 0/1
	 * gender codes. The icon index starts at 1, the network-avatar value.
	 */
	public SearchData()
	{
		userID = "";		           
		szNickName = "";
		
		iStatus = 0;               
		iGender = -1;              
		iIconIndex = 1;           
		iCountryCode = -1;       
		szProvince = "";        
		szCity = "";             
		szAge = "";             
	}
}
