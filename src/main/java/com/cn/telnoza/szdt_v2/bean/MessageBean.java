package com.cn.telnoza.szdt_v2.bean;

import java.util.List;

/**消息中心
 */
public class MessageBean {
	/**
	 * One message. The response holds only this list, with no errorCode or paging fields beside
	 * it.
	 */
	public class MessageItem{
		public String id; //ID
		public String title;  //标题
		public String descript; //描述
		public String status; //0:未读  1：已读
		public String userType; //用户类型
		public String userId; //用户ID
		public String tableId; //关联的每个表自增ID
		public String mesTime; //发布时间
		public String createTime; //创建时间
		public String mesDesc; //内容描述
		public String type;//0：未知  1：签到消息  2：通知信息
		public String imgs; //图片数组
	}
	public List<MessageItem> data;
}
