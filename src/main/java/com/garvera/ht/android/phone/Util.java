package com.garvera.ht.android.phone;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.ChatLog;
import com.garvera.ht.android.phone.entity.Friend;

/**
 * Static helpers the screens, the engine and the tools share.
 */
public class Util {
	private static final int NOTIFICATION_ID = 1;
	/**
	 * A chat gets a time divider when its newest entry is older than this, in seconds.
	 */
	private static final int TIME_DIVIDE_INTERVAL = 5 * 60;
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Whether the user is logged in; when not, says so and the caller drops the network action.
	 */
	public static boolean checkUserState(Context context) {
		if (((IMApplication) context.getApplicationContext()).getUserState() != 0) {
			return true;
		}
		Toast.makeText(context, R.string.offline_by_net_break, Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Shows a waiting dialog with the message msgResId. After timeout ms it dismisses itself and,
	 * if timeoutMsgResId is not 0, shows that message; a dialog the caller has cancelled or
	 * dismissed before then stays quiet.
	 */
	public static Dialog showTimerOutWaitingDialog(final Context context, int msgResId, int timeout,
			final int timeoutMsgResId) {
		final Dialog dialog = new Dialog(context, R.style.im_dialog);
		dialog.setContentView(R.layout.im_waiting_dialog);
		((TextView) dialog.findViewById(R.id.txt_im_waiting_msg)).setText(msgResId);
		dialog.setCancelable(false);
		dialog.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog.isShowing()) {
					dialog.dismiss();
					if (timeoutMsgResId != 0) {
						Toast.makeText(context, timeoutMsgResId, Toast.LENGTH_LONG).show();
					}
				}
			}
		}, timeout);
		return dialog;
	}

	/**
	 * Shows a two-button alert and returns it.
	 */
	public static Dialog showAlertDialog(Context context, String title, String msg,
			String positiveText, DialogInterface.OnClickListener positive, String negativeText,
			DialogInterface.OnClickListener negative) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(positiveText, positive)
				.setNegativeButton(negativeText, negative).show();
	}

	/**
	 * The in-call volume bar, 0 to 100; each move sets and keeps the application's volume.
	 */
	public static void showVolumnControlBar(Activity activity) {
		final IMApplication app = (IMApplication) activity.getApplication();
		Dialog dialog = new Dialog(activity, R.style.im_dialog);
		dialog.setContentView(R.layout.ht_volumn_control);
		dialog.setCanceledOnTouchOutside(true);
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.pb_volumn_seekbar);
		bar.setProgress(app.getVolume());
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					app.setVolume(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		dialog.show();
	}

	/**
	 * Android 2.1 or older, which lacks smooth scrolling, public media folders and ThumbnailUtils.
	 */
	public static boolean isSDK2_1Lower() {
		return Build.VERSION.SDK_INT < 8;
	}

	/**
	 * Now in Unix seconds.
	 */
	public static int getNowTimeInt() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	public static String getNowTime() {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}

	/**
	 * The time as stored and shown for chat dividers and calls, e.g. "2012-05-03 14:07:09".
	 */
	public static String formatTime(Context context, long millis) {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date(millis));
	}

	/**
	 * A clip's length in seconds with the unit, e.g. "12s".
	 */
	public static String formatDuration(Context context, long millis) {
		return millis / 1000 + context.getString(R.string.duration_second);
	}

	/**
	 * How long ago a weibo post or comment was written, e.g. "5 minutes ago".
	 */
	public static String getDateString(Context context, int unixSeconds) {
		return DateUtils.getRelativeTimeSpanString(unixSeconds * 1000L,
				System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
	}

	public static boolean isNetConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isInWifiNet(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The first IPv4 address that is not a loopback one, or null.
	 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * "a.b.c.d" as the engine takes it: a in the low byte, d in the high byte.
	 */
	public static int ipToInt(String ip) {
		String[] parts = ip.split("\\.");
		int addr = 0;
		for (int i = 3; i >= 0; i--) {
			addr = (addr << 8) | Integer.parseInt(parts[i]);
		}
		return addr;
	}

	public static String getLocalWifiMac(Context context) {
		return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo().getMacAddress();
	}

	public static String getLocalWifiIP(Context context) {
		int ip = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo().getIpAddress();
		return Formatter.formatIpAddress(ip);
	}

	/**
	 * The MAC address of the router on the Wi-Fi network of the address ip: the first other entry
	 * of the ARP table in ip's /24 network. Null when there is none.
	 */
	public static String getParantRountMac(String ip) {
		if (ip == null) {
			return null;
		}
		String net = ip.substring(0, ip.lastIndexOf('.') + 1);
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.trim().split("\\s+");
					if (fields.length > 3 && fields[0].startsWith(net) && !fields[0].equals(ip)) {
						return fields[3];
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The status-bar notification: the unread message count while online, the offline notice
	 * otherwise. A new message also rings and shows a ticker.
	 */
	public static void updateSmsNotification(Context context, boolean newMessage) {
		IMApplication app = (IMApplication) context.getApplicationContext();
		String text;
		if (app.getUserState() != 0) {
			int unread = app.getDBMethedUtil().getChatLogCount("READED",
					String.valueOf(DBMethedUtil.LOG_UNREAD));
			text = app.getString(R.string.chat_unread_format, unread);
		} else {
			text = app.getString(R.string.offline_by_net_break);
		}
		Intent open = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Notification.Builder builder = new Notification.Builder(app)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(app.getString(R.string.app_name))
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(app, 0, open,
						PendingIntent.FLAG_IMMUTABLE));
		if (newMessage) {
			builder.setTicker(text).setDefaults(Notification.DEFAULT_SOUND);
		}
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(NOTIFICATION_ID, builder.getNotification());
	}

	/**
	 * Digits only; false for null and "".
	 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * Writes a time divider into the friend's chat at time (Unix seconds) when one is due: when the
	 * chat is empty, or its newest entry is no divider and more than TIME_DIVIDE_INTERVAL older.
	 * Returns the stored divider, or null when none was due.
	 */
	public static ChatLog addChatlogTimeDivide(Context context, String friendId, int time) {
		DBMethedUtil dbm = ((IMApplication) context.getApplicationContext()).getDBMethedUtil();
		Cursor c = dbm.queryChatLogsCursor("FRIEND_ID", friendId);
		int lastTime = -1;
		int lastType = -1;
		while (c.moveToNext()) {
			int chatTime = c.getInt(c.getColumnIndex("CHAT_TIME"));
			if (chatTime >= lastTime) {
				lastTime = chatTime;
				lastType = c.getInt(c.getColumnIndex("CONTENT_TYPE"));
			}
		}
		c.close();
		if (lastType == ChatLog.CONTENT_DIVIDE
				|| (lastTime >= 0 && time - lastTime <= TIME_DIVIDE_INTERVAL)) {
			return null;
		}
		ChatLog log = new ChatLog();
		log.setContentType(ChatLog.CONTENT_DIVIDE);
		log.setTime(time);
		log.setFriendID(friendId);
		Friend friend = dbm.queryFriend("FRIEND_ID", friendId);
		log.setFriendName(friend != null && friend.getFriendName() != null ? friend.getFriendName() : friendId);
		log.setReaded(DBMethedUtil.LOG_READED);
		log.setId(dbm.addChatLog(log));
		return log;
	}

	/**
	 * The MD5 of the text as 32 lower-case hex digits.
	 */
	public static String md5s(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Scales to newWidth, keeping the aspect ratio.
	 */
	public static Bitmap ResizeBitmap(Bitmap bitmap, int newWidth) {
		int newHeight = bitmap.getHeight() * newWidth / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	/**
	 * The length of an audio or video file in seconds, 0 when it cannot be read.
	 */
	public static int getMediaFileDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	public static Bitmap getVideoFileThumbnail(Context context, String path) {
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	/**
	 * A new file in the save folder for a recording: name, or the time now, with ".3gp" (the
	 * recorder writes 3GP). Null without an SD card.
	 */
	public static String getRecordFileName(int type, String name) {
		if (!isSdPresent()) {
			return null;
		}
		File dir = new File(getSavePath());
		dir.mkdirs();
		if (name == null) {
			name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		}
		return new File(dir, name + ".3gp").getAbsolutePath();
	}

	/**
	 * The app's folder on the SD card, ending in '/'.
	 */
	public static String getSavePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/HappyTalk/";
	}

	public static void hideIme(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * The EasyBox TV box, which has no camera capture and no video player.
	 */
	public static boolean isEasyBox() {
		return "easybox".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isHuaweiPhone() {
		return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND);
	}

	public static boolean isSdPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * A picture file that can be sent: jpg, jpeg, png, gif or bmp, in any case.
	 */
	public static boolean isSupportPictureType(String path) {
		return path != null && path.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp)");
	}
}
