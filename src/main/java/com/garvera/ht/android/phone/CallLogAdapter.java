/*
 * Fills each call-log list row from one cursor row: the head image, friend name, start-time text
 * and an icon for direction and media type. Columns are looked up by name, so the cursor must
 * supply _id, WHO, CALL_TYPE, FRIEND_NAME, HEAD_PATH and CALL_START_TIME. The row view's tag
 * carries the record id for click handling.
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

/**
 * 通话记录的适配器
 * */
public class CallLogAdapter extends CursorAdapter {

	public CallLogAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// getColumnIndex returns -1 for a missing column, and reading index -1 throws, so every
		// named column must be in the query.
		long _id = cursor.getLong(cursor.getColumnIndex("_id"));
		int who = cursor.getInt(cursor.getColumnIndex("WHO"));
		int callType = cursor.getInt(cursor.getColumnIndex("CALL_TYPE"));
		String nickName = cursor.getString(cursor.getColumnIndex("FRIEND_NAME"));
		String headPath = cursor.getString(cursor.getColumnIndex("HEAD_PATH"));
		String startTime = cursor.getString(cursor.getColumnIndex("CALL_START_TIME"));

		ImageView ivHead = (ImageView) view.findViewById(R.id.iv_msg_head);
		// On a cache miss the image loads asynchronously into ivHead. Until then, and with a null or
		// empty path, the row shows the default head, not that of the row the view last showed.
		if (headPath != null && !headPath.equals("")) {
			Bitmap bm = BitmapCache.getCache(headPath);
			if (bm != null) {
				ivHead.setImageBitmap(bm);
			} else {
				ivHead.setImageResource(R.drawable.img_default_head);
				HeadImageLoderUtil.getInstance().addTask(headPath, ivHead);
			}
		} else {
			ivHead.setImageResource(R.drawable.img_default_head);
		}
		TextView name = (TextView) view.findViewById(R.id.tv_msg_person_name);
		name.setText(nickName);
		TextView date = (TextView) view.findViewById(R.id.tv_msg_date);
		date.setText(startTime);
		ImageView imageType = (ImageView) view.findViewById(R.id.iv_msg_type);
		// Example: who 0 with callType 2 shows indicate_video_call_in. Any non-zero who counts as
		// outgoing, and any type other than 2 counts as audio.
		if (who == 0) {
			if (callType == 2) {
				imageType.setImageResource(R.drawable.indicate_video_call_in);
			} else {
				imageType.setImageResource(R.drawable.indicate_audio_call_in);
			}
		} else {
			if (callType == 2) {
				imageType.setImageResource(R.drawable.indicate_video_call_out);
			} else {
				imageType.setImageResource(R.drawable.indicate_audio_call_out);
			}
		}

		// _id is narrowed to int; ids above Integer.MAX_VALUE wrap to a different number in the
		// tag.
		view.setTag((int) _id);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with a null parent drops the layout root's XML layout params; the list view
		// assigns its defaults instead.
		return inflater.inflate(R.layout.msg_list_item_call, null);
	}

}
