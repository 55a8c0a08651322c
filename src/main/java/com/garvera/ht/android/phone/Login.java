/*
 * Signs a user in by Weibo account or by phone number. The login type comes from the launching
 * Intent and decides the form's hints, input type and which saved record fills it. All credential
 * state lives in the private "UserInfo" SharedPreferences, with separate ID, password and
 * remember-flag keys per type and a shared "Login_TYPE". A login attempt runs checkLogin, then
 * save, then login; login registers a listener on the engine, sends the local IP and starts a
 * waiting dialog before calling loginInEx. Success opens IM and finishes this activity; failure
 * maps the engine's reason code to a message.
 */
package com.garvera.ht.android.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.ImEngine.IIMEngineListener;
import com.garvera.ht.android.phone.ImEngine.IMCommonData;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.tools.Tools;

public class Login extends Activity
{
    private final String TAG = "Login";
    public static final String Choice_Login_TYPE = "choice_type";
    // 3000: 微博登录（默认）, 2000: 手机号登录
    private int iCurrentLoginType = IMCommonData.TYPE_ID_SINA;

    private IMApplication app = null;

    private final static String FAILREASON_INVALIDUSER      = "1";
    private final static String FAILREASON_USERALREADYLOGIN = "2";
    private final static String FAILREASON_TIMEOUT          = "11";

    private Button btnRegister;
    private String IMEI;
    private String IMSI;
    public static final String Login_Clear_Record = "clear_record";
    private TextView tvLoginTitle;
    private EditText etAccount;
    private EditText etPwd;
    private CheckBox cbRemember;
    private Dialog dlgWaiting;
    private IIMEngine mEngine;
    private String mUserId;
    private String mPassword;
    private boolean bExitWithKillServer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        app = (IMApplication)getApplication();
        mEngine = app.getEngine();
        initView();
        initData();
    }
    private void initView(){
        tvLoginTitle = (TextView)findViewById(R.id.login_title);
        btnRegister = (Button)findViewById(R.id.login_register);
        etAccount = (EditText)findViewById(R.id.et_account);
        etPwd = (EditText)findViewById(R.id.et_pwd);
        cbRemember = (CheckBox)findViewById(R.id.chk_remeber);
        etAccount.requestFocus();
    }

    private void initData(){
        IMEI = Tools.getDeviceIMEI(this);
        IMSI = Tools.getDeviceIMSI(this);
        Intent intent = getIntent();
        boolean clear_record = false;
        if (intent != null)
        {
        	// Without the extra, or with any value other than the phone type, the Weibo layout and
        	// records are used.
        	iCurrentLoginType = intent.getIntExtra(Choice_Login_TYPE, IMCommonData.TYPE_ID_SINA);
        	clear_record = intent.getBooleanExtra(Login_Clear_Record, false);
        	if(clear_record){
        		etPwd.setText("");
        	}
        }
        // read runs after the password field was blanked, so its result decides what the form
        // finally shows.
        read(iCurrentLoginType, clear_record);
        
        if (iCurrentLoginType == IMCommonData.TYPE_ID_SINA){
        	tvLoginTitle.setText(R.string.login_choice_weibo);
            etAccount.setHint(R.string.login_input_weibo_tips);
            etAccount.setInputType(InputType.TYPE_CLASS_TEXT);
            // Only the phone layout keeps the register button visible.
            btnRegister.setVisibility(View.INVISIBLE);
        } else {
            tvLoginTitle.setText(R.string.login_choice_phone);
            etAccount.setHint(R.string.login_input_phone_tips);
            etAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    // 校验输入后登录
    public void onLogin(View view)
    {
        if (checkLogin())
        {
        	// Saving comes first, so the remember choice is stored even when the login then fails.
        	save();
        	login();
        }
    }
    
    // 回到登录方式选择界面
    public void onBack(View view)
    {
    	startActivity(new Intent(this,loginChoiceActivity.class));
        this.finish();
    }

    // 跳转到注册界面
    public void onRegister(View view)
    {
        String imsi = Tools.getDeviceIMSI(this);
        // Registration needs a non-empty IMSI; a missing or empty one shows the no-SIM dialog
        // instead.
        if( imsi != null && imsi.length() > 0 ){
            startActivity(new Intent(this, registerActivity.class));
            this.finish();
            return;
        }
        new AlertDialog.Builder(Login.this)
            .setTitle(R.string.show_error_cue)
            .setMessage(R.string.no_sim_error)
            .setNeutralButton(R.string.ok, null)
            .create().show();
        
    }

    private void login()
    {
    	// The listener is set before loginInEx so the state change can be delivered to this
    	// activity.
    	mEngine.setLoginListener(new IIMEngineListener.ILoginListener() {

			@Override
			public boolean OnUserLoginStateChanged(int state, String userid, String reason, String serverName) {
				if (IMCommonData.UI_NOTIFY_USER_LOGIN_SUCCESS == state)
			    {
			        IMApplication application = (IMApplication)getApplication();
			        application.setImID(userid);
			        application.setUserState(1);
			        // Application state is updated before IM starts, so the new activity can read
			        // the ID and state.
			        application.checkLastExitCode();
			        //启动主Activity
			        Intent i = new Intent(Login.this, IM.class);
			        i.putExtra("user", userid);
			        i.putExtra("userName", mUserId);
			        i.putExtra("pwd", mPassword);
			        if (serverName != null)
			        {
			        	i.putExtra("activity_path", serverName);
			        }
			        startActivity(i);
			        finish();
			        
			        // These calls still run after finish(), which only asks for the activity to
			        // close.
			        application.setLoginType(iCurrentLoginType);
			        application.clearFriendDB(0);
			        
			    } else
			    {
			        // The waiting dialog is dismissed first, so only the failure message stays on
			        // screen.
			        if (dlgWaiting != null)
			        {
			            dlgWaiting.cancel();
			            dlgWaiting = null;
			        }
			        loginFailed(getError(Login.this, reason));
			    }
				return true;
			}
		});
        setNetIp(mEngine);
        // The 60000 ms span and the timeout message are passed to Util's waiting dialog alongside
        // the login call.
        dlgWaiting = Util.showTimerOutWaitingDialog(this, R.string.login_login_info, 60000, R.string.login_error_timeout);
        mEngine.loginInEx(mUserId, mPassword, iCurrentLoginType, IMEI,IMSI, false);
    }
    
    public static String getError(Context context, String reason)
    {
        // Starts from the generic failure text. For example, "11" gives the timeout message, "2"
        // already-logged-in and "1" invalid user. Any other code, null included, keeps the generic
        // text, because equals is called on the constant.
        String info = context.getString(R.string.login_error_account_failed);
        if (FAILREASON_TIMEOUT.equals(reason))
        {
            info = context.getString(R.string.login_error_timeout);
        } else if (FAILREASON_USERALREADYLOGIN.equals(reason))
        {
            info = context.getString(R.string.login_error_useralradylogin);
        } else if (FAILREASON_INVALIDUSER.equals(reason))
        {
            info = context.getString(R.string.login_error_invaliduser);
        }
        return info;
    }
    
    // 把本机IP告知引擎（命令1016）
    public static void setNetIp(IIMEngine engine)
    {
        String localIp = Util.getLocalIpAddress();
        // When no local address is found, 0 is sent in place of the converted IP.
        if (localIp != null)
        {
            engine.setEngineCmd(IMCommonData.CMD_SET_IP, null, Util.ipToInt(localIp), null);
        } else
        {
            engine.setEngineCmd(IMCommonData.CMD_SET_IP, null, 0, null);
        }
    }
    
    private boolean checkLogin()
    {
        // Both fields are trimmed and stored in the members that save and login read, so this
        // check must run before them.
        mUserId = etAccount.getText().toString().trim();
        mPassword = etPwd.getText().toString().trim();
        // The checks run in order: empty account, then empty password, then no network, and only
        // the first failure is reported.
        if (mUserId.length() < 1)
        {
            loginException(getResources().getString(R.string.login_error_account_null));
            return false;
        } else if (mPassword.length() < 1)
        {
            loginException(getResources().getString(R.string.login_error_password_null));
            return false;
        } else if (!Util.isNetConnected(Login.this))
        {
            loginExceptionNet(getResources().getString(R.string.login_error_net));
            return false;
        }
        return true;
    }

    private void loginExceptionNet(String content)
    {
        if (dlgWaiting != null)
        {
            dlgWaiting.cancel();
            dlgWaiting = null;
        }
        new AlertDialog.Builder(this)
            .setTitle(R.string.login_error_login_failed)
            .setPositiveButton(R.string.menu_setting_net, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // This button opens the system wireless settings, so the user can turn on a
                    // connection and retry.
                    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            })
            .setNegativeButton(R.string.cancel, null)
            .setMessage(content)
            .show();
    }
    
    private void loginException(String content)
    {
        if (dlgWaiting != null)
        {
            dlgWaiting.cancel();
            dlgWaiting = null;
        }
        new AlertDialog.Builder(Login.this)
            .setTitle(R.string.login_error_login_failed)
            .setPositiveButton(R.string.ok, null)
            .setMessage(content)
            .show();
    }

    // 从文件中读取帐号密码
    private void read(int iCurrentLoginType, boolean clear_record)
    {
        String userId = null;
        String pwd = null;
        SharedPreferences preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        boolean bRemember = false;

        // 读取上一次登录方式; the form is filled from the record of its own login type
        int iType = preferences.getInt("Login_TYPE", iCurrentLoginType);
        if (iCurrentLoginType == IMCommonData.TYPE_ID_PHONE)
        {
            // A missing flag counts as true, so on first use the form shows empty strings with the
            // box checked.
            bRemember = preferences.getBoolean("Remember_Phone_PW", true);
            if (bRemember)
            {
                userId = preferences.getString("phone_ID", "");
                pwd = preferences.getString("phone_PW", "");
            }
        } else
        {
            bRemember = preferences.getBoolean("Remember_Weibo_PW", true);
            if (bRemember)
            {
                userId = preferences.getString("weibo_ID", "");
                pwd = preferences.getString("weibo_PW", "");
            }
        }
        if(clear_record){
        	userId = "";
        	pwd = "";
        	// savePwd also sets that type's remember flag to true and rewrites "Login_TYPE" to the
        	// same stored type.
        	savePwd(this, userId, pwd, iType);
        }
        
        if (bRemember)
        {
            etAccount.setText(userId);
            etPwd.setText(pwd);
            cbRemember.setChecked(true);
        } else
        {
            // When remembering is off, both fields and the checkbox are reset, whatever the Intent
            // asked for.
            etAccount.setText(null);
            etPwd.setText(null);
            cbRemember.setChecked(false);
        }
    }

    // 把用户名和密码存入文件中
    public static void savePwd(Context context, String userid, String pwd, int iCurrentLoginType)
    {
    	SharedPreferences preferences = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Unlike save, this always marks the record as remembered, regardless of any checkbox.
        if (iCurrentLoginType == IMCommonData.TYPE_ID_PHONE)
        {
            editor.putString("phone_ID",userid);
            editor.putString("phone_PW",pwd);
            editor.putBoolean("Remember_Phone_PW", true);
        } else
        {
            editor.putString("weibo_ID",userid);
            editor.putString("weibo_PW",pwd);
            editor.putBoolean("Remember_Weibo_PW", true);
        }
        editor.putInt("Login_TYPE",iCurrentLoginType);
        editor.commit();
    }
    private void save()
    {
        SharedPreferences preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // When checked, the ID, password and flag for the current type are written.
        if (cbRemember.isChecked())
        {
            if (iCurrentLoginType == IMCommonData.TYPE_ID_PHONE)
            {
                editor.putString("phone_ID",mUserId);
                editor.putString("phone_PW",mPassword);
                editor.putBoolean("Remember_Phone_PW", true);
            } else
            {
                editor.putString("weibo_ID",mUserId);
                editor.putString("weibo_PW",mPassword);
                editor.putBoolean("Remember_Weibo_PW", true);
            }
            editor.putInt("Login_TYPE",iCurrentLoginType);
        } else
        {
            if (iCurrentLoginType == IMCommonData.TYPE_ID_PHONE)
            {
                // Unchecking blanks only the password and clears the flag, so the saved account ID
                // is kept for that type.
                editor.putString("phone_PW","");
                editor.putBoolean("Remember_Phone_PW", false);
            } else
            {
                editor.putString("weibo_PW","");
                editor.putBoolean("Remember_Weibo_PW", false);
            }
            // The current type becomes the last login type in both branches.
            editor.putInt("Login_TYPE",iCurrentLoginType);
        }
        editor.commit();
    }
    /**
     * 登录失败提示
     */
    private void loginFailed(String message)
    {
        new AlertDialog.Builder(Login.this)
            .setTitle(R.string.show_error_cue)
            .setMessage(message)
            .setNegativeButton(R.string.ok, null)
            .show();
    }
    /**
     * 自动填充密码
     */
    private void fillAccount()
    {
        String account = "";
        String pwd = "";
        SharedPreferences preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        String keyAccount = "weibo_ID";
        String keyPwd = "weibo_PW";
        if (iCurrentLoginType == IMCommonData.TYPE_ID_PHONE)
        {
            keyAccount = "phone_ID";
            keyPwd = "phone_PW"; 
        }
        account = preferences.getString(keyAccount, "");
        pwd = preferences.getString(keyPwd, "");
        etAccount.setText(account);
        etPwd.setText(pwd);
        cbRemember.setChecked(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean result = true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
               // Back goes to the login choice screen; returning true here stops the key from
               // reaching the default handling.
               onBack(null);
               break;

            default:
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
    @Override
    protected void onDestroy() {
        // The dialog is closed and the listener is removed, so a late engine callback does not
        // reach this destroyed activity.
        if (dlgWaiting != null)
        {
            dlgWaiting.cancel();
            dlgWaiting = null;
        }
        if (mEngine != null)
        {
        	mEngine.setLoginListener(null);
        }
        //退出程序先把应用程序杀掉，防止变成野进程
		if (bExitWithKillServer)
		{
			// The engine is released before the process is killed, and only when an engine was
			// obtained.
			if (mEngine != null)
			{
				IMApplication application = (IMApplication)getApplication();
		        application.releaseIMEngine();
			}
			// Ending the process here means the call to super.onDestroy below is not reached on
			// this path.
			Process.killProcess(Process.myPid());
		}
        super.onDestroy();
    }
    @Override
	public void onBackPressed() {
		// The flag is set before the default handling finishes the activity, so the following
		// onDestroy releases the engine and ends the process.
		bExitWithKillServer = true;
		super.onBackPressed();
	}
}
