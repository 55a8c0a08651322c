package com.garvera.ht.android.phone.tools;

/**
 * What the upload client offers: one listener that hears how an upload goes.
 */
public interface IIMTcpClientListener {

	/**
	 * Progress and result of an upload.
	 */
	public interface IUpObjectDataListener {
		/**
		 * @param threadId	the media's content type (1 audio, 2 video, 3 picture), or 0 for the
		 * 					address book
		 * @param iType		media: 1 progress, 0 done; address book: 2 started, 0 done, 1 nothing to
		 * 					upload; both: -1 failed, -2 no connection
		 * @param errTxt	the file's server URL when a media upload is done
		 * @param data		the ChatLog being uploaded, or null for the address book
		 * @return the object the uploader goes on updating in place of data
		 */
		Object OnUpObjectDataResult(int threadId, int iType, String errTxt, Object data);
	}

	/**
	 * Sets the single listener; null removes it.
	 */
	int setUpObjectDataListener(IUpObjectDataListener listener);
}
