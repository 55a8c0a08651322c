/*
 * Fills each conversation-list row from one cursor row. It shows the friend's head image (cached,
 * or loaded in the background), name, an unread badge, a month-and-date stamp and a one-line
 * preview of the last message. Non-text messages show a fixed label instead of their content. The
 * row's tag is the friend ID string, which click handlers read back.
 */
package com.garvera.ht.android.phone;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvera.ht.android.phone.tools.BitmapCache;
import com.garvera.ht.android.phone.tools.HeadImageLoderUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聊天列表适配器
 * */
public class ChatLogAdapter extends CursorAdapter {

	private static final String TAG = "ChatLogAdapter";

	public ChatLogAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		long _id = cursor.getLong(cursor.getColumnIndex("_id"));
		int who = cursor.getInt(cursor.getColumnIndex("WHO"));
		int unreadCount = cursor.getInt(cursor.getColumnIndex("UNREAD_COUNT"));
		String friendID = cursor.getString(cursor.getColumnIndex("FRIEND_ID"));
		String friendName = cursor.getString(cursor.getColumnIndex("FRIEND_NAME"));

		String imgPath = cursor.getString(cursor.getColumnIndex("CHAT_HEAD"));
		// Stored as seconds since the epoch. It is widened to milliseconds when it is formatted
		// below.
		int time = cursor.getInt(cursor.getColumnIndex("CHAT_TIME")); // 时间
		String msgContent = cursor.getString(cursor.getColumnIndex("CHAT_CONTENT"));
		int contentType = cursor.getInt(cursor.getColumnIndex("CONTENT_TYPE"));

		ImageView ivHead = (ImageView) view.findViewById(R.id.iv_msg_head);
		// Until its own head is loaded, and without one, the row shows the default head.
		if (imgPath != null && !imgPath.equals("")) {
			Bitmap bm = BitmapCache.getCache(imgPath);
			if (bm == null) {
				ivHead.setImageResource(R.drawable.img_default_head);
				HeadImageLoderUtil.getInstance().addTask(imgPath, ivHead);
			} else {
				ivHead.setImageBitmap(bm);
			}
		} else {
			ivHead.setImageResource(R.drawable.img_default_head);
		}
		TextView name = (TextView) view.findViewById(R.id.tv_msg_person_name);
		name.setText(friendName);
		
		// 未读消息数的显示
		TextView countUnRead = (TextView) view.findViewById(R.id.tv_msg_unread_count);
		// Rows are recycled, so the badge must be hidden explicitly when the count is zero or
		// negative. Otherwise a reused row would keep the previous count.
		if (unreadCount > 0) {
			countUnRead.setVisibility(View.VISIBLE);
			countUnRead.setText(unreadCount + "");
		} else {
			countUnRead.setVisibility(View.GONE);
		}
		TextView tv_date = (TextView) view.findViewById(R.id.tv_msg_date);
		// The pattern comes from a string resource, and a new formatter is built on each bind
		// using the default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.date_month_date));
		// Multiplying by 1000L does the math in long. Int math would overflow once time passes
		// about 2,147,483 seconds; for example, time 86400 gives 86,400,000 ms, one day after the
		// epoch.
		tv_date.setText(format.format(new Date(time * 1000L)));

		TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg_msg);
		// Content type 3 is shown as a picture label, 1 as audio and 2 as video. Any other type
		// shows the text itself, except that text beginning with "<img src=" gets the face label
		// and a null message shows an empty line.
		if (contentType == 3) {
			tv_msg.setText(context.getString(R.string.msg_type_pictute));
		} else if (contentType == 1) {
			tv_msg.setText(context.getString(R.string.msg_type_audio));
		} else if (contentType == 2) {
			tv_msg.setText(context.getString(R.string.msg_type_video));
		} else {
			if (msgContent != null) {
				if ( msgContent.startsWith("<img src=")) {
					tv_msg.setText(context.getString(R.string.msg_type_face));
				} else {
					tv_msg.setText(msgContent);
				}
			} else {
				tv_msg.setText("");
			}
		}
		// Tagged with the FRIEND_ID string, unlike CallLogAdapter, which tags rows with the
		// numeric _id.
		view.setTag(friendID);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.msg_list_item_chat, null);
	}
}
