/*
 * Java side of a JNI bridge. The static block picks one of three native libraries by API level
 * when the class is first used, so the library is loaded before any native call here. Every method
 * is native and nearly all are static, declared for login, friends, conferences, calls, file
 * sends, weibo and audio or video data. The four instance methods VideoCallStart, VideoCallStop,
 * setCameraAndSurface and setRemotSurfaceJni need an IMNative object, which also holds the surface
 * fields. Where an array or string comes with a separate length or count argument, the caller has
 * to keep the two in agreement.
 */
package com.garvera.imservice;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

public class IMNative {
	/**
	 * These values go in the cAvAVParamenterName argument of getParameter and setParameter. Only
	 * the number crosses into native code, so renumbering one here alone changes which parameter
	 * is addressed.
	 */
	public static final int PARAMETER_VIDEO_DISPLAY_WIDTH = 1;
	public static final int PARAMETER_VIDEO_DISPLAY_HEIGHT = 2;
	public static final int PARAMETER_VIDEO_DISPLAY_ROTATION = 3;
	public static final int PARAMETER_VIDEO_CAMERA_WIDTH = 4;
	public static final int PARAMETER_VIDEO_CAMERA_HEIGHT = 5;
	public static final int PARAMETER_AUDIO_MODE = 6;
	public static final int PARAMETER_DEVICE_FACTORY = 7;

	/**
	 * Instance state that starts null; no Java code here assigns it, so code that reads these
	 * fields must allow for an unset surface.
	 */
	public Surface mCameraSurface = null;
	public Surface mRemoteSurface1 = null;
	public Surface mRemoteSurface2 = null;
	public Surface mRemoteSurface3 = null;

	static {
		// Build.VERSION.SDK is the API level as a string, hence the equals checks: "9" and "10"
		// load imso_2.3, "8" loads imso_2.2, and any other level, later ones included, falls to
		// imso_2.1.
		String sSDKVer = android.os.Build.VERSION.SDK;
		if (sSDKVer.equals("10") || sSDKVer.equals("9")) // 2.3 API level 10
		{
			System.loadLibrary("imso_2.3");
		} else if (sSDKVer.equals("8")) {
			System.loadLibrary("imso_2.2");
		} else {
			System.loadLibrary("imso_2.1");
		}
	}
	/**
	 * sBindPort is a signed Java short, so a port above 32767 has to be passed wrapped: 40000
	 * becomes (short) 40000 = -25536. The same holds for the short ports of SetServerAddr and
	 * SetTCPServerAddr.
	 */
	public static native boolean Initialize(int nUserIDLow, int nUserIDHigh, short sBindPort);

	public static native boolean InitializeTwo(int nIp, int nPort, short ver);
	
	public static native void InviteFriendUseIM(short sExpired, String sType);
	
	/**
	 * nLength is passed apart from pToken rather than taken from pToken.length, so the two must
	 * agree.
	 */
	public static native void ReportDeviceTokenKey(int nLength, byte[] pToken);
	
	/**
	 * The argument is this package's ReportInfo, whose nine String fields default to empty.
	 */
	public static native void ReportInfo(ReportInfo info);

	public static native void CancelLogin();

	/**
	 * cResultTag and cUseNatIpTag are Java char, an unsigned 16-bit type, unlike the signed byte
	 * flags taken by Login and UserHide.
	 */
	public static native void UnifiedAccountLogin(char cResultTag,
			String sToken, String sServerCode, char cUseNatIpTag,
			short sIdentity, short sExtendCmdBufCnt, String sExtendData,
			String EIDEmpty);

	public static native void UnBindUserAccount(short type);

	public static native void BindUserAccount(short type, String loginName,
			String loginPwd);

	public static native void GetPhoneRegisterResult(String account);

	public static native void MobilePhoneRegisterOrBind(String loginName,
			String loginPwd, short type, String nickName);

	public static native void SendUserSelfWeiboContent(String loginId,
			String loginNick, String content);

	public static native void EMailRegister(String sServerCode,
			String sUserName, String sUserPass, byte cSex, String sNickName,
			String sEID);

	public static native void AudioCallStart(int audioenc);
	

	public static native void AudioCallStop(int nAVType);

	/**
	 * sCount travels beside nUserid and should not exceed nUserid.length.
	 */
	public static native void BatchOperateUsers(char cAddOrDel, short sCount,
			short sType, int[] nUserid);

	public static native void ChangeLocalUserID(int nUserId, int nFuck);

	public static native void ReportIP();

	public static native boolean CallIsBusy();

	public static native boolean CallIsInConf();

	public static native boolean ConfIsBusy(int nConfid);

	public static native boolean ConfIsIntermediaState(int nConfid);

	public static native int ConfGetConfState(int nConfid);

	public static native void CloseTCP();

	public static native int OpenTCP();

	/**
	 * Conference_Create returns long and Conference_Create_Ex returns int, so a caller switching
	 * between them must change the result type too.
	 */
	public static native long Conference_Create(String sSubjest,
			int nInviteNum, int[] nInviteUsers);

	public static native int Conference_Create_Ex(String sSubjest,
			int nInviteNum, int[] nInviteUsers, char cRecvType);

	public static native boolean Conference_Connect(int nConfid, int nUserid);

	public static native boolean Conference_Leave(int nConfid, int nUserid);

	public static native boolean Conference_Reject(int nConfid, int nUserid,
			byte cRejectAll);

	public static native boolean Conference_Release(int nConfid, int nUserid);

	public static native boolean Conference_Cancel(int nConfid, int nUserid);

	public static native boolean Conference_HoldOn(int nConfid, int nUserid,
			byte cHoldOn);

	/**
	 * sContentLen is a short, so the length it can report tops out at 32767.
	 */
	public static native int Conference_SendMessage(int nConfid, int nUserid,
			String sContent, short sContentLen, String sExtra1, String sExtra2,
			byte cFlag1, int nValue, byte cFlag2);

	/**
	 * This returns a long, while the conference methods above take nConfid as an int, so a value
	 * from here has to be narrowed before it is passed back.
	 */
	public static native long GetConfID(int nType);

	public static native boolean GetHideMode();

	public static native boolean GetModerator(int nConfid, int nFuck1,
			int nFuck2);

	public static native boolean IsModerator(int nConfid);

	public static native int GetAttendeeCount(int nConfid);

	public static native int GetActiveAttendeeCount(int nConfid);

	/**
	 * The length of the returned array is set on the native side; read it rather than assume one.
	 */
	public static native int[] GetActiveConfUser(int nConfid, int nFuck);

	public static native boolean GetConfAttendence(int nFuck1, int nFuck2,
			int nFuck3, int nFuck4, int nFuck5, int nFuck6, long nFuck7,
			short nFuck8);

	public static native boolean GetAttendence(int nFuck1, int nFuck2,
			int nFuck3, int nFuck4, long nFuck5, short nFuck6);

	public static native void Login(int nIp, int nPort, byte cOnline,
			byte cFuck, String sPassword);

	public static native void LoginEx(int nUserIDLow, int nUserIDHigh, byte sUserState,
			byte sFuck, String sPassword);

	public static native int QueryUser(int nFuck1, int nFuck2);

	public static native int QueryUserEx(int nFuck1, int nFuck2);

	public static native void QueryUserRegisterIM(int nFuck1, int nFuck2,
			int sFuck3, int sFuck4, String sFuck5);

	public static native void OperateFriend(int nUserid, byte cOperate,
			int nFriendID, int nGroupID);

	public static native void AddOrCancleWeiboConcern(String sUserName,
			short cAddOrDel);

	public static native void GetConcernUsersList(short nCout, short nIndex,
			short cDirection);

	public static native void GetRecommendUsersList(short cAmount);

	public static native void UserNameLogin(char serverId, String username,
			String password, char userState);

	/**
	 * Registration data goes over as one object, both here and in UserRegister, rather than as
	 * separate arguments.
	 */
	public static native int UserNameRegister(UserNameRegisterInfo info);

	public static native void UserHide(byte cHide);

	public static native void UserOnLine();

	public static native void UserOffLine();

	public static native void SendUserLogin();

	public static native int GetUserState();

	public static native void ReportState();

	public static native int ModifyPassword(String sNewPwd);

	public static native int ModifyPwdPrompt(String sQuestion, String sAnswer);

	public static native int ModifyField(byte cType, String strValue);

	public static native int ModifyFriendField(int nUserid, int nFid,
			byte cType, String sMemo);

	public static native int AddGroup(String sGroupName, int nGroupId);

	public static native int ModifyGroup(short nGroupId, String sGroupName,
			int nValue);

	public static native int AddGroupFriend(int nUserId, int nFriendId,
			short nGroupId, String sMsg);

	public static native void Uninitialize();

	public static native int UserRegister(UserRegisterInfo info);

	public static native int UserRequestAddrBook(short sAddressBookEntryCount);

	public static native int UserRequestAddrBookEx(short sAddressBookEntryCount);

	public static native void UpdateAddressBook(short sValue);

	public static native boolean GetCmdsInterface();

	public static native void SetServerAddr(int nServerIp, short sServerPort);

	public static native void SetTCPServerAddr(int nServerIp, short sServerPort);

	public static native boolean SendPacket(byte nFuck1, byte nFuck2,
			byte[] pBuf, short nFuck3, int nFuck4, int nFuck5, byte nFuck6);

	public static native int add(int a, int b);

	public static native void ResetCall();

	public static native void GetFriendsList(short nTimeStamp);

	public static native void GetOnlineFriendsInfo();
	
	public static native void GetServerTime();

	public native int VideoCallStart(int nAVType, int nWidth,
			int nHeight);
	
	public native void VideoCallStop(int nAVType);

	public static native void SendFriendsListHash(int nHash);

	public static native int Pool(int nSeq, int nFuck);

	public static native int MoveGroupFriend(int nFuck1, int nFuck2,
			short nFuck3, short nFuck4);

	/**
	 * SetNotifySink is package-private, so only code in com.garvera.imservice can call it.
	 */
	static native void SetNotifySink();

	public static native void ModifyUserField();

	public static native byte[] getAudioData(int nBufferSize);

	/**
	 * originalAudioDataLen is separate from audioData.length and must not exceed it.
	 */
	public static native void sendAudioData(byte[] audioData,
			int originalAudioDataLen);
	
	/**
	 * The gain is a float and is set here, not through the int-valued setParameter.
	 */
	public static native int SetVoiceGain(float newVoiceGrain);

	public native void setCameraAndSurface(Camera camera);

	public native void setRemotSurfaceJni(int nUserCount, int[] nUserIDs);

	/**
	 * This is static, unlike setCameraAndSurface, so frames can be sent without an IMNative
	 * object.
	 */
	public static native void sendVideoData(byte[] previewData, int width,
			int height, int rotation, int cVideoEnc);

	public static native void OpenCloseCamera(int nOpen);

	public static native void SetLocalIP(int nLocalIp);

	public static native void UpdateGPSInfo(int nValue1, int nValue2,
			int nValue3);

	/**
	 * Example: setParameter(PARAMETER_AUDIO_MODE, v) passes 6 as the id, and
	 * getParameter(PARAMETER_VIDEO_DISPLAY_WIDTH) passes 1.
	 */
	public static native int getParameter(int cAvAVParamenterName);

	public static native void setParameter(int cAvAVParamenterName,
			int cAvAVParamenterValue);

	public static native byte[] GetNetData();

	public static native void ModifyUserFieldString(
			byte cAvAVParamenterValue, String proFile);

	public static native void ModifyUserFieldInt(byte cModifyProfile,
			int nNewValue);

	public static native int AcceptAddFriend(int nUserId, int nAddUserId,
			String sDealMsg);

	public static native int RejectAddFriend(int nUserId, int nAddUserId,
			String sDealMsg);

	public static native int AcceptAddFriendEx(int nUserId, int nAddUserId,
			String sDealMsg);

	public static native int RejectAndPreventAddFriendEx(int nUserId,
			int nAddUserId, String sDealMsg);

	public static native int RejectAddFriendEx(int nUserId, int nAddUserId,
			String sDealMsg);

	public static native int ReqAddFriend(int cVideoEnc, int nAddUserId,
			String sDealMsg, String sAddGroupName);

	public static native int ReqAddFriendEx(int cVideoEnc, int nAddUserId,
			String sDealMsg, String sAddGroupName);

	public static native int RemoveGroupFriend(int nUserId, int nFriendId,
			short nGroupId);

	public static native void SetUserState(byte cUserState);

	/**
	 * The file name goes as raw bytes here but as a String in FileSend_Connect, so the caller
	 * chooses its encoding. This method also returns a byte where the other FileSend calls return
	 * int.
	 */
	public static native byte FileSend_Create(int cAcceptFromWho,
			int nSessionID, byte[] pSendFileName, int cResult, int nFuck);

	public static native int FileSend_Connect(int cResult, int nFuck1, byte nFuck2,
			String pFileName, int nFuck3);

	public static native int FileSend_Reject(int cFuck1, int nFuck2, byte nFuck3,
			byte nFuck4);

	public static native int FileSend_Cancel(int nFuck1, int nFuck2, byte nFuck3);

	public static native int FileSend_HoldOn(int nFuck1, int nFuck2, byte nFuck3,
			byte nFuck4);

	public static native int FileSend_Release(int nFuck1, int nFuck2, byte nFuck3);

	public static native int FillThisVideoBitmap(Bitmap nFuck1, int nFuck2);

	public static native int RemoveGroup(short nGroupId);

	/**
	 * wUserInfoLen goes beside UserInfo and, as a short, can describe at most 32767 bytes.
	 */
	public static native void UploadAddressBook(short wGroupID,
			short wCurrentCnt, String sAddrInfo, short wStampTime,
			byte[] UserInfo, short wUserInfoLen);

	/**
	 * The whole profile goes as one USER_MODIFY_PROFILE object, whose constructor gives each field
	 * a zero or empty default.
	 */
	public static native int ModifyProfile(USER_MODIFY_PROFILE profile);

	/**
	 * cStartLogicID and cMaxUserCount are signed bytes, so each holds at most 127.
	 */
	public static native int SearchUser(int toUserName, int nFuck1, String nFuck2,
			short cSearchFiled, byte cStartLogicID, byte cMaxUserCount);

	public static native int SearchUserEx(int toUserName, int nFuck1, String nFuck2,
			short cSearchFiled, byte cStartLogicID, byte cMaxUserCount);

	public static native void SearchAllTypeUser(int nValue1, int nValue2,
			int nValue3, String sKeyword);

	/**
	 * After the two leading ids this has the same argument list as Conference_SendMessage, so
	 * sContentLen is capped at 32767 in the same way.
	 */
	public static native int SendP2PSms(int nUserid, int nToUserid,
			String sContent, short sContentLen, String sExtra1, String sExtra2,
			byte cFlag1, int nValue, byte cFlag2);

	public static native int QueryAuthorizeType(int toUserName, int nFuck1);

	public static native int QueryTotalUserCount();

	public static native int QueryOnlineUserCount();

	/************************* 手机帐号 *****************************/
	public static native int PhoneFriendList(int myUserLoginID);

	public static native int PhoneFriendAdd(String friendPhone, String friendName);

	public static native int PhoneFriendModify(int cardId, String friendPhone, String friendName);

	public static native int PhoneFriendDelete(int friendLoginId);

	public static native int PhoneFriendSearch(int friendLoginId);

	/************************* 微博登录 *****************************/
	public static native void GetWeiboInfo(int weiboid, int tsid, short type, String vfid, short startnum, short endnum, String starttime, String strid);
	
	/**
	 * The counters here, such as startnum and endnum, are short, which caps them at 32767.
	 */
	public static native void GetWeiboComment(int tsid, int nickname, short vfdif, String vfid, String vfidif, short startnum, short endnum);

	public static native void GetWeiboUserInfo(String lognname);

	public static native void HandleFriendWeiboContent(short vfdif, String vfid, String vfidif);

	public static native void RequestWeiboFriendInfo(int weiboid, int cpufaf);

	public static native void PushInfoToServer();
	
	public static native int AnswerPromptQuest(String vfid);

	public static native int GetPromptQuest();

	/**
	 * A setter and getter for a boolean flag, declared beside GetNotifyMessageData, which returns
	 * a byte array.
	 */
	public static native void SetNotifyMessageComeFlag(boolean value);

	public static native boolean GetNotifyMessageComeFlag();

	public static native byte[] GetNotifyMessageData();

	/**
	 * GetFlowCount and SetFlowZero take the same int cType selector.
	 */
	public static native int GetFlowCount(int cType);

	public static native void SetFlowZero(int cType);

	/**
	 * The argument order is userId then mainUserId; both are plain ints with no check on this
	 * side.
	 */
	public static native int QueryFriendinfo(int userId,int mainUserId);

}
