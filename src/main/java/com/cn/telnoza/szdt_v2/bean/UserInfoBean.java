/*
 * Logged-in user reply parsed by Gson: result code and message, then the user's id, type, name,
 * avatar, phone and two flags.
 */
package com.cn.telnoza.szdt_v2.bean;

/**登录用户信息
 */
public class UserInfoBean {
	public String errorCode;
	public String msg;
	public String userId;
	public String userType;
	public String userName;
	public String headerImg;
	public String tel; // 手机号
	public String isZambia;
	public String newFlag;
}
