/*
 * Lets the user write a weibo post, prefilled from the launching intent, and sends it through the
 * engine. A live counter shows how many of 140 characters are left. Sending shows a waiting dialog
 * that times out after 15 seconds. A one-shot result listener closes the dialog and either
 * finishes the screen on success or toasts a failure and stays, so the user can retry.
 */
package com.garvera.ht.android.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.ImEngine.IIMEngineListener;
import com.garvera.ht.android.phone.application.IMApplication;

/**
 * 写微博. Extras: "at" prefills the text, "media" shares a chat message's text or clip URL, and
 * "local_picture" with "remote_picture" share a chat picture (shown here, posted by its URL).
 */
public class WeiboEditActivity extends Activity {

	private EditText edContent;
	private TextView tvInputLeft;
	private IIMEngine mEngine;
	/**
	 * At most one waiting dialog is held here; both onSend and the result listener cancel it and
	 * null it.
	 */
	public Dialog dlgWaiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_edit);
		mEngine = ((IMApplication) getApplication()).getEngine();

		edContent = (EditText) findViewById(R.id.ed_weibo_edit);
		tvInputLeft = (TextView) findViewById(R.id.tv_left_count);
		ImageView ivPicture = (ImageView) findViewById(R.id.iv_edit_img);

		// 140 is only displayed, not enforced, as on the comment screen.
		tvInputLeft.setText(getString(R.string.weibo_edit_left_count) + 140);
		edContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: 150 characters show -10, since nothing stops the input going past 140.
				tvInputLeft.setText(getString(R.string.weibo_edit_left_count) + (140 - s.length()));
			}
		});

		// Prefill order: "at" wins over "media", which wins over "remote_picture"; the picture's
		// URL becomes the text only when the other two are absent.
		Intent it = getIntent();
		String text = it.getStringExtra("at");
		if (text == null)
			text = it.getStringExtra("media");
		if (text == null)
			text = it.getStringExtra("remote_picture");
		String localPicture = it.getStringExtra("local_picture");
		if (localPicture != null) {
			// The local file is only shown here; it is never sent.
			ivPicture.setImageBitmap(BitmapFactory.decodeFile(localPicture));
			ivPicture.setVisibility(View.VISIBLE);
		} else {
			ivPicture.setVisibility(View.GONE);
		}
		if (text != null) {
			edContent.setText(text);
			// Puts the cursor after the prefilled text.
			edContent.setSelection(text.length());
		}
	}

	public void onBack(View v) {
		finish();
	}

	public void onSend(View v) {
		String msg = edContent.getText().toString().trim();
		// Trimmed first, so text made only of spaces counts as empty and nothing is sent.
		if (msg.length() <= 0) {
			Toast.makeText(this, R.string.error_edit_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// Cancels a dialog left from an earlier send so two never show together.
		if (dlgWaiting != null) {
			dlgWaiting.cancel();
			dlgWaiting = null;
		}
		// If no result comes within 15000 ms, the dialog dismisses itself and toasts the failure
		// text. A result that cancels it first keeps the timer quiet.
		dlgWaiting = Util.showTimerOutWaitingDialog(this, R.string.weibo_send_going, 15000,
				R.string.weibo_send_failed);
		// Set before sendWeibo so the result has a listener however soon it arrives.
		mEngine.setSendWeiboListener(new IIMEngineListener.ISendWeiboResultListener() {
			@Override
			public boolean OnSendWeiboResult(String objectId, int result) {
				// Clears itself on the first result, so a later result reaches no stale listener.
				mEngine.setSendWeiboListener(null);
				if (dlgWaiting != null) {
					dlgWaiting.cancel();
					dlgWaiting = null;
				}
				if (result == 0) {
					Toast.makeText(WeiboEditActivity.this, R.string.weibo_send_successful,
							Toast.LENGTH_SHORT).show();
					Util.hideIme(WeiboEditActivity.this);
					finish();
				} else {
					Toast.makeText(WeiboEditActivity.this, R.string.weibo_send_failed,
							Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		// The text goes in the second argument, as the comment screen posts it.
		mEngine.sendWeibo("", msg, "");
	}

	@Override
	protected void onDestroy() {
		// Clears the listener so a result arriving after the screen closes does not reach this
		// finished activity.
		if (mEngine != null)
			mEngine.setSendWeiboListener(null);
		super.onDestroy();
	}
}
