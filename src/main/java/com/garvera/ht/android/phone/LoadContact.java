/*
 * Reads the phone's contacts on a worker thread, sorts them by name with a Chinese-locale
 * collator, and stores a non-empty result through the application's DBMethedUtil. It then posts
 * message 0 to a Handler, which passes the list to the listener on the thread that built this
 * object. A listener must be set before that message is handled, or the result is dropped.
 * Cancelling clears the listener, interrupts the thread and removes any pending message.
 */
package com.garvera.ht.android.phone;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.MobileFriend;
import com.garvera.ht.android.phone.tools.Tools;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LoadContact
{
	/**
	 * 手机联系人加载完成监听类
	 */
	public static interface ILoadContactListener
	{
		public boolean OnContactLoaded(List<MobileFriend> list);
	}

	private Context mContext = null;
	private ILoadContactListener mLoadListener = null;
	private List<MobileFriend> mContactList = null;
	private DBMethedUtil mDBMethedUtil;
	//初始化手机联系人
	private Thread mThread = new Thread(new Runnable()
	{
		public void run()
		{
			mContactList = Tools.getContact(mContext);
			if(mContactList != null){
				Collections.sort(mContactList, new NormalComparator());
			}
			if(mContactList != null && mContactList.size() > 0){
				mDBMethedUtil.addPhoneUserList(mContactList,false);
			}
			// Sent even when the list is null or empty, so a set listener is still called,
			// possibly with null.
			mHandler.sendEmptyMessage(0);
		}
	});

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(mLoadListener != null){
				mLoadListener.OnContactLoaded(mContactList);
				// The field is cleared only when a listener actually received the list.
				mContactList = null;
			}
		}
	};

	public LoadContact(Context c)
	{
		mContext = c;
		mDBMethedUtil = ((IMApplication)mContext.getApplicationContext()).getDBMethedUtil();
	}

	//启动加载线程
	public void startLoadingContact()
	{
		// A Thread can be started only once; a second call throws IllegalThreadStateException.
		mThread.start();
	}

	//取消加载线程
	public void cancelLoadingContact()
	{
		mLoadListener = null;
		mThread.interrupt();
		mHandler.removeMessages(0);
	}

	public void setOnLoadContactListener(ILoadContactListener listener)
	{
		mLoadListener = listener;
	}

	//按中文排序规则比较联系人名称
	public class NormalComparator implements Comparator<MobileFriend>
	{
		RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
		
		public int compare(MobileFriend lhs, MobileFriend rhs)
		{
			return collator.compare(lhs.getFriendName().toString(), rhs
					.getFriendName().toString());
		}
	}
}
