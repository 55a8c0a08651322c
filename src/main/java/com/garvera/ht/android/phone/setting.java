/*
 * Shows the settings screen built from the setting preference XML; clicks on preferences get the
 * default PreferenceActivity handling unchanged.
 */
package com.garvera.ht.android.phone;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class setting extends PreferenceActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

}
