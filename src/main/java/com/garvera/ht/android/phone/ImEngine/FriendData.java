package com.garvera.ht.android.phone.ImEngine;

/**
 * 
 * IIMEngine 接口用到的类，开发者开发中不需要了解
 *
 */
public class FriendData {
	public String		  userID;  //用户ID
	public String 		  nameRemark;   //姓名备注
	public String 		  szNickName;	//用户昵称
	/**
	 * An int despite the b prefix, so it is not a boolean flag.
	 */
	public int       	  bStatus;   //用户状态
    public short   		  sIconIndex;  //头像索引
    public String         userSignature;
    public int            iAutherType;   //授权标志
}
