/*
 * Registers the device's phone number as a new account, then offers the phone's contacts for
 * upload and logs in automatically. onRegister checks the password pair, asks the engine to
 * register with the IMEI and IMSI, and sends an encoded SMS to the number the server returns; it
 * asks for the result five seconds later. On success it saves the credentials, loads contacts and
 * flips to the upload page. onUpload then pushes the list over the TCP client, and onLogin opens
 * IM. One waiting dialog is shared across these steps and is cancelled on each failure path; the
 * SMS receiver lives only between registration start and result.
 */
package com.garvera.ht.android.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.ImEngine.IIMEngineListener;
import com.garvera.ht.android.phone.ImEngine.IMCommonData;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.entity.MobileFriend;
import com.garvera.ht.android.phone.tools.IIMTcpClientListener;
import com.garvera.ht.android.phone.tools.Tools;

import java.util.List;

public class registerActivity extends Activity{
	/**
	 * Timeout for the waiting dialogs in milliseconds: 60,000 ms (one minute).
	 */
	public static final int REGISTER_TIME_OUT = 1000 * 60;
	/**
	 * Delay in milliseconds between sending the registration SMS and asking the server for the
	 * result: 5,000 ms.
	 */
	public static final int GET_REGISTER_TIME_OUT = 1000 * 5;
	private EditText etPwd;
	private CheckBox ckChoiceFull;
	private EditText etRePwd;
	private LinearLayout layoutPhone;
	private Button btnBack;
	private TextView tvTitle;
	private ViewFlipper layoutFlipper;
	private Button btnLogin;
	private LinearLayout layoutUpload;
	/**
	 * Shared by registration, contact loading and login; each path cancels it and sets it to null
	 * before showing another.
	 */
	private Dialog dlgWaiting;
	private IIMEngine mEngine;
	/**
	 * Non-null only while a registration attempt is waiting for its SMS outcome; replaced on each
	 * attempt and unregistered when the result arrives or the activity is destroyed.
	 */
	private BroadcastReceiver smsBroadcast =null;
	private ListView lvContact;
	private ContactChoiceAdapt contactAdapter;
	/**
	 * Filled when LoadContact reports back; stays null until then.
	 */
	private List<MobileFriend>mContactList;
	private IMApplication app = null;
	private LoadContact contactLoad;
	/**
	 * The user name the server assigned on successful registration, used later as the login name.
	 */
	private String mUserId;
	private String mPassword;
	private String mRePassword;
	
	/**
	 * List adapter for the upload page; each row's check state is stored on its MobileFriend, so
	 * the flags survive row recycling and travel with the list.
	 */
	class ContactChoiceAdapt extends BaseAdapter{
		private List<MobileFriend>mList;
		/**
		 * Starts at the list size and is raised or lowered by one for each row checkbox event.
		 */
		private int checkCount;

		/**
		 * Writes the same flag into every contact, then notifies so that the visible rows rebind
		 * from the model.
		 */
		public void changeChecked(boolean ischeck){
			for(MobileFriend friend:mList){
				friend.setChecked(ischeck);
			}
			notifyDataSetChanged();
		}

		public ContactChoiceAdapt(List<MobileFriend> mList) {
			super();
			this.mList = mList;
			checkCount = this.mList.size();
		}
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the MobileFriend.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final MobileFriend friend = mList.get(position);
			if(convertView == null){
				// Inflates only when there is no recycled row to reuse.
				convertView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.contact_choice_item, null);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.contact_choice_item_name);
			TextView tvNumber = (TextView)convertView.findViewById(R.id.contact_choice_item_number);
			CheckBox ckChecked = (CheckBox)convertView.findViewById(R.id.contact_choice_item_checked);
			// The position tag lets the listener find the friend this row currently shows, since
			// recycled rows keep their old checkbox.
			ckChecked.setTag(position);
			// A fresh listener replaces the previous one on every bind, because the anonymous
			// class captures nothing row-specific beyond the tag.
			ckChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(buttonView.getTag()!=null)
						mList.get((Integer)buttonView.getTag()).setChecked(isChecked);
					if(isChecked){
						checkCount++;
					}else{
						checkCount--;
					}
				}
			});
			tvName.setText(friend.getFriendName());
			tvNumber.setText(friend.getMobile());
			// Restores the box from the model; the listener above is already attached, so this
			// call can also fire it.
			ckChecked.setChecked(friend.isChecked());

			return convertView;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
		initData();
	}
	
	private void initData(){
		app = (IMApplication) this.getApplication();
		mEngine = app.getEngine();
	}
	
	private void initView(){
		btnBack = (Button) findViewById(R.id.register_back);
		tvTitle = (TextView)findViewById(R.id.register_title);
		btnLogin = (Button)findViewById(R.id.register_login);
		layoutFlipper = (ViewFlipper) findViewById(R.id.register_viewflipper);
		layoutPhone = (LinearLayout) findViewById(R.id.register_phone_number);
		etPwd = (EditText)findViewById(R.id.register_pwd);
		etRePwd=(EditText)findViewById(R.id.register_repwd);
		layoutUpload = (LinearLayout)findViewById(R.id.register_upload);
		ckChoiceFull = (CheckBox)findViewById(R.id.ck_full);
		lvContact = (ListView)findViewById(R.id.register_upload_list);
		// The master checkbox toggles every contact; it does nothing before the upload page has
		// built its adapter.
		ckChoiceFull.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(contactAdapter!=null)
					contactAdapter.changeChecked(isChecked);
			}
		});
	}
	
	/**
	 * Returns to the Login screen in phone mode and finishes this activity so Back does not come
	 * back here.
	 */
	public void onBack(View v){
		Intent intent = new Intent(registerActivity.this, Login.class);
		intent.putExtra("choice_type", IMCommonData.TYPE_ID_PHONE);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Hides the keyboard, swaps Back for Login in the header, binds the loaded contacts and flips
	 * to the upload page; OnContactLoaded calls it with a null view.
	 */
	public void onUploadContact(View v){
		final InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (inputMgr.isActive() && getCurrentFocus() != null) {
			inputMgr.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		btnBack.setVisibility(View.INVISIBLE);
		btnLogin.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.register_upload_title);
		contactAdapter = new ContactChoiceAdapt(mContactList);
		lvContact.setAdapter(contactAdapter);
		layoutFlipper.showNext();
	}
	
	/**
	 * Reads and trims both password fields, then starts registration only if checkRegister accepts
	 * them.
	 */
	public void onRegister(View v){
		mPassword = etPwd.getText().toString().trim();
		mRePassword = etRePwd.getText().toString().trim();
		if(checkRegister()){
			dlgWaiting = Util.showTimerOutWaitingDialog(this, 
					R.string.register_dialog_info_2, 
					REGISTER_TIME_OUT, 
					R.string.login_error_timeout);
			// Drops the receiver from an earlier attempt so that repeated taps never leave two
			// registered.
			if(smsBroadcast!=null){
				unregisterReceiver(smsBroadcast);
			}
			// Reacts only to non-OK result codes for the two SMS actions, by closing the dialog
			// and reporting failure; an OK result does nothing, and success is reported later by
			// the server.
			smsBroadcast = new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					int resultCode = this.getResultCode();
					if(action.equals("com.garvera.action.recieve")){
						if(resultCode!=Activity.RESULT_OK){
							if(dlgWaiting!=null){
								dlgWaiting.cancel();
								dlgWaiting=null;
							}
							RegisterFailed(getResources().getString(R.string.phone_send_sms_failed1));
						}
					}else if(action.equals("com.garvera.action.send")){
						if(resultCode!=Activity.RESULT_OK){
								if(dlgWaiting!=null){
									dlgWaiting.cancel();
									dlgWaiting=null;
								}
								RegisterFailed(getResources().getString(R.string.phone_send_sms_failed));
						}
					}
				}
			};
			IntentFilter filter =new IntentFilter();
			filter.addAction("com.garvera.action.recieve");
			filter.addAction("com.garvera.action.send");
			this.registerReceiver(smsBroadcast, filter);
			mEngine.setPhoneRegisterOrBindListener(new IIMEngineListener.IPhoneRegisterOrBindListener() {
				@Override
				public boolean OnServerPhoneNumberGetted(int iType,
						String phoneNumber) {
					// Type 0 with a non-empty number sends the SMS "I=<IMEI>;T=1;P=<password>".
					// Type 0 with an empty number does nothing, so the dialog stays until its
					// timeout. Any other type fails at once.
					if(iType == 0){
						if(phoneNumber!=null&&phoneNumber.length()!=0){
							String content = "I="+Tools.getDeviceIMEI(registerActivity.this)+";T=1;P="+mPassword;
							if(Tools.sendEncodeTextMsg(registerActivity.this, phoneNumber, content))
							{
								Log.d("dai","getPhoneRegisterResult");
								// Ask the server for the registration result once the SMS has had time to arrive
								new Handler(){
									 @Override
									 public void handleMessage(Message msg) {
										 // The IMEI is the key here, matching the I= field sent in
										 // the SMS.
										 mEngine.getPhoneRegisterResult(Tools.getDeviceIMEI(registerActivity.this));
									 } 
								 }.sendEmptyMessageDelayed(0, GET_REGISTER_TIME_OUT);
							}else{
								RegisterFailed(getResources().getString(R.string.phone_send_sms_exception));
							}
						}
				}else{
				RegisterFailed(getResources().getString(R.string.register_failed_info));
				}
					return false;
				}
				@Override
				public boolean OnPhoneRegisterResult(int iType, String iMUserId,
						String userName) {
					// The result has arrived, so the SMS receiver is no longer needed.
					if(smsBroadcast!=null){
						unregisterReceiver(smsBroadcast);
						smsBroadcast =null;
					}
					// 0 means success: the returned userName becomes the login name, the IM ID is
					// stored and contact loading starts. 1 means the phone is already registered,
					// and any other value is a generic failure.
					if(iType == 0){
						mUserId = userName;
						app.setImID(iMUserId);
						startContactLoad();
					}else if(iType == 1){
						RegisterFailed(getResources().getString(R.string.phone_registered));
					}else{
						RegisterFailed(getResources().getString(R.string.phone_registered_failed));
					}
					return false;
				}
				
				@Override
				public boolean OnBindRegisterResult(int iType, String mobileToken,
						String userName) {
					return false;
				}
			});
			// Starts the handshake; the server's phone number comes back through
			// OnServerPhoneNumberGetted above.
			mEngine.phoneRegister(Tools.getDeviceIMEI(this), Tools.getDeviceIMSI(this), mPassword);        
		}
	}
	
	/**
	 * Reached from the upload handler with a null view after a successful upload; it logs in with
	 * the registered name and password in phone mode.
	 */
	public void onLogin(View v){
		mEngine.setLoginListener(new IIMEngineListener.ILoginListener() {
			@Override
			public boolean OnUserLoginStateChanged(int state,
					String userId, String reason, String activityPath) {
				// On success the app state is set and IM opens with the user name and password.
				// Any other state closes the dialog and shows the message Login derives from the
				// reason.
				if (IMCommonData.UI_NOTIFY_USER_LOGIN_SUCCESS == state) {
					IMApplication app = (IMApplication) getApplication();
					app.setImID(userId);
					app.setUserState(1);
					app.checkLastExitCode();
					Intent intent = new Intent(registerActivity.this, IM.class);
					intent.putExtra("user", userId);
					intent.putExtra("userName", mUserId);
					intent.putExtra("pwd", mPassword);
					if(activityPath!=null){
						intent.putExtra("activity_path", activityPath);
					}
					startActivity(intent);
					finish();
					app.setLoginType(IMCommonData.TYPE_ID_PHONE);
				} else {
					if(dlgWaiting!=null){
						dlgWaiting.cancel();
						dlgWaiting = null;
					}
					RegisterFailed(Login.getError(registerActivity.this, reason));
				}
				return true;
			}
		});
		Login.setNetIp(mEngine);
		// Closes any dialog still open so that only the login dialog is shown.
		if(dlgWaiting!=null){
			dlgWaiting.cancel();
			dlgWaiting = null;
		}
		dlgWaiting = Util.showTimerOutWaitingDialog(registerActivity.this,
				R.string.login_login_info, REGISTER_TIME_OUT,
				R.string.login_error_timeout);
		mEngine.loginInEx(mUserId, mPassword, IMCommonData.TYPE_ID_PHONE,
				Tools.getDeviceIMEI(registerActivity.this),
				Tools.getDeviceIMSI(registerActivity.this), false);
	}
	
	/**
	 * The handler maps upload progress onto the progress dialog. Because onUpload runs from a
	 * click, the handler is bound to the UI thread, and the TCP callback can post to it from any
	 * thread.
	 */
	public void onUpload(View v){
		final ProgressDialog progressDialog = new ProgressDialog(this);
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// 0 means the upload is done: it shows a notice and after 3,000 ms posts 4, which
				// closes the dialog and logs in. 1 is a failure, 2 means uploading, and 3 means
				// there was nothing to upload.
				switch (msg.what) {
					case 0:
						progressDialog.setMessage(getString(R.string.upload_end_and_loginauto));
						this.sendEmptyMessageDelayed(4, 3000);
						break;
					case 1:
						progressDialog.cancel();
						RegisterFailed(getString(R.string.address_list_exporting_failed));
						break;
					case 2:
						progressDialog.setMessage(getString(R.string.uploading));
						progressDialog.show();
						break;
					case 3:
						progressDialog.cancel();
						RegisterFailed(getString(R.string.address_list_exporting_none));
						break;
					case 4:
						progressDialog.cancel();
						onLogin(null);
						break;
				}
			}
		};
		// Translates TCP result types into handler codes: 0 becomes 0, 1 becomes 3, 2 becomes 2,
		// and -1 or -2 become 1. Only thread id 0 is handled, matching the id passed to the upload
		// call below; other types are ignored.
		app.getTcpClient(registerActivity.this).setUpObjectDataListener(new IIMTcpClientListener.IUpObjectDataListener() {
			
			@Override
			public Object OnUpObjectDataResult(int threadId, int iType,
					String errTxt, Object result) {
				if(threadId == 0){
					if(iType ==0){
						handler.sendEmptyMessage(0);
					}else if(iType == 1){
						handler.sendEmptyMessage(3);
					}else if(iType==2){
						handler.sendEmptyMessage(2);
					}else if(iType == -2){
						handler.sendEmptyMessage(1);
					}else if(iType == -1){
						handler.sendEmptyMessage(1);
					}
				}
				return false;
			}
		});
		progressDialog.setMessage(getString(R.string.uploading));
		progressDialog.show();
		// Passes the whole contact list; the per-contact check flags ride along on each
		// MobileFriend.
		Tools.upLoadObjectDataOfTcpThread(0, null, null, mContactList, app.getTcpClient(this));
	}
	
	/**
	 * Saves the credentials before loading contacts. When the loader reports back, it closes the
	 * registration dialog, keeps the list and moves to the upload page.
	 */
	private void startContactLoad(){
		Login.savePwd(registerActivity.this, mUserId, mPassword, IMCommonData.TYPE_ID_PHONE);
		contactLoad = new LoadContact(registerActivity.this);
		contactLoad.setOnLoadContactListener(new LoadContact.ILoadContactListener() {
			@Override
			public boolean OnContactLoaded(List<MobileFriend> contactList) {
				if(dlgWaiting!=null){
					dlgWaiting.cancel();
					dlgWaiting = null;
				}
				mContactList = contactList;
				onUploadContact(null);
				return false;
			}
		});
		contactLoad.startLoadingContact();
	}
	
	/**
	 * Checks run in order and only the first failure is shown. Two empty fields report the missing
	 * password; "abc"/"abc" fails the six-character minimum; "abcdef"/"abcdeg" reports the
	 * mismatch.
	 */
	private boolean checkRegister(){
		if(mPassword.length()<1){
			RegisterFailed(getResources().getString(R.string.register_error_pwsd_null));
		}else if(mRePassword.length()<1){
			RegisterFailed(getResources().getString(R.string.register_error_repwsd_null));
		}else if(mPassword.length()<6){
			RegisterFailed(getResources().getString(R.string.register_error_length));
		}else if(!mPassword.equals(mRePassword)){
			RegisterFailed(getResources().getString(R.string.register_error_pwsd_differ));
		}else{
			return true;
		}
		return false;   
	}
	
	/**
	 * Closes any waiting dialog first, so the alert is not left behind it; it can be called
	 * several times in a row.
	 */
	private void RegisterFailed(String message){
		if(dlgWaiting!=null){
			dlgWaiting.cancel();
			dlgWaiting=null;
		}
		new AlertDialog.Builder(this).setTitle(R.string.register_title)
				.setPositiveButton(R.string.ok, null).setMessage(message)
				.show();
	}
	
	/**
	 * Unregisters the receiver and clears both engine listeners, so later engine callbacks no
	 * longer reach this finished activity.
	 */
	@Override
	protected void onDestroy() {
		if(smsBroadcast!=null){
			unregisterReceiver(smsBroadcast);
			smsBroadcast=null;
		}
		if(dlgWaiting!=null){
			dlgWaiting.cancel();
			dlgWaiting=null;
		}
		if(mEngine!=null){
			mEngine.setLoginListener(null);
			mEngine.setPhoneRegisterOrBindListener(null);
		}
	
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the Login screen through onBack and is consumed; other keys get the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onBack(null);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
