/*
 * Holds a user registration profile and flattens it into an Android Parcel. The profile covers
 * nickname, password, gender, icon index, birthday, location, permission type, public mask,
 * contact details, introduction, and password question and answer. writeToParcel and
 * readFromParcel walk the fields in the same order with matching types (string, byte, int, long).
 * That shared order lets the Parcel constructor used by CREATOR rebuild an instance from what
 * another component wrote. The no-argument constructor starts every string empty and every number
 * at zero.
 */
package com.garvera.imservice;

import android.os.Parcel;
import android.os.Parcelable;

public class UserRegisterInfo implements Parcelable
{
	public String strNickName;		//nickname
	public String strPassword;		//password
	
	public byte   bGender;			//gender
	public int	  nIconIndex;  		//header icon index
	
	public long   ulBirthday;		//birth day
	public int	  nCountryCode;     //country
	
	public String strProvince;  	//province
	public String strCity;
	
	public byte   bAuthorizeType;   //Permission type
	public int	  nPublicMask;      //public set
	
	public String strRealName;      //real name
	public String strEmail;			//Email
	public String strTelephone;		//telephone
	public String strPersonalWeb;   //personal website
	public String strPostCode;		//zip code
	public String strPostAddress;	//mailing address
	public String strBriefIntroduction;  //simple personal introduction

	public String strPwdQuetion;
	public String strPwdAnswer;
	
	/**
	 * Strings start empty and numbers start at zero, so a freshly built profile has no null fields
	 * until a caller assigns one.
	 */
	public UserRegisterInfo()
	{
		strNickName = "";
		strPassword = "";
		
		bGender = 0;
		nIconIndex = 0;
		
		ulBirthday = 0;
		nCountryCode = 0;
		
		strProvince = "";
		strCity = "";
		
		bAuthorizeType = 0;
		nPublicMask = 0;
		
		strRealName = "";
		strEmail = "";
		strTelephone = "";
		strPersonalWeb = "";
		strPostCode = "";
		strPostAddress = "";
		strBriefIntroduction = "";

		strPwdQuetion = "";
		strPwdAnswer = "";
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This sequence is the whole layout: a Parcel holds no field names, so readFromParcel must
		// mirror each position and type. Reading an int where writeByte was used would shift every
		// later value.
		dest.writeString(strNickName);
		dest.writeString(strPassword);
		
		dest.writeByte(bGender);
		dest.writeInt(nIconIndex);
		
		dest.writeLong(ulBirthday);
		dest.writeInt(nCountryCode);
		
		dest.writeString(strProvince);
		dest.writeString(strCity);
		
		dest.writeByte(bAuthorizeType);
		dest.writeInt(nPublicMask);
		
		dest.writeString(strRealName);
		dest.writeString(strEmail);
		dest.writeString(strTelephone);
		dest.writeString(strPersonalWeb);
		dest.writeString(strPostCode);
		dest.writeString(strPostAddress);
		dest.writeString(strBriefIntroduction);
		dest.writeString(strPwdQuetion);
		dest.writeString(strPwdAnswer);
	}

	private UserRegisterInfo(Parcel in)
	{
		readFromParcel(in);
	}
	
	/**
	 * Public so an existing instance can be refilled in place; it also serves the private
	 * constructor, keeping a single copy of the read order.
	 */
	public void readFromParcel(Parcel in)
	{
		strNickName = in.readString();
		strPassword = in.readString();
		
		bGender = in.readByte();;
		nIconIndex = in.readInt();;
		
		ulBirthday = in.readLong();;
		nCountryCode = in.readInt();;
		
		strProvince = in.readString();;
		strCity = in.readString();;
		
		bAuthorizeType = in.readByte();;
		nPublicMask = in.readInt();;
		
		strRealName = in.readString();;
		strEmail = in.readString();;
		strTelephone = in.readString();;
		strPersonalWeb = in.readString();;
		strPostCode = in.readString();;
		strPostAddress = in.readString();;
		strBriefIntroduction = in.readString();;
		strPwdQuetion = in.readString();;
		strPwdAnswer = in.readString();
	}
	
	public static final Parcelable.Creator<UserRegisterInfo> CREATOR
		= new Parcelable.Creator<UserRegisterInfo>()
	{
		@Override
		public UserRegisterInfo createFromParcel(Parcel in)
		{
			return new UserRegisterInfo(in);
		}

		@Override
		public UserRegisterInfo[] newArray(int size)
		{
			// Clamps a negative size to 0, so the array allocation cannot throw on a negative
			// length.
			return new UserRegisterInfo[Math.max(size, 0)];
		}
	};
}
