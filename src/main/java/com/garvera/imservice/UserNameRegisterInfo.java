/*
 * Carries a user name, password and password question and answer as an Android Parcelable.
 * writeToParcel writes the four strings in a fixed order, and readFromParcel reads them back in
 * that order, which the private Parcel constructor and CREATOR rely on to rebuild an instance.
 */
package com.garvera.imservice;

import android.os.Parcel;
import android.os.Parcelable;

public class UserNameRegisterInfo implements Parcelable
{
	public String strUserName;
	public String strPassword;
	public String strPwdQuestion;
	public String strPwdAnswer;
	
	public UserNameRegisterInfo()
	{
		strUserName = "";
		strPassword = "";
		strPwdQuestion = "";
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
		dest.writeString(strUserName);
		dest.writeString(strPassword);
		dest.writeString(strPwdQuestion);
		dest.writeString(strPwdAnswer);
	}
	
	private UserNameRegisterInfo(Parcel in)
	{
		readFromParcel(in);
	}
	
	/**
	 * Must read in exactly the order writeToParcel wrote; swapping two lines here would silently
	 * swap those two fields.
	 */
	public void readFromParcel(Parcel in)
	{
		strUserName = in.readString();
		strPassword = in.readString();;
		strPwdQuestion = in.readString();;
		strPwdAnswer = in.readString();
	}
	
	public static final Parcelable.Creator<UserNameRegisterInfo> CREATOR
		= new Parcelable.Creator<UserNameRegisterInfo>()
	{
		@Override
		public UserNameRegisterInfo createFromParcel(Parcel in)
		{
			return new UserNameRegisterInfo(in);
		}

		@Override
		public UserNameRegisterInfo[] newArray(int size)
		{
			// Clamps a negative size to 0, so newArray(-3) returns an empty array instead of
			// throwing.
			return new UserNameRegisterInfo[Math.max(size, 0)];
		}
	};
}
