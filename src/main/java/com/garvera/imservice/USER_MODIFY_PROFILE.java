/*
 * Profile fields handed as one object to IMNative.ModifyProfile; the class is also parcelable.
 * writeToParcel writes each field in a fixed order with the Parcel call for its type, and
 * readFromParcel reads them back in that same order with matching calls. CREATOR goes through the
 * private Parcel constructor. The public constructor sets numbers to 0 and strings to empty.
 */
package com.garvera.imservice;

import android.os.Parcel;
import android.os.Parcelable;

public class USER_MODIFY_PROFILE implements Parcelable {
	public String strNickName;
	public byte bGender;
	public int sIconIndex;
	/**
	 * This field is a long, so writeLong and readLong move it; changing its type means changing
	 * both calls.
	 */
	public long ulBirthday;
	public int sCountryCode; // MCC-MNC country code
	public String strProvince;
	public String strCity;
	public byte bAuthorizeType;
	/**
	 * By the order listed beside this field, a mask of 3 (bits 0 and 1) makes RealName and Email
	 * public, and the default 0 makes none public.
	 */
	public int nPublicMask; // order is RealName, Email, Telephone, PersonalWebSite,
	// PostCode, PostAddress, BriefIntroduction at bit field
	// description: if bit[i]=="1" , thn means the field is public
	public String strRealName;
	public String strEmail;
	public String strTelephone;
	public String strPersonalWeb;
	public String strPostCode;
	public String strPostAddress;
	public String strBriefIntroduction;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(strNickName);
		dest.writeByte(bGender);
		dest.writeInt(sIconIndex);
		dest.writeLong(ulBirthday);
		dest.writeInt(sCountryCode);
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
	}

	public USER_MODIFY_PROFILE() {
		strNickName = "";
		bGender = 0;
		sIconIndex = 0;
		ulBirthday = 0;
		sCountryCode = 0;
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
	}

	private USER_MODIFY_PROFILE(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Each read must match its write in type as well as position: reading ulBirthday with readInt
	 * instead of readLong would misalign every field after it.
	 */
	public void readFromParcel(Parcel value) {
		strNickName = value.readString();
		bGender = value.readByte();
		sIconIndex = value.readInt();
		ulBirthday = value.readLong();
		sCountryCode = value.readInt();
		strProvince = value.readString();
		strCity = value.readString();
		bAuthorizeType = value.readByte();
		nPublicMask = value.readInt();
		strRealName = value.readString();
		strEmail = value.readString();
		strTelephone = value.readString();
		strPersonalWeb = value.readString();
		strPostCode = value.readString();
		strPostAddress = value.readString();
		strBriefIntroduction = value.readString();
	}

	public static final Parcelable.Creator<USER_MODIFY_PROFILE> CREATOR = new Parcelable.Creator<USER_MODIFY_PROFILE>() {
		@Override
		public USER_MODIFY_PROFILE createFromParcel(Parcel source) {
			return new USER_MODIFY_PROFILE(source);
		}

		@Override
		public USER_MODIFY_PROFILE[] newArray(int size) {
			return null;
		}
	};
}
