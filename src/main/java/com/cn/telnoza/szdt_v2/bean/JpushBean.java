/*
 * Extra fields of a push message: a jump type flag and a url.
 */
package com.cn.telnoza.szdt_v2.bean;

/**推送附加字段
 */
public class JpushBean {
	public String flag; // 跳转类型 0-8
	public String url;
}
