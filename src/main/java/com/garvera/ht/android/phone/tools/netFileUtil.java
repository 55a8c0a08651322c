/*
 * Queues chat-log entries for download and upload, and runs each queue on its own worker thread,
 * one entry at a time from the head of its list. addDownloadTask and addUploadTask append an entry
 * unless one with the same id is already queued. They start the worker on first use and otherwise
 * wake it by notifying that queue's runnable. pause, resume and destroy steer both workers through
 * the shared paused and exitThread flags. A download saves the entry's content URL into a media
 * folder chosen by content type and reports progress to the single listener; the entry is then
 * marked failed if its percent is under 100 and saved to the database.
 */
package com.garvera.ht.android.phone.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.garvera.ht.android.phone.Util;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.db.DBMethedUtil;
import com.garvera.ht.android.phone.entity.ChatLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class netFileUtil {
	private IMApplication app;
	private DBMethedUtil mDBMethedUtil;
	private TcpClient uploadUtil;
	/**
	 * Pending downloads in arrival order. Index 0 is the entry being transferred, and it is read
	 * and removed only under the instance lock.
	 */
	private ArrayList<ChatLog> taskDownloadList = new ArrayList<ChatLog>();
	private ArrayList<ChatLog> taskUploadList = new ArrayList<ChatLog>();
	/**
	 * Volatile so that the download worker's check of currentThread against this field sees the
	 * replacement thread made by removeDownloadTask.
	 */
	private volatile Thread mThreadDownload, mThreadUpload;
	/**
	 * Defaults hold only until the constructor reads the display metrics. The width sets the
	 * thumbnail limit of one third of the screen, for example 360 px on a 1080 px wide screen.
	 */
	private int screenWidth = 480, screenHeight = 800;
	private boolean exitThread = false;
	private volatile boolean paused = false;
	private static netFileUtil instance = null;

	private OnDownloadListerner mDownloadListerner;

	/**
	 * State 1 is sent on each progress step, and the returned entry becomes the one updated next.
	 * State 0 is sent when a download completes and -1 when it has failed; for these two the
	 * return value is ignored.
	 */
	public static interface OnDownloadListerner {
		public ChatLog onDownloadState(int state, ChatLog log);
	}

	/**
	 * Takes the database helper and the TCP client from the application object, so the context's
	 * application must be an IMApplication.
	 */
	public netFileUtil(Context context) {
		app = (IMApplication) context.getApplicationContext();
		mDBMethedUtil = app.getDBMethedUtil();
		uploadUtil = app.getTcpClient(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * The flag ends both outer loops, and the interrupt wakes a thread blocked in wait. Once the
	 * references are cleared, the next getInstance builds a fresh object.
	 */
	public static void destroy() {
		if (instance != null) {
			instance.exitThread = true;
			if (instance.mThreadUpload != null)
				instance.mThreadUpload.interrupt();
			if (instance.mThreadDownload != null)
				instance.mThreadDownload.interrupt();
			instance.mDBMethedUtil = null;
			instance.uploadUtil = null;
			instance.mDownloadListerner = null;
			instance.app = null;
			instance = null;
		}
	}

	/**
	 * Creates the shared instance on first call; the context passed on any later call is ignored.
	 */
	public static netFileUtil getInstance(Context context) {
		if (instance == null) {
			instance = new netFileUtil(context);
		}
		return instance;
	}

	/**
	 * An entry whose id is already queued is skipped. The thread starts from its NEW state once;
	 * after that, notify wakes it, and a busy worker rechecks the list before it waits again.
	 */
	public synchronized void addDownloadTask(ChatLog entity) {
		for (ChatLog model : taskDownloadList) {
			if (model.getId() == entity.getId()) {
				return;
			}
		}
		taskDownloadList.add(entity);
		if (mThreadDownload == null) {
			mThreadDownload = new Thread(mDownloadRunnable);
		}
		if (mThreadDownload.getState() == Thread.State.NEW) {
			mThreadDownload.start();
		} else {
			synchronized (mDownloadRunnable) {
				mDownloadRunnable.notify();
			}
		}
	}

	/**
	 * Same flow as addDownloadTask, but for the upload queue and its single worker thread.
	 */
	public synchronized void addUploadTask(ChatLog entity) {
		for (ChatLog model : taskUploadList) {
			if (model.getId() == entity.getId()) {
				return;
			}
		}
		taskUploadList.add(entity);
		if (mThreadUpload == null) {
			mThreadUpload = new Thread(mUploadRunnable);
		}
		if (mThreadUpload.getState() == Thread.State.NEW) {
			mThreadUpload.start();
		} else {
			synchronized (mUploadRunnable) {
				mUploadRunnable.notify();
			}
		}
	}

	/**
	 * Every entry scanned, up to and including the match, is marked read. A match that is not at
	 * the head is simply dropped from the list.
	 */
	public synchronized void removeDownloadTask(ChatLog entity) {
		for (int i = 0; i < taskDownloadList.size(); i++) {
			ChatLog model = taskDownloadList.get(i);
			model.setReaded(DBMethedUtil.LOG_READED);
			if (model.getId() == entity.getId()) {
				// Index 0 is the entry the worker is handling. The worker is interrupted, the
				// entry is saved and dropped, and a fresh worker thread is started; the old one
				// ends once its transfer returns.
				if (i == 0) {
					if (mThreadDownload != null) {
						if (mThreadDownload.getState() != Thread.State.NEW && mThreadDownload.getState() != Thread.State.TERMINATED) {
							mThreadDownload.interrupt();
						}
						mThreadDownload = null;
					}
					// The entry saved is the queued object carrying the read mark, not the
					// argument.
					if (entity != null && mDBMethedUtil != null) {
						mDBMethedUtil.updateChatLog(model);
					}
					taskDownloadList.remove(i);
					mThreadDownload = new Thread(mDownloadRunnable);
					mThreadDownload.start();
				} else {
					taskDownloadList.remove(i);
				}
				return;
			}
		}
	}

	/**
	 * At the head, the worker is only interrupted and the entry stays in the list; the worker
	 * removes it with remove(0) once the upload call returns. Entries further back are dropped
	 * directly.
	 */
	public synchronized void removeUploadTask(ChatLog entity) {
		for (int i = 0; i < taskUploadList.size(); i++) {
			ChatLog model = taskUploadList.get(i);
			model.setReaded(DBMethedUtil.LOG_READED);
			if (model.getId() == entity.getId()) {
				if (i == 0) {
					if (mThreadUpload != null && mThreadUpload.getState() != Thread.State.NEW && mThreadUpload.getState() != Thread.State.TERMINATED) {
						mThreadUpload.interrupt();
					}
				} else {
					taskUploadList.remove(i);
				}
				return;
			}
		}
	}

	/**
	 * The workers finish the transfer in hand, then wait until resume.
	 */
	public void pause() {
		paused = true;
	}

	/**
	 * The flag is cleared before notifying, so a woken worker re-enters its inner loop; a notify
	 * with no waiter has no effect.
	 */
	public void resume() {
		paused = false;
		synchronized (mDownloadRunnable) {
			mDownloadRunnable.notify();
		}
		synchronized (mUploadRunnable) {
			mUploadRunnable.notify();
		}

	}

	private Runnable mDownloadRunnable = new Runnable() {
		public void run() {
			// The identity check ends a worker that removeDownloadTask has replaced when that
			// worker comes back to the top of the loop.
			while (!exitThread && Thread.currentThread() == mThreadDownload) {
				while (taskDownloadList.size() > 0 && !paused) {
					ChatLog task;
					synchronized (netFileUtil.this) {
						// A worker that removeDownloadTask replaced leaves the list to the new one.
						if (Thread.currentThread() != mThreadDownload) {
							break;
						}
						task = taskDownloadList.get(0);
					}
					// Kept so the queued object itself is removed even if downloadFile returns a
					// different entity from the listener.
					ChatLog head = task;
					task.setReaded(DBMethedUtil.LOG_READED);
					try {
						// State 0 stays in place unless the percent is still below 100 after the
						// transfer.
						task.setChatState(0);
						task = downloadFile(task);
						if (task.getContentType() == ChatLog.CONTENT_AUDIO || task.getContentType() == ChatLog.CONTENT_VIDEO) {
							if (task.getClipTime() <= 0) {
								// The duration is filled in only when it is not already positive,
								// and it is read from the saved file.
								task.setClipTime(Util.getMediaFileDuration(task.getLocalPath()));
							}
						}
						if (task.getContentType() == ChatLog.CONTENT_VIDEO) {
							Bitmap bm = Util.getVideoFileThumbnail(app, task.getLocalPath());
							// A thumbnail wider than a third of the screen is scaled down; a null
							// bitmap is still passed to the cache.
							if (bm != null && bm.getWidth() > screenWidth / 3) {
								bm = Util.ResizeBitmap(bm, screenWidth / 3);
							}
							HeadImageLoderUtil.getInstance().saveBitmapToCache(task.getLocalPath(), bm);
						}
						if (mDownloadListerner != null) {
							mDownloadListerner.onDownloadState(0, task);
						}
					} catch (IOException e) {
						e.printStackTrace();
						Log.v("test","download exception:"+e.toString() );
					}
					// The head may already have been removed by removeDownloadTask, so it is
					// removed by itself, not by index.
					synchronized (netFileUtil.this) {
						taskDownloadList.remove(head);
					}
					// Percent is the only success test, because downloadFile sets 100 only after
					// the whole stream is read.
					if (task.getPercent() < 100) {//error
						task.setChatState(ChatLog.CHAT_STATE_FAILED);
						if (mDownloadListerner != null) {
							mDownloadListerner.onDownloadState(-1, task);
						}
					}
					if (task != null && mDBMethedUtil != null) {
						mDBMethedUtil.updateChatLog(task);
					}
				}
				// This waits on the runnable itself. addDownloadTask notifies the same object, and
				// destroy interrupts it so the exitThread check runs. The list is checked under the
				// same lock, so a task added just before is not missed.
				try {
					synchronized (this) {
						if (Thread.currentThread() == mThreadDownload && (taskDownloadList.isEmpty() || paused)) {
							this.wait();
						}
					}
				} catch (InterruptedException e) {
					Log.e("HappyTalk", "mThreadDownload wait error:" + e.toString());
				}
			}
		};
	};

	private Runnable mUploadRunnable = new Runnable() {
		public void run() {

			// This loop has no thread-identity check; mThreadUpload is assigned only while it is
			// null, so the upload thread is never replaced.
			while (!exitThread) {
				while (taskUploadList.size() > 0 && !paused) {
					ChatLog task;
					synchronized (netFileUtil.this) {
						task = taskUploadList.get(0);
					}
					task.setReaded(DBMethedUtil.LOG_READED);
					// The duration and thumbnail are taken from the local file before sending,
					// just as the download worker does after receiving.
					if (task.getContentType() == ChatLog.CONTENT_AUDIO || task.getContentType() == ChatLog.CONTENT_VIDEO) {
						if (task.getClipTime() <= 0) {
							task.setClipTime(Util.getMediaFileDuration(task.getLocalPath()));
						}
					}
					if (task.getContentType() == ChatLog.CONTENT_VIDEO) {
						Bitmap bm = Util.getVideoFileThumbnail(app, task.getLocalPath());
						if (bm != null && bm.getWidth() > screenWidth / 3) {
							bm = Util.ResizeBitmap(bm, screenWidth / 3);
						}
						HeadImageLoderUtil.getInstance().saveBitmapToCache(task.getLocalPath(), bm);
					}
					task.setChatState(0);
					// The returned entry replaces task, and success is judged by whether its
					// percent reaches 100.
					task = uploadUtil.upLoadAudioAndVedioFile(task.getContentType(), task.getFriendID(), task.getLocalPath(), task);
					synchronized (netFileUtil.this) {
						// The size check covers a list emptied in the meantime. Otherwise the head
						// is removed, which is the entry just sent, since removeUploadTask never
						// drops the head.
						if (taskUploadList.size() > 0) {
							taskUploadList.remove(0);
						}
					}
					if (task.getPercent() < 100) {//error		
						task.setChatState(ChatLog.CHAT_STATE_FAILED);
					}			
					if (task != null && mDBMethedUtil != null) {
						mDBMethedUtil.updateChatLog(task);
					}
				}
				try {
					synchronized (this) {
						// Waits only while idle or paused; addUploadTask and resume wake it.
						if (taskUploadList.isEmpty() || paused) {
							this.wait();
						}
					}
				} catch (InterruptedException e) {
					Log.e("HappyTalk", "mThreadUpload wait error:" + e.toString());
				}
			}
		};
	};

	/**
	 * Throws IOException for an empty URL, a local file that cannot be created, or a zero or
	 * unknown content length. On success it returns the possibly replaced entity with percent 100
	 * and the absolute local path.
	 */
	private ChatLog downloadFile(ChatLog entity) throws IOException {
		String fileNameTag = "";
		File localFile = null;
		ChatLog returnEntity = entity;
		boolean hasTail = false;
		String urlStr = entity.getContent();
		if (urlStr == null || urlStr.isEmpty()) {
			throw new IOException("file path error!");
		}
		// The name is the text after the last slash, up to the last question mark: for content
		// ending in /files/clip.amr?k=1 it is clip.amr.
		int start = urlStr.lastIndexOf("/");
		if (start < 0) {
			start = 0;
		} else {
			start++;
		}
		int end = urlStr.lastIndexOf("?");
		// With no question mark, or one at index 0, the name runs to the end of the string.
		if (end <= 0) {
			end = urlStr.length();
		}
		if (start < end)
			fileNameTag += urlStr.substring(start, end);

		// A dot after the first character counts as an extension; without one, a default suffix
		// for the type is appended below.
		if (fileNameTag.lastIndexOf(".") > 0) {
			hasTail = true;
		}
		// Content type 1 (audio) goes to the music folder, 2 (video) to movies and 3 (image) to
		// pictures. Any other type leaves localFile null, which fails below.
		switch (entity.getContentType()) {
		case ChatLog.CONTENT_AUDIO: {
			File sdcardDir = null;
			// On older SDKs every type is saved to one folder under the external storage root
			// instead of a public media folder.
			if (Util.isSDK2_1Lower()) {
				File sdDir = Environment.getExternalStorageDirectory();
				sdcardDir = new File(sdDir.getAbsolutePath() + "/HappyTalk/");
			} else {
				sdcardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
			}
			if (!hasTail) {
				fileNameTag += ".3gp";
			}
			sdcardDir.mkdirs();
			localFile = new File(sdcardDir, fileNameTag);
			break;
		}
		case ChatLog.CONTENT_VIDEO: {
			File sdcardDir = null;
			if (Util.isSDK2_1Lower()) {
				File sdDir = Environment.getExternalStorageDirectory();
				sdcardDir = new File(sdDir.getAbsolutePath() + "/HappyTalk/");
			} else {
				sdcardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
			}
			if (!hasTail) {
				fileNameTag += ".3gp";
			}
			sdcardDir.mkdirs();
			localFile = new File(sdcardDir, fileNameTag);
			break;
		}
		case ChatLog.CONTENT_IMAGE: {
			File sdcardDir = null;
			if (Util.isSDK2_1Lower()) {
				File sdDir = Environment.getExternalStorageDirectory();
				sdcardDir = new File(sdDir.getAbsolutePath() + "/HappyTalk/");
			} else {
				sdcardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			}
			if (!hasTail) {
				fileNameTag += ".png";
			}
			sdcardDir.mkdirs();
			localFile = new File(sdcardDir, fileNameTag);
			break;
		}
		}
		if (localFile != null) {
			// If a file with that name already exists it is kept, and the output stream below
			// overwrites it.
			localFile.createNewFile();
		}

		if (localFile == null || !localFile.exists()) {
			throw new IOException("failed to create local file!");
		}

		URL mUrl = null;
		InputStream is = null;
		// Adds device=android as a query parameter, joined with ? or & depending on whether the
		// URL already has a query.
		urlStr = entity.getContent() + (entity.getContent().indexOf('?') < 0 ? "?" : "&") + "device=android";
		mUrl = new URL(urlStr);
		URLConnection conn = mUrl.openConnection();
		conn.connect();
		is = conn.getInputStream();
		// getContentLength returns -1 when the length is unknown, and that case takes the
		// size-zero failure branch.
		int filesize = conn.getContentLength();
		if (filesize > 0 && is != null) {
			FileOutputStream fileOutputStream = new FileOutputStream(localFile);
			byte[] buffer = new byte[1024];
			int len = 0;
			int readTotal = 0;
			try {
				while ((len = is.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, len);
					readTotal += len;
					if (mDownloadListerner != null) {
						// Whole percents, rounded down: 512 of 2048 bytes gives 25. The listener may
						// return a different entity, and later updates go to that one.
						returnEntity.setPercent((int) (readTotal * 100L / filesize));
						returnEntity = mDownloadListerner.onDownloadState(1, returnEntity);
					}
				}
			} finally {
				// Closed in finally so that a failed read or write still releases the streams
				// before the exception reaches the worker.
				is.close();
				fileOutputStream.close();
			}
		} else {
			if (is != null) {
				is.close();
			}
			throw new IOException("net file size is zero!");
		}
		returnEntity.setPercent(100);
		returnEntity.setLocalPath(localFile.getAbsolutePath());
		return returnEntity;
	}

	/**
	 * Only one listener is kept. Setting a new one replaces the old, and destroy clears it.
	 */
	public void setOnDownloadListerner(OnDownloadListerner l) {
		mDownloadListerner = l;
	}
}
