package com.garvera.ht.android.phone.entity;

/**
 * One audio or video call entry.
 */
public class CallLog extends IMLog {

	private static final long serialVersionUID = 6023811542392776570L;
	/**
	 * Display text of when the call started.
	 */
	private String startTime;
	/**
	 * Despite the name, the call's duration in seconds as text, "0" when it never connected.
	 */
	private String endTime;
	private int callState;	// 0未接通 1已接通
	private int callType;	// 1语音 2视频
	private String userIconPath;

	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public int getCallState() {
		return callState;
	}
	public void setCallState(int callState) {
		this.callState = callState;
	}
	public int getCallType() {
		return callType;
	}
	public void setCallType(int callType) {
		this.callType = callType;
	}
	public String getUserIconPath() {
		return userIconPath;
	}
	public void setUserIconPath(String userIconPath) {
		this.userIconPath = userIconPath;
	}
}
