/*
 * Common reply; the callers shown treat errorCode "1" as success and show msg otherwise.
 */
package com.cn.telnoza.szdt_v2.bean;

/**通用返回
 */
public class CommenBean {
	public String errorCode;
	public String msg;
}
