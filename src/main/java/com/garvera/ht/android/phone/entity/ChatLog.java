/*
 * One chat log entry, extending IMLog, with the message text, the sending direction, the read and
 * send state, the content kind and voice playback progress. Public int constants give the codes
 * for chatType, chatState, readed, contentType and playState, but every setter takes any int
 * without checking its range. The read constants and the send-result constants share the values 0
 * and 1, so a bare number does not say which set it came from.
 */
package com.garvera.ht.android.phone.entity;

import android.view.View;

public class ChatLog extends IMLog {
	private static final long serialVersionUID = 3648551580906774589L;
	/**
	 * Codes for chatType.
	 */
	public final static int CHAT_TYPE_OTHER = 0;
	public final static int CHAT_TYPE_SELF = 1;
	/**
	 * These read codes and the send-result codes below reuse 0 and 1; use the constant that
	 * matches the field being set.
	 */
	public final static int CHAT_STATE_READED = 0;
	public final static int CHAT_STATE_UNREAD = 1;
	public final static int CHAT_STATE_SUECCESS = 0;
	public final static int CHAT_STATE_FAILED = 1;
	/**
	 * Codes 0 to 4 for contentType; the field's default of 0 equals CONTENT_WORDS.
	 */
	public final static int CONTENT_WORDS = 0;
	public final static int CONTENT_AUDIO = 1;
	public final static int CONTENT_VIDEO = 2;
	public final static int CONTENT_IMAGE = 3;
	public final static int CONTENT_DIVIDE = 4;
	private String content;
	private View logView;
	private int logMark;
	private int chatType;
	private int chatState;
	private int readed; // 0代表已被读取，1代表未被读取
	private int clipTime; // 录音时间
	/**
	 * Accessed through getPercent and setPercent, whose names differ from the field's spelling.
	 */
	private int pencent;
	private int time;
	private String localPath = "";	//视频缩略图本地路径
	private int contentType;
	private String imgUrl;
	private boolean bAutoPlay = false;      //是否立刻自动播放
	private int playState = 0;		//播放状态，0为无事件，1为正在播放中
	/**
	 * Values for playState; a new entry starts at CHAT_PLAY_STATE_NONE because the field defaults
	 * to 0.
	 */
	public final static int CHAT_PLAY_STATE_NONE = 0; 
	public final static int CHAT_PLAY_STATE_PLAYING = 1; 
	/**
	 * playTime and playDuration both start at 0, and no unit is set in this class.
	 */
	private int playTime = 0;		//当前播放进度
	private int playDuration = 0;	//语音播放时长
	
	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public int getChatState() {
		return chatState;
	}

	public void setChatState(int chatState) {
		this.chatState = chatState;
	}

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public int getClipTime() {
		return clipTime;
	}

	public void setClipTime(int clipTime) {
		this.clipTime = clipTime;
	}

	public int getPercent() {
		return pencent;
	}

	public void setPercent(int pencent) {
		this.pencent = pencent;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}
	
	public void setLogView(View logView){
		this.logView = logView;
	}
	public View getLogView(){
		return logView;
	}

	public void setLogMark(int logMark) {
		this.logMark = logMark;
	}

	public int getLogMark() {
		return logMark;
	}
	public int getPlayState(){
		return playState;
	}
	public void setPlayState(int playState){
		this.playState=playState;
	}
	public int getPlayTime(){
		return playTime;
	}
	public void setPlayTime(int playTime){
		this.playTime=playTime;
	}
	public int getPlayDuration(){
		return playDuration;
	}
	public void setPlayDuration(int playDuration){
		this.playDuration=playDuration;
	}
	/**
	 * Only stores the flag; nothing in this class starts playback.
	 */
	public void setAutoPlay(boolean bAutoPlay){
		this.bAutoPlay=bAutoPlay;
	}
	public boolean isAutoPlay(){
		return this.bAutoPlay;
	}
}
