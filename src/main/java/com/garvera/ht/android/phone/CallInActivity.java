/*
 * Shows the incoming-call screen for the engine's pending invite and closes it once the call is
 * accepted, rejected or ends. onCreate reads the caller from the intent extras, quits at once if
 * the engine has no pending invite, then registers an engine call listener, starts a looping
 * ringtone, arms a 30-second timeout and watches the phone's own call state. The accept, reject,
 * back, timeout and system-call paths each detach the engine listener, stop the ringtone and send
 * the engine one command. Rejections carry a cause code: 0 for the reject button, -52 for a busy
 * phone line, -53 for back and -54 for the timeout. onDestroy undoes the timer, the telephony
 * listener and the wake lock.
 */
package com.garvera.ht.android.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.ImEngine.IIMEngineListener;
import com.garvera.ht.android.phone.ImEngine.IMCommonData;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.CallLog;
import com.garvera.ht.android.phone.tools.BitmapCache;

public class CallInActivity extends Activity {
	public final static String Intent_Key_Call_Type = "CallType";
	public final static String Intent_Key_UserID = "UserID";
	public final static String Intent_Key_UserName = "Username";

	public final static String Intent_Key_UserHead = "UserHead";
	private static final String tag = "OnCallInDialog";
	private MediaPlayer mCallingPlayer;
	private DBMethedUtil mDBMethedUtil;
	/**
	 * Value 2 selects the video label and the video call screen on accept; any other value is
	 * treated as audio.
	 */
	private int iCallType = 0;
	private String userIDFrom = null;
	private String userNameFrom = null;
	private String userHeadFrom = null;
	private Intent callIntent = null;
	private IIMEngine mEngine = null;
	private static final int MSG_TYPE_NORMAL = 0;// 呼叫超时消息
	/**
	 * Starts at 1, is overwritten by OnRemoteVideoStatus, and is passed only to the video call
	 * screen as "call_video_state".
	 */
	private int callVideoState = 1;

	// 申请WakeLock点亮屏幕
	private PowerManager.WakeLock mWakeLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.im_layout_call_in);

		Intent intent = getIntent();
		iCallType = intent.getIntExtra(Intent_Key_Call_Type, 0);
		userIDFrom = intent.getStringExtra(Intent_Key_UserID);
		userHeadFrom = intent.getStringExtra(Intent_Key_UserHead);
		userNameFrom = intent.getStringExtra(Intent_Key_UserName);
		if (null == userNameFrom) {
			// If the ID extra is missing as well, this yields the four-character string "null"
			// rather than a null reference.
			userNameFrom = userIDFrom + "";
		}
		mEngine = ((IMApplication) getApplication()).getEngine();
		mDBMethedUtil = ((IMApplication) getApplication()).getDBMethedUtil();
		// Without a pending invite the activity finishes before any listener, ringtone, timer or
		// wake lock exists; onDestroy still runs and skips each of them through its null checks.
		if (!mEngine.isInCallInvited()) {
			finish();
			return;
		}
		setupListen();
		setupView();
		showCallingRingtone();
		// After 30000 ms with no answer, callTimeout rejects with cause -54. Accept and
		// reject remove this message first.
		callTimeout.sendEmptyMessageDelayed(MSG_TYPE_NORMAL, 30000);

		callManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		int callstate = callManager.getCallState();
		// If a phone call is already ringing or active, the invite is rejected with -52. finish()
		// does not return, so the setup below still runs and onDestroy releases it.
		if ((callstate == TelephonyManager.CALL_STATE_RINGING || callstate == TelephonyManager.CALL_STATE_OFFHOOK)) {
			// The rejection is skipped when Util.isHuaweiPhone() returns true.
			if (!Util.isHuaweiPhone()) {
				Log.e("call in", "reject by ring listen !");
				mEngine.setCallListener(null, true);
				stopCallingRingtone();
				mEngine.setEngineCmd(IMCommonData.CMD_CALL_REJECTED, null, -52, 0);
				finish();
			}
		}
		mCallStateListener = new callListen();
		callManager.listen(mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		// 申请设备电源锁
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The wake lock is taken only when the screen is off, so mWakeLock stays null otherwise
		// and onDestroy has nothing to release.
		if (!pm.isScreenOn()) {
			mWakeLock = pm.newWakeLock(
					PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
					"CallInActivity");
			mWakeLock.acquire();
		}
	}

	TelephonyManager callManager = null;

	private callListen mCallStateListener = null;

	// 监听系统通话状态，有其他电话接通时拒绝当前呼叫
	class callListen extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				break;
			// Only the change to off-hook ends the invite. Ringing and idle states are ignored, so
			// a second phone call that merely rings leaves this screen up.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 当有电话 被接听
				if (!Util.isHuaweiPhone()) {
					mEngine.setCallListener(null, true);
					stopCallingRingtone();
					mEngine.setEngineCmd(IMCommonData.CMD_CALL_REJECTED, null, -52, 0);
					finish();

				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}

	}

	private void setupListen() {
		// This is the only registration that passes false; every teardown path in this activity
		// passes null with true.
		mEngine.setCallListener(new IIMEngineListener.ICallListener() {

			@Override
			public boolean OnNewCall(String friend, int callType) {
				return true;
			}

			@Override
			public boolean OnCallRejected(String friend, int cause) {
				// Fires when the other side rejects or ends the invite. The screen closes and a
				// call-log row is still written, the same way it is for a local reject.
				mEngine.setCallListener(null, true);
				finish();
				stopCallingRingtone();
				addRejectCallLog();
				return true;
			}

			@Override
			public boolean OnCallEnded(String friend, String cause) {
				mEngine.setCallListener(null, true);
				finish();
				stopCallingRingtone();
				addRejectCallLog();
				return true;
			}

			@Override
			public boolean OnCallConnected(String friend) {
				return true;
			}

			@Override
			public boolean OnRemoteVideoStatus(String friend, int videoStatus) {
				callVideoState = videoStatus;
				return true;
			}

		}, false);
	}

	private void setupView() {
		TextView textviewCallType = (TextView) findViewById(R.id.text_call_in_type);
		if (iCallType == 2) {

			textviewCallType.setText(R.string.call_in_video);
		} else {
			textviewCallType.setText(R.string.call_in_audio);
		}
		TextView userName = (TextView) findViewById(R.id.call_in_name);
		userName.setText(userNameFrom);
		// Only a bitmap already in BitmapCache is shown. On a miss nothing is loaded here, and the
		// layout's own head image stays in place.
		if (userHeadFrom != null && !userHeadFrom.equals("")) {
			Bitmap bm = BitmapCache.getCache(userHeadFrom);
			if (bm != null) {
				((ImageView) findViewById(R.id.call_in_head)).setImageBitmap(bm);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// stopCallingRingtone nulls the player, so calling it again after an earlier stop does
		// nothing.
		stopCallingRingtone();
		// callTimeout is null after accept or reject, which have already removed the message.
		// Other paths, such as back, rely on this call to cancel it.
		if (callTimeout != null) {
			callTimeout.removeMessages(MSG_TYPE_NORMAL);
		}

		if (callManager != null && mCallStateListener != null) {
			callManager.listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);
			mCallStateListener = null;
		}

		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
		super.onDestroy();
	}

	private void showCallingRingtone() {
		try {
			// The player is reused if one exists. If MediaPlayer.create returns null, the
			// following call throws, and the exception is only logged, so the screen stays up
			// without a ringtone.
			if (null == mCallingPlayer) {
				mCallingPlayer = MediaPlayer.create(CallInActivity.this, R.raw.calling);
			}
			mCallingPlayer.setLooping(true);
			mCallingPlayer.start();
		} catch (Exception e1) {
			Log.e(tag, "showMessageRingtone():" + e1.toString());
		}
	}

	private void stopCallingRingtone() {
		try {
			if (null != mCallingPlayer) {
				mCallingPlayer.stop();
				mCallingPlayer.release();
				mCallingPlayer = null;
			}
		} catch (Exception e1) {
			Log.e(tag, "showMessageRingtone():" + e1.toString());
		}

	}

	/**
	 * Takes a View so it can serve as a click handler. The call screen is started before the
	 * listener is detached and CMD_CALL_ACCEPTED is sent, and no call-log row is written on
	 * accept.
	 */
	public void OnCallAccepted(View v) {
		stopCallingRingtone();
		if (iCallType == 2) {
			callIntent = new Intent(CallInActivity.this, VideoCallSingleActivity.class);

			callIntent.putExtra("call_caller", userIDFrom);
			callIntent.putExtra("call_caller_icon", userHeadFrom);
			callIntent.putExtra("call_caller_nickname", userNameFrom);
			callIntent.putExtra("call_is_in_call", true);
			callIntent.putExtra("call_video_state", callVideoState);

		} else {
			callIntent = new Intent(CallInActivity.this, AudioCallSingleActivity.class);
			callIntent.putExtra("call_caller", userIDFrom);
			callIntent.putExtra("call_caller_icon", userHeadFrom);
			callIntent.putExtra("call_caller_nickname", userNameFrom);
			callIntent.putExtra("call_is_in_call", true);

		}
		startActivity(callIntent);
		mEngine.setCallListener(null, true);
		mEngine.setEngineCmd(IMCommonData.CMD_CALL_ACCEPTED, null, 0, 0);
		if (callTimeout != null) {
			callTimeout.removeMessages(MSG_TYPE_NORMAL);
			callTimeout = null;
		}

		finish();
	}

	public void OnCallReject(View v) {
		mEngine.setCallListener(null, true);
		stopCallingRingtone();
		mEngine.setEngineCmd(IMCommonData.CMD_CALL_REJECTED, null, 0, 0);
		if (callTimeout != null) {
			callTimeout.removeMessages(MSG_TYPE_NORMAL);
			callTimeout = null;
		}
		finish();
		// finish() only schedules the close, so the caller fields are still valid when the log row
		// is built here.
		addRejectCallLog();
	}

	@Override
	public void onBackPressed() {
		mEngine.setCallListener(null, true);
		stopCallingRingtone();
		// Back sends cause -53 but writes no call-log row; the pending timeout is cancelled later
		// in onDestroy.
		mEngine.setEngineCmd(IMCommonData.CMD_CALL_REJECTED, null, -53, 0);
		super.onBackPressed();
	}

	/**
	 * 添加拒绝记录
	 * */
	public void addRejectCallLog() {
		// Writes who = 0, which CallLogAdapter shows as an incoming call, with end time "0", call
		// state 0 and the current time as the start.
		CallLog callLog = new CallLog();
		callLog.setFriendID(userIDFrom);
		callLog.setFriendName(userNameFrom);
		callLog.setWho(0);
		callLog.setStartTime(Util.getNowTime());
		callLog.setEndTime("0");
		callLog.setCallState(0);
		callLog.setCallType(iCallType);
		callLog.setUserIconPath(userHeadFrom);
		mDBMethedUtil.addCallLog(callLog);
	}

	/**
	 * Created during field initialisation on the activity's thread, so handleMessage runs there.
	 * It treats any message it receives as the timeout.
	 */
	private Handler callTimeout = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mEngine.setCallListener(null, true);
			stopCallingRingtone();
			mEngine.setEngineCmd(IMCommonData.CMD_CALL_REJECTED, null, -54, 0);
			finish();
			addRejectCallLog();
		}
	};
}
