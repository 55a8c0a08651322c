/*
 * Static hooks: handleMessage logs, then sends the pull-new-message command to the engine from
 * IMEngine.getInstance(null) when one is returned; renderVideo does nothing.
 */
package com.garvera.imservice;

import android.util.Log;

import com.garvera.ht.android.phone.ImEngine.IMCommonData;
import com.garvera.ht.android.phone.ImEngine.IMEngine;

public class CCallBack {
	private static String TAG = "CCallBack";
    
    static void renderVideo(int vBitmap) {
    }

	static void handleMessage(int nMessageId) {
		Log.e(TAG, "handleMessage");
		IMEngine engine = IMEngine.getInstance(null);
		if (engine!=null) engine.setEngineCmd(IMCommonData.CMD_PULL_NEW_MESSAGE, null, 0, 0);
	}


}
