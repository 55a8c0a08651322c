/*
 * Shows the contact list as either Weibo friends or phone friends, chosen by the login type the
 * application reports at construction. Rows come from a DBMethedUtil cursor wrapped in a
 * ContactsCursorAdapter. A ContentObserver on the matching provider URI posts a message to the
 * handler, which closes the old cursor and hands the adapter a fresh one. Taps open a chat or a
 * Weibo thread. Friends without the IM app get an invite dialog that either drafts a Weibo mention
 * or sends an SMS. closeView must run when the tab goes away, to unregister the observer, close
 * the cursor and drop queued refresh messages.
 */
package com.garvera.ht.android.phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.ImEngine.IIMEngineListener;
import com.garvera.ht.android.phone.ImEngine.IMCommonData;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.MobileFriend;
import com.garvera.ht.android.phone.entity.WeiboFriend;
import com.garvera.ht.android.phone.tools.HeadImageLoderUtil;
import com.garvera.ht.android.phone.tools.Tools;

/**
 * 联系人界面
 * 
 * @desp 主联系人界面视图管理类
 */
public class ht_view_friendlist extends ViewBase implements
		View.OnClickListener {

	public static final String TAG = "ht_view_friendlist";

	private IIMEngine mEngine;
	private DBMethedUtil mDBMethedUtil;

	private Button btnUpdateList;
	private Button btnWeiboUpdate;
	private ListView lvFriendList;

	/**
	 * Holds the _id of the row the user last touched; showWeiboAskFriend's button listener reads
	 * it later, so callers set it before opening the dialog.
	 */
	private int lastChoiceUserid;
	private int iLoginType = IMCommonData.TYPE_ID_SINA;
	/**
	 * Holds the single open friends cursor; it is closed on every swap in the handler and again in
	 * closeView.
	 */
	private Cursor cur;

	private Handler handler;
	private ContactsCursorAdapter adapter;

	public static final Uri CONTENT_URI_MOBILE_FRIEND = Uri
			.parse("content://com.garvera.im.simplified.ContactsProvider/MOBILEFRIENDS");
	public static final Uri CONTENT_URI_WEIBO_FRIEND = Uri
			.parse("content://com.garvera.im.simplified.ContactsProvider/WEIBOFRIENDS");

	private ContentObserver ObserverWeibo;
	private ContentObserver ObserverPhone;

	/**
	 * The engine, DB helper and login type are fetched before initView, because initView's
	 * listeners and cursor setup read all three.
	 */
	public ht_view_friendlist(IM im, FrameLayout layout) {
		super(im, layout);

		LayoutInflater inflater = (LayoutInflater) im
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CurrentView = inflater.inflate(R.layout.contact_list, null);
		layout.addView(CurrentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		IMApplication application = (IMApplication) mIm.getApplication();
		mEngine = application.getEngine();
		mDBMethedUtil = application.getDBMethedUtil();
		iLoginType = application.getLoginType();
		initView();
	}

	public void initView() {

		btnUpdateList = (Button) CurrentView.findViewById(R.id.btn_list_refresh);
		btnWeiboUpdate = (Button) CurrentView.findViewById(R.id.btn_weibo_edit);
		btnUpdateList.setOnClickListener(this);
		btnWeiboUpdate.setOnClickListener(this);

		lvFriendList = (ListView) CurrentView.findViewById(R.id.lv_friend_list);
		lvFriendList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							final View itemView, int position, long id) {

						// A long press only opens a profile under a non-phone login; phone logins
						// just consume the event.
						if (iLoginType != IMCommonData.TYPE_ID_PHONE) {
							// The adapter's row tag is the friend's _id, which is why it can be
							// passed straight to the "_id" query.
							int rowId = (Integer) itemView.getTag();
							WeiboFriend weiboFriend = mDBMethedUtil
									.queryWeiboFriend("_id", rowId + "");

							if (weiboFriend == null
									|| !Util.checkUserState(mIm))
								return true;

							Intent weiboInfo = new Intent(mIm,
									WeiboInfoActivity.class);
							weiboInfo.putExtra("weibo_id",
									weiboFriend.getSinaWeiboID());
							mIm.startActivity(weiboInfo);
						}
						return true;
					}
				});

		lvFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View itemView,
					int position, long id) {
				// Stored in the field rather than a local, so the invite dialog reached through
				// showWeiboAskFriend can look up the same friend.
				lastChoiceUserid = (Integer) itemView.getTag();

				if (iLoginType == IMCommonData.TYPE_ID_SINA) {
					Intent weiboAskList = new Intent(mIm,
							WeiboSingleListActivity.class);
					weiboAskList.putExtra("db_id", lastChoiceUserid);
					mIm.startActivity(weiboAskList);
				} else {
					MobileFriend mobileFriend = mDBMethedUtil
							.queryMobileFriend("_id", lastChoiceUserid + "");

					if (mobileFriend != null
							&& mobileFriend.isIMInstalled()) {
						Intent intent = new Intent(mIm, ChatActivity.class);
						intent.putExtra("user_id", mobileFriend.getFriendID());
						mIm.startActivity(intent);
					} else {
						showWeiboAskFriend();
					}
				}
			}
		});

		// The Handler binds to the looper of the thread running initView, so each cursor swap runs
		// there rather than on the observer's notification path.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 0 refreshes Weibo friends and message 1 refreshes phone friends; each
				// acts only if it matches the current login type, so a stray notification for the
				// other list changes nothing.
				if (msg.what == 0) {
					if (iLoginType == IMCommonData.TYPE_ID_SINA) {
						// The previous cursor is closed before it is replaced, because the adapter
						// gets the new one and nothing else keeps a reference to the old one.
						if (cur != null)
							cur.close();
						cur = mDBMethedUtil
							.getWeiboFriendsCursor();
						adapter.setCursorTypeAndUpdate(0,
							cur);
					}
				} else if (msg.what == 1) {
					if (iLoginType == IMCommonData.TYPE_ID_PHONE) {
						if (cur != null)
							cur.close();
						cur = mDBMethedUtil
							.getMobileFriendsCursor();
						adapter.setCursorTypeAndUpdate(1,
							cur);
					}
				} else if (msg.what == 2) {
				}
			}
		};

		// 注册监听事件
		ContentResolver resolver = mIm.getContentResolver();
		// Only one observer is registered, for the list being shown; any login type other than
		// Sina watches the mobile-friends URI.
		if (((IMApplication) mIm.getApplication()).getLoginType() == IMCommonData.TYPE_ID_SINA) {
			if (ObserverWeibo != null) {
				resolver.unregisterContentObserver(ObserverWeibo);
				ObserverWeibo = null;
			}

			// onChange does not query the provider itself; it posts message 0 so the reload goes
			// through the handler path above.
			ObserverWeibo = new ContentObserver(handler) {
				@Override
				public void onChange(boolean selfChange) {
					handler.sendEmptyMessage(0);
				}
			};
			resolver.registerContentObserver(CONTENT_URI_WEIBO_FRIEND, false,
					ObserverWeibo);
		} else {
			if (ObserverPhone != null) {
				resolver.unregisterContentObserver(ObserverPhone);
				ObserverPhone = null;
			}
			ObserverPhone = new ContentObserver(handler) {
				@Override
				public void onChange(boolean selfChange) {
					handler.sendEmptyMessage(1);
				}
			};
			resolver.registerContentObserver(CONTENT_URI_MOBILE_FRIEND, false,
					ObserverPhone);
		}

		// If the login type is neither Sina nor phone, no cursor is opened and the list gets a
		// null adapter.
		if (iLoginType == IMCommonData.TYPE_ID_SINA) {
			cur = mDBMethedUtil.getWeiboFriendsCursor();
			adapter = new ContactsCursorAdapter(this.mIm, cur,
				0, this);
		} else if (iLoginType == IMCommonData.TYPE_ID_PHONE) {
			cur = mDBMethedUtil.getMobileFriendsCursor();
			adapter = new ContactsCursorAdapter(this.mIm, cur,
				1, this);
			// The Weibo compose button is hidden for phone logins.
			btnWeiboUpdate.setVisibility(Button.INVISIBLE);
		}

		lvFriendList.setAdapter(adapter);
	}

	private void showWeiboAskFriend() {
		int messageId = 0;
		// Phone logins get the prompt that mentions SMS; all other types get the plain prompt.
		if (iLoginType == IMCommonData.TYPE_ID_PHONE) {
			messageId = R.string.call_no_im_sms;
		} else {
			messageId = R.string.call_no_im;
		}

		AlertDialog alertDialog = new AlertDialog.Builder(mIm)
				.setTitle(R.string.app_name)
				.setMessage(messageId)

				.setPositiveButton(R.string.call_ask,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// For Sina, the invite is a Weibo compose screen pre-filled with
								// "@name:" plus the invite tip; it stops quietly if the friend has
								// no Weibo ID.
								if (iLoginType == IMCommonData.TYPE_ID_SINA) {
									WeiboFriend weiboFriend = mDBMethedUtil
											.queryWeiboFriend("_id",
													lastChoiceUserid + "");
									if (weiboFriend == null
											|| weiboFriend.getSinaWeiboID() == null
											|| weiboFriend.getSinaWeiboID()
													.equals(""))
										return;

									Intent intent = new Intent(
											mIm,
											WeiboEditActivity.class);
									String at_name = weiboFriend
											.getFriendName();
									String at_content = mIm
											.getString(R.string.weibo_invite_tips);
									intent.putExtra("at", "@" + at_name + ":"
											+ at_content);
									mIm.startActivity(intent);
								} else if (iLoginType == IMCommonData.TYPE_ID_PHONE) {
									// sendRet stays false when the friend or the mobile number is
									// missing, so that case shows the failure toast as well.
									boolean sendRet = false;
									MobileFriend mobileFriend = mDBMethedUtil
											.queryMobileFriend(
													"_id", lastChoiceUserid + "");
									if (mobileFriend != null
											&& mobileFriend.getMobile() != null
											&& !mobileFriend.getMobile()
													.equals("")) {
										Log.v("du",
												"send ask: "
														+ mobileFriend.getMobile());
										sendRet = Tools
												.sendCommonTextMsg(
														mIm,
														mobileFriend.getMobile(),
														mIm.getString(R.string.call_no_im_phone_ask));
									}

									if (sendRet) {
										Toast.makeText(mIm,
												R.string.call_ask_success,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(mIm,
												R.string.call_ask_failed,
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						})
				.setNegativeButton(R.string.call_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_weibo_edit:
			Intent intent = new Intent(mIm, WeiboEditActivity.class);
			mIm.startActivity(intent);
			break;
		case R.id.btn_list_refresh:
			// 判断用户是否登录
			if (!Util.checkUserState(mIm))
				break;

			// A waiting dialog opens first, with 8000 as its timeout argument; the update listener
			// below dismisses it whatever the result.
			final Dialog weiboWaitingDialog = Util.showTimerOutWaitingDialog(
					mIm, R.string.on_updating,
					8000,
					0);
			if (iLoginType == IMCommonData.TYPE_ID_SINA) {
				mEngine.updateList(IMCommonData.TYPE_ID_SINA);
			} else {
				mEngine.updateList(IMCommonData.TYPE_ID_PHONE);
			}

			// The listener is installed after updateList is called.
			mEngine.setUploadContactList(new
					IIMEngineListener.IUploadContactListListener() {
				@Override
				public boolean OnUpdateListResult(int result) {
					weiboWaitingDialog.dismiss();
					return true;
				}

				@Override
				public boolean OnUploadContactResult(int result) {
					return false;
				}
			});

			break;
		// This id belongs to a view inside a row whose tag also holds the friend's _id; friends
		// without the IM app get the invite dialog instead of a chat.
		case R.id.iv_im_friend_state_ex:
			lastChoiceUserid = (Integer) v.getTag();
			String friendID;
			if (iLoginType == IMCommonData.TYPE_ID_SINA) {
				WeiboFriend weiboFriend = mDBMethedUtil.queryWeiboFriend("_id",
						lastChoiceUserid + "");
				if (weiboFriend == null
						|| !weiboFriend.isIMInstalled()) {
					showWeiboAskFriend();
					break;
				}
				friendID = weiboFriend.getFriendID();
				weiboFriend.getFriendName();
			} else {
				MobileFriend mobileFriend = mDBMethedUtil.queryMobileFriend(
						"_id", lastChoiceUserid + "");
				if (mobileFriend == null
						|| !mobileFriend.isIMInstalled()) {
					showWeiboAskFriend();
					break;
				}
				friendID = mobileFriend.getFriendID();
				mobileFriend.getFriendName();
			}
			Intent chatIntent = new Intent(mIm, ChatActivity.class);
			chatIntent.putExtra("user_id", friendID);
			mIm.startActivity(chatIntent);
			break;
		}
	}

	@Override
	public int setParam(int wParam, Object lParam) {
		// 201 brings the view to the front, 301 scrolls to the top, 400 redraws rows, and 500
		// restores a scroll position; every code also goes to ViewBase.setParam.
		switch (wParam) {
		case 201:
			CurrentView.bringToFront();
			break;

		case 301:
			if (lvFriendList != null) {
				// Older SDKs fall back to an instant setSelection instead of
				// smoothScrollToPosition.
				if (Util.isSDK2_1Lower())
					lvFriendList.setSelection(0);
				else
					lvFriendList.smoothScrollToPosition(0);
			}
			break;
		case 400:
			if (adapter != null)
				adapter.notifyDataSetChanged();
			break;
		case 500:
			// lParam must be an Integer, normally the value getParam(500) returned earlier; for
			// example, 12 puts row 12 at the top edge.
			if (lvFriendList != null)
				lvFriendList.setSelectionFromTop((Integer) lParam, 0);
			break;
		default:
			break;
		}
		return super.setParam(wParam, lParam);
	}

	public void setCurrentList(int type) {
	}

	@Override
	public Object getParam(int wParam) {
		Object ret = null;
		switch (wParam) {
		// Pairs with setParam(500), letting a caller save the first visible row and restore it
		// later; 0 is returned when the list does not exist.
		case 500:
			if (lvFriendList != null)
				ret = lvFriendList.getFirstVisiblePosition();
			else
				ret = 0;
			break;
		default:
			ret = super.getParam(wParam);
			break;
		}
		return ret;
	}

	@Override
	public void closeView() {
		ContentResolver resolver = mIm.getContentResolver();
		// Observers are unregistered first, so no new change notification can queue a reload while
		// the cursor is being closed.
		if (ObserverWeibo != null) {
			resolver.unregisterContentObserver(ObserverWeibo);
			ObserverWeibo = null;
		}
		if (ObserverPhone != null) {
			resolver.unregisterContentObserver(ObserverPhone);
			ObserverPhone = null;
		}
		if (cur != null)
			cur.close();
		if (adapter != null)
			HeadImageLoderUtil.getInstance().removeCallBack(adapter);
		// Queued refresh messages are removed so the handler cannot open a new cursor after the
		// view has closed.
		handler.removeMessages(0);
		handler.removeMessages(1);
		super.closeView();
	}
}
