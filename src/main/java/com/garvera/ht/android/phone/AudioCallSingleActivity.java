/*
 * Runs the screen for one audio call to a single contact, either dialing out or joining a call
 * that is already connected, as the CALL_KEY_IS_IN_CALL extra chooses. onCreate reads the callee
 * from the intent, registers an engine call listener, starts the call and watches the phone's own
 * call state. Three flags are shared by the listener callbacks, the updateCallingTime clock and
 * the buttons: bIsInCalling for ringing out, isInCall for connected, and isCallerToOffline. They
 * decide which engine commands stopCalling sends and when the clock ends a call by timeout.
 * Failures go through OnCallRejected to showCallError, whose dialog offers redial or exit, and
 * onDestroy writes the call log and tears everything down.
 */
package com.garvera.ht.android.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.ImEngine.IIMEngineListener;
import com.garvera.ht.android.phone.ImEngine.IMCommonData;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.CallLog;

/**
 * 
 * 语音通话(一对一) Audio communication (one).
 */
public class AudioCallSingleActivity extends Activity {

	private String tag = "AudioCallSingleActivity";
	
	private IIMEngine mEngine;
	
	/**
	 * Intent extra keys for the callee's ID, nickname and icon path; onCreate reads them and
	 * addCallLog stores them.
	 */
	public  static final String CALL_KEY_CALLER= "call_caller";
	
	public  static final String CALL_KEY_CALLER_NICKNAME= "call_caller_nickname";
	
	public  static final String CALL_KEY_CALLER_ICON= "call_caller_icon";

	private String  callerTo ;
	private String  nicknameCallerTo ;
	private String  iconCallerTo ;
	
	/**
	 * Intent extra; when true, startCalling skips dialing and starts the time and flow counters at
	 * once.
	 */
	public  static final String CALL_KEY_IS_IN_CALL= "call_is_in_call";
	/**
	 * True while dialing out and waiting for an answer; OnCallConnected clears it and sets
	 * isInCall instead.
	 */
	private boolean bIsInCalling =  false ;
	private boolean isInCall =  false ;
	/**
	 * Set when a rejection reports -51; the clock then ends the ringing as a timeout once 30
	 * seconds are counted.
	 */
	private boolean isCallerToOffline =  false ;

	private Dialog  dlgError ;
	
	// 电话本LOG
	private int startTime = 0, endTime = 0;
	private DBMethedUtil mDBMethedUtil;
	
	/**
	 * Media flow readings taken when the call connects, or when it is joined, and passed to
	 * updateCallFlowInfo when it ends; they stay -1 if neither happened.
	 */
	private int flowGatherUp = -1, flowGatherDown = -1; // 设备流量信息
	private MediaPlayer mCallingPlayer;

	/**
	 * Either 0 or 1, switched by toggleMic and passed to changeAudioPlayType; onCreate applies the
	 * starting value 0.
	 */
	private int audioPlayType = 0;
	
	private TextView tvTimer = null;

	/**
	 * Written as the call log's who value: 1 when this screen dialed, 0 when it joined a call
	 * already running.
	 */
	private boolean isSelfLaunch = true;

	/**
	 * Counts dial attempts for ClickReDialButton; a redial is delayed one second whenever the
	 * count is a multiple of 3.
	 */
	private int redialCount = 1;
	/**
	 * True while a delayed redial is waiting, so further taps on redial are ignored until it runs.
	 */
	private boolean isInDelayRedialCall = false;
	private Handler callDelay = new Handler();
	
	private boolean bIsCallStart = false ;  //是否呼叫开始
    private TextView tvMic; // 耳机/听筒
    private ImageView ivMic;
    
    /**
     * Message types for updateCallingTime: NORMAL counts one second, RESTART zeroes the count, and
     * CLEAR zeroes it and stops the clock.
     */
    private static final int MSG_TYPE_NORMAL = 0;
    private static final int MSG_TYPE_RESTART = 1;
    private static final int MSG_TYPE_CLEAR = 2;
   
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_audio_single);

		Intent intent = getIntent();
		this.callerTo = intent.getStringExtra(CALL_KEY_CALLER);
		this.nicknameCallerTo = intent.getStringExtra(CALL_KEY_CALLER_NICKNAME);
		this.iconCallerTo = intent.getStringExtra(CALL_KEY_CALLER_ICON);
		boolean isInCallExtra = intent.getBooleanExtra(CALL_KEY_IS_IN_CALL, false);
		
		// initEngine must run before startCalling, which uses mEngine.
		initEngine();
		initView();
		startCalling(isInCallExtra);
		
		addCallListen(this);
		
		initToggleMic();
		
	}
	
	private void initView() {
		tvTimer = (TextView)findViewById(R.id.call_audio_title);
		setTimer(getString(R.string.calling_time_value));
		
		tvMic = (TextView)findViewById(R.id.tv_mic);
		ivMic = (ImageView)findViewById(R.id.iv_mic);
		
	}
	
    private void initToggleMic(){
    	mEngine.changeAudioPlayType(audioPlayType);
    }
    
    /**
     * Before the call connects, only the nickname is shown; once isInCall is set, the time is
     * appended, e.g. "nickname (00:01:05)".
     */
    private void setTimer(String time){
    	if(!isInCall){
    		tvTimer.setText(nicknameCallerTo);
    	} else {
    		tvTimer.setText(nicknameCallerTo + " (" + time + ")");
    	}
    }

	/**
	 * Resets only the three call-state flags; the clock, the ringtone and the engine are left as
	 * they are.
	 */
	public void clear() {
		bIsInCalling = false;
		isInCall = false;
		isCallerToOffline = false;
	}

	/**
	 * Starts the looping outgoing ring only when no player exists yet, so repeated calls do not
	 * stack players. Any error while creating or starting it is ignored.
	 */
	private void showCallingRingtone() {
		try {
			if(mCallingPlayer == null){
				mCallingPlayer = MediaPlayer.create(AudioCallSingleActivity.this, R.raw.calling);
				mCallingPlayer.setLooping(true);
				mCallingPlayer.start();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Stops and releases the player, then nulls it so that showCallingRingtone can create a new
	 * one on redial.
	 */
	private void stopCallingRingtone() {

		try {
			if (mCallingPlayer != null) {
				mCallingPlayer.stop();
				mCallingPlayer.release();
				mCallingPlayer = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * When dialing out, a random data tag and the single callee go to startCall: a negative call
	 * id closes the screen, and any other id starts the ringback. When joining a connected call,
	 * it sets isInCall and takes the start time and flow readings at once.
	 */
	private void startCalling( boolean bIsInCall ) {
		clear();
		// MSG_TYPE_RESTART zeroes the counter and drops any pending tick, so a
		// redial never runs two tick chains.
		updateCallingTime.sendEmptyMessage(MSG_TYPE_RESTART) ;

		if (!bIsInCall) {
			
			this.bIsInCalling = true;
			this.isSelfLaunch = true;

			String data = "ky_" + Math.random();
			String callee[] = { callerTo };
			int callid = mEngine.startCall(IMCommonData.FLAG_CALL_AUDIO, data, callee);

			if( callid < 0 ){
				
				finish();
				
			} else {
				
				// Show caller ringtone
				showCallingRingtone();
				
			}

		} else {
			
			this.isInCall = true;
			
			this.flowGatherUp = this.mEngine.getFlowInfo(IMCommonData.FLOW_MEDIA_UP);
			this.flowGatherDown = this.mEngine.getFlowInfo(IMCommonData.FLOW_MEDIA_DOWN);
			this.isSelfLaunch = false;
			
			this.startTime = Util.getNowTimeInt();
		}
	}

	/**
	 * While ringing out, only a cancel is sent; once connected, both cancel and call-off go out,
	 * and either way a release follows. With neither flag set, no engine command is sent, so a
	 * second call after clear() only stops the ringtone.
	 */
	private void stopCalling() {

		if (isInCall || bIsInCalling)
		{
			if (bIsInCalling)
			{
				mEngine.setEngineCmd(IMCommonData.CMD_CALL_CANCEL, null, null, null); // 呼叫中引擎挂断
			}
			else
			{
				mEngine.setEngineCmd(IMCommonData.CMD_CALL_CANCEL, null, null, null);
				mEngine.setEngineCmd(IMCommonData.CMD_CALL_CALL_OFF, null, null, null);	
			}
			
			mEngine.setEngineCmd(IMCommonData.CMD_CALL_RELEASE, null, null, null);
		}

		clear();

		stopCallingRingtone() ;
	}

	/**
	 * Takes the shared engine and database helper from IMApplication and registers this screen's
	 * call listener. The listener's callbacks change the same flags that the buttons and the clock
	 * read.
	 */
	private void initEngine() {
		mDBMethedUtil = ((IMApplication) getApplication()).getDBMethedUtil();
		
		mEngine = ((IMApplication) getApplication()).getEngine();
		
		mEngine.setCallListener(new IIMEngineListener.ICallListener(){

			@Override
			public boolean OnRemoteVideoStatus(String caller, int result) {
				return true;
			}

			@Override
			public boolean OnNewCall(String caller, int calltype) {
				
				// While ringing out or in a call, a new incoming call is answered with 1001 and
				// -52, the code showCallError maps to the busy message. Otherwise a non-null caller
				// closes this screen and false is returned.
				boolean bSignal = true;
				if ( bIsInCalling || isInCall ) {
					mEngine.setEngineCmd(IMCommonData.CMD_CALL_REJECTED, null, -52, 0);
				} else {
					if (caller != null) {
						finish();
						bSignal = false;
					}
				}
				
				return bSignal;
			}

			@Override
			public boolean OnCallRejected(String callee, int reason){
				return AudioCallSingleActivity.this.OnCallRejected( callee,  reason);
			}

			@Override
			public boolean OnCallEnded(String callee, String msg) {
		    	// The end time and the flow readings taken at connect time are recorded before the
		    	// screen closes.
		    	endTime = Util.getNowTimeInt();		
				((IMApplication)getApplication()).updateCallFlowInfo(flowGatherUp, flowGatherDown);
				
				stopCallingRingtone() ;
				
				bIsInCalling = false;
				isInCall = false;
				
				// finish only schedules destruction; by the time onDestroy runs stopCalling, the
				// flags are already cleared, so no engine command is sent again.
				finish();
				clear();
				
				return true;
			}

			@Override
			public boolean OnCallConnected(String callee) {
				// 更新通话时间
					startTime = Util.getNowTimeInt();
					// The start time and flow readings are taken at answer, so the logged duration
					// and flow cover only the time spent talking.
					flowGatherUp = mEngine.getFlowInfo(IMCommonData.FLOW_MEDIA_UP);
					flowGatherDown = mEngine.getFlowInfo(IMCommonData.FLOW_MEDIA_DOWN);

				stopCallingRingtone() ;
				
				// Only a call that was ringing out restarts the clock, so the shown time counts
				// from the answer. This check has to run before bIsInCalling is cleared below.
				if (bIsInCalling)
				{
					updateCallingTime.sendEmptyMessage(MSG_TYPE_RESTART) ;
				}

				bIsInCalling = false;
				isInCall = true;

				return true;
			}}, false);
		
		((IMApplication)getApplicationContext()).setDefaultVolumn();
	}

	@Override
	protected void onDestroy() {
		this.stopCallingRingtone();
		// 呼叫记录
		addCallLog(this.isSelfLaunch ? 1:0) ;
		// The listener is detached first, then any call still flagged is cancelled and released.
		if(null != mEngine) {
			mEngine.setCallListener(null, true);
			stopCalling();
		}
		
		if( null != this.dlgError && this.dlgError.isShowing())
		{
			this.dlgError.dismiss();
			this.dlgError = null ;
		}
		// The clock, a redial still waiting and the phone's call states end with the screen.
		updateCallingTime.removeCallbacksAndMessages(null);
		callDelay.removeCallbacksAndMessages(null);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mCallListen, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
		
	}

	// 更新呼叫时间
	private int callingSecond = 0, callingMin = 0, callingHour = 0;
	/**
	 * Drives the call clock on the UI thread. Each message counts one second and schedules the
	 * next NORMAL tick a second later, until a timeout or CLEAR stops it.
	 */
	private Handler updateCallingTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			 // The second is counted before the RESTART check, which then zeroes it, so a restart
			 // displays 00:00:00.
			 callingSecond++ ;
			if (msg.what == MSG_TYPE_RESTART)
			{
				callingHour = callingMin = callingSecond = 0;
				removeMessages(MSG_TYPE_NORMAL);
			}

			if ( msg.what == MSG_TYPE_CLEAR) {
				callingHour = callingMin = callingSecond = 0;
				removeMessages(MSG_TYPE_NORMAL);
				removeMessages(MSG_TYPE_RESTART);
				setTimer(getString(R.string.calling_time_value));
			} else {
				
				if ( callingSecond > 1 ) {
					bIsCallStart = false ;
				}
				
				// With the callee reported offline, ringing ends as timeout -54 once 30 seconds
				// are counted; any other unanswered dial ends after 40. Neither path schedules
				// another tick.
				if(AudioCallSingleActivity.this.isCallerToOffline && callingSecond > 29) {
					AudioCallSingleActivity.this.OnCallRejected( callerTo, -54) ;
				} else if ( AudioCallSingleActivity.this.bIsInCalling && callingSecond > 39 ) {
					AudioCallSingleActivity.this.OnCallRejected( "", -54 ) ;
				} else {
					// Rollover: a count of 60 seconds becomes 0 and adds a minute, so 00:00:59 is
					// followed by 00:01:00. Minutes roll into hours the same way at 60.
					callingMin = callingSecond > 59 ? callingMin + 1 : callingMin;
					callingHour = callingMin > 59 ? callingHour + 1 : callingHour;
					
					callingSecond = callingSecond > 59 ? 0 : callingSecond;
					callingMin = callingMin > 59 ? 0 : callingMin;

					// Each field is zero-padded to two digits; for example, hour 1, minute 5 and
					// second 7 give 01:05:07.
					String time = (callingHour < 10 ? "0" + callingHour + ":" : callingHour + ":")
							+ (callingMin < 10 ? "0" + callingMin : callingMin) + ":"
							+ (callingSecond < 10 ? "0" + callingSecond : callingSecond);
					setTimer(time);
					// Only MSG_TYPE_NORMAL continues the chain; restart and clear remove pending ones
					// first.
					sendEmptyMessageDelayed(MSG_TYPE_NORMAL, 1000);
				}
			}
		}
	};
	
	// 显示错误信息对话框
	private void showCallError( int error){
		
		// 清除计时器
		updateCallingTime.removeMessages(MSG_TYPE_NORMAL);
		// All pending ticks are dropped, then MSG_TYPE_CLEAR zeroes the counter and restores the
		// nickname-only title.
		updateCallingTime.removeMessages(MSG_TYPE_RESTART);
		updateCallingTime.sendEmptyMessage(MSG_TYPE_CLEAR);
		clear();

		// Codes not listed below fall back to the timeout message, which -51 and -54 also use.
		int strResId = R.string.call_error_timeout;
		switch (error)
		{
		case -51: 
		{
			strResId = R.string.call_error_timeout;
			break ;
		}
		case -56:
		{
			strResId = R.string.call_error_net_disconnected;
			break ;
		}
		case -52:
		{
			strResId = R.string.call_error_user_busy;
			break ;
		}
		case -57:
		{
			strResId = R.string.call_error_user_file_busy;
			break ;
		}
		case -60:
		{
			strResId = R.string.call_error_user_call_data_break;
			break ;
		}
		case -53:
		{
			strResId = R.string.call_error_user_reject;
			break ;
		}
		case -54:
		{
			strResId = R.string.call_error_timeout;
			break ;
		}
		}

		// Only one error dialog is kept; an older one still showing is dismissed first.
		if( null != this.dlgError && this.dlgError.isShowing() )
		{
			this.dlgError.dismiss();
		}
		
		// 再呼对话框提示
		this.dlgError = Util.showAlertDialog( AudioCallSingleActivity.this, 
				getResources().getString( R.string.call_title_audio ),
				getResources().getString(strResId),
				getResources().getString(R.string.call_btn_redial), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,int id) {
						ClickReDialButton();
					}},
				getResources().getString(R.string.call_btn_exit), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,int id) {
						clickExitButton();
					}} );
	}

	// 点击再呼按钮
	public void ClickReDialButton(){
		
		// With redialCount starting at 1, the first two redials dial at once and the third waits
		// one second. Counting on, 4 and 5 dial at once and 6 waits again.
		if( isInDelayRedialCall )
		{
			return ;
		}
		
		if ( redialCount > 0 && redialCount%3 == 0 ) {
			
			isInDelayRedialCall = true ;
			this.callDelay.postDelayed( new Runnable(){
				public void run() {
					if ( isInDelayRedialCall )
					{
						redialCount++;
						// 开始呼叫
						AudioCallSingleActivity.this.startCalling( false);
					}
					// Clearing the flag after the delayed dial lets the next redial tap through.
					isInDelayRedialCall = false ;
				}
			}, 1000 ) ;
			
		} else {
			
			redialCount++;
			// 开始呼叫
			this.startCalling( false);
			
		}
	}
	
	// 退出按钮
	public void clickExitButton() {
		// The listener is detached before finish, so engine callbacks no longer reach the closing
		// screen.
		mEngine.setCallListener(null, true);
		finish();
	}

	// 点击挂断按钮
	public void ClickBreakButton(View sourceButton /* get the onclick source */){
		
		// While ringing out with bIsCallStart set, hang-up is deferred by one second and then done
		// only if the call is still ringing. If it connected in the meantime, nothing is hung up.
		if ((bIsInCalling) && bIsCallStart  ) {

			new Handler().postDelayed( new Runnable(){
					public void run() {
						if( AudioCallSingleActivity.this.bIsInCalling )
						{
							stopCalling();
							mEngine.setCallListener(null, true);
							Log.d(tag, "finish in ClickBreakButton()");
							finish();
						}
					}
				}, 1000 ) ; 
		}
		else
		{
			// The immediate path ends the call, stamps the end time and reports the flow readings
			// before closing.
			stopCalling();
				endTime = Util.getNowTimeInt();
				((IMApplication)getApplication()).updateCallFlowInfo(flowGatherUp, flowGatherDown);
			
			mEngine.setCallListener(null, true);
			Log.d(tag, "finish in ClickBreakButton()");
			finish();
		}
	}
	
	//点击声音按钮 
	public void ClickVolumnButton( View sourceButton ){
		Util.showVolumnControlBar(AudioCallSingleActivity.this); 
	}
	
	//点击麦克风
	public void toggleMic(View v){
		// The engine, the label and the icon all follow the new value: 0 shows hand_free and 1
		// shows mic.
		audioPlayType = audioPlayType == 0 ? 1 : 0;
		mEngine.changeAudioPlayType(audioPlayType);
		tvMic.setText(audioPlayType == 0 ? R.string.hand_free : R.string.mic);
		ivMic.setImageResource(audioPlayType == 0 ? R.drawable.hand_free:R.drawable.mic);
		Log.d("dai", "set audio type = " + audioPlayType);
	}

	/**
	 * A -51 code only marks the callee offline; ringing goes on until the clock's 30-second
	 * timeout. A -61 code shows the network error, but only when it names this callee. The codes
	 * -60 and -54 force the engine through cancel, call-off and release before the dialog, and any
	 * other code stops the ringback and shows its message. It returns true in every case.
	 */
	public boolean OnCallRejected( String callee, int reason) {
		
		if( reason == -51){
			isCallerToOffline = true;
		} else {
			
			if ( reason == -61 ){
				if( callee != null && callee.equals( callerTo ) ) {
					showCallError( -56) ;
				}
			} else {
				if (reason == -60
						|| reason == -54) {
					mEngine.setEngineCmd(IMCommonData.CMD_CALL_CANCEL, null, null, null); // 引擎强制关闭
					mEngine.setEngineCmd(IMCommonData.CMD_CALL_CALL_OFF, null, null, null);
					mEngine.setEngineCmd(IMCommonData.CMD_CALL_RELEASE, null, null, null);
				}

				stopCallingRingtone() ;

				showCallError( reason );
			}
		}
		return true;
	}
	// 退出提示
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event) {

		// Back does not leave the screen directly: it asks for confirmation, and yes hangs up
		// through ClickBreakButton. The key is consumed either way.
		if ( keyCode == KeyEvent.KEYCODE_BACK) {
			
			if( null != this.dlgError && this.dlgError.isShowing())
			{
				this.dlgError.dismiss();
			}
			
			this.dlgError = Util.showAlertDialog( AudioCallSingleActivity.this, 
				getResources().getString( R.string.call_title_audio ),
				getResources().getString( R.string.call_alert_leave_audio_conf),
				getResources().getString( R.string.call_exit_yes), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,int id) {
						ClickBreakButton(null);
					}},
				getResources().getString( R.string.call_exit_no), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,int id) {
						
					}});
			
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/** 
	 * 电话本LOG
	 * */
	public void addCallLog(int currentUser) {
		CallLog callLog = new CallLog();
		callLog.setFriendID(callerTo);
		callLog.setFriendName(nicknameCallerTo);
		callLog.setWho(currentUser);
		callLog.setUserIconPath(iconCallerTo);
		// A startTime of 0 means the call never connected: the current time is logged, with end
		// "0" and state 0. Otherwise the start time (in seconds, times 1000 for milliseconds) is
		// formatted, and the duration is stored in seconds, e.g. start 1000 and end 1065 give
		// "65", or "0" if no end was stamped.
		if (startTime == 0) {
			callLog.setStartTime(Util.getNowTime());
			callLog.setEndTime("0");
			callLog.setCallState(0);
		} else {
			callLog.setStartTime(Util.formatTime(this, startTime*1000L));
			if (endTime == 0) {
				callLog.setEndTime("0");
			} else {
				callLog.setEndTime((endTime - startTime) + "");
			}
			callLog.setCallState(1);
		}
		callLog.setCallType(1);
		mDBMethedUtil.addCallLog(callLog);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private callListen mCallListen;

	/**
	 * Watches the phone's own call state; onDestroy unregisters this listener with LISTEN_NONE.
	 */
	private void addCallListen(Context context) {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mCallListen = new callListen();
		tm.listen(mCallListen, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	class callListen extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// A phone call going off-hook during this call hangs it up through
				// ClickBreakButton, except when Util.isHuaweiPhone returns true.
				if( (bIsInCalling || isInCall) && !Util.isHuaweiPhone()) {
					ClickBreakButton(null);
				} 
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}

	}
	
}
