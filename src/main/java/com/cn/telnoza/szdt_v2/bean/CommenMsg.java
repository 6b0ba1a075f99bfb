/*
 * Reply to accepting an answer: a list of items, each carrying a status msg.
 */
package com.cn.telnoza.szdt_v2.bean;

import java.util.List;

/**采纳返回
 */
public class CommenMsg {

	public class CommenMsgItem {
		public String msg; // 0：失败  1：成功
	}

	public List<CommenMsgItem> data;
}
