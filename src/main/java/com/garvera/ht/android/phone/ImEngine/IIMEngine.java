package com.garvera.ht.android.phone.ImEngine;

import android.view.SurfaceHolder;

import com.garvera.imservice.ReportInfo;

import java.util.ArrayList;

/**
 * APP开发调用的engine接口,请不要直接调用IMService，否则会损坏engine的数据一致性。
 * 此接口为APP开发者提供。
 */
public interface IIMEngine {
	
	/**
	 * setSendWeiboListener	设置发送微博监听
	 * @param:listener		ISendWeiboResultListener
	 * @return: int 
	 * 
	 */
	public int setSendWeiboListener(IIMEngineListener.ISendWeiboResultListener listener);
	
	
	
	/**
	 * setOnUserCountBind			设置绑定用户监听
	 * @param:listener   		IUserCountBindListener
	 * @return: int 
	 */
	public int setOnUserCountBind(IIMEngineListener.IUserCountBindListener listener);
	
	
	
	/**
	 * setSMSListener				设置短信监听
	 * @param:listener		ISMSListener
	 * @return: int
	 */
	public int setSMSListener(IIMEngineListener.ISMSListener listener);
	
	
	
	/**
	 * setUploadContactList			设置上传通讯录监听
	 * @param:listener			IUploadContactListListener
	 */
	public int setUploadContactList(IIMEngineListener.IUploadContactListListener listener);
	
	
	/**
	 * 设置引擎命令
	 * @param: iCmdType 	命令类型，见 IMCommonData.CMD_*
	 * @param: pValue1
	 * @param: pValue2
	 * @param: pValue3
	 * @return: int
	 */
	public int setEngineCmd(int iCmdType, Object pValue1, Integer pValue2, Integer pValue3);
	
	
	/**
	 * 微博操作
	 * @param type
	 * @param weiboId
	 * @param content
	 */
	public void doWeiboOperation(int type, String weiboId, String content);
		
	
	/**
	 * 绑定用户帐号
	 * @param: szSinaName    帐号 
	 * @param: szPassword   密码
	 * 
	 * @return: void
	 */		
	public void bindUserCount(String szSinaName, String szPassword);
	
	/**
	 * 解除绑定
	 * @param: BindType    
	 * 
	 * @return: void
	 */		
	public void unBind(int BindType);
	
	/**
	 * 视频尺寸改变时是否全屏
	 * @param: ind   SurfaceView的索引
	 * @param: fullScreen   true 全屏 false 非全屏
	 * @param: width
	 * @param: height
	 */
	public void doFullScreen(int ind,boolean fullScreen,int width,int height) ;
	
	
	/**
	 * 发布微博
	 * @param: StrContent   微博的内容
	 * @param: StrSrcPicPath   微博的图片路径
	 * @param: StrGroupPath
	 */				
    public void sendWeibo (String StrContent, String StrSrcPicPath, String StrGroupPath);
    
    /**
	 * 获取微博内容
	 * @param: iCmdType   微博信息类型 1 代表获取微博信息 2代表获取微博评论
	 * @param: type  
	 */
	public void getRecentWeibo(int iCmdType, int type,String uid , String weiboId, int count, int size);

	/**
	 * 获取微博信息
	 * @param: keyString  
	 */
	public void getWeiboInfo(String keyString);
	
	/**
	 * 微博设置朋友 关心谁 和喜欢谁
	 */
	public void inviteWeiboFriend(int type, String keyString);
	
	/**
	 * 发送短信
	 * @param: uid   
	 * @param: smsData   
	 */
	public int sendSMS(String uid,SMSData smsData);
	
	/**
	 * 上传联系人
	 */
	public void upLoadPhoneContact(int totalCount , String groupName,int currentCount,byte[] pContactData);
		
	/**
	 * 获取手机号注册结果
	 * @param: phoneNumber 手机号码   
	 */
	public void getPhoneRegisterResult(String phoneNumber);
	
	
	/**
	 * 获取好友列表
	 * @param: iGroupId 分组ID
	 * @param: bRefresh  是否刷新
	 */
	public void getFriendListEx(int iGroupId, boolean bRefresh );
	
	
	/**
	 * 更新列表
	 * @param: iListType   列表类型
	 */
	public void updateList(int iListType);
	
	
	/**
	 * 取得推荐用户列表
	 * @param: iListType   列表类型
	 */
	public void getRecommondList(int iListType );
	
	
	/**
	 * 取得共同关心的用户列表
	 * @param: iListType   列表类型
	 * @param: pageIndex     第几页
	 * @param: pageSize      每页显示个数
	 */
	public void getCareTogetherList(int iListType , int pageIndex,int pageSize);
	
	
	/**
	 * 手机用户绑定
	 */
	public int bindPhone(String sid,String phone,String password);
	
	
	/**
	 * 设置语音通道类型
	 */
	public void changeAudioPlayType(int iChannelType);
	
	/**
	 * 清除流量
	 */
	void clearFlowInfo(int id);

	/**
	 * IPhoneRegisterOrBindListener, set through setPhoneRegisterOrBindListener, declares
	 * OnPhoneRegisterResult, which carries the outcome of a phone registration.
	 */
	public int phoneRegister(String phoneNumber,String nickPhone, String password) ;
	
	/**
	 * 获取流量信息
	 * @param type 流量类型，见 IMCommonData.FLOW_*
	 */
	public int getFlowInfo(int type);
	
	/**
	 * 设置 登陆回调
	 */
	public int setLoginListener(IIMEngineListener.ILoginListener listener);
	
	
	/**
	 * 设置 取得列表回调
	 */
	public int setGetListListener(IIMEngineListener.IGetListListener listener);
	
	/**
	 * 取得用户微博信息回调
	 */
	public int setGetWeiboInfoListener(IIMEngineListener.IGetWeiboInfoListener listener);
	/**
	 * 取得用户微博评论回调
	 */
	public int setGetWeiboCommentListener(IIMEngineListener.IGetWeiboCommentListener listener);
	/**
	 * 取得用户微博内容回调
	 */
	public int setGetWeiboContentListener(IIMEngineListener.IGetWeiboContentListener listener);
	
	
	/**
	 * 设置 取得手机注册的回调
	 */
	public int setPhoneRegisterOrBindListener(IIMEngineListener.IPhoneRegisterOrBindListener listener);
	
	/**
	 * 设置 音频视频回调
	 */
	public int setCallListener(IIMEngineListener.ICallListener listener,boolean isClear);
	
	/**
	 * @param usernamer 用户名(手机/用户ID/新浪微博id)
	 * @param psw 密码
	 * @return :  初始化引擎，登陆
	 */
	public int loginInEx(String usernamer, String psw,  int accountType, String imei,String imsi, boolean bRetry);
	
	public boolean isInCall();
	
	public boolean isInCallInvited();
	
	/**
	 * The int results of engine calls line up with IMEngineError, where 0 is OK, 1 is an
	 * asynchronous start and negatives are failures.
	 */
	public int logOut();
	
	/**
	 * @param userID 用户ID
	 * @param psw 密码
	 * @return :  初始化引擎，登陆
	 */
	public int loginIn(String userID, String psw);
	
	public int destroy();
	
	public void setRemoteSurfaceList(ArrayList<SurfaceHolder> remoteSurfaces, String[] userids);
	
	public void setLocalSurface(SurfaceHolder localsurface);
	
	
	public int setOnVideoTransferListener(IIMEngineListener.IVideoTransferStateChanged listener);
	
	public void uploadDeviceInfo(ReportInfo info);
	
	/**
	 * 发起呼叫
	 * @param iCallType = IMCommonData.FLAG_XXX_VIDEO or IMCommonData.FLAG_CALL_AUDIO 
	 * @param usernameList 被呼叫人的用户名(userID或电话号码)
	 */
	public int startCall(int iCallType, String topic, String[] usernameList);
	
	void startVideo(int callType, int cameraID, int videoQuality);
	void stopVideo(int callType);
	
	
	
	public void uploadLocate(int lui, int lai);
	
	
	/**
	 * 设置播放音量
	 * @param value 设置播放音量
	 */
	public void setVolumn(float value);
	
	/**
	 * 发送本地摄像头状态
	 */
	public void sendLocalCameraStatus(int iStatus );
}
