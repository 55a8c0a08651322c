/*
 * Lets the user pick a login method: each handler opens Login with choice_type set to the chosen
 * type and closes this screen.
 */
package com.garvera.ht.android.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvera.ht.android.phone.ImEngine.IMCommonData;

public class loginChoiceActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_choice);
	}
	
	public void weiboLogin(View v){
		Intent intent = new Intent(loginChoiceActivity.this, Login.class);
		intent.putExtra("choice_type", IMCommonData.TYPE_ID_SINA);
		startActivity(intent);
		finish();
	}
	
	public void phoneLogin(View v){
		Intent intent = new Intent(loginChoiceActivity.this, Login.class);
		intent.putExtra("choice_type", IMCommonData.TYPE_ID_PHONE);
		startActivity(intent);
		finish();
	}

}
