/*
 * Nine String fields handed as one object to IMNative.ReportInfo; the class is also parcelable.
 * writeToParcel and readFromParcel use the same field order. CREATOR rebuilds an object through
 * the private Parcel constructor, which reads in that order.
 */
package com.garvera.imservice;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportInfo implements Parcelable{
	public  String  DevType;
	public  String  CorpName; 
	public  String  NetType;
	public  String  Location;
	public  String  Version;
	public  String  Reserved1;
	public  String  Reserved2;
	public  String  Reserved3;
	public  String  AdChannel;
	
	@SuppressWarnings("unused")
	private ReportInfo(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Every field starts as "", so a fresh object has no null strings before it is filled.
	 */
	public ReportInfo() {
		DevType = "";
		CorpName = "";
		NetType = "";
		Location = "";
		Version = "";
		Reserved1 = "";
		Reserved2 = "";
		Reserved3 = "";
		AdChannel = "";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(DevType);
		dest.writeString(CorpName);
		dest.writeString(NetType);
		dest.writeString(Location);
		dest.writeString(Version);
		dest.writeString(Reserved1);
		dest.writeString(Reserved2);
		dest.writeString(Reserved3);
		dest.writeString(AdChannel);
	}
	
	/**
	 * This must read in exactly the order writeToParcel writes; a field added or moved on one side
	 * only would shift every later value.
	 */
	public void readFromParcel(Parcel value) {
		 DevType = value.readString();
		 CorpName = value.readString();
		 NetType = value.readString();
		 Location = value.readString();
		 Version = value.readString();
		 Reserved1 = value.readString();
		 Reserved2 = value.readString();
		 Reserved3 = value.readString();
		 AdChannel = value.readString();
	}  
		  public static final Parcelable.Creator<ReportInfo> CREATOR = new Parcelable.Creator<ReportInfo>()  
		  {  
		        @Override  
		        public ReportInfo createFromParcel(Parcel source)  
		        {  
		              return new ReportInfo(source);  
		        }  
		  
		        @Override  
		        public ReportInfo[] newArray(int size)  
		        {  
		              return null;  
		        }  
		  };  
}
