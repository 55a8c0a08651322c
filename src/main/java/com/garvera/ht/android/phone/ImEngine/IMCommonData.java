/*
 * Holds only constants, with no state or methods, that give the engine and its UI shared integer
 * and string codes. Engine commands take 1000 to 1020, UI notifications fall within 100 to 139 and
 * 200 to 203, and the smaller flag, type and state families restart at 0 or 1. Values from
 * different families coincide; for example, 1 is both FLAG_CALL_AUDIO and FLOW_MEDIA_DOWN, so a
 * number means something only together with the field that carried it. These are compile-time
 * constants, so their values are inlined into callers, and changing one means recompiling every
 * user.
 */
package com.garvera.ht.android.phone.ImEngine;

public class IMCommonData {
	
	
	/**
	 * 增加特殊处理的Command
	 */
	public static final int CMD_CALL_ACCEPTED = 1000; //接受
	public static final int CMD_CALL_REJECTED = 1001; //拒绝
	public static final int CMD_CALL_CANCEL = 1002; //取消
	public static final int CMD_CALL_CALL_OFF = 1003; //挂断
	public static final int CMD_CANCEL_LOGIN = 1004; //取消登陆
	public static final int CMD_SET_MSG_HANDLER = 1005; //设置MsgHandler
	public static final int CMD_QUERY_ONLINE_USERS_COUNT = 1006; //查询在线人数
	public static final int CMD_QUERY_TOTAL_USERS_COUNT = 1007; //查询全部人数
	public static final int CMD_USER_ONLINE = 1008; //手机端上线
	public static final int CMD_USER_OFFLINE = 1009; //手机端下线
	
	/**
	 * The CMD_* codes run without a gap from 1000 through CMD_CORRECT_TIMEZONE at 1020, so a new
	 * command should take 1021 to match no existing CMD_* value.
	 */
	public static final int CMD_UI_ENABLE_MAIN_MESSAGE_DISPATCH = 1010; //UI使能主消息分发
	public static final int CMD_ACCEPT_ADD_FRIEND = 1011;//添加好友的情况下 service层处理 接受
	
	/**
	 * 添加好友的情况下 service层处理 拒绝
	 */
	public static final int CMD_REJECT_ADD_FRIEND = 1012;	
	/**
	 * 设置勿扰
	 */
	public static final int CMD_PREVENT_DISTURB = 1013;
	
	/**
	 * 改变用户状态
	 */
	public static final int CMD_CHANGE_USER_STATE = 1014;
	
	/**
	 * 异常断开时，会通知外部将相关内容释放
	 */
	public static final int CMD_CALL_RELEASE = 1015;
	
	/**
	 * 静默登陆时的设置服务器IP地址端口命令
	 */
	public static final int CMD_SET_IP = 1016;
	/**
	 * 设置服务器地址字串命令
	 */
	public static final int CMD_SET_SERVER_IP = 1017;
	
	/**
	 * 拉取新消息
	 */
	public static final int CMD_PULL_NEW_MESSAGE = 1018;

	
	/**
	 * 上报消息
	 */
	public static final int CMD_REPORT_MESSAGE = 1019;
	
	
	/**
	 * 校正时区
	 */
	public static final int CMD_CORRECT_TIMEZONE = 1020;
	
	/**
	 * 长度定义部分
	 */
	public static final int NET_LENGTH_USERNAME 							= 20;
	/**
	 * These limits are literals, not derived from one another: most fields share 20, telephone is
	 * 16, postcode 8, email, web page and postal address 64, and the introduction 255, the largest
	 * value an unsigned byte can hold.
	 */
	public static final int NET_LENGTH_PASSWORD   							= 20;
	public static final int NET_LENGTH_PROVINCE   							= 20;
	public static final int NET_LENGTH_CITY      		 					= 20;
	public static final int NET_LENGTH_CITYNAME   							= 20;
	public static final int NET_LENGTH_TELEPHONE  							= 16;
	public static final int NET_LENGTH_EMAIL      		 					= 64;
	public static final int NET_LENGTH_POSTCODE   							= 8;
	public static final int NET_LENGTH_PASSWORDQUESTION   					= 20;
	public static final int NET_LENGTH_PASSWORDANSWER   					= 20;
	public static final int NET_LENGTH_PERSONALWEB  						= 64;
	public static final int NET_LENGTH_POSTADDRESS   						= 64;
	public static final int NET_LENGTH_GROUPNAME   							= 20;
	public static final int NET_LENGTH_FRIENDREQUEST   						= 128;
	public static final int NET_LENGTH_CONFERENCENAME   					= 40;
	public static final int NET_LENGTH_BRIEFINTRODUCTION        			= 255;
	
	
	/**
	 * 媒体流标志
	 */
	public static final int FLAG_CALL_AUDIO				= 1;
	public static final int FLAG_CALL_VIDEO    			= 2;	
	/**
	 * FLAG_ALL_VIDEO equals FLAG_CALL_AUDIO | FLAG_CALL_VIDEO, since 1 | 2 = 3, so the three flags
	 * also read as bits: (flag & FLAG_CALL_VIDEO) != 0 is true for both 2 and 3.
	 */
	public static final int FLAG_ALL_VIDEO    			= 3;	
	
	/*
	 * 视频通话清晰度标记
	 */
	public static final int VIDEO_QUALITY_AUTO = 0;
	/**
	 * VIDEO_QUALITY_AUTO is 0, the value Java gives an unassigned int field, so a quality that is
	 * never set reads as automatic; CAMERA_DEFAULT below is also 0 and behaves the same way.
	 */
	public static final int VIDEO_QUALITY_HIGH = 1;
	public static final int VIDEO_QUALITY_LOW = 2;
	
	/**
	 * 切换摄像头
	 */
	public static final int CAMERA_DEFAULT = 0;
	public static final int CAMERA_FRONT = 1;
	public static final int CAMERA_BACK = 2;
	
	/**
	 * 已取得的列表类型
	 */
	public static final int LIST_WEIBO_FRIEND_GETTED  = 1;
	public static final int LIST_WEIBO_CONCERN_GETTED  = 2;
	public static final int LIST_MOBILE_FRIEND_GETTED  = 3;
	
	
	/**
	 * 视频流标志
	 */
	public static final int FLAG_LOCAL_VIDEO     = 1;
	public static final int FLAG_REMOTE_VIDEO    = 2;
	
	public static final int STATUS_ON_CAMERA_OPENED 	 = 1;
	public static final int STATUS_ON_CAMERA_CLOSED 	 = 2;
	public static final int STATUS_ON_VIDEO_GETTED 	 = 3;
	
	/**
	 * 流量类型
	 */
	public static final int FLOW_MEDIA_DOWN      = 1;
	public static final int FLOW_MEDIA_UP        = 2;
	/**
	 * The media pair lists down (1) before up (2), but the total pair lists up (3) before down
	 * (4), so the direction cannot be told from whether a value is odd or even.
	 */
	public static final int FLOW_TOTAL_UP        = 3;
	public static final int FLOW_TOTAL_DOWN      = 4;
	
	/* 视频格式标识列表 */
	public static final byte VIDEOFMT_NULL           		 = (byte)0x00; 		/* 空视频消息数据 */
	/**
	 * Each format code is cast to byte to fit a one-byte field; VIDEOFMT_BASE and VIDEOFMT_NULL
	 * are both 0x00, so real formats start at BASE + 1.
	 */
	public static final byte VIDEOFMT_DIVX          		 = (byte)0x01; 		/* DIVX编码格式   */
	public static final byte VIDEOFMT_XVID          		 = (byte)0x02; 		/* XVID编码格式   */
	public static final byte VIDEOFMT_BASE          		 = (byte)0x00; 		/* 起始标识数 */
	
	/** 语音格式标识列表 */
	public static final byte AUDIOFMT_NULL            		 = (byte)0x00; 		/* 空声音消息数据 */
	/**
	 * Audio codes follow the same scheme, running from 0x01 to 0x07 above a zero BASE that equals
	 * AUDIOFMT_NULL; any code above 0x7F would become negative when widened from byte to int.
	 */
	public static final byte AUDIOFMT_PCM             		 = (byte)0x01; 		/* 未压缩PCM数据 */
	public static final byte AUDIOFMT_G711           		 = (byte)0x02; 		/* G711格式 */
	public static final byte AUDIOFMT_G723          		 = (byte)0x03; 		/* G723格式 */
	public static final byte AUDIOFMT_G726         			 = (byte)0x04; 		/* G726格式 */
	public static final byte AUDIOFMT_G729          		 = (byte)0x05; 		/* G729格式 */
	public static final byte AUDIOFMT_GSM          			 = (byte)0x06; 		/* GSM格式  */
	public static final byte AUDIOFMT_MPEG         			 = (byte)0x07; 		/* MPEG格式 */
	public static final byte AUDIOFMT_BASE           		 = (byte)0x00; 		/* 起始标识数 */
	
		
	
	/*
	 * UI处理消息的Action
	 */
	
	
	public final static String UI_NOTIFY_USER_KEY_USERID	 	= "UserID";
	/**
	 * Key strings are matched exactly, case included, and their styles differ ("servertime" is all
	 * lower case, "srcGroupID" mixes cases), so both sides should use these constants rather than
	 * retyped literals.
	 */
	public final static String UI_NOTIFY_USER_KEY_USER_PROFILE 	= "UserProfile";
	public final static String UI_NOTIFY_USER_KEY_ONLINE_COUNT 	= "OnlineCount";	
	public final static String UI_NOTIFY_USER_KEY_TOTAL_COUNT 	= "TotalCount";	
	public final static String UI_NOTIFY_USER_KEY_SRC_GROUP_ID  = "srcGroupID";	
	public final static String UI_NOTIFY_USER_KEY_DST_GROUP_ID  = "dstGroupID";	
	public final static String UI_NOTIFY_USER_KEY_ERROR_REASON  = "Reason";
	public final static String UI_NOTIFY_USER_KEY_RESULT  		= "Result";
	public final static String UI_NOTIFY_USER_KEY_SERVER_TIME  	= "servertime";
	public final static String UI_NOTIFY_USER_KEY_NICKNAME  	= "NickName";
	public final static String UI_NOTIFY_USER_KEY_COMMON_MSG  	= "Message";
	public final static String UI_NOTIFY_USER_KEY_ICON_INDEX    = "iconIndex";
	public final static String UI_NOTIFY_USER_KEY_FRIEND_STATE  = "FriendState";
	
	public final static String UI_NOTIFY_USER_KEY_SMS_DATA  = "SMSData";
	
	/**
	 * 手机和好友标识
	 */
	public final static String UI_NOTIFY_USER_KEY_V2_PHONE_ID  	 = "PhoneID";
	
	
	public final static String UI_NOTIFY_USER_KEY_V2_PHONE_NICKNAME  	 = "PhoneNickname";
	public final static String UI_NOTIFY_USER_KEY_V2_PHONE_NUMBER  	 = "PhoneNumber";
	public final static String UI_NOTIFY_USER_KEY_V2_FRIEND_REQUEST	 = "RequestUserInfo";
	
	/**
	 * Result codes (-1, 0) and user states (0 to 5) are separate families that share 0, which
	 * means success in one and offline in the other, so its meaning depends on the field that
	 * carried it.
	 */
	public final static int UI_NOTIFY_DEFINE_OPERATION_FAILED 			= -1;
	public final static int UI_NOTIFY_DEFINE_OPERATION_SUCCESS 			= 0;
	public final static int UI_NOTIFY_DEFINE_USER_OFFLINE 				= 0;
	public final static int UI_NOTIFY_DEFINE_USER_ONLINE 					= 1;
	public final static int UI_NOTIFY_DEFINE_USER_LEAVE 					= 2;
	public final static int UI_NOTIFY_DEFINE_USER_NOBOTHER 				= 3;
	public final static int UI_NOTIFY_DEFINE_USER_IN_CONFERENCE 			= 4;
	public final static int UI_NOTIFY_DEFINE_USER_HIDE 					= 5;
	
	/*
	 * UI通知消息
	 */
	public final static int UI_NOTIFY_USER_LOGIN_SUCCESS					= 100;
	public final static int UI_NOTIFY_USER_LOGIN_FAILED					= 101;		
	public final static int UI_NOTIFY_USER_NEW_SMS						= 102;
	public static final int UI_NOTIFY_USER_LOGIN_STATE_CHANGED			= 103;
	public static final int UI_NOTIFY_USER_NEW_CALL					= 104;
	public static final int UI_NOTIFY_USER_CALL_CONNECTED				= 105;
	public static final int UI_NOTIFY_USER_CALL_REJECTED 				= 106;	
	public static final int UI_NOTIFY_USER_CALL_ENDED					= 107;
	public static final int UI_NOTIFY_USER_RELOG						= 108;
	public static final int UI_NOTIFY_USER_NET_BREAK					= 109;
	public static final int UI_NOTIFY_FRIENDS_STATE_CHANGED			= 110;
	public static final int UI_NOTIFY_REGISTER_RESPONSE				= 111;
    public static final int UI_NOTIFY_MODIFY_PROFILE_RESPONSE			= 112;
    public static final int UI_NOTIFY_MODIFY_PASSWORD_RESPONSE			= 113;
    public static final int UI_NOTIFY_SEARCH_USERS_RESPONSE			= 114;
    public static final int UI_NOTIFY_QUERY_ONLINE_COUNT_RESPONSE		= 116;
    public static final int UI_NOTIFY_QUERY_TOTAL_COUNT_RESPONSE		= 117;
    public static final int UI_NOTIFY_REMOVE_FRIEND_RESPONSE			= 118;
    public static final int UI_NOTIFY_MOVE_FRIEND_RESPONSE 			= 119;
    public static final int UI_NOTIFY_REQUEST_FRIEND_RESPONSE	        = 120;
    public static final int UI_NOTIFY_NOTICE_FRIEND_ADDED              = 121;
    
    /**
     * Notification codes are not declared in numeric order (123 comes before 122, and 126 and 127
     * come before 124 and 125), so check the whole list, V2 and V3 blocks included, before picking
     * a new code.
     */
    public static final int UI_NOTIFY_ADVISE							= 123;
    public static final int UI_NOTIFY_NEW_VERSION      				= 122;
    
    public static final int UI_NOTIFY_LOST_CONNECTION      			= 128;
    public static final int UI_NOTIFY_NEW_MSG      						= 129;
   
    public static final int UI_NOTIFY_USER_NEW_CALL_VIDEO				= 126;
    public static final int UI_NOTIFY_USER_NEW_CALL_AUDIO				= 127;
	/**
	 * 新增一些提示信息
	 */
	public static final int UI_NOTIFY_NET_CONNECTED      				= 124;
	public static final int UI_NOTIFY_NET_DISCONNECTED     			= 125;
	 /**
	  * V2 通知
	  */	
	public static final int UI_NOTIFY_USER_V2_BASE						 = 130;
	/**
	 * V2 codes are the base 130 plus one to nine, giving 131 to 139; the trailing 0x8B on the last
	 * entry is 139 in hex.
	 */
	public static final int UI_NOTIFY_USER_V2_PHONE_ADDED				 = 131; /*增加手机*/
	public static final int UI_NOTIFY_USER_V2_PHONE_MODIFIED	     	 = 132; /*修改手机*/
	public static final int UI_NOTIFY_USER_V2_PHONE_DELETED	     		 = 133; /*删除手机*/
	public static final int UI_NOTIFY_USER_V2_PHONE_SEARCH	     	 	 = 134; /*搜索手机*/
	public static final int UI_NOTIFY_USER_V2_FIELD_MODIFIED	     	 = 135; /*修改属性*/
	
	public static final int UI_NOTIFY_USER_V2_FIELD_FRIEND_MODIFIED	     = 136; /*透传修改属性*/
	public static final int UI_NOTIFY_USER_V2_QUERY_SELF_INFO_RESPONSE	 = 137; /*查询自己的手机号码*/
	public static final int UI_NOTIFY_USER_V2_QUERY_FRIEND_INFO_RESPONSE = 138; /*查询朋友手机号码*/
	public static final int UI_NOTIFY_USER_V2_ADD_FRIEND_QUERY	     	 = 139; /*0x8B*/
	
	
	/*IM服务器v3的新通知动作*/
	public static final int UI_NOTIFY_USER_V3_BASE						 = 200;
	public static final int UI_NOTIFY_USER_V3_TIME_SERVER				 = 201; //时间到达
	public static final int UI_NOTIFY_USER_V3_LOST_CONNECTION			 = 202; //网络断开
	public static final int UI_NOTIFY_USER_V3_NEW_CONNECTION			 = 203; //重新连接
	
	/*
	 * 分组的IM_GROUP_ID_MY_STRANGER::陌生人组
	 *  IM_GROUP_ID_MY_BLACK_LIST::小黑屋
	 *  IM_GROUP_ID_MY_FRIENDS	 :  一般组
	 */
	
	public final static int IM_GROUP_ID_MY_BLACK_LIST		= -1;
	/**
	 * Of these group IDs only the ordinary friends group is positive; the blacklist and stranger
	 * groups take -1 and -2, and 0 is not assigned.
	 */
	public final static int IM_GROUP_ID_MY_FRIENDS			= 1; //好友分组不可以删除
	public final static int IM_GROUP_ID_MY_STRANGER			= -2; //陌生人分组
	
	
	/**
	 * SMS types run from 0 to 3; SMSData.iType starts at 0, so a message whose type is never set
	 * counts as SMS_TYPE_MESSAGE.
	 */
	public static final int SMS_TYPE_MESSAGE				= 0;//文本类型 普通文本消息类型
	public static final int SMS_TYPE_AUDIO					= 1;//文本类型 文件或者语音附件消息类型
	public static final int SMS_TYPE_VIDEO					= 2;//文本类型 本地视频消息类型
	public final static int SMS_TYPE_PICTURE				= 3;
	
	/*************记录消息发送者*********************/
	public static final int CHAT_TYPE_SEND					= 1;//自己对对方的消息
	public static final int CHAT_TYPE_RECEIVE				= 2;//对方给自己的消息
	
	/*
	 * 数据库消息状态
	 */
	
	public static final int MSG_STATE_READED			= 0;
	/**
	 * Read state uses 0 for read and 1 for unread, so an int left at its default of 0 counts as
	 * read; MSG_TYPE_IM is a separate value that happens to share 1.
	 */
	public static final int MSG_STATE_UNREAD			= 1;
	public static final int MSG_TYPE_IM				    = 1;
	
	//引擎层事件
	public static final int TYPE_ID_IM					= 1000;
	public static final int TYPE_ID_PHONE				= 2000;
	public static final int TYPE_ID_SINA				= 3000;
	
	
	//绑定状态
	public static final int BIND_NULL					= 0;
	/**
	 * BIND_NULL above is 0, the default for an unassigned int, so such a field reads as not bound;
	 * BIND_PHONE and BIND_SINA are 1 and 2.
	 */
	public static final int BIND_PHONE					= 1;
	public static final int BIND_SINA					= 2;
	
	//微博来源
	public static final int WEIBO_CONTENT					= 1;
	public static final int WEIBO_COMMENT					= 2;
	
}
