/*
 * Shows one Weibo account's posts in a list. It reads them from the local database and asks the IM
 * engine for newer pages, then reloads from the database when the engine answers through
 * OnGetWeiboContent. initData resolves the friend from the intent extras (own account, database
 * row id, or weibo id, with a fallback to a stored post), shows the cached posts and requests page
 * 1 when the cache is stale. currentWeiboCount is shared by getWeibo and the header, footer and
 * scroll handlers; it records how many rows are loaded and picks the next server page. Holding the
 * speaker button records audio and opens the chat with the file.
 */
package com.garvera.ht.android.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.ImEngine.IIMEngineListener;
import com.garvera.ht.android.phone.ImEngine.IMCommonData;
import com.garvera.ht.android.phone.ImEngine.weiboData;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.WeiboFriend;

import java.util.ArrayList;
import java.util.List;

public class WeiboSingleListActivity extends Activity implements
		IIMEngineListener.IGetWeiboContentListener {

	public static final String Intent_Weibo_IS_Self = "is_self";
	public static final String Intent_Weibo_Weibo_Id = "weibo_id";
	public static final String Intent_Weibo_DB_Id = "db_id";

	private Button btnToChat;
	private Button btnWeiboAt;
	private Button btnSpeaker, btnToVideo, btnInvite;
	private ListView lvWeiboList;
	private TextView tvTitle;
	private ImageView ivDivide;
	
	/**
	 * Row count from the last successful getWeibo; each local load asks for ten more than this,
	 * and server paging derives the page number from it.
	 */
	private int currentWeiboCount = 0;
	private WeiboFriend mWeiboFriend;
	private DBMethedUtil mDBMethedUtil;
	private IIMEngine mEngine;
	private ProgressBar pbRefresh, pbMore;

	private weiboListApapter weiboListAdapt;

	/**
	 * Non-null only while a recording is running; the touch handler and the record callback both
	 * reset it to null.
	 */
	private AudioRecord audioRecord = null;

	private Dialog dlgWaiting;

	/**
	 * True when the intent asks for the user's own posts, which hides the chat button and the menu
	 * bar.
	 */
	private boolean bIsSelf = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_single_list);
		initView();
		initData();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.weibo_single_list_title);
		btnToChat = (Button) findViewById(R.id.weibo_single_list_to_chat);
		lvWeiboList = (ListView) findViewById(R.id.lv_weibo_single_list);
		btnWeiboAt = (Button) findViewById(R.id.btn_weibo_single_list_at);
		ivDivide = (ImageView)findViewById(R.id.iv_weibo_single_list_divide);
		btnSpeaker = (Button) findViewById(R.id.btn_weibo_single_list_speaker);
		btnInvite= (Button)findViewById(R.id.btn_weibo_single_list_invite);
		btnToVideo = (Button)findViewById(R.id.btn_weibo_single_list_video);
		
		LayoutInflater inflator = LayoutInflater.from(this);

		View headerView = inflator.inflate(
				R.layout.weibo_list_operation_refresh, null);
		View footerView = inflator
				.inflate(R.layout.weibo_list_operation_more, null);

		pbRefresh = (ProgressBar) headerView
				.findViewById(R.id.pb_weibo_list_operation_refresh);
		pbMore = (ProgressBar) footerView
				.findViewById(R.id.pb_weibo_list_operation_more);

		// The header and footer are plain tap targets: tapping the header refreshes, and tapping
		// the footer loads more.
		lvWeiboList.addHeaderView(headerView);
		lvWeiboList.addFooterView(footerView);

		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.checkUserState(WeiboSingleListActivity.this)) {
					pbRefresh.setVisibility(View.VISIBLE);
					// Always requests page 1 with 10 posts; the reply arrives later in
					// OnGetWeiboContent, which hides pbRefresh again.
					mEngine.getRecentWeibo(IMCommonData.WEIBO_CONTENT, IMCommonData.TYPE_ID_SINA, mWeiboFriend.getFriendID(),
							mWeiboFriend.getSinaWeiboID(),
							1, 10);
				}
			}
		});

		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Show more local items if available, otherwise request the next page
				int lastWeiboCount = currentWeiboCount;
				List<weiboData> dataList = getWeibo();
				// getWeibo raises currentWeiboCount only when the database held more rows than
				// before. With 10 loaded it asks for 20, and if 20 come back the list is refreshed
				// without a network call.
				if (lastWeiboCount < currentWeiboCount) {
					updateList(dataList);
				} else {
					if (Util.checkUserState(WeiboSingleListActivity.this)) {
						pbMore.setVisibility(View.VISIBLE);
						// The page number uses integer division: 20 rows loaded gives page 3, and
						// 15 rows gives page 2.
						mEngine.getRecentWeibo(IMCommonData.WEIBO_CONTENT, IMCommonData.TYPE_ID_SINA,
								mWeiboFriend.getFriendID(),
								mWeiboFriend.getSinaWeiboID(),
								currentWeiboCount / 10 + 1, 10);
					}
				}
			}
		});

		lvWeiboList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (itemView.getTag() instanceof String) {
					String msgId = (String) itemView.getTag();
					Intent intent = new Intent(WeiboSingleListActivity.this,
							WeiboItemDetailActivity.class);
					intent.putExtra("msg_id", msgId);
					startActivity(intent);
				}
			}
		});

		lvWeiboList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Load more once the end of the list is reached
				if (totalItemCount > 3) {
					// When the database cannot supply more rows, this path requests the next
					// server page in the same way as a footer tap.
					if (firstVisibleItem + visibleItemCount >= totalItemCount) {
						int lastWeiboCount = currentWeiboCount;
						List<weiboData> dataList = getWeibo();
						if (lastWeiboCount < currentWeiboCount) {
							updateList(dataList);
						} else {
							if (Util.checkUserState(WeiboSingleListActivity.this)) {
								pbMore.setVisibility(View.VISIBLE);
								mEngine.getRecentWeibo(IMCommonData.WEIBO_CONTENT, IMCommonData.TYPE_ID_SINA,
										mWeiboFriend.getFriendID(),
										mWeiboFriend.getSinaWeiboID(),
										currentWeiboCount / 10 + 1, 10);
							}
						}
					}
				}
			}
		});

		btnSpeaker.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (audioRecord != null) {
						// Releasing the button stops the recording; the outcome is reported
						// through onRecordFinished.
						audioRecord.stopRecording();
						audioRecord = null;
					}
					break;
				case MotionEvent.ACTION_DOWN:
					if (Util.checkUserState(WeiboSingleListActivity.this)) {
						int nRetCode = 0;
						if (audioRecord == null) {
							audioRecord = new AudioRecord();
							// The recorder gets the parent FrameLayout of the list layout; a
							// nonzero return code means the recording did not start.
							nRetCode = audioRecord.startRecord(
									WeiboSingleListActivity.this,
									new AudioRecord.AudioRecordCallback() {

										@Override
										public void onRecordFinished(
												int result_code, String filePath) {
											// Code 0 sends the recorded file to the chat screen,
											// -2 shows the too-short message, and any other code
											// shows the generic failure message; the field is
											// cleared in every case.
											if (result_code == 0) {
												toChat(filePath);
											} else if (result_code == -2) {
												Toast.makeText(
														WeiboSingleListActivity.this,
														R.string.record_beyond_time_too_short,
														Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(
														WeiboSingleListActivity.this,
														R.string.record_failed,
														Toast.LENGTH_SHORT)
														.show();
											}
											audioRecord = null;
										}
									},
									(FrameLayout) findViewById(R.id.layout_single_list)
											.getParent());
						} else {
							// A press while a recording already exists stops it instead of
							// starting a second one.
							audioRecord.stopRecording();
							audioRecord = null;
						}
						// nRetCode stays 0 on the stop path, so the SD-card message appears only
						// when startRecord failed.
						if (nRetCode != 0) {
							audioRecord = null;
							Toast.makeText(WeiboSingleListActivity.this,
									R.string.record_sd_card_check_failed,
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the button's own press handling
				// still runs.
				return false;
			}
		});
	}

	private void toChat(String filePath) {
		// Opens the chat with this friend's id and the path of the recorded file.
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("user_id",
				mWeiboFriend.getFriendID());
		intent.putExtra("file_path", filePath);
		startActivity(intent);
	}

	private void initData() {
		// Both the database helper and the engine come from the application object and are used by
		// every later load.
		mDBMethedUtil = ((IMApplication) getApplication()).getDBMethedUtil();
		mEngine = ((IMApplication) getApplication()).getEngine();
		Intent intent = getIntent();
		String weibo_id;
		int db_id;
		if (intent != null) {
			bIsSelf = intent.getBooleanExtra(Intent_Weibo_IS_Self, false);
			if (bIsSelf) {
				weibo_id = intent.getStringExtra(Intent_Weibo_Weibo_Id);
				// Own-account mode needs a non-empty weibo id; without one the screen closes.
				if (weibo_id == null || weibo_id.equals("")) {
					finish();
					return;
				}
				btnToChat.setVisibility(View.INVISIBLE);
				findViewById(R.id.layout_weibo_single_list_menu).setVisibility(
						View.GONE);
				mWeiboFriend = new WeiboFriend();
				// Entries 0, 1 and 3 of personInfo supply the head image, friend id and name.
				String[] personInfo = ((IMApplication) getApplication()).getPersonInfo();
				mWeiboFriend.setHeadImg(personInfo[0]);
				mWeiboFriend.setFriendID(personInfo[1]);
				mWeiboFriend.setSinaWeiboID(weibo_id);
				mWeiboFriend.setFriendName(personInfo[3]);
				mWeiboFriend.setIMInstalled(false);
			} else {
				// A database row id takes precedence over the weibo id; -1 means the extra was
				// absent.
				db_id = intent.getIntExtra(Intent_Weibo_DB_Id, -1);
				weibo_id = intent.getStringExtra(Intent_Weibo_Weibo_Id);
				if (db_id != -1) {
					mWeiboFriend = mDBMethedUtil.queryWeiboFriend("_id", ""
							+ db_id);
				} else if (weibo_id != null && !weibo_id.equals("")) {
					mWeiboFriend = mDBMethedUtil.queryWeiboFriend(
							"SINA_WEIBO_ID", ""
									+ weibo_id);
				} else {
					finish();
					return;
				}
				// Fallback when no friend row exists: build the friend from a stored post by that
				// weibo id. The friend id is left empty. With neither, the screen closes.
				if (mWeiboFriend == null) {
					weiboData data = mDBMethedUtil.queryWeiboItem(
							"WEIBO_ID", weibo_id);
					if (data == null) {
						finish();
						return;
					} else {
						mWeiboFriend = new WeiboFriend();
						mWeiboFriend.setHeadImg(data.getHeadurl());
						mWeiboFriend.setFriendID("");
						mWeiboFriend.setSinaWeiboID(weibo_id);
						mWeiboFriend.setFriendName(data.getNickname());
						mWeiboFriend.setIMInstalled(false);
					}
				}
				// Friends without the IM app get the invite button instead of the chat, speaker
				// and video controls.
				if (!mWeiboFriend.isIMInstalled()) {
					btnToChat.setVisibility(View.INVISIBLE);
					ivDivide.setVisibility(View.VISIBLE);
					btnSpeaker.setVisibility(View.GONE);
					btnToVideo.setVisibility(View.GONE);
					btnInvite.setVisibility(View.VISIBLE);
				}
			}
			// Both branches reach this point with a non-null mWeiboFriend.
			tvTitle.setText(mWeiboFriend.getFriendName());
			List<weiboData> dataList = getWeibo();
			// Fetch the newest page from the server when the local cache is too small or older than
			// 120 seconds; the cached posts stay shown meanwhile
			if (dataList == null || dataList.size() < 10
					|| (Util.getNowTimeInt() - dataList.get(0).getCreateTime()) > 120) {
				// Cached rows are shown at once even when a refresh follows. Because the size
				// check short-circuits, get(0) runs only on lists of 10 or more. If the first row
				// is 200 seconds old, 200 > 120 triggers the fetch.
				updateList(dataList);
				// This 20000 timeout dialog is cancelled in OnGetWeiboContent or onDestroy.
				dlgWaiting = Util.showTimerOutWaitingDialog(this,
						R.string.weibo_geting, 20000, 0);
				mEngine.getRecentWeibo(IMCommonData.WEIBO_CONTENT, IMCommonData.TYPE_ID_SINA, mWeiboFriend.getFriendID(),
						mWeiboFriend.getSinaWeiboID(),
						1, 10);
			} else {
				updateList(dataList);
			}
			// onResume registers the listener again.
			mEngine.setGetWeiboContentListener(this);
		}
	}

	/**
	 * Reads rows from offset 0 up to currentWeiboCount + 10 for this weibo id, so a count of 0
	 * asks for 10. Returns null when the helper or friend is unset or on an SQLite error, and the
	 * count is then left unchanged.
	 */
	public List<weiboData> getWeibo() {
		List<weiboData> datas = null;
		if (mDBMethedUtil != null && mWeiboFriend != null) {
			try {
				datas = mDBMethedUtil.queryPersonWeiboItem(
						mWeiboFriend.getSinaWeiboID(), 0,
						currentWeiboCount + 10);
			} catch (SQLiteException e) {
				e.printStackTrace();
			}

			if (datas != null) {
				currentWeiboCount = datas.size();
			}
		}
		return datas;
	}

	/**
	 * A null list is ignored. The first call creates and attaches the adapter, and later calls
	 * swap its data through ChangeItem.
	 */
	public void updateList(List<weiboData> list) {
		if (list != null) {
			if (weiboListAdapt != null) {
				weiboListAdapt.ChangeItem(list);
			} else {
				weiboListAdapt = new weiboListApapter(this, list, mWeiboFriend);
				lvWeiboList.setAdapter(weiboListAdapt);
			}
		}
	}

	public void onBack(View v) {
		finish();
	}

	public void onChat(View v) {
		if (mWeiboFriend != null) {
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("user_id",
					mWeiboFriend.getFriendID());
			startActivity(intent);
		}
	}

	public void OnSingleWeiboVideo(View view)
	{
		if (mWeiboFriend != null) {
			// An IM state of zero or below is treated as offline and shows the offline toast.
			if (mWeiboFriend.getImState() <= 0)
			{
				Toast.makeText(this, R.string.call_error_user_offline, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, VideoCallSingleActivity.class);
			intent.putExtra("call_caller",mWeiboFriend.getFriendID());
			intent.putExtra("call_caller_icon",mWeiboFriend.getHeadImg());
			intent.putExtra("call_caller_nickname",mWeiboFriend.getFriendName());
			intent.putExtra("call_is_in_call", false);
			startActivity(intent);
		}
	}
	
	public void onInvite(View v) {
		Intent intent = new Intent(this, WeiboEditActivity.class);
		String strInvite = getString(R.string.weibo_invite_tips);
		if (mWeiboFriend != null) {
			// Prefills the editor with "@name:" followed by the invite text.
			intent.putExtra("at", "@" + mWeiboFriend.getFriendName()
					+ ":" + strInvite);
			startActivity(intent);
		}
	}

	public void OnSingleWeiboAt(View v) {
		Intent intent = new Intent(this, WeiboEditActivity.class);
		if (mWeiboFriend != null) {
			intent.putExtra("at", "@" + mWeiboFriend.getFriendName() + ":");
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering the listener stops engine replies from reaching this destroyed activity.
		if (weiboListAdapt != null) {
			weiboListAdapt.Close();
			weiboListAdapt = null;
		}
		if (mEngine != null) {
			mEngine.setGetWeiboContentListener(null);
		}
		if (dlgWaiting != null) {
			dlgWaiting.cancel();
			dlgWaiting = null;
		}
		super.onDestroy();
	}

	/**
	 * Both progress indicators and the waiting dialog are hidden for any reply. The list reloads
	 * only when the friend id or weibo id matches and data is non-empty, and it reloads from the
	 * database rather than from data. Always returns true.
	 */
	@Override
	public boolean OnGetWeiboContent(String friendId, String sinaWeiboId,
			ArrayList<weiboData> data) {
		if (pbRefresh != null && pbRefresh.getVisibility() == View.VISIBLE) {
			pbRefresh.setVisibility(View.INVISIBLE);
		}
		if (pbMore != null && pbMore.getVisibility() == View.VISIBLE) {
			pbMore.setVisibility(View.INVISIBLE);
		}
		if (dlgWaiting != null) {
			dlgWaiting.cancel();
			dlgWaiting = null;
		}
		if (((friendId != null && friendId.equals(mWeiboFriend.getFriendID())) || (sinaWeiboId != null && sinaWeiboId
				.equals(mWeiboFriend.getSinaWeiboID())))) {
			if (data != null && data.size() > 0) {
				updateList(getWeibo());
			}
		}
		return true;
	}

	@Override
	protected void onResume() {
		if (mEngine != null) {
			// Registers again on resume, since onDestroy clears the engine's listener.
			mEngine.setGetWeiboContentListener(this);
		}
		super.onResume();
	}
}
