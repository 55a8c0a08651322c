/*
 * Login reply that Map pairs with codes 30, 134 and 208. It holds a result, the user ID as low and
 * high ints, and the last login time and IP as ints. It also holds a profile and an optional array
 * of extended user entries.
 */
package com.garvera.ht.android.phone.immessagetype;

public class STATUS_LOGINEX extends IMResponseMessage
{
	private static final long serialVersionUID = -3442896466019280338L;

	public class USER_PROFILE extends IMResponseMessage
	{
		private static final long serialVersionUID = 1627031527641821818L;
		
		public String szNickName;   
		public byte bGender; 
		public short sIconIndex;
		public int ulBirthday;
		public short sCountryCode;  
		public String szProvince;
		public String szCity;
		public byte bAuthorizeType;
		public short nPublicMask;               
		public String szRealName;			    
		public String szEmail;		            
		public String szTelephone;		        
		public String szPersonalWeb;	        
		public String szPostCode;		        
		public String szPostAddress;	        
		public String szBriefIntroduction;	    
		public String szSignature;			    
	}
	
	/**
	 * Created by this field initializer before the constructor body runs, which the body relies on
	 * when it fills in the profile.
	 */
	public USER_PROFILE userProfile = new USER_PROFILE();
	public byte wParam = 0;
	public byte bResult = 0;
	public byte BindingFlag;
	public int dwUserIDLow = 0;
	public int dwUserIDHigh = 0;
	public int ulLastLoginTime;
	public int ulLastLoginIP;
	public USERINFO_EXTEND[] userExtend;
	
	/**
	 * Sets every profile string to empty so readers get "" rather than null. The numeric
	 * assignments restate Java's zero defaults. userExtend is left null, so code reading it must
	 * handle null before iterating.
	 */
	public STATUS_LOGINEX()
	{
		userProfile.szNickName = "";
	    userProfile.bGender = 0; 
	    userProfile.sIconIndex = 0;
		userProfile.ulBirthday = 0;
		userProfile.sCountryCode = 0;  
		userProfile.szProvince = "";
		userProfile.szCity = "";
		userProfile.bAuthorizeType = 0;
		userProfile.nPublicMask = 0;              
		userProfile.szRealName = "";			    
		userProfile.szEmail = "";		            
		userProfile.szTelephone = "";		        
		userProfile.szPersonalWeb = "";	        
		userProfile.szPostCode = "";		        
		userProfile.szPostAddress = "";	        
		userProfile.szBriefIntroduction = "";	    
		userProfile.szSignature = "";			   
		ulLastLoginTime = 0;
		ulLastLoginIP = 0;	
		userExtend = null;
	}
}
