package com.garvera.ht.android.phone.ImEngine;

import java.util.ArrayList;

/**
 * APP开发调用Listener接口,请不要直接调用IMService，否则会损坏engine的数据一致性。
 * 此接口为APP开发者实现。
 *
 */
public interface IIMEngineListener {
	
	/**
	 * 设置事件监听回调接口
	 *
	 */
	public interface IPhoneRegisterOrBindListener {
		/**
		 * 完成手机号码注册
		 * @param: result			注册结果
		 * @param: nickName			注册手机号
		 * @param: description		描述
		 */
		boolean OnPhoneRegisterResult(int result, String nickName, String description);
		
		
		/**
		 * 完成手机号码绑定
		 * @param: result			绑定结果
		 * @param: nickName			绑定手机号
		 * @param: description		描述
		 */
		boolean OnBindRegisterResult(int result, String nickName, String description);
		
		
		/**
		 * 获取手机号码
		 * @param: result			结果
		 * @param: strPhoneNumber	手机号码
		 */
		boolean OnServerPhoneNumberGetted(int result, String strPhoneNumber);
	
	}
	
	
	/**
	 * 设置事件监听回调接口
	 *
	 */
	public interface IUploadContactListListener{
		
		
		/**
		 * 上传通讯录的回调
		 * @param: value
		 */
		public boolean OnUploadContactResult(int value);
		
		/**
		 * 更新列表的回调
		 * @param: value
		 */
		public boolean OnUpdateListResult(int value);
		
	}
	
	

	/**
	 * 设置事件监听回调接口
	 *
	 */
	public interface ISMSListener {
		
		/**
		 * 收到短信
		 * @param: strNickName	对方昵称
		 * @param: sms  短信内容
		 */
		public boolean OnNewSMS(String strNickName,SMSData sms);
		
	}
	
	/**
	 * 设置事件监听回调接口
	 *
	 */
	public interface IUserCountBindListener {
		
		/**
		 * 绑定成功回调
		 * @param: result  绑定结果
		 */
		boolean OnUserCountBinded(int result,String userID);
		   
		/**
		 * 解绑定成功回调
		 */
		boolean OnUserCountUnBinded(int result);
		
	}
	
	/**
	 * 设置事件监听回调接口
	 *
	 */
	public interface ISendWeiboResultListener {
		
		/**
		 * 发送微博回调
		 */
		public boolean OnSendWeiboResult(String usernamer,int result);
		
		}
	
	
	
	
	/**
	 * 设置事件监听回调接口
	 *
	 */
	public interface IVideoTransferStateChanged {
		
		/**
		 * 视频状态变化回调
		 */
		public boolean VideoTransferStateChanged(int iStatus);
		
	}
	
	
	/**
	 * 设置事件监听回调接口
	 *
	 */	
	public interface ITimeoutListener {
		
		/**
		 * 超时回调
		 */
		public boolean OnUserTimeOut();
		
		
	}
	

	
	/**
	 * 设置事件监听回调接口
	 *
	 */	
	public interface ILoginListener {
		
		/**
		 * 登陆状态变化回调
		 */
		public boolean OnUserLoginStateChanged(int state, String ID, String reason, String description);
		
	}
	
	
	/**
	 * 设置事件监听回调接口
	 *
	 */	
	public interface IGetWeiboInfoListener {
		
		/**
		 * 收到微博信息回调
		 */
		public boolean OnGetWeiboInfo(weiboInfo wi);
		
	}
	
	/**
	 * 设置事件监听回调接口
	 *
	 */	
	public interface IGetWeiboCommentListener {
		
		/**
		 * 收到微博评论信息回调
		 */
		public boolean OnGetWeiboComment(String userID, String msgId,ArrayList<commentData> wcList);
		
	}
	
	/**
	 * 设置事件监听回调接口
	 *
	 */	
	public interface IGetWeiboContentListener {
		
		/**
		 * 收到微博列表内容回调
		 */
		public boolean OnGetWeiboContent(String userID, String lastWeiboId , ArrayList<weiboData> wDataList);
		
	}
	
	/**
	 * 设置事件监听回调接口
	 *
	 */	
	public interface IGetListListener {
		
		/**
		 * 取得列表结果回调
		 */
		public boolean OnGetListResult(int type, int errorCode);
		
	}
	
	
	
	
	/**
	 * 设置事件监听回调接口
	 *
	 */	
	public interface ICallListener {
		
		/**
		 * 新呼叫回调
		 */
		public boolean OnNewCall(String callID, int eCallType);
		
		/**
		 * 通话接通回调
		 */
		public boolean OnCallConnected(String contactID);
		
		/**
		 * 通话结束回调
		 */
		public boolean OnCallEnded(String contactID, String confID);
		
		/**
		 * 呼叫被拒绝回调
		 */
		public boolean OnCallRejected(String contactID, int reason);
		
		/**
		 * 对方视频状态回调
		 */
		public boolean OnRemoteVideoStatus(String ID, int dwVideo);
		
	}
	
	
}
