/*
 * Assigns a short code to each notification and, through Map, pairs codes with a string that
 * matches the simple name of a message class in this package, such as SVR_RESPONSE or
 * STATUS_LOGINEX. Codes up to 43 are plain decimals. The login, call, system and video codes are
 * NOTIFYUI_BASE plus a hex offset, and the 211 to 234 range returns to decimals. Many codes share
 * one string. Map is a fixed array of SubStruct pairs built once when the class is initialized,
 * and it is not sorted by code, so finding a code's string means scanning it.
 */
package com.garvera.ht.android.phone.immessagetype;

public final class IMShortStringMap 
{
	/**
	 * Plain decimal codes begin at 1; no constant in this class uses 4, so 4 has no entry in Map.
	 */
	public static final short NOTIFYUI_USER_REGISTER_RESPONSE					= 1;
	public static final short NOTIFYUI_USER_MPROFILE_RESPONSE					= 2;
	public static final short NOTIFYUI_USER_MPASSWORD_RESPONSE					= 3;
	public static final short NOTIFYUI_USER_ADDGROUP_RESPONSE					= 5;
	public static final short NOTIFYUI_USER_SEARCH_RESPONSE					= 6;
	public static final short NOTIFYUI_USER_REGISTERADD_RESPONSE				= 7;
	public static final short NOTIFYUI_USER_REQUESTADDBOOK_RESPONSE			= 8;
	
	/**
	 * Code 9 maps to the string USER_REQUESTFRIEND_RESPONSE, while
	 * NOTIFYUI_USER_REQUESTFRIEND_RESPONSE (15) maps to USER_FRIEND_REQUEST, so read a code's
	 * string from Map, not from the constant's name.
	 */
	public static final short NOTIFYUI_USER_ON_REQUESTFRIEND					= 9;
	public static final short NOTIFYUI_USER_ON_QUERYUSER_RESPONSE				= 10;
	public static final short NOTIFYUI_USER_ON_QUERYUSERCOUNT_RESPONSE			= 11;
	
	public static final short NOTIFYUI_USER_ON_MODIFYGROUP_RESPONSE			= 12;
	public static final short NOTIFYUI_USER_ON_REMOVEGROUP_RESPONSE			= 13;
	public static final short NOTIFYUI_USER_ON_OPERATEGROUP_RESPONSE			= 14;
	public static final short NOTIFYUI_USER_REQUESTFRIEND_RESPONSE				= 15;
	public static final short NOTIFYUI_USER_REQUESTPWDPROMPT_RESPONSE			= 16;
	public static final short NOTIFYUI_USER_ANSWERPWDPROMPT_RESPONSE			= 17;
	public static final short NOTIFYUI_USER_MODIFYPWDPROMPT_RESPONSE			= 18;
	public static final short NOTIFYUI_USER_QUERYAUTHORIZETYPE_RESPONSE		= 19;
	public static final short NOTIFYUI_USER_PHONEFRIENDADD_RESPONSE	= 20;
	public static final short NOTIFYUI_USER_PHONEFRIENDMODIFY_RESPONSE	= 21;
	public static final short NOTIFYUI_USER_PHONEFRIENDDELETE_RESPONSE	= 22;
	public static final short NOTIFYUI_USER_PHONEFRIENDSEARCH_RESPONSE	= 23;
	public static final short NOTIFYUI_USER_PHONEFRIENDLIST_RESPONSE = 24;
	public static final short NOTIFYUI_USER_MODIFYFIELD_RESPONSE = 25;
	public static final short NOTIFYUI_USER_MODIFYFRIENDFIELD_RESPONSE = 26;
	public static final short NOTIFYUI_USER_QUERYUSERINFOEX_RESPONSE = 27;
	public static final short NOTIFYUI_USER_QUERYFRIENDINFO_RESPONSE = 28;
	public static final short NOTIFYUI_USER_REQUESTADDRBOOKEX_RESPONSE = 29;
	/**
	 * Code 30 shares the STATUS_LOGINEX string with codes 134 and 208.
	 */
	public static final short NOTIFYUI_STATUS_LOGINEX_RESPONSE = 30;
	
	
	/**
	 * The only negative code; together with NOTIFYUI_BASE (0) and 232, it is one of the constants
	 * with no entry in Map.
	 */
	public static final short NOTIFYUI_NETDATA_PACKET							= -1;

	/**
	 * File transfer codes continue the decimal run at 31 to 39, each paired with a string equal to
	 * its constant name without the NOTIFYUI_ prefix.
	 */
	public static final short NOTIFYUI_CALL_FILE_REQUEST						= 31;
	public static final short NOTIFYUI_CALL_FILE_CANCEL							= 32;
	public static final short NOTIFYUI_CALL_FILE_CONNECT						= 33;
	public static final short NOTIFYUI_CALL_FILE_REJECT							= 34;
	public static final short NOTIFYUI_CALL_FILE_HOLDON						= 35;
	public static final short NOTIFYUI_CALL_FILE_RELEASE						= 36;
	public static final short NOTIFYUI_CALL_FILE_PROCESSBAR					   = 37;
	public static final short NOTIFYUI_CALL_FILE_FINISHED						= 38;
	public static final short NOTIFYUI_CALL_FILE_ERROR							= 39;

	
	/**
	 * Codes 40 to 43 close the decimal run; the next code above 43 is 127.
	 */
	public static final short NOTIFYUI_USER_ON_REQUESTFRIEND_EX	= 40;
	public static final short NOTIFYUI_USER_ON_FRIENDADDED_EX	= 41;
	public static final short NOTIFYUI_USER_REQUESTFRIEND_RESPONSE_EX	= 42;
	public static final short NOTIFYUI_USER_SEARCH_EX_RESPONSE	    = 43;

	
	
	/**
	 * Zero, so each NOTIFYUI_BASE + offset below equals its offset; both parts are compile-time
	 * constants, so the int sum narrows to short without a cast, which compiles only while the sum
	 * stays within -32768 to 32767.
	 */
	public static final short NOTIFYUI_BASE			 							= 0x0000;
    
	/**
	 * 0x0081 is 129; the logout code declared next is one lower.
	 */
	public static final short NOTIFYUI_STATUS_LOGIN_RESPONSE						= (NOTIFYUI_BASE + 0x0081);          // 129
	/**
	 * 0x0080 is 128, paired with USER_STATUS_LOGOUT in Map.
	 */
	public static final short NOTIFYUI_STATUS_LOGOUT_RESPONSE						= (NOTIFYUI_BASE + 0x0080);          //从服务器前断开
	public static final short NOTIFYUI_STATUS_INDICATE								= (NOTIFYUI_BASE + 0x0083);          // 131

	/**
	 * 132, paired with the SVR_RESPONSE string, as are 127, 133, 135, 137 and most codes from 217
	 * to 234.
	 */
	public static final short NOTIFYUI_STATUS_SVR_RESPONSE                         = (NOTIFYUI_BASE + 0x0084);          // 132
    public static final short NOTIFYUI_STATUS_LOSTCONNECTION                         = (NOTIFYUI_BASE + 0x0085);          // 133
    public static final short NOTIFYUI_STATUS_USER_NAME_LOGIN_RESPONSE               = (NOTIFYUI_BASE + 0x0086);          // 134

	/**
	 * 0x007f is 127, just below the logout code 128; it maps to SVR_RESPONSE.
	 */
	public static final short NOTIFYUI_CALL_DATA_EXPECTED_TIMEOUT                  = (NOTIFYUI_BASE + 0x007f);          // 127
    /**
     * 0x00d0 is 208, one below the mobile registration codes 209 and 210, and paired with
     * STATUS_LOGINEX.
     */
    public static final short NOTIFYUI_USER_UNFIED_ACCOUNT_LOGIN_RESPONSE              = (NOTIFYUI_BASE + 0x00d0);
	/**
	 * 0x00B0 to 0x00BA give 176 to 186; these call codes map to SVR_RESPONSE_USERID except 178
	 * (USER_CALL_RELEASECONF), 183 (USER_CALL_REJECT) and 181 and 184, which share
	 * CALL_INCOMINGMSG.
	 */
	public static final short NOTIFYUI_CALL_INVITE									= (NOTIFYUI_BASE + 0x00B0);       // 176
	public static final short NOTIFYUI_CALL_CANCELCONF								= (NOTIFYUI_BASE + 0x00B1);       // 177
	public static final short NOTIFYUI_CALL_RELEASECONF								= (NOTIFYUI_BASE + 0x00B2);       // 178
	public static final short NOTIFYUI_CALL_LEAVECONF								= (NOTIFYUI_BASE + 0x00B3);       // 179
	public static final short NOTIFYUI_CALL_HOLDON									= (NOTIFYUI_BASE + 0x00B4);           // 180
	public static final short NOTIFYUI_CALL_RECIEVEDTEXT							= (NOTIFYUI_BASE + 0x00B5);       // 181
	public static final short NOTIFYUI_CALL_CONNECT									= (NOTIFYUI_BASE + 0x00B6);           // 182
    public static final short NOTIFYUI_CALL_REJECT                                 = (NOTIFYUI_BASE + 0x00B7);          // 183
	public static final short NOTIFYUI_CALL_SHORTMESSAGE                           = (NOTIFYUI_BASE + 0x00B8);          // 184
	public static final short NOTIFYUI_CALL_INVITE_VIDEO	                        = (NOTIFYUI_BASE + 0x00B9);         //185
	public static final short NOTIFYUI_CALL_INVITE_AUDIO	                        = (NOTIFYUI_BASE + 0x00BA);         //186

	// System message from server
	public static final short  NOTIFYUI_SYS_FRIENDADDED							= (NOTIFYUI_BASE + 0x00C0);          // 192
	/**
	 * 193 is paired with NOTIFY_TEXTADVER, the same string as 195 and 196, while 194 gets
	 * NOTIFY_HTMLADVER.
	 */
	public static final short  NOTIFYUI_SYS_TEXT								= (NOTIFYUI_BASE + 0x00C1);          // 193
	public static final short  NOTIFYUI_SYS_HTML								= (NOTIFYUI_BASE + 0x00C2);          // 194
	public static final short  NOTIFYUI_SYS_GNVCVER								= (NOTIFYUI_BASE + 0x00C3);          // 195
	public static final short  NOTIFYUI_SYS_INCOMPATPVER						= (NOTIFYUI_BASE + 0x00C4);          // 196
	
	/**
	 * 135 to 137 follow the status codes that end at 134; 136 alone gets
	 * NOTIFY_REMOTE_CAMERA_STATUS and the other two SVR_RESPONSE.
	 */
	public static final short  NOTIFYUI_STATUS_VIDEO_DATA_COMING						= (NOTIFYUI_BASE + 0x0087);          // 135
	public static final short  NOTIFYUI_STATUS_OPEN_CLOSE_CAMERA						= (NOTIFYUI_BASE + 0x0088);          // 136	
	public static final short  NOTIFYUI_STATUS_VIDEO_REPORT                             = (NOTIFYUI_BASE + 0x0089);         // 137
	
	
	/*To receive message from mobile cpde
	 * @ Mobile Register
	 */
	public static final short  NOTIFYUI_USER_MOBILE_PHONE_RESPONSE              = (NOTIFYUI_BASE + 0x00d1);//209
	/**
	 * 0x00d2 is 210, paired with MOBILE_REGISTER_RESPONSE, while 209 above is paired with
	 * MOBILE_REGISTER_SMS_NUMBER.
	 */
	public static final short  NOTIFYUI_USER_MOBILE_PHONE_RESPONSE_TWO              = (NOTIFYUI_BASE + 0x00d2);//210
	
	/**
	 * From here codes are written in decimal, continuing after 210; no constant uses 219 or 226.
	 */
	public static final short NOTIFYUI_USER_GET_FRIENDS_LIST   = 211;
	public static final short NOTIFYUI_USER_GET_CONCERN_USERS_LIST = 212;
	public static final short NOTIFYUI_USER_BIND_USER_ACCOUNT = 213;
	public static final short NOTIFYUI_USER_UNBIND_USER_ACCOUNT = 214;
	public static final short NOTIFYUI_USER_GET_RECOMMAND_FRIENDS_LIST = 215;
	public static final short NOTIFYUI_USER_BATCH_OPERATION_RECOMMAND_FRIENDS = 216;
	public static final short NOTIFYUI_USER_UPLOAD_ADDRESSBOOK= 217;
	public static final short NOTIFYUI_USER_UPDATA_ADDRESSBOOK= 218;
	public static final short NOTIFYUI_USER_GET_ONLINE_FRIENDS_DISTANCE = 220;
	public static final short NOTIFYUI_USER_GET_LOGIN_FRIEND_DISTANCE = 221;
	
	public static final short NOTIFYUI_USER_GET_USER_WEIBO_INFO = 222;
	public static final short NOTIFYUI_USER_GET_WEIBO_FRIEND_INFO = 223;
	public static final short NOTIFYUI_USER_GET_USER_WEIBO_COMMENT = 224;
	public static final short NOTIFYUI_USER_HANDLE_WEIBO_CONCERN_RESULT = 225;
	
	/**
	 * Declared out of numeric order, 228 before 227 and likewise 230 before 229 below, so look
	 * codes up by value, never by position.
	 */
	public static final short NOTIFYUI_USER_SEND_SELF_WEIBO_CONTENTE = 228;
	public static final short NOTIFYUI_USER_HANDLE_FRIEND_WEIBO_CONTENT = 227;
	
	public static final short NOTIFYUI_USER_REPORT_ADD_WEIBO_FRIEND = 230;
	public static final short NOTIFYUI_USER_REPORT_DELETE_WEIBO_FRIEND = 229;
	public static final short NOTIFYUI_USER_SELF_WEIBO_INFOMATION = 231;
	/**
	 * 232 has no entry in Map, so a scan of Map for it finds nothing.
	 */
	public static final short NOTIFYUI_USER_RESPOND_FRIEND_LIST_HASH = 232;
	
	public static final short NOTIFYUI_USER_QUERY_USER_REGISTER_RESULT = 233;
	public static final short NOTIFYUI_USER_GET_SERVER_TIME = 234;
	
	/**
	 * Holds one SubStruct per code and string pair, in no numeric order.
	 * NOTIFYUI_STATUS_VIDEO_REPORT is listed twice with the same string, so a scan that stops at
	 * the first match gives the same result as one that takes the last. The array reference is
	 * final, but its slots and each entry's public fields can still be assigned, and any change is
	 * seen by every reader of this static array.
	 */
	public static final SubStruct[] Map = 
	{
		new SubStruct(NOTIFYUI_USER_REGISTER_RESPONSE,"USER_REGISTER_RESPONSE"),
		new SubStruct(NOTIFYUI_USER_MPROFILE_RESPONSE,"USER_MPROFILE_RESPONSE"),
		new SubStruct(NOTIFYUI_USER_MPASSWORD_RESPONSE,"USER_MPASSWORD_RESPONSE"),
		new SubStruct(NOTIFYUI_USER_ADDGROUP_RESPONSE,"USER_ADDGROUP_RESP"),
		new SubStruct(NOTIFYUI_USER_SEARCH_RESPONSE,"USER_SEARCH_RESPONSE"),
		new SubStruct(NOTIFYUI_USER_REGISTERADD_RESPONSE,"USER_REGISTER_ADDRESS_RESPONSE"),
		new SubStruct(NOTIFYUI_USER_REQUESTADDBOOK_RESPONSE,"USER_REQUEST_ADDRBOOK_RESPONSE"),
		
		new SubStruct(NOTIFYUI_USER_ON_REQUESTFRIEND,"USER_REQUESTFRIEND_RESPONSE"),
		new SubStruct(NOTIFYUI_USER_ON_QUERYUSER_RESPONSE,"USER_INFO"),
		new SubStruct(NOTIFYUI_USER_ON_QUERYUSERCOUNT_RESPONSE,"USER_QUERY_COUNT"),
		
		new SubStruct(NOTIFYUI_USER_ON_MODIFYGROUP_RESPONSE,"USER_MODIFYGROUP_RESP"),
		new SubStruct(NOTIFYUI_USER_ON_REMOVEGROUP_RESPONSE,"USER_REMOVEGROUP_RESP"),
		new SubStruct(NOTIFYUI_USER_ON_OPERATEGROUP_RESPONSE,"USER_OPERATEGROUP_RESP"),
		new SubStruct(NOTIFYUI_USER_REQUESTFRIEND_RESPONSE,"USER_FRIEND_REQUEST"),
		new SubStruct(NOTIFYUI_USER_REQUESTPWDPROMPT_RESPONSE,"USER_REQUESTPWDPROMPT"),
		new SubStruct(NOTIFYUI_USER_ANSWERPWDPROMPT_RESPONSE,"USER_ANSWERPWDPROMPT"),
		new SubStruct(NOTIFYUI_USER_MODIFYPWDPROMPT_RESPONSE,"USER_MODIFYPWDPROMPT"),
		new SubStruct(NOTIFYUI_USER_QUERYAUTHORIZETYPE_RESPONSE,"USER_QUERYAUTHORIZETYPE"),
		new SubStruct(NOTIFYUI_STATUS_LOGIN_RESPONSE,"STATUSLOGINRESPONSE"),
		new SubStruct(NOTIFYUI_STATUS_INDICATE,"USER_STATUSINDICATE"),
		new SubStruct(NOTIFYUI_STATUS_SVR_RESPONSE,"SVR_RESPONSE"),
		
		new SubStruct(NOTIFYUI_CALL_INVITE,"SVR_RESPONSE_USERID"),
		new SubStruct(NOTIFYUI_CALL_INVITE_VIDEO,"SVR_RESPONSE_USERID"),
		new SubStruct(NOTIFYUI_CALL_INVITE_AUDIO,"SVR_RESPONSE_USERID"),
		new SubStruct(NOTIFYUI_CALL_CANCELCONF,"SVR_RESPONSE_USERID"),
		new SubStruct(NOTIFYUI_CALL_RELEASECONF,"USER_CALL_RELEASECONF"),
		new SubStruct(NOTIFYUI_CALL_LEAVECONF,"SVR_RESPONSE_USERID"),
		new SubStruct(NOTIFYUI_CALL_HOLDON,"SVR_RESPONSE_USERID"),
		new SubStruct(NOTIFYUI_CALL_RECIEVEDTEXT,"CALL_INCOMINGMSG"),
		new SubStruct(NOTIFYUI_CALL_CONNECT,"SVR_RESPONSE_USERID"),
		new SubStruct(NOTIFYUI_CALL_REJECT,"USER_CALL_REJECT"),
		new SubStruct(NOTIFYUI_CALL_SHORTMESSAGE,"CALL_INCOMINGMSG"),
		
		new SubStruct(NOTIFYUI_SYS_FRIENDADDED,"NOTIFY_ADDEDASFRIEND"),
		new SubStruct(NOTIFYUI_SYS_TEXT,"NOTIFY_TEXTADVER"),
		new SubStruct(NOTIFYUI_SYS_HTML,"NOTIFY_HTMLADVER"),
		new SubStruct(NOTIFYUI_SYS_GNVCVER,"NOTIFY_TEXTADVER"),
		new SubStruct(NOTIFYUI_SYS_INCOMPATPVER,"NOTIFY_TEXTADVER"),
		
		new SubStruct(NOTIFYUI_USER_PHONEFRIENDADD_RESPONSE,"USER_PHONEFRIENDADD"),
		new SubStruct(NOTIFYUI_USER_PHONEFRIENDMODIFY_RESPONSE,"USER_PHONEFRIENDMODIFY"),
		new SubStruct(NOTIFYUI_USER_PHONEFRIENDDELETE_RESPONSE,"USER_PHONEFRIENDDELETE"),
		new SubStruct(NOTIFYUI_USER_PHONEFRIENDSEARCH_RESPONSE,"USER_PHONEFRIENDSEARCH"),
		new SubStruct(NOTIFYUI_USER_PHONEFRIENDLIST_RESPONSE,"USER_PHONEFRIENDLIST"),
		new SubStruct(NOTIFYUI_USER_MODIFYFIELD_RESPONSE,"USER_MODIFYFIELD"),
		new SubStruct(NOTIFYUI_USER_MODIFYFRIENDFIELD_RESPONSE,"USER_MODIFYFRIENDFIELD"),
		new SubStruct(NOTIFYUI_USER_QUERYUSERINFOEX_RESPONSE,"USER_QUERYUSERINFOEX"),
		new SubStruct(NOTIFYUI_USER_QUERYFRIENDINFO_RESPONSE,"USER_QUERYFRIENDINFO"),
		new SubStruct(NOTIFYUI_USER_REQUESTADDRBOOKEX_RESPONSE,"USER_REQUESTADDRBOOKEX"),
		new SubStruct(NOTIFYUI_STATUS_LOGINEX_RESPONSE,"STATUS_LOGINEX"),
		new SubStruct(NOTIFYUI_USER_ON_REQUESTFRIEND_EX,"USER_FRIEND_REQUEST_EX"),
		new SubStruct(NOTIFYUI_USER_ON_FRIENDADDED_EX,"USER_FRIEND_ADDED_EX"),
		new SubStruct(NOTIFYUI_USER_REQUESTFRIEND_RESPONSE_EX,"USER_FRIEND_REQUEST_RSP_EX"),
		new SubStruct(NOTIFYUI_USER_SEARCH_EX_RESPONSE,"USER_SEARCH_EX_RESPONSE"),
		
		new SubStruct(NOTIFYUI_CALL_FILE_REQUEST,"CALL_FILE_REQUEST"),
		new SubStruct(NOTIFYUI_CALL_FILE_CANCEL,"CALL_FILE_CANCEL"),
		new SubStruct(NOTIFYUI_CALL_FILE_CONNECT,"CALL_FILE_CONNECT"),
		new SubStruct(NOTIFYUI_CALL_FILE_REJECT,"CALL_FILE_REJECT"),
		new SubStruct(NOTIFYUI_CALL_FILE_HOLDON,"CALL_FILE_HOLDON"),
		new SubStruct(NOTIFYUI_CALL_FILE_RELEASE,"CALL_FILE_RELEASE"),
		new SubStruct(NOTIFYUI_CALL_FILE_PROCESSBAR,"CALL_FILE_PROCESSBAR"),
		new SubStruct(NOTIFYUI_CALL_FILE_FINISHED,"CALL_FILE_FINISHED"),
		new SubStruct(NOTIFYUI_CALL_FILE_ERROR,"CALL_FILE_ERROR"),
	
		new SubStruct(NOTIFYUI_STATUS_LOGOUT_RESPONSE,"USER_STATUS_LOGOUT"),
		new SubStruct(NOTIFYUI_CALL_DATA_EXPECTED_TIMEOUT,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_STATUS_USER_NAME_LOGIN_RESPONSE,"STATUS_LOGINEX"),
	    
	    new SubStruct(NOTIFYUI_STATUS_VIDEO_DATA_COMING,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_STATUS_OPEN_CLOSE_CAMERA,"NOTIFY_REMOTE_CAMERA_STATUS"),
	    new SubStruct(NOTIFYUI_STATUS_VIDEO_REPORT,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_STATUS_VIDEO_REPORT,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_STATUS_LOSTCONNECTION,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_USER_UNFIED_ACCOUNT_LOGIN_RESPONSE,"STATUS_LOGINEX"),
	    new SubStruct(NOTIFYUI_USER_MOBILE_PHONE_RESPONSE,"MOBILE_REGISTER_SMS_NUMBER"),
	    new SubStruct(NOTIFYUI_USER_MOBILE_PHONE_RESPONSE_TWO,"MOBILE_REGISTER_RESPONSE"),
	    new SubStruct(NOTIFYUI_USER_GET_FRIENDS_LIST,"USER_REQUESTADDRBOOKEX"),
	    new SubStruct(NOTIFYUI_USER_GET_CONCERN_USERS_LIST,"USER_REQUESTADDRBOOKEX"),
	    new SubStruct(NOTIFYUI_USER_BIND_USER_ACCOUNT,"SVR_RESPONSE_USERID"),
	    new SubStruct(NOTIFYUI_USER_UNBIND_USER_ACCOUNT,"SVR_RESPONSE_USERID"),
	    new SubStruct(NOTIFYUI_USER_GET_RECOMMAND_FRIENDS_LIST,"USER_REQUESTADDRBOOKEX"),
	    new SubStruct(NOTIFYUI_USER_BATCH_OPERATION_RECOMMAND_FRIENDS,"USER_REQUESTADDRBOOKEX"),
	    new SubStruct(NOTIFYUI_USER_UPLOAD_ADDRESSBOOK,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_USER_UPDATA_ADDRESSBOOK,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_USER_GET_ONLINE_FRIENDS_DISTANCE,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_USER_GET_LOGIN_FRIEND_DISTANCE,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_USER_GET_USER_WEIBO_INFO,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_USER_GET_WEIBO_FRIEND_INFO,"USER_REQUESTADDRBOOKEX"),
	    new SubStruct(NOTIFYUI_USER_GET_USER_WEIBO_COMMENT,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_USER_HANDLE_WEIBO_CONCERN_RESULT,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_USER_HANDLE_FRIEND_WEIBO_CONTENT,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_USER_SEND_SELF_WEIBO_CONTENTE,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_USER_SELF_WEIBO_INFOMATION,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_USER_REPORT_ADD_WEIBO_FRIEND,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_USER_REPORT_DELETE_WEIBO_FRIEND,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_USER_QUERY_USER_REGISTER_RESULT,"SVR_RESPONSE"),
	    new SubStruct(NOTIFYUI_USER_GET_SERVER_TIME,"SVR_RESPONSE")	
	};
	
	/**
	 * Declared static so the static Map initializer can construct it without an enclosing
	 * IMShortStringMap instance; a non-static inner class could not be created there.
	 */
	public static class SubStruct
	{
		/**
		 * One of the NOTIFYUI_ codes above.
		 */
		public short type;
		/**
		 * Message class name for the code, for example SVR_RESPONSE; the same text may appear
		 * under many codes.
		 */
		public String strMsg;
		
		/**
		 * Stores both values as given, with no check for null strings or repeated codes.
		 */
		public SubStruct(short type,String strMsg)
		{
			this.type = type;
			this.strMsg = strMsg;
		}
	}
}
