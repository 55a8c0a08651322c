package com.garvera.ht.android.phone.ImEngine;

/**
 * One weibo post, a row of WEIBO_ITEM. The engine fills the public fields; the re_ fields and
 * the repost fields describe the original post when this one is a repost.
 */
public class weiboData {

	public String userid;	// USER_ID: the key of the request the post came with
	public String weiboID;	// the author's weibo UID
	public int createTime;	// Unix seconds
	public String content;
	public String picture;	// thumbnail URL
	public String msgId;	// the post's id
	public int repostCount;
	public int commentCount;
	public String nickname;	// the author's
	public String headurl;	// the author's head image URL
	public int repostTime;
	public String repostContent;	// the reposted original post's text
	public String repostPicture;
	public String repostId;	// the original post's id
	public int re_repostCount;
	public int re_commentCount;
	public String re_weiboID;	// the original author's weibo UID
	public String re_nickname;
	public String re_picture;
	private int id;

	public void setId(int id) {
		this.id = id;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getWeiboID() {
		return weiboID;
	}
	public void setWeiboID(String weiboID) {
		this.weiboID = weiboID;
	}
	public int getCreateTime() {
		return createTime;
	}
	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public int getRepostCount() {
		return repostCount;
	}
	public void setRepostCount(int repostCount) {
		this.repostCount = repostCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	public void setRepostTime(int repostTime) {
		this.repostTime = repostTime;
	}
	public String getRepostContent() {
		return repostContent;
	}
	public void setRepostContent(String repostContent) {
		this.repostContent = repostContent;
	}
	public String getRepostPicture() {
		return repostPicture;
	}
	public void setRepostPicture(String repostPicture) {
		this.repostPicture = repostPicture;
	}
	public String getRepostId() {
		return repostId;
	}
	public void setRepostId(String repostId) {
		this.repostId = repostId;
	}
	public void setRe_repostCount(int re_repostCount) {
		this.re_repostCount = re_repostCount;
	}
	public void setRe_commentCount(int re_commentCount) {
		this.re_commentCount = re_commentCount;
	}
	public String getRe_weiboID() {
		return re_weiboID;
	}
	public void setRe_weiboID(String re_weiboID) {
		this.re_weiboID = re_weiboID;
	}
	public String getRe_nickname() {
		return re_nickname;
	}
	public void setRe_nickname(String re_nickname) {
		this.re_nickname = re_nickname;
	}
	public void setRe_picture(String re_picture) {
		this.re_picture = re_picture;
	}
}
