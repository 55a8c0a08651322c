/*
 * Serializable message record whose iType defaults to 0, equal to IMCommonData.SMS_TYPE_MESSAGE,
 * and whose strings start empty rather than null.
 */
package com.garvera.ht.android.phone.ImEngine;

import java.io.Serializable;

/**
 * 
 * IIMEngine 接口用到的类，开发者开发中不需要了解
 *
 */
public class SMSData implements Serializable
{
	
	
	private static final long serialVersionUID = -4726620855097085734L;
	
	public int nIconIndex;//头像序号
	public String strNickName = "";//发起者昵称
	public String strMsg = "";//消息描述
	public String strFontName = "";//字体名称
	public int nfontSize;//字体大小
	public int nfontColor;//字体颜色
	public int iType =0; // 消息类型
	public long iTime;
}
