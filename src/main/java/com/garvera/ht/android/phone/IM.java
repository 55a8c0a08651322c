/*
 * Runs the main screen, which keeps one tab view in the content frame and swaps it when a tab
 * button is tapped. It also registers a handler with the engine that turns call, message and
 * connection notices into incoming-call screens, unread-badge updates and a connection-lost
 * dialog. onCreate registers that handler, starts message delivery and shows the friend tab.
 * onDestroy unregisters the handler. The friend list's position survives tab switches through code
 * 500, read before the view closes and handed to the next friend list. Going back to login or
 * exiting closes the shown view and releases the engine first.
 */
package com.garvera.ht.android.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.ImEngine.IMCommonData;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.Friend;

/**
 * 主界面: one tab view at a time in the content frame, switched by the tab bar. It also takes the
 * engine's UI messages that no screen's listener handled.
 */
public class IM extends Activity implements View.OnClickListener {

	/**
	 * Public content URIs for the provider's chat log, call log and recent-contact tables.
	 */
	public static final Uri CONTENT_URI_CHATS = Uri
			.parse("content://com.garvera.im.simplified.ContactsProvider/CHATLOGS");
	public static final Uri CONTENT_URI_CALLS = Uri
			.parse("content://com.garvera.im.simplified.ContactsProvider/CALLLOGS");
	public static final Uri CONTENT_URI_RECENT = Uri
			.parse("content://com.garvera.im.simplified.ContactsProvider/NEARESTCONTACT");

	/**
	 * Used to wire every tab's click listener and, in showTab, to mark only the chosen tab
	 * selected.
	 */
	private static final int[] TABS = { R.id.button_friend, R.id.button_weibo,
			R.id.button_msg, R.id.button_more };

	private IMApplication app;
	private IIMEngine mEngine;
	private FrameLayout layoutContent;
	private TextView tvUnreadCount;
	private ViewBase currentView;
	/**
	 * Starts at 0, which no generated resource id equals, so the first showTab call in onCreate
	 * always builds a view instead of taking the re-tap branch.
	 */
	private int currentTab = 0;
	/** First visible row of the friend list, kept while another tab is shown. */
	private Object friendListPosition;
	/**
	 * Kept so that later loss notices find the dialog already showing and do not stack a second
	 * one.
	 */
	private AlertDialog dlgLost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im);
		app = (IMApplication) getApplication();

		layoutContent = (FrameLayout) findViewById(R.id.layout_main_root);
		tvUnreadCount = (TextView) findViewById(R.id.tv_unread_count);
		for (int id : TABS)
			findViewById(id).setOnClickListener(this);

		mEngine = app.getEngine();
		// Registers mUIHandler as the engine's UI target, then enables dispatch to it and asks for
		// pending messages; onDestroy clears the handler again.
		mEngine.setEngineCmd(IMCommonData.CMD_SET_MSG_HANDLER, mUIHandler, 0, 0);
		mEngine.setEngineCmd(IMCommonData.CMD_UI_ENABLE_MAIN_MESSAGE_DISPATCH, null, 1, 0);
		mEngine.setEngineCmd(IMCommonData.CMD_PULL_NEW_MESSAGE, null, 0, 0);
		// Every login empties the weibo friend table, so the list is asked for again.
		mEngine.getFriendListEx(app.getLoginType(), true);
		app.uploadDeviceInfo();

		// The first tab is built only after the engine is set up, so the friend list starts with
		// the friend-list request already sent.
		showTab(R.id.button_friend);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge is re-read from the database on every resume, so it matches messages read on
		// other screens meanwhile. Code 300 goes to the shown view each time, including right
		// after onCreate.
		refreshUnreadCount();
		if (currentView != null)
			currentView.setParam(300, null);
	}

	@Override
	public void onClick(View v) {
		showTab(v.getId());
	}

	/**
	 * Tapping the shown tab again scrolls it to the top. Otherwise the shown view is closed and the
	 * tab's view is built into the same frame.
	 */
	private void showTab(int tabId) {
		// Example: tapping the friend button while the friend list shows sends code 301 and
		// returns, keeping the same view and scroll state.
		if (tabId == currentTab) {
			currentView.setParam(301, null);
			return;
		}
		if (currentView != null) {
			// The position must be read before closeView, while the friend list still exists.
			if (currentTab == R.id.button_friend)
				friendListPosition = currentView.getParam(500);
			currentView.closeView();
		}
		switch (tabId) {
		case R.id.button_friend:
			currentView = new ht_view_friendlist(this, layoutContent);
			// Null on the first build, so the list keeps its default position.
			if (friendListPosition != null)
				currentView.setParam(500, friendListPosition);
			break;
		case R.id.button_weibo:
			currentView = new ht_view_weibo(this, layoutContent);
			break;
		case R.id.button_msg:
			currentView = new ht_view_msg(this, layoutContent);
			break;
		// Any id not matched above, button_more included, builds the more view.
		default:
			currentView = new ht_view_more(this, layoutContent);
			break;
		}
		// Code 201 goes to every newly built view. currentTab changes only after the view is
		// built.
		currentView.setParam(201, null);
		currentTab = tabId;
		for (int id : TABS)
			findViewById(id).setSelected(id == tabId);
	}

	private void refreshUnreadCount() {
		// Counts chat log rows whose READED column equals LOG_UNREAD. For example, 3 such rows
		// show "3", and 0 hides the badge while INVISIBLE keeps its layout space.
		int count = app.getDBMethedUtil().getChatLogCount("READED", String.valueOf(DBMethedUtil.LOG_UNREAD));
		tvUnreadCount.setText(String.valueOf(count));
		tvUnreadCount.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Created on the activity's thread, so handleMessage runs there and may touch views. Message
	 * types not listed are ignored.
	 */
	private final Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The three call notices map to call types 0, 1 and 2 in that order.
			case IMCommonData.UI_NOTIFY_USER_NEW_CALL:
				showCallIn(msg.getData().getString("UserID"), 0);
				break;
			case IMCommonData.UI_NOTIFY_USER_NEW_CALL_AUDIO:
				showCallIn(msg.getData().getString("UserID"), 1);
				break;
			case IMCommonData.UI_NOTIFY_USER_NEW_CALL_VIDEO:
				showCallIn(msg.getData().getString("UserID"), 2);
				break;
			case IMCommonData.UI_NOTIFY_NEW_MSG:
				refreshUnreadCount();
				break;
			case IMCommonData.UI_NOTIFY_USER_RELOG:
				showConnectionLost(R.string.login_error_useralradylogin);
				break;
			case IMCommonData.UI_NOTIFY_LOST_CONNECTION:
				showConnectionLost(R.string.server_tips_lost_connection);
				break;
			case IMCommonData.UI_NOTIFY_USER_NET_BREAK:
			// Both network-break notices share one text.
			case IMCommonData.UI_NOTIFY_USER_V3_LOST_CONNECTION:
				showConnectionLost(R.string.offline_by_net_break);
				break;
			}
		}
	};

	private void showCallIn(String userId, int callType) {
		Intent intent = new Intent(this, CallInActivity.class);
		intent.putExtra(CallInActivity.Intent_Key_Call_Type, callType);
		intent.putExtra(CallInActivity.Intent_Key_UserID, userId);
		// Name and head image are added only when the caller is in the local friend table;
		// otherwise CallInActivity gets just the id and call type.
		Friend friend = app.getDBMethedUtil().queryFriend("FRIEND_ID", userId);
		if (friend != null) {
			intent.putExtra(CallInActivity.Intent_Key_UserName, friend.getFriendName());
			intent.putExtra(CallInActivity.Intent_Key_UserHead, friend.getHeadImg());
		}
		startActivity(intent);
	}

	/**
	 * The user is offline now: the lists are redrawn greyed, and the user may log in again or
	 * leave.
	 */
	private void showConnectionLost(int messageId) {
		// State 0 is what Util.checkUserState and updateSmsNotification treat as offline. Code 400
		// then goes to the shown view.
		app.setUserState(0);
		if (currentView != null)
			currentView.setParam(400, null);
		// A second notice while the dialog shows still updates the state and view but shows no new
		// dialog.
		if (dlgLost != null && dlgLost.isShowing())
			return;
		// Not cancelable, so only login or exit dismisses it.
		dlgLost = new AlertDialog.Builder(this).setTitle(R.string.net_break)
				.setMessage(messageId).setCancelable(false)
				.setPositiveButton(R.string.login_to_login, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						toLogin(false);
					}
				})
				.setNegativeButton(R.string.menu_exit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exit();
					}
				}).show();
	}

	/**
	 * Confirming logs in again with clearRecord true; cancel only closes the dialog.
	 */
	public void showSwitchAccountQuery() {
		new AlertDialog.Builder(this).setTitle(R.string.switch_account)
				.setMessage(R.string.tip_switch_account)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						toLogin(true);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	public void showExitQuery() {
		new AlertDialog.Builder(this).setTitle(R.string.menu_exit)
				.setMessage(R.string.tip_exit_query)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exit();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Releases the engine and opens the login screen of the current login type.
	 */
	private void toLogin(boolean clearRecord) {
		// Read before the engine is released, then passed to Login so it opens the same login
		// type.
		int loginType = app.getLoginType();
		closeCurrentView();
		app.releaseIMEngine();
		Intent intent = new Intent(this, Login.class);
		intent.putExtra(Login.Choice_Login_TYPE, loginType);
		intent.putExtra(Login.Login_Clear_Record, clearRecord);
		startActivity(intent);
		finish();
	}

	private void exit() {
		closeCurrentView();
		app.releaseIMEngine();
		finish();
		// The process is killed right after finish, so nothing of the app keeps running once the
		// user exits.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void closeCurrentView() {
		if (currentView != null) {
			currentView.closeView();
			// Set to null so a later onDestroy after toLogin or exit does not close the same view
			// twice.
			currentView = null;
		}
	}

	@Override
	protected void onDestroy() {
		closeCurrentView();
		// Clears the engine's handler so notices stop reaching this destroyed activity.
		mEngine.setEngineCmd(IMCommonData.CMD_SET_MSG_HANDLER, null, 0, 0);
		super.onDestroy();
	}
}
