/*
 * Builds a menu tab of six tappable entries: profile, traffic statistics, settings, address book
 * upload, account switch and exit. Most entries open an activity or delegate to the host IM. The
 * traffic entry merges the engine's counters with figures stored in IMApplication, saves the
 * merged totals and shows them in a dialog. The address book upload goes ahead directly unless the
 * user signed in with Sina and has no bound account, in which case a dialog explains what is
 * needed.
 */
package com.garvera.ht.android.phone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvera.ht.android.phone.ImEngine.IIMEngine;
import com.garvera.ht.android.phone.ImEngine.IMCommonData;
import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.tools.Tools;

public class ht_view_more extends ViewBase implements View.OnClickListener {

	private IMApplication app;
	private final String TAG = "ht_view_more";

	private Button btnAccountBind;

	/**
	 * Both are read when the tab is built; bindType again through setParam(300).
	 */
	private int loginType, bindType;

	public ht_view_more(IM im, FrameLayout contentParentLayout) {
		super(im, contentParentLayout);
		app = (IMApplication) mIm.getApplication();
		loginType = app.getLoginType();
		bindType = app.getBindType();

		Log.v(TAG, "setting added");
		final LayoutInflater inflater = (LayoutInflater) im
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CurrentView = inflater.inflate(R.layout.more, null);
		contentParentLayout.addView(CurrentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		initView();
	}

	public void initView() {
		CurrentView.findViewById(R.id.setting_id_person_info)
				.setOnClickListener(this);
		CurrentView.findViewById(R.id.flow_count).setOnClickListener(this);
		CurrentView.findViewById(R.id.setting_id_setting).setOnClickListener(
				this);
		CurrentView.findViewById(R.id.export_contact).setOnClickListener(this);
		CurrentView.findViewById(R.id.switch_account).setOnClickListener(this);
		CurrentView.findViewById(R.id.setting_id_exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.setting_id_person_info:
			if (!Util.checkUserState(mIm))
				break;
			// The profile screen depends on the live login type from the application, not the
			// loginType cached at construction.
			if (app.getLoginType() == IMCommonData.TYPE_ID_PHONE) {
				intent.setClass(mIm, PersonInfoActivity.class);
			} else {
				intent.setClass(mIm, WeiboInfoActivity.class);
			}
			mIm.startActivity(intent);
			break;

		case R.id.flow_count:
			showFlowInfo();
			break;

		case R.id.setting_id_setting:
			Intent settingIntent = new Intent(mIm, setting.class);
			mIm.startActivity(settingIntent);
			break;

		case R.id.export_contact:
			uploadAL();
			break;

		case R.id.switch_account:
			mIm.showSwitchAccountQuery();
			break;

		case R.id.setting_id_exit:
			mIm.showExitQuery();
			break;
		}
	}

	@Override
	public int setParam(int wParam, Object lParam) {

		switch (wParam) {
		case 300:
			bindType = app.getBindType();
			// The label only changes when some binding exists and the button has been assigned.
			if (bindType != IMCommonData.BIND_NULL && btnAccountBind != null)
				btnAccountBind
						.setText(R.string.unbind_account);
			break;
		default:
			break;
		}
		return super.setParam(wParam, lParam);
	}

	private void uploadAL() {
		// A Sina login without a bound account gets an explanatory dialog instead of an upload;
		// its OK button only shows a no-SIM error when Tools.getDeviceIMSI returns null.
		if (loginType == IMCommonData.TYPE_ID_SINA
				&& bindType == IMCommonData.BIND_NULL) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mIm);
			builder.setNeutralButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (Tools.getDeviceIMSI(mIm) == null) {
								new AlertDialog.Builder(mIm)
										.setTitle(R.string.bind_account)
										.setMessage(R.string.no_sim_error)
										.setNeutralButton(R.string.ok, null)
										.create().show();
							}
						}
					});
			builder.setNegativeButton(R.string.cancel, null);
			builder.setTitle(R.string.upload_al);
			builder.setMessage(R.string.upload_al_need);
			builder.show();
		} else {
			// Every other case uploads at once over the application's TCP client.
			Tools.uploadAddressList(mIm, app.getTcpClient(mIm));
		}
	}

	public void showFlowInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mIm);
		// Inflated in the dialog's context, so the figures take the dialog's text colour.
		LayoutInflater factory = LayoutInflater.from(builder.getContext());
		View flowView = factory.inflate(R.layout.flow_info, null);

		IIMEngine engine = app.getEngine();
		// Without an engine, no dialog is built or shown.
		if (engine != null) {
			int upFlow = engine.getFlowInfo(IMCommonData.FLOW_TOTAL_UP);
			int downFlow = engine.getFlowInfo(IMCommonData.FLOW_TOTAL_DOWN);

			// Indexes 0 and 1 are shown as the previous up and down figures, while 2 and 3 are
			// added to the engine's running totals.
			int[] todayFlow = app.getFlowData();
			// The merged totals are saved (the first two arguments are -1) before the engine call,
			// so the dialog shows figures read before clearFlowInfo(7).
			app.saveFlowData(-1, -1, upFlow + todayFlow[2], downFlow
					+ todayFlow[3]);
			engine.clearFlowInfo(7);

			// Ints are added left to right before the unit is appended; with engine up 100, down
			// 200 and todayFlow {5,6,30,40}, the total up is 130, the total down is 240, the grand
			// total is 370 and the previous total is 11.
			String unit = mIm.getString(R.string.flow_units);
			((TextView) flowView.findViewById(R.id.flow_last_up)).setText(todayFlow[0]
					+ unit);
			((TextView) flowView.findViewById(R.id.flow_last_down))
					.setText(todayFlow[1] + unit);
			((TextView) flowView.findViewById(R.id.flow_last_Total))
					.setText(todayFlow[0] + todayFlow[1] + unit);
			((TextView) flowView.findViewById(R.id.flow_total_up)).setText(upFlow
					+ todayFlow[2] + unit);
			((TextView) flowView.findViewById(R.id.flow_total_down)).setText(downFlow
					+ todayFlow[3] + unit);
			((TextView) flowView.findViewById(R.id.flow_total)).setText(upFlow
					+ todayFlow[2] + downFlow + todayFlow[3] + unit);

			builder.setView(flowView)
					.setTitle(R.string.flow_count)
					.setPositiveButton(R.string.flow_clear,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (app.getEngine() != null) {
										app.getEngine().clearFlowInfo(7);
									}
									// Clearing resets both the engine counters and all four stored
									// figures to zero.
									app.saveFlowData(0, 0, 0, 0);
								}
							})
					.setNegativeButton(R.string.flow_close,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create().show();
		}
	}
}
