/*
 * Holds one message and the sender's profile as a plain serializable value object: each text field
 * starts as an empty string and is read and written through a matching getter and setter, with no
 * checks or conversions. Counts, flags, ages and times are all kept as strings, so callers parse
 * them themselves. Two more fields track a file transfer: an int state that starts at -1 and an
 * untyped object that starts null.
 */
package com.garvera.ht.android.phone.db;

import java.io.Serializable;

/**
 * Default serialization writes every field, fileTrans included; serializing a bean whose fileTrans
 * holds an object that is not Serializable throws NotSerializableException.
 */
public class MsgBean implements Serializable{

	/**
	 * With these empty-string defaults a new bean's getters return "" rather than null; a setter
	 * given null stores null, and later getters return it.
	 */
	private String id = "";//消息的id
	private String msg_content = "";//消息内容
	private String msg_sendtime = "";//消息发送时间
	private String msg_sendtype = "";
	private String msg_isread = "";
	private String msg_success = "";
	private String msg_type_id = "";
	private String user_id = "";
	private String other_id = "";
	private String msg_type_name = "";
	private String comment = "";
	private String msg_num = "";
	private String user_faceimage = "";
	private String user_name = "";
	private String user_name_remark = "";
	private String user_sex = "";
	private String user_age = "";
	private String user_city = "";
	private String user_province = "";
	
	/**
	 * -1 is the value before any setFileTransState call; no other state value is defined in this
	 * class.
	 */
	private int fileTransState = -1;
	/**
	 * Typed as Object, so callers cast it back to whatever type they stored.
	 */
	private Object fileTrans = null;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMsg_content() {
		return msg_content;
	}
	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}
	public String getMsg_sendtype() {
		return msg_sendtype;
	}
	public void setMsg_sendtype(String msg_sendtype) {
		this.msg_sendtype = msg_sendtype;
	}
	public String getMsg_isread() {
		return msg_isread;
	}
	public void setMsg_isread(String msg_isread) {
		this.msg_isread = msg_isread;
	}
	public String getMsg_type_id() {
		return msg_type_id;
	}
	public void setMsg_type_id(String msg_type_id) {
		this.msg_type_id = msg_type_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getOther_id() {
		return other_id;
	}
	public void setOther_id(String other_id) {
		this.other_id = other_id;
	}
	public String getMsg_type_name() {
		return msg_type_name;
	}
	public void setMsg_type_name(String msg_type_name) {
		this.msg_type_name = msg_type_name;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getMsg_success() {
		return msg_success;
	}
	public void setMsg_success(String msg_success) {
		this.msg_success = msg_success;
	}
	public String getMsg_num() {
		return msg_num;
	}
	public void setMsg_num(String msg_num) {
		this.msg_num = msg_num;
	}
	public String getUser_faceimage() {
		return user_faceimage;
	}
	public void setUser_faceimage(String user_faceimage) {
		this.user_faceimage = user_faceimage;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_name_remark() {
		return user_name_remark;
	}
	public void setUser_name_remark(String user_name_remark) {
		this.user_name_remark = user_name_remark;
	}
	public String getMsg_sendtime() {
		return msg_sendtime;
	}
	public void setMsg_sendtime(String msg_sendtime) {
		this.msg_sendtime = msg_sendtime;
	}
	public String getUser_sex() {
		return user_sex;
	}
	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}
	public String getUser_age() {
		return user_age;
	}
	public void setUser_age(String user_age) {
		this.user_age = user_age;
	}
	public String getUser_city() {
		return user_city;
	}
	public void setUser_city(String user_city) {
		this.user_city = user_city;
	}
	public String getUser_province() {
		return user_province;
	}
	public void setUser_province(String user_province) {
		this.user_province = user_province;
	}
	
	/**
	 * Leaves every field at its declared default: empty strings, -1 and null.
	 */
	public MsgBean() {
		
	}
	
	public void setFileTransState(int fileTransState){
	    this.fileTransState = fileTransState;
	}
	
	public int getFileTransState() {
        return fileTransState;
    }
	
	public void setFileTrans(Object fileTrans){
	    this.fileTrans = fileTrans;
	}
	
	public Object getFileTrans(){
	    return this.fileTrans;
	}
}
