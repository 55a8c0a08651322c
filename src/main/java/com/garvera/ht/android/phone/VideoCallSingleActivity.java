/*
 * Runs a one-to-one video call screen on top of the application's shared IIMEngine. It dials out,
 * or takes over an incoming call that is already connected. Engine callbacks, surface callbacks,
 * lifecycle methods and the phone's call-state listener all read and change one shared set of
 * boolean flags. These flags track ringing-out, connected, video open and video pending. A Handler
 * ticks once a second to draw the call clock, size the remote view and turn ringing or offline
 * timeouts into rejections. On exit a call-log row is written through DBMethedUtil.
 */
package com.garvera.ht.android.phone;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.ImEngine.IIMEngineListener;
import com.garvera.ht.android.phone.ImEngine.IMCommonData;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.CallLog;

import java.util.ArrayList;

/**
 * Screen for a single peer. Callers pass the peer's IMID, nickname, icon, direction and remote
 * camera state as extras under the CALL_KEY_* names.
 */
public class VideoCallSingleActivity extends Activity {
	/**
	 * 呼叫对象的IMID
	 */
	public static final String CALL_KEY_CALLER = "call_caller";
	/**
	 * 呼叫对象的昵称
	 */
	public static final String CALL_KEY_CALLER_NICKNAME = "call_caller_nickname";
	/**
	 * 呼叫对象的头像
	 */
	public static final String CALL_KEY_CALLER_ICON = "call_caller_icon";
	/**
	 * 呼入或呼出标志
	 */
	public static final String CALL_KEY_IS_IN_CALL = "call_is_in_call";	
	/**
	 * 视频、音频标志
	 */
	public static final String CALL_KEY_VIDEO_STATE = "call_video_state";
	/**
	 * The remote view is fitted to a 4:3 box.
	 */
	private static final int VIDEO_DEFAULT_RATIO_X = 4;
	private static final int VIDEO_DEFAULT_RATIO_Y = 3;   
	/**
	 * Message types for updateCallingTime. NORMAL is a one-second tick, RESTART zeroes the clock
	 * and keeps ticking, and CLEAR zeroes the clock and stops ticking.
	 */
	private static final int MSG_TYPE_NORMAL = 0;
	private static final int MSG_TYPE_RESTART = 1;
	private static final int MSG_TYPE_CLEAR = 2;
	// 当前进入的该类的呼叫请求IMID，回传错误时需要检查IMID是否是当前请求
	private String callerTo;
	// 当前进入的该类的呼叫请求IMID的昵称
	private String nicknameCallerTo;
	// 当前进入的该类的呼叫请求IMID的头像
	private String iconCallerTo;
	// 视频、音频标志
	private int callerVideoState;
	/**
	 * Log tag for this screen's lifecycle and call-end messages.
	 */
	private String tag = "VideoCallSingleActivity";
	private TextView tvTimer;
	private TextView tvVideoTips;
	// 是否正在呼出
	private boolean bIsInCalling = false;
	// 是否已连通
	private boolean isInCall = false;
	// 标记呼叫对象是否离线
	private boolean isCallerToOffline = false;
	// 视频显示的surface，本地
	private SurfaceHolder mlocalSurfaceHolder = null;
	// 视频显示的surface，远程
	private ArrayList<SurfaceHolder> mRemoteSurfaceList = new ArrayList<SurfaceHolder>();
	// 是否需要启动本地视频
	private boolean bNeedStartLocalVideo = false;
	// 是否需要启动远程视频
	private boolean bNeedStartRemoteVideo = false;
	// 是否已经启动本地视频
	private boolean bIsLocalVideoOpen = false;
	// 是否已经启动远程视频
	private boolean bIsRemoteVideoOpen = false;
	// surface是否已经被销毁
	private boolean bIsSurfaceViewDestroyed = true;
	// 视频大小画面是否被初始化
	private boolean bIsSurfaceViewInited = false;
	// 重拨次数
	private int redialCount = 1;
	// 是否处在延迟重拨状态
	private boolean isInDelayRedialCall = false;
	// 呼叫铃声播放器
	private MediaPlayer mCallingPlayer;
	// 退出错误提示框
	private Dialog dlgError;
	/**
	 * Runs the one-second delayed redial from ClickReDialButton.
	 */
	private Handler callDelay = new Handler();
	/**
	 * Shared engine taken from IMApplication in initEngine. Every call, video and audio command
	 * goes through it.
	 */
	private IIMEngine mEngine;
	// 需要隐藏本界面通话时间信息
	private boolean bNeedHideCallingInfo = false;
	// 隐藏通话时间信息倒计时
	private int iHideCallingInfoTimer = 0;
	// 本地自己呼出
	private boolean isSelfLaunch = true;
	// 开始时间
	private long startTime = 0;
	// 结束时间
	private long endTime = 0;
	// 当次上行流量
	private int flowGatherUp = -1;
	// 当次下行流量
	private int flowGatherDown = -1;
	// 键盘锁
	private KeyguardManager.KeyguardLock mKeyguardLock;
	// 摄像头类型
	private int iCameraType = IMCommonData.CAMERA_FRONT;
	// 音频播放模式
	private int audioPlayType = 0;
	// 视频清晰度
	private int currentVideoState = 0;
	// 视频通话是否在后台
	private boolean bIsInBackground = false;
	private DBMethedUtil mDBMethedUtil;
	private FrameLayout remoteLayout;	
	private ImageButton ivVideoMic;
	// 视频初始大小
	private int layout_normal_width = 0;
	private int layout_normal_height = 0;
	// 视频实际大小
	private int video_current_width = 0;	
	private int video_current_height = 0;
	// 呼叫是否刚开始
	private boolean bIsCallStart = false;
	/**
	 * The setup order matters. initEngine must supply mEngine and register the listeners before
	 * initView and startCalling use them. initView must find tvVideoTips before startCalling
	 * writes the dialing tip.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screen-on flag is added before the content view, so the screen does not sleep during
		// the call.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_video_single);// 加载视频截面
		// 加载界面参数
		Intent intent = getIntent();
		callerTo = intent.getStringExtra(CALL_KEY_CALLER);
		nicknameCallerTo = intent.getStringExtra(CALL_KEY_CALLER_NICKNAME);
		iconCallerTo = intent.getStringExtra(CALL_KEY_CALLER_ICON);
		callerVideoState = intent.getIntExtra(CALL_KEY_VIDEO_STATE, 1);
		boolean bIsInCall = intent.getBooleanExtra(CALL_KEY_IS_IN_CALL, false);
		// 锁屏下视频呼叫参数初始化
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// The keyguard is disabled so an incoming call can show over the lock screen. onDestroy
		// re-enables it.
		mKeyguardLock = km.newKeyguardLock("VideoCallSingleActivity");
		// 取消键盘锁定
		mKeyguardLock.disableKeyguard();
		// The stored quality is a string preference that defaults to "0". parseInt fails if it
		// holds anything but an integer.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		String quality = settings.getString(
				getString(R.string.setting_video_quality_key), "0");
		// Adaptive quality is resolved once here from the network type. VideoTransferStateChanged
		// may change it later in the call.
		this.currentVideoState = Integer.parseInt(quality);
		if (currentVideoState == IMCommonData.VIDEO_QUALITY_AUTO) {
			// 自适应画质
			if (Util.isInWifiNet(this)) {
				currentVideoState = IMCommonData.VIDEO_QUALITY_HIGH;
			} else {
				currentVideoState = IMCommonData.VIDEO_QUALITY_LOW;
			}
		}
		initEngine();
		initView();
		startCalling(bIsInCall);
		addCallListen(this);
		this.initToggleMic();
	}
	
	/**
	 * Fits the remote SurfaceView into the largest 4:3 box inside the given size and centres it.
	 * It runs once, until doFullScreen clears bIsSurfaceViewInited. A zero size leaves the flag
	 * unset, so the clock tick retries once the layout has been measured.
	 */
	public void initVideoSize(int width, int height) {
		if (bIsSurfaceViewInited)
			return;
		if (width > 0 && height > 0) {
			// Width is rounded down to a multiple of 8 and height to a multiple of 3. For 1000x600
			// the width is 1000 and the height 600. Since 3000 > 2400, the width becomes 600*4/3 =
			// 800, giving 800x600. For 1080x1500 the height becomes 1080*3/4 = 810.
			width = width - width % 8;
			height = height - height % VIDEO_DEFAULT_RATIO_Y;
			if ((width * VIDEO_DEFAULT_RATIO_Y) > (height * VIDEO_DEFAULT_RATIO_X)) {
				width = (height * VIDEO_DEFAULT_RATIO_X) / VIDEO_DEFAULT_RATIO_Y;
			} else {
				height = (width * VIDEO_DEFAULT_RATIO_Y) / VIDEO_DEFAULT_RATIO_X;
			}
			this.video_current_width = width;
			this.video_current_height = height;

			FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(width, height);
			vlp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
			SurfaceView remote = (SurfaceView) findViewById(R.id.call_video_remote);
			remote.setLayoutParams(vlp);
			bIsSurfaceViewInited = true;
		}
	}
	
	/**
	 * Tap handler that toggles full screen, and only while connected. It hides or shows the
	 * control bar, clears the size flag so initVideoSize runs again, and passes the new size to
	 * the engine.
	 */
	public void doFullScreen(View view) {
		if(isInCall == false)
			return ;
		View view_control_bar = findViewById(R.id.layout_call_video_control);
		View view_divide_vertical = findViewById(R.id.call_video_divide_vertical);
		if(view_control_bar.getVisibility() == View.VISIBLE){
			view_control_bar.setVisibility(View.GONE);
			view_divide_vertical.setVisibility(View.GONE);
			// Full screen uses the whole display size. Leaving full screen restores the layout
			// size recorded by the clock tick.
			Display display = getWindowManager().getDefaultDisplay();
			bIsSurfaceViewInited = false;
			initVideoSize(display.getWidth(), display.getHeight());
			mEngine.doFullScreen(2, true, video_current_width, video_current_height);
		}else{
			view_control_bar.setVisibility(View.VISIBLE);
			view_divide_vertical.setVisibility(View.VISIBLE);
			bIsSurfaceViewInited = false;
			initVideoSize(layout_normal_width, layout_normal_height);
			mEngine.doFullScreen(2, true, video_current_width, video_current_height);
		}
	}

	/**
	 * Sets up both video surfaces. Their callbacks keep bIsSurfaceViewDestroyed and the
	 * open/pending flags in step with the surface lifetime, so video is stopped when a surface
	 * goes and restarted when it returns.
	 */
	private void initVideoSurface() {
		// 初始化本地视频
		SurfaceView localSurface = (SurfaceView) findViewById(R.id.call_video_local);
		// 如果屏幕宽或高不超过320就把默认窗口缩小
		Display display = getWindowManager().getDefaultDisplay();
		// On screens of 320 pixels or less in either dimension, the local preview uses the smaller
		// dimension resources.
		if (display.getWidth() <= 320 || display.getHeight() <= 320) {
			LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.call_video_local_width_small),
					(int) getResources().getDimension(R.dimen.call_video_local_height_small));
			localSurface.setLayoutParams(tp);
		}
		mlocalSurfaceHolder = localSurface.getHolder();
		mlocalSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// When the local surface is destroyed, its video is stopped. When the surface is recreated
		// during a call with local video pending, the video is reopened and the peer is told the
		// camera is on.
		mlocalSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				Log.v("mlocalSurfaceHolder", "localsurface Destroyed");
				bIsSurfaceViewDestroyed = true;
				// 释放surface的资源
				if (bIsLocalVideoOpen) {
					closeSingleVideoCall(IMCommonData.FLAG_LOCAL_VIDEO, false);
				}
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				bIsSurfaceViewDestroyed = false;
				if (isInCall) {
					if (bNeedStartLocalVideo) {
						// Reopening waits 500 ms and checks isInCall and the pending flag again.
						// The call may have ended, or onResume may already have opened the video,
						// in the meantime.
						resumeDelay.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (isInCall) {
									if (bNeedStartLocalVideo) {
										openSingleVideoCall(IMCommonData.FLAG_LOCAL_VIDEO, true);
										bNeedStartLocalVideo = false;
									}
								}
							}
						}, 500);
					}
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				Log.v("mlocalSurfaceHolder", "localsurface Changed");
			}
		});

		SurfaceView remoteSurface = (SurfaceView) findViewById(R.id.call_video_remote);
		// The remote view is stacked as a media overlay so it draws above the local preview's
		// surface.
		remoteSurface.setZOrderMediaOverlay(true);
		// The remote callbacks mirror the local ones. A lost remote surface is marked pending so
		// the next surface creation restarts remote video.
		remoteSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// 接收图片的对象不需要释放，内部自动
				// 释放Surface的资源
				if (bIsRemoteVideoOpen) {
					closeSingleVideoCall(IMCommonData.FLAG_REMOTE_VIDEO, false);
					bNeedStartRemoteVideo = true;
				}
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Each created holder is added to the list that openSingleVideoCall hands to the
				// engine. The list is never trimmed.
				mRemoteSurfaceList.add(holder);
				if (isInCall) {
					if (bNeedStartRemoteVideo) {
						resumeDelay.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (isInCall) {
									if (bNeedStartRemoteVideo) {
										openSingleVideoCall(IMCommonData.FLAG_REMOTE_VIDEO, true);
										bNeedStartRemoteVideo = false;
									}
								}
							}
						}, 500);
					}
				}
			}
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
			}
		});

	}

	/**
	 * Looks up the views and marks both videos as pending, so the first connect or surface
	 * creation opens them.
	 */
	private void initView() {
		remoteLayout = (FrameLayout) findViewById(R.id.layout_call_video);
		tvTimer = (TextView) findViewById(R.id.call_video_title);
		setTimer(getString(R.string.calling_time_value));
		// 提示信息
		tvVideoTips = (TextView) findViewById(R.id.call_video_state);
		ivVideoMic = (ImageButton) findViewById(R.id.iv_video_mic);
		bNeedStartLocalVideo = true;
		bNeedStartRemoteVideo = true;
		initVideoSurface();
	}
	
	private void initToggleMic() {
		mEngine.changeAudioPlayType(this.audioPlayType);
	}

	/**
	 * Before connection the title shows the peer's nickname, and the passed clock text is ignored.
	 * After connection it shows the clock.
	 */
	private void setTimer(String strTimer) {
		if (!isInCall) {
			tvTimer.setText(nicknameCallerTo);
		} else {
			tvTimer.setText(strTimer);
		}
	}

	private void showControlBar(boolean show) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		showControlBar(true);
		return false;
	}

	/**
	 * Resets every call-state and video flag to idle. It does not stop engine video, so callers
	 * close any open video first.
	 */
	private void clear() {
		bIsInCalling = false;
		isInCall = false;
		isCallerToOffline = false;
		bNeedStartLocalVideo = false;
		bNeedStartRemoteVideo = false;
		bIsLocalVideoOpen = false;
		bIsRemoteVideoOpen = false;
	}

	/**
	 * Starts the looping ringback tone once, for outgoing calls only. A non-null player means it
	 * is already playing. Errors from MediaPlayer are swallowed.
	 */
	private void showCallingRingtone() {
		try {
			if (mCallingPlayer == null) {
				mCallingPlayer = MediaPlayer.create(this, R.raw.calling);
				mCallingPlayer.setLooping(true);
				mCallingPlayer.start();
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Stops and releases the tone and nulls the player, so a later showCallingRingtone can create
	 * it again. Repeated calls do nothing.
	 */
	private void stopCallingRingtone() {
		try {
			if (mCallingPlayer != null) {
				mCallingPlayer.stop();
				mCallingPlayer.release();
				mCallingPlayer = null;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * With false, it dials the peer as a new outgoing call. With true, it treats an incoming call
	 * as already connected. In both cases the clock restarts first.
	 */
	private void startCalling(boolean bIsInCall) {
		updateCallingTime.sendEmptyMessage(MSG_TYPE_RESTART);
		if (!bIsInCall) {
			clear();
			bIsInCalling = true;
			isSelfLaunch = true;
			bNeedStartLocalVideo = true;
			bNeedStartRemoteVideo = true;
			
			// tip
			tvVideoTips.setVisibility(View.VISIBLE);
			tvVideoTips.setText(getString(R.string.tip_remote_video_dialing) + nicknameCallerTo + "...");
			// Each attempt sends a new random caller string with the peer as the only callee.
			String caller = "ky_" + Math.random();
			String[] callees = { callerTo };
			int result = mEngine.startCall(IMCommonData.FLAG_CALL_VIDEO,
					caller, callees);
			// A negative result from startCall closes the screen at once, without ringing or
			// showing an error dialog.
			if (result < 0) {
				finish();
				return;
			}
			showCallingRingtone();
		} else {// 呼入
			// An incoming call is connected on entry, so the start time and the traffic counters
			// are recorded here rather than in OnCallConnected. The tip reflects the camera state
			// passed in the intent.
			isInCall = true;
			isCallerToOffline = false;
			isSelfLaunch = false;
			startTime = Util.getNowTimeInt();
			flowGatherUp = mEngine.getFlowInfo(IMCommonData.FLOW_MEDIA_UP);
			flowGatherDown = mEngine.getFlowInfo(IMCommonData.FLOW_MEDIA_DOWN);
			iHideCallingInfoTimer = 0;
			bNeedHideCallingInfo = true;
			if (callerVideoState == IMCommonData.STATUS_ON_CAMERA_CLOSED) {
				// 对方关闭摄像头
				tvVideoTips.setVisibility(View.VISIBLE);
				tvVideoTips.setText(nicknameCallerTo + getString(R.string.tip_remote_video_close));
			} else if (callerVideoState == IMCommonData.STATUS_ON_CAMERA_OPENED) {
				// 对方连接上了
				tvVideoTips.setVisibility(View.VISIBLE);
				tvVideoTips.setText(nicknameCallerTo + getString(R.string.tip_remote_video_connecting));
			} else {
				tvVideoTips.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Hangs up in the engine, according to the state. A call still ringing out is only cancelled.
	 * A connected call is cancelled and called off. Both are then released. Open video is closed
	 * and the flags and tone are reset.
	 */
	private void stopCalling() {
		if (isInCall || bIsInCalling) {
			if (bIsInCalling) {
				mEngine.setEngineCmd(
						IMCommonData.CMD_CALL_CANCEL, null,
						null, null);	
				
			} else {
				mEngine.setEngineCmd(
						IMCommonData.CMD_CALL_CANCEL, null,
						null, null);
				mEngine.setEngineCmd(
						IMCommonData.CMD_CALL_CALL_OFF, null,
						null, null);
			}
			mEngine.setEngineCmd(
					IMCommonData.CMD_CALL_RELEASE, null,
					null, null);
		}
		if (this.bIsLocalVideoOpen) {
			closeSingleVideoCall(IMCommonData.FLAG_LOCAL_VIDEO, false);
		}
		if (this.bIsRemoteVideoOpen) {
			closeSingleVideoCall(IMCommonData.FLAG_REMOTE_VIDEO, false);
		}
		clear();
		stopCallingRingtone();
	}

	/**
	 * Takes the database helper and engine from IMApplication and registers this screen's call
	 * listener and video-quality listener. onDestroy, clickExitButton and ClickBreakButton
	 * unregister them by passing null.
	 */
	private void initEngine() {
		mDBMethedUtil = ((IMApplication) getApplication()).getDBMethedUtil();
		mEngine = ((IMApplication) getApplication()).getEngine();
		// The engine invokes these callbacks. Each one changes the shared call flags before
		// touching the video.
		IIMEngineListener.ICallListener callListener = new IIMEngineListener.ICallListener() {
			@Override
			public boolean OnNewCall(String caller, int callType) {
				// 已连通或正在呼叫状态下有新呼叫，则直接返回呼叫对象正忙
				if (bIsInCalling || isInCall) {
					// A second call that arrives while this one is ringing or connected is
					// rejected with -52. showCallError maps this same code to the busy message.
					mEngine.setEngineCmd(
							IMCommonData.CMD_CALL_REJECTED, null,
							-52, 0);
					return true;
				}
				return false;
			}

			@Override
			public boolean OnCallConnected(String caller) {
				// The start time and the upload and download counters taken here are the baseline
				// for the call log and for updateCallFlowInfo.
				startTime = Util.getNowTimeInt();
				flowGatherUp = mEngine.getFlowInfo(IMCommonData.FLOW_MEDIA_UP);
				flowGatherDown = mEngine.getFlowInfo(IMCommonData.FLOW_MEDIA_DOWN);
				
				stopCallingRingtone();
				// The clock restarts so the displayed time counts from the answer, not from the
				// start of dialing.
				if (bIsInCalling) {
					updateCallingTime.sendEmptyMessage(MSG_TYPE_RESTART);
				}
				// Only the first connect event changes state. Video opens here unless the screen
				// is in the background, where it stays pending for onResume.
				if (!isInCall) {
					bIsInCalling = false;
					isInCall = true;
					iHideCallingInfoTimer = 0;
					bNeedHideCallingInfo = true;
					if(bNeedStartLocalVideo && !bIsInBackground) {
						openSingleVideoCall(IMCommonData.FLAG_LOCAL_VIDEO, false);
						bNeedStartLocalVideo = false;
					}
					if(bNeedStartRemoteVideo && !bIsInBackground) {
						openSingleVideoCall(IMCommonData.FLAG_REMOTE_VIDEO, false);
						bNeedStartRemoteVideo = false;
					}
					
					tvVideoTips.setText(nicknameCallerTo + getString(R.string.tip_remote_video_connecting));
				}
				return true;
			}

			@Override
			public boolean OnCallEnded(String caller, String content) {
				// The end time and traffic counters are recorded before the video is closed.
				// Finish is requested before clear(), and the activity is not destroyed until the
				// callback returns.
				endTime = Util.getNowTimeInt();
				((IMApplication) getApplication()).updateCallFlowInfo(
						flowGatherUp, flowGatherDown);
				// 释放Video的资源
				bNeedStartLocalVideo = false;
				bNeedStartRemoteVideo = false;
				if (bIsLocalVideoOpen) {
					closeSingleVideoCall(IMCommonData.FLAG_LOCAL_VIDEO, false);
				}
				if (bIsRemoteVideoOpen) {
					closeSingleVideoCall(IMCommonData.FLAG_REMOTE_VIDEO, false);
				}
				bIsLocalVideoOpen = false;
				bIsRemoteVideoOpen = false;
				// 不再需要显示UI
				bNeedHideCallingInfo = false;
				stopCallingRingtone();
				bIsInCalling = false;
				isInCall = false;
				Log.d(tag, "finish in OnCallEnded()");
				finish();
				clear();
				return true;
			}

			@Override
			public boolean OnCallRejected(String caller, int reason) {
				return VideoCallSingleActivity.this.OnCallRejected(caller, reason);
			}

			@Override
			public boolean OnRemoteVideoStatus(String caller, int status) {
				// The remote camera state drives the tip and the remote view. CLOSED paints the
				// view black, and VIDEO_GETTED makes it transparent and visible so frames show.
				switch (status) {
				case IMCommonData.STATUS_ON_CAMERA_OPENED:
					// 暂离UI状态
					tvVideoTips.setVisibility(View.VISIBLE);
					tvVideoTips.setText(nicknameCallerTo
							+ getString(R.string.tip_remote_video_connecting));
					break;
				case IMCommonData.STATUS_ON_CAMERA_CLOSED:
					// 关闭视频UI状态
					tvVideoTips.setVisibility(View.VISIBLE);
					tvVideoTips.setText(nicknameCallerTo
							+ getString(R.string.tip_remote_video_close));
					SurfaceView remote = (SurfaceView) findViewById(R.id.call_video_remote);
					remote.setBackgroundColor(Color.BLACK);
					break;
				case IMCommonData.STATUS_ON_VIDEO_GETTED:
					// 接听连接成功
					tvVideoTips.setVisibility(View.GONE);
					SurfaceView surface = (SurfaceView) findViewById(R.id.call_video_remote);
					surface.setBackgroundColor(Color.TRANSPARENT);
					surface.setVisibility(View.VISIBLE);
					break;
				}
				return true;
			}

		};

		// The listener is registered with false here and cleared with true at exit. The flag's
		// meaning lives in the engine.
		mEngine.setCallListener(callListener, false);
		
		// The engine reports measured transfer quality here. The listener's return value is always
		// false.
		IIMEngineListener.IVideoTransferStateChanged videoTransferStateListener = new IIMEngineListener.IVideoTransferStateChanged() {
			
			@Override
			public boolean VideoTransferStateChanged(int videoState) {
				// Only states 1 and 2 are handled. A stored quality of "0" means adaptive: a state
				// other than the current one is applied and local video is restarted. With a fixed
				// quality, the user is only warned by a toast.
				if (videoState == IMCommonData.VIDEO_QUALITY_HIGH || videoState == IMCommonData.VIDEO_QUALITY_LOW) {
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(VideoCallSingleActivity.this);
					String quality = settings.getString(getString(R.string.setting_video_quality_key), "0");
					int preVideoState = Integer.parseInt(quality);
					if (preVideoState == IMCommonData.VIDEO_QUALITY_AUTO) {
						// 自适应画质
						if (currentVideoState != videoState) {
							currentVideoState = videoState;
							if (bIsLocalVideoOpen) {
								closeSingleVideoCall(IMCommonData.FLAG_LOCAL_VIDEO, false);
								openSingleVideoCall(IMCommonData.FLAG_LOCAL_VIDEO, false);
							}
						}
					} else {
						// 指定了画质，自动检测网络不符时提醒用户
						if (preVideoState != videoState) {
							if (videoState == IMCommonData.VIDEO_QUALITY_HIGH) {
								// 网络已由差变好，不强制修改画质，提醒用户可以修改
								Toast.makeText(VideoCallSingleActivity.this,
										getString(R.string.tip_have_good_net),
										Toast.LENGTH_SHORT).show();
							} else {
								// 网络已由好变差，提醒用户修改画质
								Toast.makeText(VideoCallSingleActivity.this,
										getString(R.string.tip_have_bad_net),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				return false;
			}
			
		};
		mEngine.setOnVideoTransferListener(videoTransferStateListener);
		// 设置默认音量
		((IMApplication) getApplicationContext()).setDefaultVolumn();
	}

	/**
	 * Teardown order matters. The tone stops and the keyguard returns first. A pending delayed
	 * redial is cancelled, and the log row is written while the start and end times are still set.
	 * The engine listeners are detached before stopCalling, so the hang-up does not call back into
	 * this screen.
	 */
	@Override
	protected void onDestroy() {
		stopCallingRingtone();
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
		}
		this.isInDelayRedialCall = false;
		// 1 records a call this side placed, and 0 one it received.
		addCallLog(isSelfLaunch ? 1 : 0);
		if (mEngine != null) {
			mEngine.setCallListener(null, true);
			mEngine.setOnVideoTransferListener(null);
			stopCalling();
		}
		if (dlgError != null && dlgError.isShowing()) {
			dlgError.dismiss();
			dlgError = null;
		}
		// The clock and the phone's call states end with the screen.
		updateCallingTime.removeCallbacksAndMessages(null);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mCallListen, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	// 打开视频
	private void openSingleVideoCall(int video_type, boolean needSendState) {
		// video_type is a bit mask of FLAG_LOCAL_VIDEO and FLAG_REMOTE_VIDEO. Each side starts
		// only if it is not already open, so repeated calls do not restart it. Local video uses
		// the chosen camera and currentVideoState.
		if (!bIsLocalVideoOpen && (video_type & IMCommonData.FLAG_LOCAL_VIDEO) != 0) {
			mEngine.setLocalSurface(mlocalSurfaceHolder);
			mEngine.startVideo(IMCommonData.FLAG_LOCAL_VIDEO,
					iCameraType, currentVideoState);
			bIsLocalVideoOpen = true;
		}
		if (!bIsRemoteVideoOpen && (video_type & IMCommonData.FLAG_REMOTE_VIDEO) != 0) {
			String[] callees = { callerTo };
			mEngine.setRemoteSurfaceList(mRemoteSurfaceList,
					callees);
			mEngine.startVideo(IMCommonData.FLAG_REMOTE_VIDEO,
					iCameraType, currentVideoState);
			bIsRemoteVideoOpen = true;
		}
		
		// When needSendState is true, the peer is told the camera is on. This happens even if
		// nothing new was opened.
		if(needSendState == true) {
			mEngine.sendLocalCameraStatus(IMCommonData.STATUS_ON_CAMERA_OPENED);
		}
	}

	// 关闭视频
	private void closeSingleVideoCall(int video_type, boolean needSendState) {
		// Each side flagged in the mask stops only if it is open. The open flag is cleared so the
		// next open starts it again.
		if (bIsLocalVideoOpen && (video_type & IMCommonData.FLAG_LOCAL_VIDEO) != 0) {
			mEngine.stopVideo(IMCommonData.FLAG_LOCAL_VIDEO);
			bIsLocalVideoOpen = false;
		}
		if (bIsRemoteVideoOpen && (video_type & IMCommonData.FLAG_REMOTE_VIDEO) != 0) {
			mEngine.stopVideo(IMCommonData.FLAG_REMOTE_VIDEO);
			bIsRemoteVideoOpen = false;
		}
		
		if(needSendState == true) {
			mEngine.sendLocalCameraStatus(IMCommonData.STATUS_ON_CAMERA_CLOSED);
		}
	}

	// 显示错误信息
	private void showCallError(int errorCode) {
		// Ends the attempt after an error. The clock is stopped and reset through CLEAR, the video
		// is closed and the flags are reset. The error code is then shown in a dialog that offers
		// redial or exit.
		int msgid = R.string.call_error_timeout;
		updateCallingTime.removeMessages(MSG_TYPE_NORMAL);
		updateCallingTime.removeMessages(MSG_TYPE_RESTART);
		updateCallingTime.sendEmptyMessage(MSG_TYPE_CLEAR);
		// 释放Video的资源
		if (bIsLocalVideoOpen) {
			closeSingleVideoCall(IMCommonData.FLAG_LOCAL_VIDEO, false);
		}
		if (bIsRemoteVideoOpen) {
			closeSingleVideoCall(IMCommonData.FLAG_REMOTE_VIDEO, false);
		}
		clear();
		// The code picks the message. Codes not listed keep the timeout message. -56 and -60 also
		// stamp the end time, so the log records a duration.
		switch (errorCode) {
		case -52:
			msgid = R.string.call_error_user_busy;
			break;
		case -51:
		case -54:
			msgid = R.string.call_error_timeout;
			break;
		case -56:
			msgid = R.string.call_error_net_disconnected;
			endTime = Util.getNowTimeInt();
			break;
		case -60:
			msgid = R.string.call_error_user_call_data_break;
			endTime = Util.getNowTimeInt();
			break;
		case -57:
			msgid = R.string.call_error_user_file_busy;
			break;
		case -53:
			msgid = R.string.call_error_user_reject_video;
			break;
		}
		// Any dialog still showing is dismissed before dlgError is replaced, so only one is shown
		// at a time.
		if (dlgError != null && dlgError.isShowing()) {
			dlgError.dismiss();
		}
		dlgError = Util.showAlertDialog(this, getResources().getString(R.string.call_title_video), getResources()
				.getString(msgid), getResources().getString(
				R.string.call_btn_redial),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						VideoCallSingleActivity.this.ClickReDialButton();
					}
				}, getResources().getString(R.string.call_btn_exit),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						VideoCallSingleActivity.this.clickExitButton();
					}
				});
	}

	// 点击重新拨打该号码
	public void ClickReDialButton() {
		// Every third redial waits one second. With redialCount starting at 1, the first two taps
		// dial at once. At 3 the dial runs after 1 s and the count becomes 4. Taps during the wait
		// are ignored.
		if (isInDelayRedialCall) {
			return;
		}
		if (this.redialCount > 0 && this.redialCount % 3 == 0) {
			isInDelayRedialCall = true;
			callDelay.postDelayed(new Runnable() {
				@Override
				public void run() {
					// onDestroy clears isInDelayRedialCall, so a wait still pending when the
					// screen closes does not dial.
					if (isInDelayRedialCall) {
						redialCount++;
						startCalling(false);
					}
					isInDelayRedialCall = false;
				}
			}, 1000);
		} else {
			redialCount++;
			startCalling(false);
		}

	}

	// 点击音视频通话页面的出错退出按钮
	public void clickExitButton() {
		// Detaches from the engine before finishing, so no later callback reaches this closing
		// screen.
		mEngine.setCallListener(null, true);
		mEngine.setOnVideoTransferListener(null);
		finish();
	}

	// 双击画面切换显示或隐藏UI界面
	public void ClickVideoState(View rootView) {
		// Tap on the video. It only does anything while connected, and showControlBar has an empty
		// body.
		if (isInCall) {
			if (tvTimer.getVisibility() == View.VISIBLE) {
				showControlBar(false);
			} else {
				showControlBar(true);
			}
		}
	}

	// 视频通话页面的"打开本地摄像头"按钮
	public void ClickLocalCameraButton(View btn) {
		// The button's tag records whether the camera is meant to be on, and a null tag counts as
		// on. Turning it off always tells the peer the camera is closed. It also clears the
		// pending flag, so connect, resume or surface callbacks will not reopen it.
		boolean flag = btn.getTag() == null ? true : (Boolean) btn.getTag();
		if (flag) {
			if (bIsLocalVideoOpen) {
				closeSingleVideoCall(IMCommonData.FLAG_LOCAL_VIDEO, true);
			} else {
				mEngine.sendLocalCameraStatus(IMCommonData.STATUS_ON_CAMERA_CLOSED);
			}
			bNeedStartLocalVideo = false;
			flag = false;
		} else {
			// Turning the camera on opens it only if it is neither open nor still pending. While
			// pending, the normal connect or resume path opens it.
			if (!bIsLocalVideoOpen && !bNeedStartLocalVideo) {
				openSingleVideoCall(IMCommonData.FLAG_LOCAL_VIDEO, true);
			}
			flag = true;
		}
		btn.setTag(Boolean.valueOf(flag));
	}

	// 点击音量键
	public void ClickVolumnButton(View v) {
		// Opens the volume control bar from Util.
		Util.showVolumnControlBar(this);
	}
	
	// 扬声器/听筒切换
	public void toggleMic(View v) {
		// Switches the audio play type between 0 and 1 in the engine. The button shows hand_free
		// for 0 and mic for 1.
		audioPlayType = audioPlayType == 0 ? 1 : 0;
		mEngine.changeAudioPlayType(audioPlayType);
		ivVideoMic.setImageResource(audioPlayType == 0 ? R.drawable.hand_free : R.drawable.mic);
	}

	// 点击挂断该通话的按钮
	public void ClickBreakButton(View btn) {
		// Hangs up and closes the screen. The first branch delays hang-up by one second while the
		// call is ringing out and bIsCallStart is set, then hangs up only if it is still ringing
		// out. Otherwise it hangs up at once, stamps the end time, reports the traffic counters
		// and detaches the listeners before finishing.
		if(bIsInCalling == true && bIsCallStart == true) {
			new Handler().postDelayed(new Runnable() {
	            public void run() {
	            	if(bIsInCalling == true) {
	            		stopCalling();
	    				mEngine.setCallListener(null, true);
	    				mEngine.setOnVideoTransferListener(null);
	    				finish();
	            	}
	            }
	        }, 1000);
		} else {
			stopCalling();
			endTime = Util.getNowTimeInt();
			((IMApplication) getApplication()).updateCallFlowInfo(
					flowGatherUp, flowGatherDown);

			mEngine.setCallListener(null, true);
			mEngine.setOnVideoTransferListener(null);
			finish();
		}
	}

	/**
	 * Handles a rejection, either from the engine or from the clock's timeouts. -51 only marks the
	 * peer offline, and the clock later turns that into a -54 timeout. -61 is shown as the
	 * network-lost message, and only if it concerns the current callee.
	 */
	public boolean OnCallRejected(String caller, int reason) {
		if (reason == -51) {
			isCallerToOffline = true;
		} else if (reason == -61) {
			if (caller != null && caller.equals(callerTo)) {
				showCallError(-56);
			}
		} else {
			// For -60 and -54, the engine channels are cancelled, called off and released before
			// the error dialog. Other codes show the dialog without these commands.
			if (reason == -60
					|| reason == -54) {
				// 通道断开，立马释放录音，语音通道资源
				mEngine.setEngineCmd(
						IMCommonData.CMD_CALL_CANCEL, null,
						null, null);
				mEngine.setEngineCmd(
						IMCommonData.CMD_CALL_CALL_OFF, null,
						null, null);
				mEngine.setEngineCmd(
						IMCommonData.CMD_CALL_RELEASE, null,
						null, null);
			}
			stopCallingRingtone();
			showCallError(reason);
		}
		return true;
	}

	/**
	 * One-second clock on the main thread. Each tick draws the time, retries sizing the remote
	 * view, counts down the info-hide timer and checks the timeouts. Only one tick chain runs,
	 * because RESTART removes any pending NORMAL.
	 */
	private Handler updateCallingTime = new Handler() {
		private int callingSecond = 0;
		private int callingMin = 0;
		private int callingHour = 0;

		@Override
		public void handleMessage(Message msg) {
			// The counters are advanced before RESTART or CLEAR are handled. A RESTART therefore
			// zeroes them and draws 00:00:00 on the same tick.
			callingSecond += 1;
			iHideCallingInfoTimer += 1;
			// The normal layout size is read from the remote container on each tick until
			// initVideoSize succeeds, which is once the view has a non-zero size.
			if (!bIsSurfaceViewInited) {
				layout_normal_width = remoteLayout.getRight()-remoteLayout.getLeft();
				layout_normal_height = remoteLayout.getBottom()-remoteLayout.getTop();
				Log.v("IMEngine", "left:" + remoteLayout.getLeft() + ";top:" + remoteLayout.getTop());
				initVideoSize(layout_normal_width, layout_normal_height);
			}
			if (msg.what == MSG_TYPE_RESTART) {
				callingSecond = 0;
				callingMin = 0;
				callingHour = 0;
				removeMessages(MSG_TYPE_NORMAL);
			}
			// CLEAR draws the idle title and returns without scheduling another tick, so the clock
			// stays stopped until the next RESTART.
			if (msg.what == MSG_TYPE_CLEAR) {
				callingSecond = 0;
				callingMin = 0;
				callingHour = 0;
				removeMessages(MSG_TYPE_NORMAL);
				removeMessages(MSG_TYPE_RESTART);
				setTimer(getString(R.string.calling_time_value));
				return;
			}
			if (callingSecond > 1){
				bIsCallStart = false;
			}
			
			if (bNeedHideCallingInfo) {
					// 隐藏界面信息倒计时
				if (iHideCallingInfoTimer > 5) {
					showControlBar(false);
				}
			}
			// 对方离线超过30秒，按超时处理
			if (callingSecond > 29
					&& isCallerToOffline) {
				// The checks use the seconds within the current minute. An offline peer is given
				// up after the 30th second, and an unanswered outgoing call after the 40th. Both
				// take the -54 rejection path, which stops the clock.
				VideoCallSingleActivity.this.OnCallRejected(
						callerTo,
						-54);
			} else if (callingSecond > 39
					&& bIsInCalling) {
				// 呼出正在响铃，超过40秒，要求终止呼叫
				VideoCallSingleActivity.this.OnCallRejected(
						"",
						-54);
			} else {	
				// Rollover example: at 60 seconds, callingMin goes up by 1 and callingSecond
				// resets to 0, so "00:00:59" is followed by "00:01:00". Minutes carry into hours
				// the same way.
				if (callingSecond > 59) {
					callingMin += 1;
				}
				if (callingMin > 59) {
					callingHour += 1;
				}
				callingSecond = callingSecond > 59 ? 0 : callingSecond;
				callingMin = callingMin > 59 ? 0 : callingMin;
				StringBuilder timerString = new StringBuilder();
				timerString.append(callingHour < 10 ? "0" + callingHour + ":"
						: callingHour + ":").append(
						callingMin < 10 ? "0" + callingMin : callingMin)
						.append(":");
				timerString.append(
						callingSecond < 10 ? "0" + callingSecond
								: callingSecond);	
				setTimer(timerString.toString());
				// The next tick is queued only on this path, so a timeout or CLEAR ends the chain.
				sendEmptyMessageDelayed(MSG_TYPE_NORMAL, 1000);
			}
		}
	};

	/**
	 * Back does not leave the screen directly. It asks for confirmation, and "yes" hangs up
	 * through ClickBreakButton with a null view. The key is always consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dlgError != null && dlgError.isShowing()) {
				dlgError.dismiss();
			}
			dlgError = Util.showAlertDialog(this, getResources().getString(R.string.call_title_video), getResources()
					.getString(R.string.call_alert_leave_video_conf),
					getResources().getString(
							R.string.call_exit_yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ClickBreakButton(null);
						}
					}, getResources().getString(R.string.call_exit_no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Leaving the foreground stops both videos and tells the peer the camera is closed. Each video
	 * that was open is marked pending so onResume can restart it.
	 */
	@Override
	protected void onPause() {
		Log.d(tag, "onPause");
		bIsInBackground = true;
		// 本地视频进入后台，设置关闭，待恢复
		if (bIsLocalVideoOpen) {
			closeSingleVideoCall(IMCommonData.FLAG_LOCAL_VIDEO, true);
			bNeedStartLocalVideo = true;
		}

		if (bIsRemoteVideoOpen) {
			closeSingleVideoCall(IMCommonData.FLAG_REMOTE_VIDEO, true);
			bNeedStartRemoteVideo = true;
		}
		bIsLocalVideoOpen = false;
		bIsRemoteVideoOpen = false;
		super.onPause();
	}

	/**
	 * Restarts pending video only if the surfaces still exist and the call is connected. If the
	 * surface was destroyed, the surfaceCreated callbacks restart it instead.
	 */
	@Override
	protected void onResume() {
		Log.d(tag, "onResume()");
		bIsInBackground = false;
		// Surface 没被销毁之前，设置启动
		if (!bIsSurfaceViewDestroyed) {
			if (isInCall) {
				if (bNeedStartLocalVideo) {
					openSingleVideoCall(IMCommonData.FLAG_LOCAL_VIDEO, true);
					bNeedStartLocalVideo = false;
				}
				if (bNeedStartRemoteVideo) {
					openSingleVideoCall(IMCommonData.FLAG_REMOTE_VIDEO, true);
					bNeedStartRemoteVideo = false;
				}
			}
		}
		super.onResume();
	}
	
	/**
	 * Clears the background flag so a connect event arriving now opens video at once.
	 */
	@Override
	protected void onStart() {
		Log.d(tag, "onStart()");
		bIsInBackground = false;
		super.onStart();
	}

	/**
	 * Repeats onPause's shutdown. Video that is already closed leaves the pending flags as they
	 * are.
	 */
	@Override
	protected void onStop() {
		Log.d(tag, "onStop()");
		bIsInBackground = true;
		// 本地视频进入后台，设置关闭，待恢复
		if (bIsLocalVideoOpen) {
			closeSingleVideoCall(IMCommonData.FLAG_LOCAL_VIDEO, true);
			bNeedStartLocalVideo = true;
		}

		if (bIsRemoteVideoOpen) {
			closeSingleVideoCall(IMCommonData.FLAG_REMOTE_VIDEO, true);
			bNeedStartRemoteVideo = true;
		}
		bIsLocalVideoOpen = false;
		bIsRemoteVideoOpen = false;
		super.onStop();
	}

	/**
	 * Runs the 500 ms delayed video restarts posted from the surface callbacks.
	 */
	private Handler resumeDelay = new Handler();
	private callListen mCallListen;

	/**
	 * Subscribes to the phone's call-state changes. onDestroy unsubscribes with LISTEN_NONE.
	 */
	private void addCallListen(Context context) {
		TelephonyManager tpm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		mCallListen = new callListen();
		tpm.listen(mCallListen, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Reacts to telephone calls on the device while this video call is in progress.
	 */
	class callListen extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String phoneNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			// When a phone call goes off-hook, a video call that is ringing out or connected is
			// hung up, unless the Util device check returns true.
			case TelephonyManager.CALL_STATE_OFFHOOK:// 接听的状态
				if (Util.isHuaweiPhone() == false) {
					if (bIsInCalling || isInCall) {
						ClickBreakButton(null);
					}
				}
				break;
			// An incoming phone ring stops both videos without telling the peer, and marks them
			// pending for a later restart.
			case TelephonyManager.CALL_STATE_RINGING:
				// 手机来电时，如果正在视频，则停止视频
				if (bIsLocalVideoOpen) {
					closeSingleVideoCall(IMCommonData.FLAG_LOCAL_VIDEO, false);
					bNeedStartLocalVideo = true;
				}

				if (bIsRemoteVideoOpen) {
					closeSingleVideoCall(IMCommonData.FLAG_REMOTE_VIDEO, false);
					bNeedStartRemoteVideo = true;
				}
				bIsLocalVideoOpen = false;
				bIsRemoteVideoOpen = false;
				break;
			default:
				break;
			}
			super.onCallStateChanged(state, phoneNumber);
		}
	}
	
	/**
	 * Writes one call-log row for the peer. who is 1 for outgoing and 0 for incoming.
	 */
	public void addCallLog(int who) {
		CallLog callLog = new CallLog();
		callLog.setFriendID(callerTo);
		callLog.setFriendName(nicknameCallerTo);
		callLog.setUserIconPath(iconCallerTo);
		callLog.setWho(who);
		// A zero start time means the call never connected. The row gets the current time, end "0"
		// and call state 0.
		if (startTime == 0) {
			callLog.setStartTime(Util.getNowTime());
			callLog.setEndTime("0");
			callLog.setCallState(0);
		} else {
			// The start time is multiplied by 1000 before formatting. A zero end time, for a call
			// still connecting, is logged as "0".
			callLog.setStartTime(Util.formatTime(this, startTime * 1000));
			if (endTime == 0) {
				// 正在连接中
				callLog.setEndTime("0");
			} else {
				// The end field stores the duration, not an end time. For example, a start of 1000
				// and an end of 1075 store "75".
				callLog.setEndTime(endTime - startTime + "");
			}
			callLog.setCallState(1);
		}
		callLog.setCallType(2);
		mDBMethedUtil.addCallLog(callLog);
	}
	
	/**
	 * Toggles between the front and back camera. Open local video is restarted so the engine uses
	 * the new camera, without telling the peer.
	 */
	public void switchCamera(View btn) {
		if (iCameraType != IMCommonData.CAMERA_FRONT) {
			iCameraType = IMCommonData.CAMERA_FRONT;
		} else {
			iCameraType = IMCommonData.CAMERA_BACK;
		}
		if (this.bIsLocalVideoOpen) {
			closeSingleVideoCall(IMCommonData.FLAG_LOCAL_VIDEO, false);
			openSingleVideoCall(IMCommonData.FLAG_LOCAL_VIDEO, false);
		}
	}
}
