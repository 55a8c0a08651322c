package com.garvera.ht.android.phone.entity;

/**
 * A friend from the phone's address book, matched by mobile number.
 */
public class MobileFriend extends Friend {

	private static final long serialVersionUID = -4538937162270311465L;
	private String mobile;
	private String birthDay;
	private String email;
	private String weibo;
	/**
	 * Whether the contact goes into the address book upload; true until the user unticks it.
	 * Not stored.
	 */
	private boolean checked = true;

	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getBirthDay() {
		return birthDay;
	}
	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getWeibo() {
		return weibo;
	}
	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
