/*
 * Runs the startup screen: it animates a dotted loading label, resolves the chat server host on a
 * worker thread, stores the address in the application, then runs an asynchronous version check
 * before either logging in with saved credentials or opening the login choice screen. The worker
 * thread only posts messages, and stateHandler does all the UI work on the main thread. Two
 * delayed messages act as timeouts, one for the address lookup and one for auto-login, and
 * onDestroy removes all four message kinds. A back press or an exit button sets
 * bExitWithKillServer so that onDestroy also kills the process.
 */
package com.garvera.ht.android.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.ImEngine.IIMEngineListener;
import com.garvera.ht.android.phone.ImEngine.IMCommonData;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.tools.Tools;
import com.garvera.ht.android.phone.update.UpdateManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class loadingActivity extends Activity {
	private final int MSG_GET_SERVER_IP = 1;
	private final int MSG_TIMER_OUT = 2;
	private final int MSG_HEART_BEATS = 3;
	private final int MSG_AUTO_LOGIN_TIMER_OUT = 4;
	/**
	 * Milliseconds (60 000) after which an auto-login that has not answered is reported as timed
	 * out.
	 */
	public static final int LOADING_TIME_OUT = 60 * 1000;

	private UpdateManager updateManage;
	private TextView tvLoadingState;
	private String loadingTips;
	/**
	 * Counts animation ticks; the handler reduces it modulo 3 so the label cycles through zero,
	 * one and two dots.
	 */
	private int dotCount = 0;

	private IIMEngine mEngine;

	private String mAccount = "";// 用于自动登陆
	private String mPwd = "";// 用于自动登陆
	/**
	 * Overwritten from preferences in toLogin before any login uses it.
	 */
	private int loginType = IMCommonData.TYPE_ID_SINA;// 用于自动登陆
	
	/**
	 * When true, onDestroy releases the engine, if one was taken, and kills the whole process
	 * instead of only closing this screen.
	 */
	private boolean bExitWithKillServer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);

		initView();

		startLoadingAninmation();// 开启loading动画
		getServerIP();// 解析服务器IP
	}

	private void initView() {
		tvLoadingState = (TextView) findViewById(R.id.tv_loading);
		loadingTips = getString(R.string.loading_tips);
		// The two spaces keep the label the same length as the animated text, which always ends in
		// two characters, either dots or spaces.
		tvLoadingState.setText(loadingTips + "  ");
	}

	private void getServerIP() {
		// Without a network the dialog appears at once and no lookup or timeout message is queued.
		if (!Util.isNetConnected(this)) {
			netFailed(getString(R.string.login_error_net));
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The timeout is queued before the blocking lookup. If the lookup throws, the
					// thread returns without posting MSG_GET_SERVER_IP, so MSG_TIMER_OUT finds no
					// stored address and shows the timeout dialog.
					stateHandler.sendEmptyMessageDelayed(MSG_TIMER_OUT, 10 * 1000);// 等待超时
					
					String serverIP = null;
					try {
						// ------------------------将域名转化为IP地址--------------------------------------
						serverIP = InetAddress.getByName("chat.server.example").getHostAddress();// get服务器IP
					} catch (UnknownHostException e) {
						e.printStackTrace();
						return;
					}
					Log.v("loading", "server ip: " + serverIP);
					((IMApplication) getApplication()).setServerIp(serverIP);
					stateHandler.sendEmptyMessage(MSG_GET_SERVER_IP);// 检查版本
				}
			}).start();

		}
	}

	private void startLoadingAninmation() {
		// First tick after one second; each tick then re-posts itself every 500 ms until the
		// message is removed.
		stateHandler.sendEmptyMessageDelayed(MSG_HEART_BEATS, 1000);
	}

	private void checkVersion() {
		// Both MSG_GET_SERVER_IP and a later MSG_TIMER_OUT call this after a successful lookup, so
		// the null check makes the second call do nothing.
		if (updateManage == null) {
			updateManage = new UpdateManager(this);
			updateManage.setOnUpdateListener(new UpdateManager.OnUpdateListener() {

				@Override
				public void onUpdateNeed() {
				}

				@Override
				public void onSkipUpdate() {// 无更新
					toLogin();
				}

				@Override
				public void onInstallNewVersion() {
					finish();
				}

				@Override
				public void onExit() {
					finish();
				}

				@Override
				public void onUpdateFailed(boolean timeout) {
					// A timed-out check closes the screen; any other failure carries on as if no
					// update were needed.
					if(timeout){
						onExit();
					}else{
						onSkipUpdate();
					}
				}
			});
			updateManage.checkVersionAsync();
		}
	}

	private void toLogin() {
		SharedPreferences sharedPre = this.getSharedPreferences("UserInfo", 0);
		// A missing type counts as phone login; every type other than phone reads the weibo keys.
		loginType = sharedPre.getInt("Login_TYPE", IMCommonData.TYPE_ID_PHONE);
		boolean remembered = false;

		if (loginType == IMCommonData.TYPE_ID_PHONE) {
			remembered = sharedPre.getBoolean("Remember_Phone_PW", false);// 获取记住密码标识
			mAccount = sharedPre.getString("phone_ID", "");// 获取登陆名
			mPwd = sharedPre.getString("phone_PW", "");// 获取密码
		} else {
			remembered = sharedPre.getBoolean("Remember_Weibo_PW", false);// 获取记住密码标识
			mAccount = sharedPre.getString("weibo_ID", "");// 获取登陆名
			mPwd = sharedPre.getString("weibo_PW", "");// 获取密码
		}

		// Auto-login needs the remember flag plus a non-empty account and password; otherwise the
		// user picks a login method.
		if (remembered && !mAccount.equals("") && !mPwd.equals("")){
			loginDirect();
		}else{
			Intent intent = new Intent(loadingActivity.this, loginChoiceActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	public void loginDirect() {
		mEngine = ((IMApplication) getApplication()).getEngine();
		// Queued before the login call so that a login which never answers still ends in
		// autoLoginFailed.
		stateHandler.sendEmptyMessageDelayed(MSG_AUTO_LOGIN_TIMER_OUT, LOADING_TIME_OUT);
		
		mEngine.setLoginListener(new IIMEngineListener.ILoginListener() {

			@Override
			public boolean OnUserLoginStateChanged(int nResultCode, String imid, String reason, String activityPath) {
				//-------------------------------取消等待延时处理--------------------------
				stateHandler.removeMessages(MSG_GET_SERVER_IP);
				stateHandler.removeMessages(MSG_TIMER_OUT);
				stateHandler.removeMessages(MSG_HEART_BEATS);
				stateHandler.removeMessages(MSG_AUTO_LOGIN_TIMER_OUT);
				
				if (IMCommonData.UI_NOTIFY_USER_LOGIN_SUCCESS == nResultCode) {// 成功
					IMApplication app = (IMApplication) getApplication();
					app.setImID(imid);
					app.setUserState(1);
					app.checkLastExitCode();
					
					Intent it = new Intent(loadingActivity.this, IM.class);
					it.putExtra("user", imid);
					it.putExtra("userName", mAccount);
					it.putExtra("pwd", mPwd);
					if(activityPath != null){
						it.putExtra("activity_path", activityPath);
					}
					startActivity(it);
					// overridePendingTransition below must follow startActivity and finish to
					// apply to this transition.
					loadingActivity.this.finish();
					
					app.setLoginType(loginType);
					app.clearFriendDB(0);
					
					loadingActivity.this.overridePendingTransition(R.anim.scale_action, R.anim.alpha_action);
				} else {// 失败
					String error = Login.getError(loadingActivity.this, reason);
					autoLoginFailed(error);
				}
				return true;
			}

		});
		// The resolved server address is set on the engine before loginInEx so the login goes to
		// it.
		Login.setNetIp(mEngine);// 设置服务器IP地址信息
		mEngine.loginInEx(mAccount, mPwd, loginType, Tools.getDeviceIMEI(this), Tools.getDeviceIMSI(this), false);
	}
	
	private void autoLoginFailed(String error){
		// Stops the timer from raising a second dialog after the listener has already reported a
		// failure.
		stateHandler.removeMessages(MSG_AUTO_LOGIN_TIMER_OUT);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(loadingActivity.this);
		builder.setTitle(R.string.error_auto_login_title)
				.setPositiveButton(R.string.menu_change_account, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(loadingActivity.this, loginChoiceActivity.class);
						startActivity(it);
						finish();
						
					}
				}).setNegativeButton(R.string.menu_auto_login_exit, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						bExitWithKillServer = true;
						finish();
					}
				}).setMessage(error).show();
	}
	
	private void netFailed(String error) {
		AlertDialog.Builder builder = new AlertDialog.Builder(loadingActivity.this);
		builder.setTitle(R.string.error_auto_login_title)
				.setPositiveButton(R.string.menu_setting_net, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);  
						// NEW_TASK starts the settings screen apart from this task, which finishes
						// right after.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
						startActivity(intent);
						finish();
						
					}
				}).setNegativeButton(R.string.menu_auto_login_exit, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						bExitWithKillServer = true;
						finish();
					}
				}).setMessage(error).show();
	}

	@Override
	protected void onDestroy() {
		//================退出自动升级功能============
		if (updateManage != null) {
			updateManage.exitUpdate();
		}
		
		//======================取消全局登陆监听==================
		if(mEngine != null){
			// Detached so later login results no longer reach this finished screen.
			mEngine.setLoginListener(null);
		}
		
		stateHandler.removeMessages(MSG_GET_SERVER_IP);
		stateHandler.removeMessages(MSG_TIMER_OUT);
		stateHandler.removeMessages(MSG_HEART_BEATS);
		stateHandler.removeMessages(MSG_AUTO_LOGIN_TIMER_OUT);
		
		if(bExitWithKillServer){
			// mEngine is set only when loginDirect ran, so without auto-login there is no engine
			// to release.
			if (mEngine != null) {
				((IMApplication) getApplication()).releaseIMEngine();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (updateManage != null) {
			updateManage.setVisible(false);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (updateManage != null) {
			updateManage.setVisible(true);
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		if (updateManage != null) {
			updateManage.setVisible(true);
		}
		super.onStart();
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * lookup thread are handled on the UI thread.
	 */
	private Handler stateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_SERVER_IP:
				checkVersion();
				break;
			case MSG_TIMER_OUT:
				// A null or empty stored address after ten seconds means the lookup failed or is
				// still blocked. The dialog cannot be cancelled, so only OK closes the screen.
				if (((IMApplication) getApplication()).getServerIp(0) == null
						|| ((IMApplication) getApplication()).getServerIp(0).equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(loadingActivity.this);
					AlertDialog alert = builder.setTitle(R.string.loading_timeout_title)
							.setMessage(R.string.loading_timeout).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).create();
					alert.setCancelable(false);
					alert.show();
				} else {
					checkVersion();
				}
				break;
			case MSG_HEART_BEATS:
				// Example: successive ticks with dotCount 0, 1, 2 give the label followed by two
				// spaces, by ". ", then by "..", and the cycle repeats.
				dotCount = dotCount % 3;
				String showString = new String(loadingTips);
				for (int i = 0; i < 2; i++) {
					if (dotCount > i) {
						showString += ".";
					} else {
						showString += " ";
					}
				}
				dotCount++;
				tvLoadingState.setText(showString);
				stateHandler.sendEmptyMessageDelayed(MSG_HEART_BEATS, 500);
				break;
			case MSG_AUTO_LOGIN_TIMER_OUT:
				autoLoginFailed(loadingActivity.this.getString(R.string.login_error_timeout));
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A back press makes the exit a full shutdown; super still finishes the activity as
			// usual.
			bExitWithKillServer = true;// 关闭程序
		}
		return super.onKeyDown(keyCode, event);
	}
}
