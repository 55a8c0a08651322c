package com.garvera.ht.android.phone.ImEngine;

/**
 * One comment on a weibo post, a row of COMMENT_ITEM.
 */
public class commentData {

	public int createTime;	// Unix seconds
	public String content;
	public String msgId;	// the id of the post commented on
	public String nickname;	// the commenter's
	public String headurl;	// the commenter's head image URL
	private int id;

	public void setId(int id) {
		this.id = id;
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
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
}
