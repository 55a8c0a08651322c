package com.garvera.ht.android.phone.tools;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.garvera.ht.android.phone.R;
import com.garvera.ht.android.phone.entity.MobileFriend;

/**
 * The phone's own parts: its ids, its address book and its SMS.
 */
public class Tools {
	public static final String ACTION_SMS_SEND = "com.garvera.action.send";
	public static final String ACTION_SMS_RECIEVE = "com.garvera.action.recieve";

	public static String getDeviceIMEI(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/**
	 * Null or empty when there is no SIM.
	 */
	public static String getDeviceIMSI(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	}

	/**
	 * One MobileFriend a phone number of the address book, with a name (the unknown-name text when
	 * it has none) and checked for upload; empty when the address book cannot be read.
	 */
	public static List<MobileFriend> getContact(Context context) {
		List<MobileFriend> list = new ArrayList<MobileFriend>();
		Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (c == null) {
			return list;
		}
		while (c.moveToNext()) {
			MobileFriend friend = new MobileFriend();
			String name = c.getString(0);
			friend.setFriendName(name != null ? name : context.getString(R.string.contact_name_unknow));
			friend.setMobile(c.getString(1));
			list.add(friend);
		}
		c.close();
		return list;
	}

	/**
	 * Sends the registration SMS. Its sent and delivered reports are broadcast as
	 * ACTION_SMS_SEND and ACTION_SMS_RECIEVE with the SMS result code. The text goes as the caller
	 * built it.
	 */
	public static boolean sendEncodeTextMsg(Context context, String phoneNumber, String content) {
		try {
			PendingIntent sent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_SMS_SEND),
					PendingIntent.FLAG_IMMUTABLE);
			PendingIntent delivered = PendingIntent.getBroadcast(context, 0,
					new Intent(ACTION_SMS_RECIEVE), PendingIntent.FLAG_IMMUTABLE);
			SmsManager.getDefault().sendTextMessage(phoneNumber, null, content, sent, delivered);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean sendCommonTextMsg(Context context, String phoneNumber, String text) {
		try {
			SmsManager.getDefault().sendTextMessage(phoneNumber, null, text, null, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Runs an upload of tcpClient on a worker thread; results reach the listener set on it. Type
	 * 0, the only one, uploads the checked contacts of list, or the whole address book when list
	 * is null; friendId and filePath are not used by it.
	 */
	public static void upLoadObjectDataOfTcpThread(int type, String friendId, String filePath,
			final List<MobileFriend> list, final TcpClient tcpClient) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				tcpClient.upLoadContant(list);
			}
		}).start();
	}

	/**
	 * Asks, then uploads the whole address book and shows how it went.
	 */
	public static void uploadAddressList(final Context context, final TcpClient tcpClient) {
		new AlertDialog.Builder(context).setMessage(R.string.upload_tip)
				.setPositiveButton(R.string.upload, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final ProgressDialog progress = new ProgressDialog(context);
						progress.setMessage(context.getString(R.string.address_list_exporting));
						progress.show();
						final Handler handler = new Handler(Looper.getMainLooper());
						tcpClient.setUpObjectDataListener(new IIMTcpClientListener.IUpObjectDataListener() {
							@Override
							public Object OnUpObjectDataResult(int threadId, final int iType, String errTxt,
									Object data) {
								if (iType != 2) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											progress.cancel();
											int msg = iType == 0 ? R.string.upload_end
													: iType == 1 ? R.string.address_list_exporting_none
															: R.string.address_list_exporting_failed;
											new AlertDialog.Builder(context).setMessage(msg)
													.setPositiveButton(R.string.ok, null).show();
										}
									});
								}
								return data;
							}
						});
						upLoadObjectDataOfTcpThread(0, null, null, null, tcpClient);
					}
				}).setNegativeButton(R.string.upload_cancel, null).show();
	}
}
