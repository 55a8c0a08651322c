/*
 * Keeps the IM engine reporting in the background: each start fetches the application's engine and
 * schedules message 1 for 60 seconds later. Handling that message sends a report command and
 * schedules the next one until onDestroy removes it.
 */
package com.garvera.ht.android.phone.application;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.ImEngine.IMCommonData;

public class IMService extends Service {
	private IIMEngine mEngine = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		mHandler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		IMApplication callApp = (IMApplication) getApplicationContext();
		mEngine = callApp.getEngine();
		// Removing pending heartbeats first stops repeated starts from running several parallel
		// 60-second chains.
		mHandler.removeMessages(1);
		mHandler.sendEmptyMessageDelayed(1, 60 * 1000);
		super.onStart(intent, startId);
	}

	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:// 向IM引擎发送心跳
				if (mEngine != null) {
					mEngine.setEngineCmd(IMCommonData.CMD_REPORT_MESSAGE, null, 0, 0);
				}
				mHandler.sendEmptyMessageDelayed(1, 60 * 1000);
				break;

			}
		}
	};
}
