/*
 * Records a voice clip of up to 30 seconds from the microphone into the file named by
 * Util.getRecordFileName. While recording, it shows an elapsed-time view centered over the given
 * FrameLayout. startRecord adds that view and starts MediaRecorder and the one-second mHandler
 * clock. stopRecording runs when the caller ends the recording or the time limit is reached: it
 * stops the recorder, reports once through the callback and removes the view. The sec and min
 * counters are shared by the clock, the length check and the display.
 */
package com.garvera.ht.android.phone;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * 
 *录音工具类
 * 
 */
public class AudioRecord {

	private static final String Tag = "AudioRecord";
	private MediaRecorder mRecorder = null;
	private AudioRecordCallback mRecordCallback;
	private FrameLayout parrentView ;
	private View currentView ;
	private Context mContext ;
	private String recordFileName ;
	
	private TextView timeInterval ;
	private int sec ;
	private int min ;
	
	/**
	 * Returns -1 without touching the layout when no file name is available, and 0 otherwise. The
	 * outcome of the recording itself arrives later through the callback.
	 */
	public int startRecord(Context context, AudioRecordCallback callback, FrameLayout parrent ) {
		recordFileName = Util.getRecordFileName(1 , null);
		
		if ( recordFileName == null )
		{
			return -1;
		}

		mRecordCallback = callback;
		parrentView = parrent ;
		mContext = context ;

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentView = inflate.inflate(R.layout.audio_record, null);
		timeInterval = (TextView)currentView.findViewById(R.id.record_audio_time);
		
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		layout.gravity = Gravity.CENTER ;
		parrent.addView( currentView  , layout);
		recordAudio();
		
		return 0;
	}

	private void recordAudio() {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setOutputFile(recordFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// At 30 seconds the recorder reports MAX_DURATION_REACHED, and the listener below then
		// stops the recording.
		mRecorder.setMaxDuration( 30 * 1000 );
		mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			@Override
			public void onInfo( MediaRecorder mr , int what , int extra ) {
				if ( mRecordCallback != null && what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED  ) {
					Toast.makeText(mContext, R.string.record_beyond_time_limit, Toast.LENGTH_SHORT ).show();
					stopRecording();
				}
			}
		});
		
		try {
			
			mRecorder.prepare();
			mRecorder.start();
			
		} catch (IOException e) {
			Log.e(Tag, "prepare() failed");
			// The failure is reported as -1. Because mRecorder is already null when stopRecording
			// runs, no second callback follows; that call just resets the counter and removes the
			// view.
			if ( mRecordCallback != null ) {
				mRecordCallback.onRecordFinished(-1, null);
				mRecorder.release();
				mRecorder = null;
				stopRecording() ;
				return ;
			}
		}
		mHandler.sendEmptyMessage(1) ;
	}

	public void stopRecording() {
		
		if ( mRecorder != null ) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// Stopped before any audio was written: nothing was recorded, so it counts as too short.
				Log.e(Tag, "stop() failed");
				sec = 0;
			}
			mRecorder.release();
			mRecorder = null;
			if ( mRecordCallback != null ) {
				
				// sec runs one ahead of the displayed second. A stop before 00:01 shows leaves sec
				// at 1 or less and reports -2 as too short; later stops report 0 with the file
				// path.
				if (sec <= 1) {
					mRecordCallback.onRecordFinished( -2, null );
				} else {
					mRecordCallback.onRecordFinished(0, recordFileName);
				}
			
			}
			// Dropping the callback makes each recording report at most once.
			mRecordCallback = null;
		}
		
		mHandler.removeMessages(1);
		min = sec = 0;
		updateTimeCount( sec , min) ;
		if (currentView != null && parrentView != null) {

			parrentView.removeView(this.currentView);
		}
	}

	public interface AudioRecordCallback {
		public void onRecordFinished(int resultCode, String path);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Runs once at start and then every second. It shows the count before advancing it, so
			// the first display is 00:00.
			if (sec >= 60) {
				sec = 0;
				min = min + 1;
			}
			mHandler.sendEmptyMessageDelayed(1, 1000);
			updateTimeCount(sec, min);
			sec = sec + 1;
		};
	};

	private void updateTimeCount(int sec, int min) {

		StringBuilder builder = new StringBuilder();
		
		if (min < 10) {
			builder.append("0").append(min);
		} else {
			builder.append(min);
		}

		builder.append(":");
		if (sec < 10) {
			builder.append("0").append(sec);
		} else {
			builder.append(sec);
		}
		
		if( this.timeInterval != null  )
			this.timeInterval.setText( builder.toString() ) ;
	}
}
