/*
 * Shows chat history or call history in one list inside the frame the parent screen supplies, and
 * two buttons switch between the two. showMsgType sets the button styles, installs the adapter for
 * the chosen type and registers a content observer for it. Observer changes and the long-press
 * delete dialogs both post message 0 (chat) or 1 (call) to mHander, which requeries the matching
 * cursor and hands it to that type's adapter. closeView unregisters the observers, closes both
 * cursors and drops any queued refresh messages.
 */
package com.garvera.ht.android.phone;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.CallLog;
import com.garvera.ht.android.phone.entity.Friend;

public class ht_view_msg extends ViewBase implements View.OnClickListener{
	public static final int MSG_TYPE_CHAT = 1;
	public static final int MSG_TYPE_CALL = 2;
	/**
	 * Starts at 0, which matches neither type constant, so the constructor's
	 * showMsgType(MSG_TYPE_CHAT) passes the type != currentMsgType check and builds the chat tab.
	 */
	private int currentMsgType = 0;
	private Button btnMsgChat;
	private Button btnMsgCall;
	private ListView lvMsgList;
	/**
	 * Row from the most recent long-press, kept because the dialog's choice callback runs later.
	 */
	private View currentOperationView;
	private CallLogAdapter callLogAdapt;
	private ChatLogAdapter chatLogAdapt;
	private IMApplication app = null;
	private DBMethedUtil mDBMethedUtil;
	private ContentObserver ObserverChat;
	private ContentObserver ObserverCall;
	/**
	 * Cursors owned by this view: each one is closed before it is replaced, and closeView closes
	 * both.
	 */
	private Cursor cursorChat;
	private Cursor cursorCall;
	
	public ht_view_msg(IM parent,FrameLayout v)
	{
		super(parent, v);
		LayoutInflater inflater = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CurrentView = inflater.inflate(R.layout.msg, null);
		v.addView(CurrentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Both steps must run before showMsgType, which needs mDBMethedUtil and the two buttons.
		initData();
		initView();
		showMsgType(MSG_TYPE_CHAT);
	}
	
	private void initData()
	{
		app = (IMApplication)mIm.getApplication();
		mDBMethedUtil = app.getDBMethedUtil();
		// showMsgType registers the chat observer again, but registerDBNotify unregisters the
		// previous one first, so only one stays active.
		registerDBNotify(MSG_TYPE_CHAT);
	}
	
	public void initView() 
	{
		btnMsgChat = (Button)CurrentView.findViewById(R.id.msg_chat);
		btnMsgCall = (Button)CurrentView.findViewById(R.id.msg_call);
		// The touch listeners switch tabs as soon as the finger goes down, and they return true so
		// that the touch events are consumed.
		btnMsgChat.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view,MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				   showMsgType(MSG_TYPE_CHAT);
				return true;
			}
		});
		btnMsgCall.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View view,MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					showMsgType(MSG_TYPE_CALL);
				return true;
			}
		});

		lvMsgList = (ListView)CurrentView.findViewById(R.id.lv_msg_list);
		lvMsgList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int position,long id) 
			{
				// Chat rows carry the other user's id as a String tag, and call rows carry the
				// call log id as an Integer tag. Rows with a null or empty id do nothing.
				if(currentMsgType == MSG_TYPE_CHAT)
				{
					if(itemView.getTag() instanceof String)
					{
						String userId = (String)itemView.getTag();
						if(userId != null && !userId.equals(""))
						{
							Intent chatWindow = new Intent(mIm,ChatActivity.class);
							chatWindow.putExtra("user_id", userId);
							chatWindow.putExtra("show_history", true);
							mIm.startActivity(chatWindow);
						}
					}
				}
				else if(currentMsgType == MSG_TYPE_CALL)
				{
					// The call path only runs when Util.checkUserState(mIm) returns true for the
					// current user.
					if(itemView.getTag() instanceof Integer && Util.checkUserState(mIm))
					{
						int callId = (Integer)itemView.getTag();
						CallLog recordItem = mDBMethedUtil.queryCallLogsByID(callId);
						Friend friend = mDBMethedUtil.queryFriend("FRIEND_ID", recordItem.getFriendID());
						// A call is placed only if the friend record exists and its getImState()
						// is above 0, otherwise a toast is shown. Call type 2 opens the video
						// screen and type 1 opens the audio screen. Any other type does nothing.
						boolean callEnable = false;
						if(friend != null && friend.getImState()>0)
							callEnable = true;
						if(callEnable == false)
							Toast.makeText(mIm, R.string.call_error_user_offline, Toast.LENGTH_SHORT).show();
						else if(recordItem.getCallType() == 2)
						{
							Intent intent = new Intent(mIm,VideoCallSingleActivity.class);
							intent.putExtra("call_caller", recordItem.getFriendID());
							intent.putExtra("call_caller_icon", recordItem.getUserIconPath());
							intent.putExtra("call_caller_nickname", recordItem.getFriendName());
							intent.putExtra("call_is_in_call", false);
							mIm.startActivity(intent);
						}
						else if(recordItem.getCallType() == 1)
						{
							Intent intent = new Intent(mIm,AudioCallSingleActivity.class);
							intent.putExtra("call_caller", recordItem.getFriendID());
							intent.putExtra("call_caller_icon", recordItem.getUserIconPath());
							intent.putExtra("call_caller_nickname", recordItem.getFriendName());
							intent.putExtra("call_is_in_call", false);
							mIm.startActivity(intent);
						}
					}
				}
			}
		});
		lvMsgList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parentView, View itemView,int position, long id) 
			{
				// The long-pressed row is saved here so the dialog callback can read its tag
				// later.
				currentOperationView = itemView;
				if(currentMsgType == MSG_TYPE_CHAT)
				{
					new AlertDialog.Builder(mIm).setItems(
							R.array.record_chat_clear, 
							new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog,int which) 
								{
									// Only the first dialog entry (which == 0) deletes anything.
									// After the rows are removed, message 0 reloads the chat list.
									if(which == 0 && currentOperationView != null)
									{
										if(currentOperationView.getTag() instanceof String)
										{
											mDBMethedUtil.deleteMessageByUserId((String)
													currentOperationView.getTag());
											mHander.sendEmptyMessage(0);
										}
									}
			                    }
							}).create().show();
				}
				else
				{
					new AlertDialog.Builder(mIm).setItems(
							R.array.record_call_clear, 
							new DialogInterface.OnClickListener() 
							{
		                        public void onClick(DialogInterface dialog,int which) 
		                        {
									// The call log is deleted by its Integer id, and message 1
									// then reloads the call list.
									if(which == 0 && currentOperationView != null)
									{
										if(currentOperationView.getTag() instanceof Integer)
										{
											mDBMethedUtil.deleteCallLogById((Integer)
													currentOperationView.getTag());
											mHander.sendEmptyMessage(1);
										}
									}
		                        }
							}).create().show();
				}
				return true;
			}
		});
	}
	
	/**
	 * Calling this with the type already shown does nothing. Each adapter and its cursor are
	 * created the first time their tab is shown and are reused after that, and mHander keeps them
	 * current.
	 */
	public void showMsgType(int type)
	{
		if(type != currentMsgType)
		{
			if(type == MSG_TYPE_CHAT)
			{
				btnMsgChat.setTextColor(Color.WHITE);
				btnMsgCall.setTextColor(0xFFC4EFF1);
				btnMsgChat.setBackgroundResource(R.drawable.msg_chat_pressed);
				btnMsgCall.setBackgroundResource(R.drawable.btn_msg_call);
				if(chatLogAdapt == null)
				{
					if(cursorChat != null)
						cursorChat.close();
					cursorChat =  mDBMethedUtil.queryChatLogsCursor();
					chatLogAdapt = new ChatLogAdapter(mIm,cursorChat,true);
				}
				lvMsgList.setAdapter(chatLogAdapt);
				registerDBNotify(type);
			}
			else
			{
				btnMsgChat.setTextColor(0xFFC4EFF1);
				btnMsgCall.setTextColor(Color.WHITE);
				btnMsgChat.setBackgroundResource(R.drawable.btn_msg_chat);
				btnMsgCall.setBackgroundResource(R.drawable.msg_call_pressed);
				if(callLogAdapt == null)
				{
					if(cursorCall != null)
						cursorCall.close();
					cursorCall = mDBMethedUtil.getCallLogsCursor();
					callLogAdapt = new CallLogAdapter(mIm,cursorCall,true);
				}
				lvMsgList.setAdapter(callLogAdapt);
				registerDBNotify(type);
			}
			currentMsgType = type;
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.msg_chat:
			showMsgType(MSG_TYPE_CHAT);
			break;
		case R.id.msg_call:
			showMsgType(MSG_TYPE_CALL);
			break;
		}
	}
	
	/**
	 * Any earlier observer for the same type is removed first, so repeated calls never stack
	 * observers. The observers use mHander, so onChange posts a refresh rather than requerying on
	 * the spot. Passing true also reports changes to descendant URIs.
	 */
	private void registerDBNotify(int type)
	{
		ContentResolver c = mIm.getContentResolver();
		if(type == MSG_TYPE_CHAT)
		{
			if(ObserverChat != null)
			{
				c.unregisterContentObserver(ObserverChat);
				ObserverChat = null;
			}
			ObserverChat = new ContentObserver(mHander) 
			{
				public void onChange(boolean selfChange)
				{
					 mHander.sendEmptyMessage(0);
				}
			};
			c.registerContentObserver(IM.CONTENT_URI_CHATS,true,ObserverChat);
		}
		else
		{
			if(ObserverCall != null)
			{
				c.unregisterContentObserver(ObserverCall);
				ObserverCall = null;
			}
			ObserverCall = new ContentObserver(mHander) 
			{
				public void onChange(boolean selfChange)
				{
					 mHander.sendEmptyMessage(1);
				}
			};
			c.registerContentObserver(IM.CONTENT_URI_CALLS,true,ObserverCall);
		}
	}
	
	/**
	 * what == 0 reloads the chat list and any other value reloads the call list. Each branch calls
	 * that type's adapter, so it relies on showMsgType having created it. The old cursor is closed
	 * before the new query.
	 */
	private Handler mHander = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			if(msg.what == 0)
			{
				if(cursorChat != null)
				{
					cursorChat.close();
					cursorChat = null;
				}
				cursorChat =  mDBMethedUtil.queryChatLogsCursor();
				chatLogAdapt.changeCursor(cursorChat);
			}
			else
			{
				if(cursorCall != null)
				{
					cursorCall.close();
					cursorCall = null;
				}
				cursorCall = mDBMethedUtil.getCallLogsCursor();
				callLogAdapt.changeCursor(cursorCall);
			}
		}
	};
	
	public void closeView()
	{
		ContentResolver c = mIm.getContentResolver();
		if(ObserverChat != null)
		{
			c.unregisterContentObserver(ObserverChat);
			ObserverChat = null;
		}
		if(ObserverCall != null)
		{
			c.unregisterContentObserver(ObserverCall);
			ObserverCall = null;
		}
		if(cursorChat != null)
		{
			cursorChat.close();
			cursorChat = null;
		}
		if(cursorCall != null)
		{
			cursorCall.close();
			cursorCall = null;
		}
		// Queued refreshes are removed so the handler cannot requery after teardown.
		mHander.removeMessages(0);
		mHander.removeMessages(1);
		super.closeView();
	}
}
