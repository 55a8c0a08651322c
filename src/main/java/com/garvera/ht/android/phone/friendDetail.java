/*
 * Shows a friend's name, signature and head image loaded by database row id. The intent's friend
 * type chooses between the Weibo friend table and the mobile friend table.
 */
package com.garvera.ht.android.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.garvera.ht.android.phone.ImEngine.IMCommonData;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.MobileFriend;
import com.garvera.ht.android.phone.entity.WeiboFriend;
import com.garvera.ht.android.phone.tools.BitmapCache;
import com.garvera.ht.android.phone.tools.HeadImageLoderUtil;

public class friendDetail extends Activity {
	public static final String Intent_Friend_type = "friend_type";
	/**
	 * Defaults to the phone type when the intent carries no friend type.
	 */
	private int friendType = IMCommonData.TYPE_ID_PHONE;
	public static final String Intent_DB_ID = "db_id";
	private int db_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ht_friend_detail);
		Intent intent = getIntent();
		friendType = intent.getIntExtra(Intent_Friend_type, IMCommonData.TYPE_ID_PHONE);
		// A missing row id defaults to 0, and the lookup then simply finds nothing.
		db_id = intent.getIntExtra(Intent_DB_ID, 0);
		initView();
	}

	private void initView() {
		ImageView headImage = (ImageView) findViewById(R.id.friend_head);
		KeyValueTextView name = (KeyValueTextView) findViewById(R.id.friend_detail_username);
		KeyValueTextView sign = (KeyValueTextView) findViewById(R.id.friend_detail_signature);
		DBMethedUtil dbm = ((IMApplication) getApplication()).getDBMethedUtil();
		// 3000: weibo friend, 2000: mobile friend
		if (friendType == IMCommonData.TYPE_ID_SINA) {
			WeiboFriend weiboFriend = dbm.queryWeiboFriend("_id", "" + db_id);
			if (weiboFriend != null) {
				name.setValue(weiboFriend.getFriendName());
				sign.setValue(weiboFriend.getSignInfo());
				// A cached bitmap is shown at once; otherwise the loader queues a task to fill the
				// view later.
				Bitmap bitmap = BitmapCache.getCache(weiboFriend.getHeadImg());
				if (bitmap == null) {
					HeadImageLoderUtil.getInstance().addTask(weiboFriend.getHeadImg(), headImage);
				} else {
					headImage.setImageBitmap(bitmap);
				}
			}
		} else if (friendType == IMCommonData.TYPE_ID_PHONE) {
			MobileFriend mobileFriend = dbm.queryMobileFriend("_id", "" + db_id);
			if (mobileFriend != null) {
				// Mobile friends show their number as the name, relabel the signature row with the
				// nick name key, and get no head image.
				name.setValue(mobileFriend.getMobile());
				sign.setKey(getString(R.string.nick_name));
				sign.setValue(mobileFriend.getSignInfo());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
