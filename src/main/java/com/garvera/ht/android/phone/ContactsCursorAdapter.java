/*
 * Fills friend-list rows for three cursor shapes chosen by listType. Type 0 reads IM friends with
 * sign info and head image. Type 1 reads phone contacts, deriving "installed" from a non-empty
 * FRIEND_ID. Type 2 resolves each FRIEND_ID through queryWeiboFriend and then queryMobileFriend.
 * Each bind sets the head image, name with an online icon, info text with an optional distance
 * prefix, and a chat button shown only for installed friends. The adapter registers itself with
 * the HeadImageLoderUtil singleton; a returned image posts to mHandler, which calls
 * notifyDataSetChanged so rows rebind and pick the bitmap up from BitmapCache.
 */
package com.garvera.ht.android.phone;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.MobileFriend;
import com.garvera.ht.android.phone.entity.WeiboFriend;
import com.garvera.ht.android.phone.tools.BitmapCache;
import com.garvera.ht.android.phone.tools.HeadImageLoderUtil;

/**
 * 通讯录好友列表Item适配器
 * 
 */

public class ContactsCursorAdapter extends CursorAdapter implements HeadImageLoderUtil.OnHeadImageReturn {
	private final boolean DEBUG = false;

	private LayoutInflater mLayoutInflater;
	private HeadImageLoderUtil mHeadImageLoderUtil;
	private DBMethedUtil mDBMethedUtil;

	private View.OnClickListener chatClickListener;

	public ContactsCursorAdapter(Context context, Cursor c, int listType, View.OnClickListener chatClickListener) {
		super(context, c);
		this.listType = listType;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDBMethedUtil = ((IMApplication) context.getApplicationContext()).getDBMethedUtil();

		mHeadImageLoderUtil = HeadImageLoderUtil.getInstance();
		mHeadImageLoderUtil.setCallback(this);
		this.chatClickListener = chatClickListener;
	
	}

	/**
	 * Turns a distance string into a bracketed label, or null when it is null, empty or not
	 * positive. For example, 2500 gives "[2" plus the km unit "]" because of integer division, 300
	 * gives the fixed near-by label, and 750 gives "[750" plus the m unit "]".
	 */
	public String getDistance(Context context, String strDistance) {
		if (strDistance == null || strDistance.equals("")) {
			return null;
		}
		// A non-numeric string throws NumberFormatException out of bindView.
		int distance = Integer.valueOf(strDistance);
		if (distance <= 0) {
			return null;
		} else if (distance >= 1000) {
			return "[" + (distance / 1000) + context.getString(R.string.distance_unit_km) + "]";
		} else if (distance <= 500) {
			return "[" + context.getString(R.string.distance_in_150_meters) + "]";
		} else {
			return "[" + (distance) + context.getString(R.string.distance_unit_m) + "]";
		}

	}

	/**
	 * Chooses the branch in bindView. Any value other than 0, 1 or 2 leaves every field at its
	 * default, producing an empty row with no chat button.
	 */
	private int listType = 0;

	/**
	 * 绑定View和Cursor
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The casts below rely on the im_friend_list_item root being a LinearLayout. Its children
		// must be, in order, the head ImageView, the info LinearLayout and the chat ImageView.
		LinearLayout memberItem = (LinearLayout) view;
		Object friend = null;

		String imgPath = "", info = "";
		int isinstall = 0, imState = 0;
		String name = "", cloudID = "";
		int id = 0;
		// 通讯录的好友
		if (listType == 0) {
			id = cursor.getInt(cursor.getColumnIndex("_id"));
			name = cursor.getString(cursor.getColumnIndex("FRIEND_NAME"));
			cloudID = cursor.getString(cursor.getColumnIndex("FRIEND_ID"));
			info = cursor.getString(cursor.getColumnIndex("FRIEND_SIGNINFO"));
			isinstall = cursor.getInt(cursor.getColumnIndex("IS_IM_INSTALLED"));
			imState = cursor.getInt(cursor.getColumnIndex("IM_STATE"));
			imgPath = cursor.getString(cursor.getColumnIndex("FRIEND_HEAD_IMG"));
			String distance = getDistance(context, cursor.getString(cursor.getColumnIndex("FRIEND_DISTANCE")));
			if (distance != null) {
				info = distance + (info == null ? "" : info);
			}
		} else if (listType == 1) { // 手机通讯录好友列表
			id = cursor.getInt(cursor.getColumnIndex("_id"));
			cloudID = cursor.getString(cursor.getColumnIndex("FRIEND_ID"));
			name = cursor.getString(cursor.getColumnIndex("FRIEND_NAME"));
			info = cursor.getString(cursor.getColumnIndex("FRIEND_MOBILE"));
			// FRIEND_ID "0" or an empty one counts as not installed. imgPath is never read in this
			// branch, so phone contacts always show the default head.
			if (cloudID != null && !cloudID.equals("") && !cloudID.equals("0")) {
				isinstall = 1;
			} else {
				isinstall = 0;
			}
			imState = cursor.getInt(cursor.getColumnIndex("IM_STATE"));
			String distance = getDistance(context, cursor.getString(cursor.getColumnIndex("FRIEND_DISTANCE")));
			if (distance != null) {
				info = distance + (info == null ? "" : info);
			}
		
		} else if (listType == 2) { // 微博好友列表
			id = cursor.getInt(cursor.getColumnIndex("_id"));
			cloudID = cursor.getString(cursor.getColumnIndex("FRIEND_ID"));
			name = cursor.getString(cursor.getColumnIndex("FRIEND_ID"));
			// A row found in neither table still counts as installed and shows its ID as its name.
			// A null FRIEND_ID leaves the name null, which displays as "null " below, with no chat
			// button.
			if (cloudID != null) {
				friend = mDBMethedUtil.queryWeiboFriend("FRIEND_ID", cloudID );
				if (friend == null) {
					friend = mDBMethedUtil.queryMobileFriend("FRIEND_ID", cloudID );
					if (friend == null) {
						name = "" + cloudID;
						info = "";
						imState = 0;
					} else {
						name = ((MobileFriend) friend).getFriendName();
						info = ((MobileFriend) friend).getSignInfo();
						imState = ((MobileFriend) friend).getImState();
					}
					isinstall = 1;
				} else {
					name = ((WeiboFriend) friend).getFriendName();
					info = ((WeiboFriend) friend).getSignInfo();
					imState = ((WeiboFriend) friend).getImState();
					imgPath = ((WeiboFriend) friend).getHeadImg();
					isinstall = 1;
				}
			}
		} 

		// 未登陆的加为不可用
		if (((IMApplication) context.getApplicationContext()).getUserState() == 0) {
			imState = 0;
		}
		ImageView img = (ImageView) memberItem.getChildAt(0);
		if (null != imgPath && !imgPath.equals("")) {
			Bitmap bitmap = BitmapCache.getCache(imgPath);
			if (bitmap == null) {
				
				img.setImageResource(R.drawable.img_default_head);
				mHeadImageLoderUtil.addTask(imgPath, img);
			} else {
				img.setImageBitmap(bitmap);
			}
		} else {
			img.setImageResource(R.drawable.img_default_head);
		}

		LinearLayout infoMember = (LinearLayout) memberItem.getChildAt(1);
		ImageView chatImg = (ImageView) memberItem.getChildAt(2);
		// The listener is cleared as well as hidden, because a recycled row may still carry the
		// chat handler from a previous bind.
		if (isinstall == 0) {
			chatImg.setVisibility(View.GONE);
			chatImg.setOnClickListener(null);
		} else {
			chatImg.setVisibility(View.VISIBLE);
			chatImg.setOnClickListener(chatClickListener);
		}
		TextView tvInfo = (TextView) infoMember.findViewById(R.id.tv_friend_info);
		tvInfo.setText(info);
		TextView tvName = (TextView) infoMember.findViewById(R.id.tv_friend_name);
		tvName.setText(name + " ");
		// 在线时在名字右侧显示在线状态图标
		if (imState > 0) {
			tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.im_state_online, 0);
		} else {
			tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// Click handlers must read the tag as an Integer _id for types 0 and 1, but as a String ID
		// for type 2.
		if (listType != 2) {
			memberItem.setTag(id);
			chatImg.setTag(id);
		} else {
			memberItem.setTag(cloudID);
			chatImg.setTag(cloudID);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mLayoutInflater.inflate(R.layout.im_friend_list_item, null);
	}

	/**
	 * listType must change before changeCursor, because changing the cursor rebinds rows and
	 * bindView reads listType to pick which columns exist.
	 */
	public void setCursorTypeAndUpdate(int listType, Cursor newCursor) {
		this.listType = listType;
		changeCursor(newCursor);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();

		}
	};

	@Override
	public void onHeadImageReturn(Bitmap bitmap) {
		this.mHandler.sendEmptyMessage(0);
	}

}
