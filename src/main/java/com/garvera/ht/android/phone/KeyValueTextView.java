/*
 * Builds a TextView whose text is always the key, the localized colon string and the value,
 * concatenated. In the XML constructors the key and value come from indices 0 and 1 of
 * R.styleable.garvera. Each setter rebuilds the whole text, so any null part shows up as the
 * string "null".
 */
package com.garvera.ht.android.phone;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public class KeyValueTextView extends TextView {
	private static final String TAG = "KeyValueTextView";
	
	private String key;

	private String value;
	
	private String colon;
	
	
	
	/**
	 * colon, key and value all stay null here, so a later setKey("Name") displays "Namenullnull".
	 */
	public KeyValueTextView(Context context) {
		super(context);
	}

	public KeyValueTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeyValueTextView(Context context, AttributeSet attrs,
			int defStyle) {

		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.garvera, defStyle, 0);
		
		colon = context.getString(R.string.colon);

		// 属性索引 0 为键，1 为值
		setKey(a.getString(0));

		setValue(a.getString(1));
		a.recycle();

	}
	
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
		this.setText(this.key + colon + this.value);
		this.invalidate();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		this.setText(this.key+colon+this.value);
		this.invalidate();
	}

}
