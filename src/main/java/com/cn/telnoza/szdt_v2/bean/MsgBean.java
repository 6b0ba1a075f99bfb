/*
 * Reply to making a wish; data holds a single status msg.
 */
package com.cn.telnoza.szdt_v2.bean;

/**许愿返回
 */
public class MsgBean {

	public class MsgSucc {
		public String msg; // 1：成功
	}

	/**
	 * A single object, not a list.
	 */
	public MsgSucc data;
}
