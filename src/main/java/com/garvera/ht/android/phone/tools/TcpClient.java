package com.garvera.ht.android.phone.tools;

import android.content.Context;

import com.garvera.ht.android.phone.Util;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.ChatLog;
import com.garvera.ht.android.phone.entity.MobileFriend;
import com.garvera.ht.android.phone.update.StringUtil;
import com.garvera.ht.android.phone.update.TransFormUtil;
import com.garvera.ht.android.phone.update.TransportConstant;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

public class TcpClient implements IIMTcpClientListener {
	private static final String TAG = "TcpClient";
	private final boolean DEBUG = true;
	private Context mContext = null;
	private IMApplication app;
	private int loginType = 2000;
	private static String IPADDRESS = "192.168.0.199";
	private static int PORT = 9996;
	private static int LENGTH_CMD = 24;
	private static int LENGTH_CONTACT_HEAD = 70;
	private static int LENGTH_PHONE_DATA = 128;
	private static int LENGTH_PHONE_NAME = 64;
	private static int LENGTH_PHONE_NUMBER = 64;
	private static int LENGTH_AUDIO_HEAD = LENGTH_PHONE_NUMBER + 17;
	private static int COMMAND_BASE = 0;
	private static int CMD_USER = COMMAND_BASE + 1;
	private static int CMD_FILE = COMMAND_BASE + 9;
	private static int SUBCMD_USER_UPLOAD_BOOK = COMMAND_BASE + 87;
	private static int SUBCMD_FILE_UPLOAD = COMMAND_BASE + 1;
	private static int SUBCMD_FILE_LOG_UPLOAD = COMMAND_BASE + 7;
	private DBMethedUtil mDBMethedUtil;
	private Socket mSocket = null;
	private DataInputStream mSocketIn = null;
	private DataOutputStream mSocketOut = null;
	private final int TIMEOUT = 10000;
	private static final int Up_Contact = 20;

	public TcpClient(Context mContext) {
		this.mContext = mContext;
		app = (IMApplication) this.mContext.getApplicationContext();
		this.loginType = app.getLoginType();
	}

	private IUpObjectDataListener mUpDataListener = null;

	public Context getContext() {
		return this.mContext;
	}

	public ChatLog upLoadAudioAndVedioFile(int contentType, String friendId, String fileName, Object object) {
		ChatLog mChatLog;
		if (object != null && object instanceof ChatLog)
			mChatLog = (ChatLog) object;
		else {
			mChatLog = new ChatLog();
			mChatLog.setLocalPath(fileName);
			mChatLog.setFriendID(friendId);
			mChatLog.setContentType(contentType);
		}
		int tryTime = 5;
		while (tryTime-- > 0 && connectedSocket() != TransportConstant.SOCKET_CONNECT) {
		}
		if (tryTime < 0) {
			mChatLog.setChatState(ChatLog.CHAT_STATE_FAILED);
			mUpDataListener.OnUpObjectDataResult(contentType, -2, null, object);
		} else {
			int sendLength = 3000;
			String mSource = app.getImID();// 本人id
			String mtarget = friendId;// 对方id
			String abFilename[] = fileName.split("/");
			String mFilename = abFilename[abFilename.length - 1];
			String contentText = "";
			int sendResult = -1;
			int isBroken = 0;
			int fileTime = 0;
			// 最后一次回调的返回值，作为结束回调的对象
			Object backObj = object;
			byte [] bFileName = new byte[LENGTH_PHONE_NUMBER];
			fillByteZero(bFileName, mFilename, LENGTH_PHONE_NUMBER);
			File mFile = new File(fileName);
			if (!mFile.exists()) {
				mChatLog.setChatState(ChatLog.CHAT_STATE_FAILED);
				closeSocket();
				mUpDataListener.OnUpObjectDataResult(contentType, 1, null, object);
				return mChatLog;
			}

			byte[] temp;
			FileInputStream streamInput = null;
			try {
				streamInput = new FileInputStream(mFile);
				temp = new byte[sendLength];
				int sizeFileInt = (int) mFile.length();
				int totalSegment = sizeFileInt / sendLength;
				if (sizeFileInt % sendLength != 0) {
					++totalSegment;
				}
				int sentLength = 0;
				int temp_length;
				// 断点续传：跳过已上传的整段
				if(mChatLog.getPercent() > 0 && mChatLog.getPercent() < 100){
					int skipLength = (int) (mChatLog.getPercent() * (long) sizeFileInt / 100);
					fileTime = skipLength / sendLength;
					sentLength = skipLength - skipLength % sendLength;
					streamInput.skip(sentLength);
				}
				while ((temp_length = streamInput.read(temp)) != -1) {
					++fileTime;

					byte[] sBuf = new byte[LENGTH_CMD + LENGTH_AUDIO_HEAD + temp_length];
					contentAudioAndVedioByte(sBuf, mSource, mtarget, bFileName, contentType, sizeFileInt, fileTime,
							temp_length, isBroken, temp, sBuf.length);
					mSocketOut.write(sBuf);

					byte[] dBuf = new byte[284];
					Arrays.fill(dBuf, (byte) 1);
					mSocketIn.readFully(dBuf);
					String revValue = StringUtil.byteToHexString(dBuf);
					String result = revValue.substring(revValue.length() - 11);

					if (result.equals("00 00 00 00")) {

						if (fileTime == totalSegment) {
							byte[] result_bytes = new byte[256];
							System.arraycopy(dBuf, LENGTH_CMD, result_bytes, 0, result_bytes.length);
							contentText = new String(result_bytes).trim();
						}
						sendResult = 0;

						if (this.mUpDataListener != null && mChatLog != null) {
							sentLength = sentLength + temp_length;
							int percent = (int) (sentLength * 100L /sizeFileInt);
							mChatLog.setPercent(percent);
							backObj = this.mUpDataListener.OnUpObjectDataResult(contentType,
									1, "", mChatLog);
				            if(backObj != null && backObj instanceof ChatLog){
				            	mChatLog = (ChatLog)backObj;
				            }
						}

					} else {
						sendResult = -1;
						break;
					}
					Thread.sleep(10);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				sendResult = -1;
			} catch (IOException e) {
				e.printStackTrace();
				sendResult = -1;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return mChatLog;
			} finally {
				try {
					if (streamInput != null)
						streamInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			closeSocket();
			if (sendResult == 0) {
				mChatLog.setPercent(100);
			}
			mChatLog.setContent(contentText);
			if (this.mUpDataListener != null) {
				this.mUpDataListener.OnUpObjectDataResult(contentType, sendResult, contentText, backObj);
			}

		}
		return mChatLog;

	}

	public int upLoadLogFile(String fileName) {
		if (connectedSocket() != TransportConstant.SOCKET_CONNECT) {
			return -2;
		}
		int result = 0;
		String fileNameUp = app.getImID() + String.valueOf(System.currentTimeMillis());
		byte [] bFileName = new byte[LENGTH_PHONE_NUMBER];
		fillByteZero(bFileName, fileNameUp, LENGTH_PHONE_NUMBER);
		File mFile = new File(fileName);
		FileInputStream streamInput = null;
		try {
			streamInput = new FileInputStream(mFile);
			byte[] temp = new byte[2000];
			while (streamInput.read(temp) != -1) {
				byte[] sBuf = new byte[LENGTH_CMD + LENGTH_PHONE_NUMBER + temp.length];
				contentLogByte(sBuf, bFileName, temp, sBuf.length);
				mSocketOut.write(sBuf);
				// The packet keeps its 2000 bytes; a short last read leaves no bytes of the one before.
				Arrays.fill(temp, (byte) 0);
				Thread.sleep(10);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = -1;
		} catch (IOException e) {
			e.printStackTrace();
			result = -1;
		} catch (InterruptedException e) {
			e.printStackTrace();
			result = -1;
		} finally {
			try {
				if (streamInput != null)
					streamInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		closeSocket();
		return result;

	}

	
	public void upLoadContant(List<MobileFriend> list) {
		String time = (int) (Math.random() * 1000000) + "";// 业务流水号
		mUpDataListener.OnUpObjectDataResult(0, 2, null, null);
		int result = -1;
		List<MobileFriend> mContactListPhone;
		if(list == null){
			mContactListPhone= Tools.getContact(mContext);
		}else{
			mContactListPhone = list;
		}
		addContactToLocalDB(mContactListPhone);
		int size = mContactListPhone.size();
		int countNum = 0;
		for (MobileFriend friend : mContactListPhone) {
			if (friend.isChecked()) {
				countNum++;
			}
		}

		if (mContactListPhone != null && countNum > 0) {
			if (connectedSocket() == TransportConstant.SOCKET_CONNECT) {
				// 计算总共的条数份数
				int SIZE = countNum;
				int tempNum = countNum % Up_Contact;
				int times = 1;
				if (countNum > Up_Contact) {
					// 每次传Up_Contact条
					times = countNum / Up_Contact;
					if (tempNum != 0) {
						times = times + 1;
					}
					SIZE = Up_Contact;
				}
				int index = 0;
				int indexLong = 0;
				int startSize = 0;
				int totalSize = 0;
				try {
					for (int i = 0; i < times; i++) {
						indexLong = 0;
						startSize = i * SIZE;
						totalSize = (i + 1) * SIZE;
						if (i > 0 && i == times - 1 && tempNum != 0) {
							totalSize = startSize + tempNum;
							SIZE = tempNum;
						}
						byte[] data = new byte[LENGTH_PHONE_DATA * SIZE];
						for (int j = startSize; j < totalSize; j++) {
							MobileFriend friendinfo = mContactListPhone.get(index++);
							// 跳过未选中的联系人
							if (!friendinfo.isChecked()) {
								while (index < size) {
									friendinfo = mContactListPhone.get(index++);
									if (friendinfo.isChecked()) {
										break;
									}
								}
							}
							contentContactByte(data, friendinfo, indexLong++);
						}
						byte[] resultBuf = allToContactByteStream(loginType, SIZE, time, times, data);
						mSocketOut.write(resultBuf);
						Thread.sleep(100);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				byte[] dBuf = new byte[25];
				Arrays.fill(dBuf, (byte) -1);
				try {
					mSocketIn.readFully(dBuf);
					String revValue = StringUtil.byteToHexString(dBuf);
					String result1 = revValue.substring(revValue.length() - 2);
					if (result1.equals("00")) {
						result = 0;
					} else {
						result = -1;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				closeSocket();
				mUpDataListener.OnUpObjectDataResult(0, result, null, null);
			} else {
				mUpDataListener.OnUpObjectDataResult(0, -2, null, null);
			}
		} else {
			mUpDataListener.OnUpObjectDataResult(0, 1, null, null);
		}
	}

	public void upLoadContant(int type) {
		String time = (int) (Math.random() * 1000000) + "";// 业务流水号
		int result = -1;
		List<MobileFriend> mContactListPhone = Tools.getContact(mContext);
		addContactToLocalDB(mContactListPhone);
		if (mContactListPhone != null && mContactListPhone.size() > 0) {
			if (connectedSocket() == TransportConstant.SOCKET_CONNECT) {
				// 计算总共的条数份数
				int dataNum = mContactListPhone.size();

				int SIZE = Up_Contact;
				int index = 0;
				int times = 1;

				if (dataNum > SIZE) {
					// 每次传SIZE条
					times = dataNum / SIZE;
					// 不能整除时多传一份
					if (dataNum % SIZE != 0) {
						times = times + 1;
					}
				}
				if (dataNum <= SIZE) {
					byte[] data = new byte[LENGTH_PHONE_DATA * dataNum];

					for (int i = 0; i < dataNum; i++) {
						MobileFriend friendinfo = mContactListPhone.get(index++);
						contentContactByte(data, friendinfo, i);
					}
					try {
						byte[] resultBuf = allToContactByteStream(loginType, dataNum, time, times, data);
						mSocketOut.write(resultBuf);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					int numberSize = dataNum / SIZE;
					for (int i = 0; i < numberSize; i++) {
						byte[] data = new byte[LENGTH_PHONE_DATA * SIZE];
						int totalSize = (i + 1) * SIZE;
						int indexLong = 0;
						for (int j = i * SIZE; j < totalSize; j++) {
							MobileFriend friendinfo = mContactListPhone.get(index++);
							contentContactByte(data, friendinfo, indexLong++);
						}

						try {
							byte[] resultBuf = allToContactByteStream(loginType, SIZE, time, times, data);
							mSocketOut.write(resultBuf);
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// 最后一份是几条的问题
					int remain = dataNum % SIZE;
					if (remain > 0) {
						int tempAll = numberSize * SIZE;
						int totalSize = tempAll + remain;
						byte[] data = new byte[LENGTH_PHONE_DATA * remain];
						int indexLong = 0;
						for (int i = tempAll; i < totalSize; i++) {
							MobileFriend friendinfo = mContactListPhone.get(index++);
							contentContactByte(data, friendinfo, indexLong++);
						}

						try {
							byte[] resultBuf = allToContactByteStream(loginType, remain, time, times, data);
							mSocketOut.write(resultBuf);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				byte[] dBuf = new byte[25];
				Arrays.fill(dBuf, (byte) -1);
				try {
					mSocketIn.readFully(dBuf);
					String revValue = StringUtil.byteToHexString(dBuf);
					String result1 = revValue.substring(revValue.length() - 2);
					if (result1.equals("00")) {
						result = 0;
					} else {
						result = -1;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				closeSocket();
				mUpDataListener.OnUpObjectDataResult(0, result, null, null);
			} else {
				mUpDataListener.OnUpObjectDataResult(0, -2, null, null);
			}
		} else {
			mUpDataListener.OnUpObjectDataResult(0, 1, null, null);
		}
	}

	private void addContactToLocalDB(List<MobileFriend> list) {
		mDBMethedUtil = app.getDBMethedUtil();
		mDBMethedUtil.clearTable("MOBILEFRIENDS");
		mDBMethedUtil.addPhoneUserList(list, false);
	}

	private void contentAudioAndVedioByte(byte[] sdArray, String mMyNumber, String mFriendNumber, byte[] mFilename,
			int contentType, int filesize_all, int index, int contentLength, int isBroken, byte[] content,
			int length) {
		byte[] cmd_Head = cmdToByteStream(CMD_FILE, SUBCMD_FILE_UPLOAD, length - LENGTH_CMD, mMyNumber, mFriendNumber);
		System.arraycopy(cmd_Head, 0, sdArray, 0, LENGTH_CMD);
		System.arraycopy(mFilename, 0, sdArray, LENGTH_CMD, LENGTH_PHONE_NUMBER);
		byte[] ping = new byte[1];
		Arrays.fill(ping, (byte) contentType);
		System.arraycopy(ping, 0, sdArray, LENGTH_CMD + LENGTH_PHONE_NUMBER, 1);
		System.arraycopy(TransFormUtil.intToByteArray(filesize_all), 0, sdArray, LENGTH_CMD + LENGTH_PHONE_NUMBER + 1,
				4);
		System.arraycopy(TransFormUtil.intToByteArray(index), 0, sdArray, LENGTH_CMD + LENGTH_PHONE_NUMBER + 5, 4);
		System.arraycopy(TransFormUtil.intToByteArray(contentLength), 0, sdArray, LENGTH_CMD + LENGTH_PHONE_NUMBER
				+ 9, 4);
		System.arraycopy(TransFormUtil.intToByteArray(isBroken), 0, sdArray, LENGTH_CMD + LENGTH_PHONE_NUMBER + 13,
				4);
		System.arraycopy(content, 0, sdArray,
				LENGTH_CMD + LENGTH_PHONE_NUMBER + 17,
				length - LENGTH_CMD - LENGTH_AUDIO_HEAD);
	}

	private void contentLogByte(byte[] sdArray, byte[] mFilename, byte[] content, int length) {
		byte[] cmd_Head = cmdToByteStream(CMD_FILE, SUBCMD_FILE_LOG_UPLOAD, length - LENGTH_CMD);
		System.arraycopy(cmd_Head, 0, sdArray, 0, LENGTH_CMD);
		System.arraycopy(mFilename, 0, sdArray, LENGTH_CMD, LENGTH_PHONE_NUMBER);
		System.arraycopy(content, 0, sdArray, LENGTH_CMD + LENGTH_PHONE_NUMBER, content.length);
	}

	private byte[] cmdToByteStream(int cmd, int subCmd, int length) {
		byte[] bBuf = new byte[LENGTH_CMD];
		// 发送者的ID
		String iDTemp = app.getImID();
		String dwSource = "000000";
		int dwSourceIDHigh = 0;
		if (iDTemp != null && iDTemp.length() > 3) {
			dwSource = iDTemp.substring(3);
			dwSourceIDHigh = Integer.parseInt(iDTemp.substring(0, 3));
		}
		int dwSourceIDLow = Integer.parseInt(dwSource);
		byte[] bVIDVersion = new byte[1];
		Arrays.fill(bVIDVersion, (byte) 0);
		// 版本号
		System.arraycopy(bVIDVersion, 0, bBuf, 0, bVIDVersion.length);
		// 一级命令
		byte[] bCommandID = TransFormUtil.intToByteArray(cmd);
		System.arraycopy(bCommandID, 0, bBuf, 1, 1);
		// 二级命令
		byte[] bSubCommandID = TransFormUtil.intToByteArray(subCmd);
		System.arraycopy(bSubCommandID, 0, bBuf, 2, 1);
		// 保留
		byte[] bReserved = new byte[1];
		Arrays.fill(bReserved, (byte) 0);
		System.arraycopy(bReserved, 0, bBuf, 3, bReserved.length);
		// 数据长度
		byte[] bLength = TransFormUtil.intToByteArray(length);
		System.arraycopy(bLength, 0, bBuf, 4, 4);
		// 本人号码
		byte[] dwSource_Low = TransFormUtil.intToByteArray(dwSourceIDLow);
		System.arraycopy(dwSource_Low, 0, bBuf, 8, 4);
		byte[] dwSource_High = TransFormUtil.intToByteArray(dwSourceIDHigh);
		System.arraycopy(dwSource_High, 0, bBuf, 12, 4);
		// 对方号码
		byte[] dwTargetIDHigh = new byte[4];
		Arrays.fill(dwTargetIDHigh, (byte) 0);
		System.arraycopy(dwTargetIDHigh, 0, bBuf, 16, dwTargetIDHigh.length);
		byte[] dwTargetIDLow = new byte[4];
		Arrays.fill(dwTargetIDLow, (byte) 0);
		System.arraycopy(dwTargetIDLow, 0, bBuf, 20, dwTargetIDLow.length);
		return bBuf;
	}

	private byte[] cmdToByteStream(int cmd, int subCmd, int length, String sourceId, String targetId) {

		byte[] bBuf = new byte[LENGTH_CMD];
		// 发送者的ID
		String dwSourceStr = sourceId.substring(3);
		String dwSourceIDHighStr = sourceId.substring(0, 3);
		int dwSourceIDHigh = Integer.parseInt(dwSourceIDHighStr);
		int dwSourceIDLow = Integer.parseInt(dwSourceStr);
		byte[] bVIDVersion = new byte[1];
		Arrays.fill(bVIDVersion, (byte) 0);
		// 版本号
		System.arraycopy(bVIDVersion, 0, bBuf, 0, bVIDVersion.length);
		// 一级命令
		byte[] bCommandID = TransFormUtil.intToByteArray(cmd);
		System.arraycopy(bCommandID, 0, bBuf, 1, 1);
		// 二级命令
		byte[] bSubCommandID = TransFormUtil.intToByteArray(subCmd);
		System.arraycopy(bSubCommandID, 0, bBuf, 2, 1);
		// 保留
		byte[] bReserved = new byte[1];
		Arrays.fill(bReserved, (byte) 0);
		System.arraycopy(bReserved, 0, bBuf, 3, bReserved.length);
		// 数据长度
		byte[] bLength = TransFormUtil.intToByteArray(length);
		System.arraycopy(bLength, 0, bBuf, 4, 4);
		// 本人号码
		byte[] dwSource_Low = TransFormUtil.intToByteArray(dwSourceIDLow);
		System.arraycopy(dwSource_Low, 0, bBuf, 8, 4);

		byte[] dwSource_High = TransFormUtil.intToByteArray(dwSourceIDHigh);
		System.arraycopy(dwSource_High, 0, bBuf, 12, 4);

		// 对方号码
		String dest_num = targetId.substring(3);
		String dest_num_IDHigh = targetId.substring(0, 3);

		int dwTargetIDHigh = Integer.parseInt(dest_num_IDHigh);
		int dwTargetIDLow = Integer.parseInt(dest_num);
		byte[] dwTargetIDHigh_Byte = TransFormUtil.intToByteArray(dwTargetIDHigh);
		System.arraycopy(dwTargetIDHigh_Byte, 0, bBuf, 16, 4);

		byte[] dwTargetIDLow_Byte = TransFormUtil.intToByteArray(dwTargetIDLow);
		System.arraycopy(dwTargetIDLow_Byte, 0, bBuf, 20, 4);
		return bBuf;
	}

	private byte[] allToContactByteStream(int isheader, int order, String route, int route_Num, byte[] data) {

		byte[] cmd_Head = cmdToByteStream(CMD_USER, SUBCMD_USER_UPLOAD_BOOK,
				(LENGTH_CONTACT_HEAD + data.length));
		byte[] result = new byte[LENGTH_CMD + LENGTH_CONTACT_HEAD + data.length];
		System.arraycopy(cmd_Head, 0, result, 0, LENGTH_CMD);
		byte[] header = TransFormUtil.intToByteArray(isheader);
		System.arraycopy(header, 0, result, LENGTH_CMD, 2);
		byte[] bOrder = TransFormUtil.intToByteArray(order);
		System.arraycopy(bOrder, 0, result, LENGTH_CMD + 2, 2);

		// 动态id
		byte[] bRoute = new byte[LENGTH_PHONE_NUMBER];
		fillByteZero(bRoute, route, LENGTH_PHONE_NUMBER);
		System.arraycopy(bRoute, 0, result, LENGTH_CMD + 4, LENGTH_PHONE_NUMBER);

		byte[] bRoute_Num = TransFormUtil.intToByteArray(route_Num);
		System.arraycopy(bRoute_Num, 0, result, LENGTH_CMD + 4 + LENGTH_PHONE_NUMBER, 2);

		System.arraycopy(data, 0, result, result.length - data.length, data.length);

		return result;
	}

	private void contentContactByte(byte[] sdArray, MobileFriend friendinfo, int index) {
		String friendName = friendinfo.getFriendName();
		String mobile = friendinfo.getMobile();
		mobile = Util.md5s(mobile);
		byte[] bFriendMobile = new byte[LENGTH_PHONE_NUMBER];
		byte[] bfriendName = new byte[LENGTH_PHONE_NAME];
		fillByteZero(bFriendMobile, mobile, LENGTH_PHONE_NUMBER);
		fillByteZero(bfriendName, friendName, LENGTH_PHONE_NAME);

		System.arraycopy(bFriendMobile, 0, sdArray, LENGTH_PHONE_DATA * index, LENGTH_PHONE_NUMBER);
		System.arraycopy(bfriendName, 0, sdArray, LENGTH_PHONE_DATA * index + LENGTH_PHONE_NUMBER, LENGTH_PHONE_NAME);
	}

	// 将字符串写入定长字节数组，不足部分补0
	private void fillByteZero(byte[] sdArray, String content, int length) {
		if (content == null || sdArray == null || length <= 0) {
			return;
		}
		byte[] temp_old = content.getBytes();
		int old_length = temp_old.length;
		byte[] temp;
		if (old_length >= length) {
			System.arraycopy(temp_old, 0, sdArray, 0, length);
		} else if (old_length == length) {
			temp = temp_old;
		} else {
			temp = new byte[length - old_length];
			Arrays.fill(temp, (byte) 0);
			System.arraycopy(temp_old, 0, sdArray, 0, old_length);
			System.arraycopy(temp, 0, sdArray, old_length, length - old_length);
		}
	}

	private int connectedSocket() {
		int result = TransportConstant.SOCKET_TIMEOUT;
		if (mSocket != null && mSocket.isConnected()) {
			result = TransportConstant.SOCKET_CONNECT;
		} else {
			try {
				closeSocket();
				mSocket = new Socket();
				InetSocketAddress address = new InetSocketAddress(app.getServerIp(3),
						PORT);
				mSocket.connect(address, TIMEOUT);
				mSocketOut = new DataOutputStream(mSocket.getOutputStream());
				mSocketIn = new DataInputStream(mSocket.getInputStream());
				result = TransportConstant.SOCKET_CONNECT;
			} catch (Exception ex) {
			}
		}
		return result;
	}

	private void closeSocket() {
		try {
			if (mSocketIn != null) {
				mSocketIn.close();
				mSocketIn = null;
			}
			if (mSocketOut != null) {
				mSocketOut.close();
				mSocketOut = null;
			}
			if (mSocket != null) {
				mSocket.close();
				mSocket = null;
			}
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	@Override
	public int setUpObjectDataListener(IUpObjectDataListener mListener) {
		this.mUpDataListener = mListener;
		return 0;
	}

	public class PackageHeader {

		public int bVIDVersion;// 协议版本号
		public int bCommandID;
		public int bSubCommandID;
		public int bReserved;// 预留
		public int ulLocalSourceIP;
		public int dwSourceIDHigh; // 发送者ID
		public int dwSourceIDLow;
		public int dwTargetIDHigh;
		public int dwTargetIDLow;

	}

}
