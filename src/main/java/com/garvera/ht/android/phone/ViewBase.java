package com.garvera.ht.android.phone;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the main screen's tab views. Each subclass inflates its own layout into CurrentView and
 * adds it to the content frame itself; IM drives the shown view through setParam and getParam.
 */
public abstract class ViewBase {
	protected IM mIm;
	protected FrameLayout mParentLayout;
	protected View CurrentView;

	public ViewBase(IM im, FrameLayout contentParent) {
		mIm = im;
		mParentLayout = contentParent;
	}

	/**
	 * Subclasses handle their own codes, then pass every code on here.
	 */
	public int setParam(int wParam, Object lParam) {
		return 0;
	}

	public Object getParam(int wParam) {
		return null;
	}

	/**
	 * Takes the view out of the content frame. Subclasses release their observers and cursors
	 * first.
	 */
	public void closeView() {
		if (CurrentView != null)
			mParentLayout.removeView(CurrentView);
	}
}
