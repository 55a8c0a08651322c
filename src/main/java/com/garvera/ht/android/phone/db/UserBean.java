/*
 * A serializable record of one user's profile, with every value held as a String. Each field
 * starts as "", so the getters of a new instance return empty strings rather than null until a
 * setter changes them. Each getter and setter only reads or writes its own field and checks
 * nothing, so a setter called with null stores null. Values that look numeric or date-like, such
 * as age, birthday, postcode and the online flag, are kept as text, and callers must parse or
 * compare them as strings.
 */
package com.garvera.ht.android.phone.db;

import java.io.Serializable;

public class UserBean implements Serializable{
	/**
	 * Fixed version id for Java serialization; changing it, or changing fields in an incompatible
	 * way, stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = 1181775732463395796L;
	// 用户id
	private String id = "";
	// 用户userid
	private String userId = "";
	// 用户名称
	private String userName = "";
	// 用户名称备注
	private String userNameRemark = "";
	// 用户msn
	private String userMsn = "";
	// 用户头像
	private String userFaceImage = "";
	//用户状态
	private String userState = "";
	// 用户电话
	private String userPhone = "";
	// 用户所在组id
	private String userGroupId = "";
	// 用户手机号
	private String userMobilePhone = "";
	// 用户工作电话
	private String userWorkPhone = "";
	// 用户家里电话
	private String userHomePhone = "";
	// 用户性别
	private String userSex = "";
	// 用户所在年龄
	private String userAge = "";
	// 用户生日
	private String userBirthday = "";
	// 用户邮编
	private String userPostCode = "";
	// 用户血型
	private String userBornTag = "";
	// 用户星座
	private String userConstallatoin = "";
	//用户所在省 
	private String userProvince = "";
	// 用户所在市
	private String userCity = "";
	// 用户地址
	private String userAddress = "";
	//用户分组名称
	private String user_group_name = "";
	//用修改应用名称
	private String user_app_name = "";
	//用修改应用是否上下线
	private String user_app_isonline = "";
	/**
	 * The character size, style and colour have no comment; like every field here they are free
	 * text with a "" default, and nothing in this class checks their format.
	 */
	private String user_character_size = "";
	private String user_character_style = "";
	private String user_character_color = "";
	/**
	 * Defaults to "" like the rest; its getter and setter are the last pair in the class.
	 */
	private String user_authentication="";
	/**
	 * id and userId are separate fields, and nothing in this class keeps them in step.
	 */
	public String getId() {
		return id;
	}
	/**
	 * Stores the argument as given; passing null replaces the "" default with null.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserNameRemark() {
		return userNameRemark;
	}
	public void setUserNameRemark(String userNameRemark) {
		this.userNameRemark = userNameRemark;
	}
	public String getUserMsn() {
		return userMsn;
	}
	public void setUserMsn(String userMsn) {
		this.userMsn = userMsn;
	}
	public String getUserFaceImage() {
		return userFaceImage;
	}
	public void setUserFaceImage(String userFaceImage) {
		this.userFaceImage = userFaceImage;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getUserGroupId() {
		return userGroupId;
	}
	public void setUserGroupId(String userGroupId) {
		this.userGroupId = userGroupId;
	}
	public String getUserMobilePhone() {
		return userMobilePhone;
	}
	public void setUserMobilePhone(String userMobilePhone) {
		this.userMobilePhone = userMobilePhone;
	}
	public String getUserWorkPhone() {
		return userWorkPhone;
	}
	public void setUserWorkPhone(String userWorkPhone) {
		this.userWorkPhone = userWorkPhone;
	}
	public String getUserHomePhone() {
		return userHomePhone;
	}
	public void setUserHomePhone(String userHomePhone) {
		this.userHomePhone = userHomePhone;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserAge() {
		return userAge;
	}
	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}
	public String getUserBirthday() {
		return userBirthday;
	}
	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}
	public String getUserPostCode() {
		return userPostCode;
	}
	public void setUserPostCode(String userPostCode) {
		this.userPostCode = userPostCode;
	}
	/**
	 * The accessor names follow the field name userBornTag, not the meaning given in the field's
	 * comment.
	 */
	public String getUserBornTag() {
		return userBornTag;
	}
	public void setUserBornTag(String userBornTag) {
		this.userBornTag = userBornTag;
	}
	public String getUserConstallatoin() {
		return userConstallatoin;
	}
	public void setUserConstallatoin(String userConstallatoin) {
		this.userConstallatoin = userConstallatoin;
	}
	public String getUserCity() {
		return userCity;
	}
	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}
	public String getUserAddress() {
		return userAddress;
	}
	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}
	/**
	 * The fields from here on use underscore names, and their accessors keep those names
	 * (getUser_group_name and so on), so reflection or mapping code must use these exact names.
	 */
	public String getUser_group_name() {
		return user_group_name;
	}
	public void setUser_group_name(String user_group_name) {
		this.user_group_name = user_group_name;
	}
	public String getUser_app_name() {
		return user_app_name;
	}
	public void setUser_app_name(String user_app_name) {
		this.user_app_name = user_app_name;
	}
	/**
	 * The online flag is a String rather than a boolean, so checks must compare text (for example
	 * with equals) and cannot test truth directly.
	 */
	public String getUser_app_isonline() {
		return user_app_isonline;
	}
	public void setUser_app_isonline(String user_app_isonline) {
		this.user_app_isonline = user_app_isonline;
	}
	public String getUser_character_size() {
		return user_character_size;
	}
	public void setUser_character_size(String user_character_size) {
		this.user_character_size = user_character_size;
	}
	public String getUser_character_style() {
		return user_character_style;
	}
	public void setUser_character_style(String user_character_style) {
		this.user_character_style = user_character_style;
	}
	public String getUser_character_color() {
		return user_character_color;
	}
	public void setUser_character_color(String user_character_color) {
		this.user_character_color = user_character_color;
	}
	public String getUserState() {
		return userState;
	}
	public void setUserState(String userState) {
		this.userState = userState;
	}
	public String getUserProvince() {
		return userProvince;
	}
	public void setUserProvince(String userProvince) {
		this.userProvince = userProvince;
	}
	public String getUser_authentication() {
		return user_authentication;
	}
	public void setUser_authentication(String user_authentication) {
		this.user_authentication = user_authentication;
	}
	
	
}
