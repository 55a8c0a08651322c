/*
 * Checks a version server over a plain TCP socket for a newer app build, asks the user whether to
 * update, downloads the package in segments into external or internal storage and hands it to the
 * system installer. checkVersionAsync sends a query header carrying the client's version id and
 * reads the reply header, which fills mNewVersionId, mUpdateType, versionTips and
 * mFileTotalLength; the download path relies on those fields, so the check must run first.
 * Accepting the dialog calls downloadApkAsync, which picks a storage root, opens the output file,
 * shows a progress dialog, watches connectivity and requests segments until the written offset
 * reaches the advertised length. The socket, streams, file output, dialogs and version fields are
 * instance state shared by the background tasks and the UI callbacks. Each outcome is reported
 * through OnUpdateListener.
 */
package com.garvera.ht.android.phone.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.garvera.ht.android.phone.R;
import com.garvera.ht.android.phone.Util;
import com.garvera.ht.android.phone.application.IMApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class UpdateManager {

	/**
	 * Log tag, used when the download file cannot be created.
	 */
	private String tag = "UpdateManager";  

    /* 上下文*/  
    private Context mContext;
	/**
	 * Request code passed to startActivityForResult with the installer intent, so the host
	 * activity can recognise the installer's result.
	 */
	public final static int RequestCode_Install_Apk    = 1111;
	   //超时时间ms  
    private final int TIMEOUT = 5 * 1000 ;  

    
    /* 服务器地址 */
    private final static String DSTNAME = "192.168.0.245";
    /**
     * Port paired with serverIP; DSTNAME is only the initial value of serverIP and is replaced in
     * the constructor.
     */
    private final static int DSTPORT = 9999;

    /* 文件存储 */
    private final String APPDIR = "HappyTalk";
    /**
     * The download is stored as root/APPDIR/APKDIR/APPNAME_..._x.y.z.apk; APPNAME plus APK_SUFFIX
     * is also the name sent in every request header.
     */
    private final String APKDIR = "apk";
    private final String APPNAME = "HappyTalk";
    private final String APK_SUFFIX = ".apk";
    /**
     * Storage root chosen by getStorePath and read by isNewApkInSdcard and createFile; after
     * downloadApkAsync assigns it, it may also hold "" or null.
     */
    private String mSdcardPath;
    
    /**
     * One connection serves both the version query and the download; connectedSocket reuses it
     * while it still reports connected.
     */
    private Socket mSocket = null;
    private DataInputStream mSocketIn = null;
    private DataOutputStream mSocketOut = null;
    /**
     * Running download task, kept so the cancel button and the failure dialog's OK button can
     * cancel it; null when no download is active.
     */
    private AsyncTask<Void, Integer, Integer> mDownloadTask;
    
    /* 下载进度与保存文件 */  
    private ProgressDialog mProgressDialog;
    /**
     * Byte length of the new package from the version reply. It sets the progress maximum, ends
     * the segment loop, validates a cached file and sizes the free-space check.
     */
    private int mFileTotalLength = 0;
    /**
     * Target package path, set by isNewApkInSdcard and createFile and later passed to install.
     */
    private String mApkFilePath = null;
    private FileOutputStream mApkFileOut = null;    // 下载apk存放参数
    
    /*版本*/
    private int mNewVersionId = 0;
    /**
     * Type field from the version reply, echoed back in every download request.
     */
    private int mUpdateType = 0; 
    /**
     * Server-supplied text; when non-empty it replaces the default message in both update dialogs.
     */
    private String versionTips = "";

    /**
     * Host visibility flag; while false, showFailedDialog remembers its title and message so
     * setVisible can show the dialog again.
     */
    private boolean mIsVisible = false;
    
    private OnUpdateListener mOnUpdateListener;
    
    private String serverIP = DSTNAME;
    // 是否强制升级
    private boolean isForceUpdate = false;
	/**
	 * -1 until the connectivity receiver records the first connected network type; a later change
	 * of type during a download counts as a break.
	 */
	private int lastNetType = -1;
	private ConnectionChangeReceiver mConnectReceive;
	/**
	 * Set by exitUpdate; once true, failure and update dialogs are no longer shown.
	 */
	private boolean bExit = false;
	
	/**
	 * Failure dialog currently shown, so the next dialog can dismiss it first.
	 */
	private Dialog mFailedDialog = null;
	/**
	 * Pending re-show flag with the title and message ids below, filled by showFailedDialog while
	 * the host is not visible.
	 */
	private boolean isShowFailedDailog = false;
	private int mTitleId;
	private int mMessageId;
  
    /**
     * The context's application context must be an IMApplication, and install later casts the
     * context itself to Activity.
     */
    public UpdateManager(Context context) {  
        this.mContext = context;
        serverIP = ((IMApplication)mContext.getApplicationContext()).getServerIp(2);
    }  
  
    /**
     * Shows the remembered failure dialog again; showFailedDialog dismisses any earlier one, so
     * repeated calls do not stack dialogs.
     */
    public void setVisible(boolean isVisible) {
   	 mIsVisible = isVisible;
   	 if (isShowFailedDailog) {
   		 showFailedDialog(mTitleId, mMessageId);
   	 }
    }
    
    /**
     * Suppresses later dialogs and stops the connectivity receiver; it neither cancels a running
     * task nor closes the socket.
     */
    public void exitUpdate() {
   	 bExit = true;
   	 unregisterNetReceive();
    }
    
    public void setOnUpdateListener(OnUpdateListener listener) {
   	 mOnUpdateListener = listener;
    }
  
    /**
     * Without a network connection, the listener is told at once that the update failed, so
     * setOnUpdateListener must be called before this.
     */
    public void checkVersionAsync() {
   	 if (!Util.isNetConnected(mContext)) {
   		 mOnUpdateListener.onUpdateFailed(isForceUpdate);
   		 return;
   	 }
   	 
   	 new AsyncTask<String, Void, Integer>() {
		// 返回值: 已经是最新版本或出错：-1，普通更新：0，强制更新：5，服务器连接失败：2，连接中断：2002
		@Override
		protected Integer doInBackground(String... params) {
			int len = 0;

			// 2 is the connect-failure code that onPostExecute maps to the server-no-response
			// message.
			if (connectedSocket() != TransportConstant.SOCKET_CONNECT) {
				return 2;
			} else {
				try {
					// 发送请求头部
					MessageHeader mh = new MessageHeader();
					// Index 0 marks the version query (download segments start at 1), and the
					// client's numeric version goes along so the server can compare.
					mh.setName(APPNAME+APK_SUFFIX);
					mh.setIndex(0);
					mh.setType(1);
					// The version string resource is turned into a number, for example "1.2.3"
					// becomes 10203.
					final int clientVersion = getVersionId(getAppVersion());
					mh.setVersion(clientVersion);
					// 接收缓冲区大小
					byte[] bHeadRsp = new byte[1124];

					mSocketOut.write(mh.toByteStream());
					mSocketOut.flush();

					// 收取服务器返回头部信息
					ByteArrayOutputStream byteHeader = new ByteArrayOutputStream();
					// Bytes accumulate in byteHeader, each read capped at the space left in a
					// 1124-byte window, but parsing starts as soon as 100 bytes have arrived and
					// anything beyond that is ignored.
					while (len < bHeadRsp.length) {
						byte[] buffer = new byte[bHeadRsp.length];
						int read = mSocketIn.read(buffer, 0, bHeadRsp.length
								- len);
						if (read > 0) {
							byteHeader.write(buffer, 0, read);
							len += read;
							Log.v("downloadApkAsync", "byteHeader size" + len);
							if (len >= 100) {
								byte[] headByte = byteHeader.toByteArray();
								MessageHeader messageHeader = new MessageHeader(
										headByte);
								// 比较版本号
								mNewVersionId = messageHeader.getVersion();
								mUpdateType = messageHeader.getType();
								versionTips = messageHeader.getVersionUpdateTips();
								Log.v("downloadApkAsync", "head version tips:"
										+ messageHeader.getVersionUpdateTips());
								// An update is offered only for a success or force-update code
								// with a strictly higher server version; for example server 10300
								// against client 10203 returns the code and records the file
								// length, while equal versions give -1.
								if (messageHeader.getReturnCode() == TransportConstant.RETURNCODE_SUCCESS
										|| messageHeader.getReturnCode() == TransportConstant.RETURNCODE_FORCE_UPDATE) {
									if (mNewVersionId > clientVersion) {
										mFileTotalLength = messageHeader
												.getEndPos();
										return messageHeader.getReturnCode();
									}
								}
								return -1;
							}
						} else {
							// A read of no bytes or end of stream means the server closed the
							// connection before a full header arrived.
							return TransportConstant.SOCKET_BREAKOFF;
						}
					}
				} catch (Exception e) {
					// Any failure here, including a header that cannot be parsed, ends as -1,
					// which the UI treats as nothing to update.
					return -1;
				}
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Runs on the UI thread; the force flag set here later decides whether a cancel exits
			// the app or merely skips the update.
			if (result == TransportConstant.RETURNCODE_SUCCESS) {
				isForceUpdate = false;
				showDialogQueryUpdate(getVersion(mNewVersionId));
			} else if(result == TransportConstant.RETURNCODE_FORCE_UPDATE) {
				isForceUpdate = true;
				showDialogForceUpdate(getVersion(mNewVersionId));
			} else {
				// Connect failure and connection break show a failure dialog; every other code,
				// such as -1, skips the update through the listener.
				if (result == 2) {
					showFailedDialog(R.string.update_failed,R.string.tip_server_no_response);
				}else if (result == TransportConstant.SOCKET_BREAKOFF) {
					showFailedDialog(R.string.update_failed,R.string.tip_server_break_off);
				} else {
					if (mOnUpdateListener != null) {
					    mOnUpdateListener.onSkipUpdate(); // 不升级
					}
				}
			}

		}
	}.execute("");

}

    /**
     * Tries external storage first, then the app's internal files directory. It returns "" when a
     * complete package for the new version already exists (its install has then already started),
     * the root when free space is at least the file length plus 5 MiB, and null otherwise. A
     * 12,000,000-byte package needs 17,242,880 free bytes.
     */
    private String getStorePath() {
   	 mSdcardPath = getExternalStoragePath();
   	 if (mSdcardPath != null) {
   		 if (isNewApkInSdcard()) {
   			 return "";
   		 }
   		 if (getAvailableStore(mSdcardPath) >= mFileTotalLength + 5*1024*1024) {
   			 return mSdcardPath;
   		 }
   	 }
   	 
   	 // Internal fallback; isNewApkInSdcard also deletes stale files in the apk directory of each
   	 // root it checks.
   	 mSdcardPath = mContext.getApplicationContext().getFilesDir().getAbsolutePath();
   	 if (isNewApkInSdcard()) {
   		 return "";
   	 }
		if (getAvailableStore(mSdcardPath) >= mFileTotalLength + 5 * 1024 * 1024) {
			return mSdcardPath;
		} else {
			return null;
		}
    }
  
    private void downloadApkAsync(final boolean isForce) {
   	 if (!Util.isNetConnected(mContext)) {
   		 showFailedDialog(R.string.update_failed, R.string.tip_net_disconnected);
   		 return;
   	 }
   	 
   	 // getStorePath may start the installer itself, so its "" result must not lead to a second
   	 // download.
   	 mSdcardPath = getStorePath();
   	 if (mSdcardPath == null) {
   		 showFailedDialog(R.string.install_failed, R.string.tip_sdcard_space_not_enough);
   		 return;
   	 }
   	 
   	 if (!mSdcardPath.equals("")) {
   		 createFile();
   		 // createFile leaves mApkFileOut null when the file cannot be opened, which is reported as
   		 // lack of space.
   		 if (mApkFileOut == null) {
   			 showFailedDialog(R.string.install_failed, R.string.tip_sdcard_space_not_enough);
   			 return;
   		 }
   		 showProgressDialog();
   		 // Any earlier task is cancelled before a new one is stored in mDownloadTask.
   		 if (mDownloadTask != null) {
   			mDownloadTask.cancel(true);
   			mDownloadTask = null;
   		 }
   		 // The receiver fails the download when the network drops or changes type while the
   		 // progress dialog is up.
   		 registerNetReceive();        // 监听网络改变
   		 
   		 mDownloadTask = new AsyncTask<Void, Integer, Integer>() {
				@Override
				protected Integer doInBackground(Void... params) {
					// fileOffset counts bytes written so far and is sent as the start position;
					// nSeg starts at 1 because index 0 is the version query.
					int finish = 0;
					int fileOffset = 0;
					int nSeg = 1; // 包序号
					// The socket left open by the version check is reused if it is still
					// connected.
					if (connectedSocket() != TransportConstant.SOCKET_CONNECT) {
						return TransportConstant.SOCKET_TIMEOUT;
					} else {
						while (finish == 0) {
							// 发送请求头部
							try {
								MessageHeader mh = new MessageHeader();
								mh.setName(APPNAME + APK_SUFFIX);
								mh.setIndex(nSeg);
								mh.setType(mUpdateType);
								mh.setVersion(mNewVersionId);
								mh.setStartPos(fileOffset);
								mSocketOut.write(mh.toByteStream());
								mSocketOut.flush();
							} catch (IOException e) {
								return TransportConstant.SOCKET_BREAKOFF;
							}

							// 收取服务器返回头部信息
							ByteArrayOutputStream byteHeader = new ByteArrayOutputStream();
							int len = 0;
							// Every reply starts with a fixed 100-byte header, read fully before
							// the payload length is known.
							while (len < 100) { // 收取头部信息
								byte[] buffer = new byte[100];
								int read;
								try {
									read = mSocketIn.read(buffer, 0, 100
											- len);
									if (read > 0) {
										byteHeader.write(buffer, 0, read);
										len += read;
									} else {
										return TransportConstant.SOCKET_BREAKOFF;
									}
								} catch (IOException e) {
									// 连接中断
									return TransportConstant.SOCKET_BREAKOFF;
								}
							}

							// 收取紧跟着的内容
							byte[] headByte = byteHeader.toByteArray();
							// The 4-byte return code that follows the request header must be
							// success or force-update, otherwise the download stops as a break.
							int rtnCode = getReturnCode(headByte);
							if (rtnCode != TransportConstant.RETURNCODE_SUCCESS && rtnCode != TransportConstant.RETURNCODE_FORCE_UPDATE) {
								return TransportConstant.SOCKET_BREAKOFF;
							}
							int length;
							try {
								MessageHeader messageHeader = new MessageHeader(
										headByte);
								length = messageHeader.getLength();
							} catch (Exception e) {
								return -1;
							}
							// The header's length counts the request header and the 4-byte return
							// code, so what remains is file payload.
							int dataLength = length - TransportConstant.LENGTH_REQUEST_HEADER - 4;
							// A reply with no payload leaves the offset unchanged; the loop then
							// asks for the next segment index at the same offset.
							if (dataLength > 0) {
								len = 0;
								// Each chunk is written to the file as soon as it is read, up to
								// the bytes remaining in this segment.
								while (len < dataLength) {
									byte[] buffer = new byte[dataLength];
									int read;
									try {
										read = mSocketIn.read(buffer, 0,
												dataLength - len);
										if (read >= 0) {
											len += read;
										} else {
											return TransportConstant.SOCKET_BREAKOFF;
										}
									} catch (IOException e) {
										// 连接中断
										return TransportConstant.SOCKET_BREAKOFF;
									}
									try {
										mApkFileOut.write(buffer, 0, read); // 将接收到的内容保存在文件中
									} catch (IOException e) {
										// sdcard空间不足
										return TransportConstant.DOWNLOAD_FAILED;
									}
								}

								fileOffset += dataLength;
								publishProgress(fileOffset);

								// The loop ends once the offset reaches the advertised total; for
								// 3000 bytes sent as 1024, 1024 and 952, the offsets are 1024,
								// 2048 and 3000 and the third segment finishes it.
								if (fileOffset >= mFileTotalLength) {
									finish = 1;
								}
							}
							nSeg++;
						}
						return TransportConstant.DOWNLOAD_SUCCESS; // 接收完成
					}
				}

				// Converts the 4 bytes at offset LENGTH_REQUEST_HEADER into an int; on failure it
				// returns -1, which the caller treats as a break.
				private int getReturnCode(byte[] buffer) {
					try {
						byte[] bReturnCode = ArrayUtil.subArray(buffer, TransportConstant.LENGTH_REQUEST_HEADER, 4);
						return TransFormUtil.byteArrayToInt(bReturnCode);
					} catch (Exception e) {
						e.printStackTrace();
						return -1;
					}
				}

				@Override
				protected void onProgressUpdate(Integer... progress) {
					if (mProgressDialog != null) {
						int progressValue = progress[0];
						// Reaching the total closes the dialog here, because setProgress at the
						// maximum would otherwise leave it on screen until the task posts its
						// result.
						if (progressValue >= mFileTotalLength) {
							mProgressDialog.dismiss(); // 结束掉进度条对话框
							mProgressDialog = null;
						} else {
							mProgressDialog.setProgress(progressValue);
						}
					}
				}

				@Override
				protected void onPostExecute(Integer result) {
					// closeSocket also closes the package output stream, so the file is closed
					// before install reads it.
					closeSocket();
					cancelProgressDialog();
					unregisterNetReceive(); 
					if (result == TransportConstant.DOWNLOAD_SUCCESS) {
						install(mApkFilePath);
					} else {
						if (result == TransportConstant.SOCKET_TIMEOUT) {
							showFailedDialog(R.string.update_failed,R.string.tip_server_no_response);
						}else if (result == TransportConstant.SOCKET_BREAKOFF) {
							showFailedDialog(R.string.update_failed,R.string.tip_server_break_off);
						} else if (result == TransportConstant.DOWNLOAD_FAILED) {
							showFailedDialog(R.string.install_failed,R.string.tip_sdcard_space_not_enough);
						} else {
							// Remaining codes, such as -1 from an unparseable header, are reported
							// as a header error.
							showFailedDialog(R.string.install_failed,R.string.tip_MessageHeader_error);
						}
					}
				}
			};
		 	mDownloadTask.execute();          // 开始下载
   	 }
   	 
    }
    
    /**
     * Dismisses any progress or failure dialog first and shows nothing after exitUpdate. The
     * dialog is built in both visibility cases; when hidden, its ids are kept so setVisible can
     * show it again.
     */
    private void showFailedDialog(int titleId, int messageId) {
   	 cancelFailedDialog();
   	 cancelProgressDialog();

   	 if (bExit) {    // 退出程序，不再提示
   	 	return;
   	 }
   	
   	 if (mIsVisible == false) {
   		 isShowFailedDailog = true;
   		 this.mTitleId = titleId;
   		 this.mMessageId = messageId;
   	 } else {
   		 isShowFailedDailog = false;
   	 }
   	 
   	 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	 builder.setIcon(android.R.drawable.ic_dialog_alert);
	 builder.setTitle(titleId);
	 builder.setMessage(messageId);
	 builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			isShowFailedDailog = false;
			// OK stops any running download and its connection before the host hears of the
			// failure along with the force flag.
			if (mDownloadTask != null) {
				mDownloadTask.cancel(true);
   			    closeSocket();   // 关闭网络
   			    mDownloadTask = null;
				}
			if (mOnUpdateListener != null) { // 下载apk失败，通知上层应用
				 mOnUpdateListener.onUpdateFailed(isForceUpdate);
			}
		}
	 });
	 mFailedDialog = builder.create();
	 // Not cancelable, so the OK button is the only way out and the listener is always notified.
	 mFailedDialog.setCancelable(false);
	 mFailedDialog.show();
    }
    
    /**
     * Clearing the pending flag here keeps setVisible from bringing back a dialog that was
     * replaced.
     */
    private void cancelFailedDialog() {
   	 if (mFailedDialog != null) {
   		 mFailedDialog.dismiss();
   		 mFailedDialog = null;
   		 isShowFailedDailog = false;
   	 }
    }
    
    private void showProgressDialog() {
   	 cancelFailedDialog();
   	 cancelProgressDialog();

   	 mProgressDialog = new ProgressDialog(mContext);
   	 mProgressDialog.setTitle(R.string.version_downloading);
   	 mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
   	 // With the maximum set to the file length, every progress value is a byte offset.
   	 mProgressDialog.setMax(mFileTotalLength);
   	 // The cancel button and a back-key cancel both go through cancleDownload.
   	 mProgressDialog.setButton2(mContext.getText(R.string.cancel), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
			cancleDownload();
		}
	 });
   	 mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface arg0) {
			cancleDownload();
		}
	 });
   	 mProgressDialog.setProgress(0);
   	 mProgressDialog.show();
    }
    
    private void cancelProgressDialog() {
	if (mProgressDialog != null) {
		mProgressDialog.dismiss(); // 结束掉进度条对话框
		mProgressDialog = null;
	}
    }
    
    /**
     * Acts only while a task exists; a forced update then asks the host to exit, while a normal
     * one is skipped.
     */
    private void cancleDownload() {
   	 if (mDownloadTask != null) {
   		 mDownloadTask.cancel(true);
   		 closeSocket();   // 关闭网络
   		 if (mOnUpdateListener != null) {
   			 if (isForceUpdate) {
   				 mOnUpdateListener.onExit();
   			 } else {
   				 mOnUpdateListener.onSkipUpdate();
   			 }
   		 }
   		 mDownloadTask = null;
   	 }
    }
    
    /**
     * Looks for a package named after the new version. If it exists and its length equals the
     * advertised total, the installer is launched and true is returned; otherwise every file in
     * the apk directory is deleted and false is returned.
     */
    private boolean isNewApkInSdcard() {
	mApkFilePath = mSdcardPath + File.separator + APPDIR + File.separator
			+ APKDIR + File.separator + APPNAME + "_39901_"
			+ getVersion(mNewVersionId) + APK_SUFFIX;
	// 用名字和长度判断是否有新的apk在手机中
	File apkFile = new File(mApkFilePath);
	if (apkFile.exists() && (int) apkFile.length() == mFileTotalLength) {
		install(mApkFilePath);
		return true;
	} else {
		File apkPath = new File(mSdcardPath + File.separator + APPDIR
				+ File.separator + APKDIR + File.separator);
		File[] apkfiles = apkPath.listFiles();
		if (apkfiles != null) {
			for (File apkfile : apkfiles) {
				apkfile.delete();
			}
		}
		return false;
	}
    }
    
    /**
     * Builds the same path as isNewApkInSdcard, creates the directories, replaces any existing
     * file and opens a fresh stream after closing the previous one.
     */
    private void createFile() {
	   mApkFilePath = mSdcardPath + File.separator + APPDIR + File.separator
			+ APKDIR + File.separator + APPNAME + "_39901_"
			+ getVersion(mNewVersionId) + APK_SUFFIX;
	// 创建保存文件夹
	String apkDir = mSdcardPath + File.separator + APPDIR + File.separator
			+ File.separator + APKDIR + File.separator;
	new File(apkDir).mkdirs();
	File apkFile = new File(mApkFilePath);
	if (apkFile.exists()) {
		apkFile.delete();
	}
	try {
		apkFile.createNewFile();
		if (mApkFileOut != null) {
			mApkFileOut.close();
		}
		mApkFileOut = new FileOutputStream(mApkFilePath);
	} catch (IOException e) {
		mApkFileOut = null;
		Log.e(tag,e.toString());
	}
    }
  
    // 返回值: 连接成功：2000，连接失败：2001
    private int connectedSocket() {  
	// 创建socket
	if (mSocket != null && mSocket.isConnected()) {
		return TransportConstant.SOCKET_CONNECT;
	}
	// Opens a new connection bounded by TIMEOUT and wraps its streams; any exception is reported
	// as SOCKET_TIMEOUT.
	try {
		closeSocket();
		mSocket = new Socket();
		InetSocketAddress remoteAddr = new InetSocketAddress(serverIP, DSTPORT);
		mSocket.connect(remoteAddr, TIMEOUT);
		mSocketOut = new DataOutputStream(mSocket.getOutputStream());
		mSocketIn = new DataInputStream(mSocket.getInputStream());
		return TransportConstant.SOCKET_CONNECT;
	} catch (Exception e) {
		return TransportConstant.SOCKET_TIMEOUT;// 服务器连接不上
	}
    }
    
    /* 关闭socket */
    public void closeSocket() {
	// Each field is nulled after closing, so later calls skip resources that are already closed.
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
		if(mApkFileOut != null) {
		  mApkFileOut.close();
		  mApkFileOut = null;
		}
	} catch (IOException e) {
		e.printStackTrace();
	}
    }
  
    /**
     * Expects a string of the form a.b.c and returns a*10000 + b*100 + c; for "2.15.7" the first
     * pass adds 20000 and the second adds 1500 + 7, giving 21507.
     */
    private int getVersionId(String curVersionName) {  
    	int i = 2;
    	int curVersionId = 0;
    	int pos=0;
    	int index=0;
    	
		while (i > 0) {
			index = curVersionName.indexOf(".", pos);
			String temp = curVersionName.substring(pos, index);
			int nver = Integer.valueOf(temp);
			pos = index + 1;
			if (i == 2) {
				curVersionId = curVersionId + nver * 100 * 100;
			}else if (i==1) {
				temp = curVersionName.substring(pos);
				curVersionId = curVersionId + nver*100 + Integer.valueOf(temp);
			}
			i--;
		}
    		
		return curVersionId;
    }
    
    /**
     * Inverse of getVersionId: 21507 gives 21507/10000 = 2, 215 % 100 = 15 and 21507 % 100 = 7, so
     * "2.15.7".
     */
    private String getVersion(int nID) {
    	int x,y,z;
    	x = nID/10000;
    	y = nID/100%100;
    	z = nID%100;
    	return x+"."+y+"."+z;
    }
    
    private String getAppVersion() {
		return mContext.getString(R.string.version);
    }
    
    /**
     * Returns the external storage path only when it is mounted and writable, otherwise null,
     * which sends getStorePath to internal storage.
     */
    public static String getExternalStoragePath() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite() ? Environment
				.getExternalStorageDirectory().getPath() : null;
	}
  
    public static long getAvailableStore(String filePath) {
        // 取得文件系统状态
        StatFs statFs = new android.os.StatFs(filePath);
      // 获取block的SIZE
        long blocSize = statFs.getBlockSize();
        // 可使用的Block的数量
        long availaBlock = statFs.getAvailableBlocks();
        // Long multiplication of available blocks by block size gives the free bytes.
        return availaBlock * blocSize;
    }

    /**
     * A file under the private files directory gets its directories set to 755 and the file to 644
     * so the installer can read it. The listener is told before the installer is launched, and the
     * context must be an Activity for startActivityForResult.
     */
    private void install(String filePath) { // 存放在内部存储时，开放目录和文件的访问权限以便安装
	if (filePath.startsWith(mContext.getApplicationContext().getFilesDir().getAbsolutePath())) {
		String parent = mContext.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator;
		String[] rootCmdList = {"chmod", "755", parent};
		exec(rootCmdList);
		
		parent = parent + APPDIR + File.separator;
		rootCmdList = new String[]{"chmod", "755", parent};
		exec(rootCmdList);
		
		parent = parent + APKDIR + File.separator;
		rootCmdList = new String[]{"chmod", "755", parent};
		exec(rootCmdList);
		
		String[] cmds = {"chmod", "644", filePath};
		exec(cmds);
	}
	
	mOnUpdateListener.onInstallNewVersion();
	// 安装应用程序
       Intent intent = new Intent(Intent.ACTION_VIEW);   
       intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");  
       ((Activity)mContext).startActivityForResult(intent, RequestCode_Install_Apk);
    }
    
	/**
	 * Collects all of stderr, then a newline, then all of stdout into one string; any exception
	 * leaves the result empty. Streams are closed and the process is destroyed in every case.
	 */
	public static String exec(String[] command)
	{
        String result = "";            
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        Process process = null;
        InputStream errIs = null;
        InputStream inIs = null;
        try 
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            process = processBuilder.start();
            errIs = process.getErrorStream();
            int read = 0;
            while ((read = errIs.read()) != -1) 
            {
                baos.write(read);
            }
            baos.write('\n');
            inIs = process.getInputStream();
            while ((read = inIs.read()) != -1) 
            {
                baos.write(read);
            }
            result = new String(baos.toByteArray());
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        } 
        finally 
        {
            try
            {
                if(null != errIs)
                    errIs.close();

                if(null != inIs)
                    inIs.close();

            } 
            catch (IOException e) 
            {
                e.printStackTrace();
            }
            if(null != process)
                process.destroy();
        }
        return result;
    }
    
    
    /* type =0 普通升级， type =5 强制升级*/
	private void showDialogQueryUpdate(String newVersion) {
		// Normal-update prompt: "yes" starts the download, while "skip" and a back-key cancel both
		// skip the update.
		if (bExit) {   // 退出软件才返回
			return;
		}
		
		// The host hears that an update is needed before the dialog appears.
		mOnUpdateListener.onUpdateNeed();
		
		String msg = mContext.getString(R.string.formate_has_new_version, newVersion);
		if(!versionTips.equals("")){
			msg = versionTips;
		}
		
		new AlertDialog.Builder(mContext).setTitle(R.string.version_update)
				.setMessage(msg)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								downloadApkAsync(false);
							}
						})
				.setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								if (mOnUpdateListener != null) {
									mOnUpdateListener.onSkipUpdate();
								}
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						if (mOnUpdateListener != null) {
							mOnUpdateListener.onSkipUpdate();
						}
					}
				}).show();
	}

	/**
	 * Forced-update prompt: the only way forward is the download, and both "exit" and a back-key
	 * cancel ask the host to exit.
	 */
	private void showDialogForceUpdate(String newVersion) {
		if (bExit) {   // 退出软件才返回
			return;
		}
		
		mOnUpdateListener.onUpdateNeed();
		String msg = mContext.getString(R.string.formate_has_new_version, newVersion);
		if(!versionTips.equals("")){
			msg = versionTips;
		}
		new AlertDialog.Builder(mContext).setTitle(R.string.version_update)
		.setMessage(msg)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						downloadApkAsync(true);
					}
				})
		.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						if (mOnUpdateListener != null) {
							mOnUpdateListener.onExit();
						}
					}
				})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (mOnUpdateListener != null) {
					mOnUpdateListener.onExit();
				}
			}
		}).show();
	}
  
    /**
     * Returns true as soon as any network reports the CONNECTED state.
     */
    private boolean isNetworkAvailable() {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Each call registers a new receiver for connectivity changes; unregisterNetReceive removes it
     * and clears the field.
     */
    public void registerNetReceive() { 
    	IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION); 	
    	mConnectReceive = new ConnectionChangeReceiver(); 
    	mContext.registerReceiver(mConnectReceive, intentFilter); 
     } 
     
     public void unregisterNetReceive() {
    	 if (mConnectReceive != null) {
    		 mContext.unregisterReceiver(mConnectReceive);
    		 mConnectReceive = null;
    	 }
     }
     
     // 下载过程侦听联网状态，断开则下载失败
     private class ConnectionChangeReceiver extends BroadcastReceiver {
    	 /**
    	  * Acts only while the progress dialog is shown; no active network, a lost connection or a
    	  * network type different from the recorded one fails the download, otherwise the type is
    	  * recorded.
    	  */
    	 @Override 
    	 public void onReceive(Context context, Intent intent) {
    		 ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    		 NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    		 
    		 if (mProgressDialog != null) {
    			 if (networkInfo == null || !networkInfo.isConnected() || (lastNetType != -1 && lastNetType != networkInfo.getType())) {
    				 showFailedDialog(R.string.update_failed, R.string.tip_server_break_off);
    			 } else {
    				 lastNetType = networkInfo.getType();
    			 }
    		 }
    	 }
     }
     
  /**
   * Host callbacks: onUpdateNeed before a prompt, onSkipUpdate when no update is offered or a
   * normal one is declined or cancelled, onInstallNewVersion before the installer, onExit when a
   * forced update is refused or cancelled, and onUpdateFailed with the force flag after a failure.
   */
  public interface OnUpdateListener {

		public void onUpdateNeed();
		
		public void onSkipUpdate();
		
		public void onInstallNewVersion();
		
		public void onExit();
		
		public void onUpdateFailed(boolean isForce);
	}
  
}
