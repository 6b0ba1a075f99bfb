/*
 * Reply to a phone number check: errorCode plus the reason text.
 */
package com.cn.telnoza.szdt_v2.bean;

/**手机号校验返回
 */
public class ErrorCodeBean {
	public String errorCode;
	/**
	 * The reason shown to the user; the key is spelled with a capital M.
	 */
	public String Msg;
}
