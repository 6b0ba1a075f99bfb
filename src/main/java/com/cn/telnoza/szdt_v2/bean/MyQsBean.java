package com.cn.telnoza.szdt_v2.bean;

import java.io.Serializable;
import java.util.List;

/**我的提问
 */
public class MyQsBean {
	/**
	 * Every field, counts included, is a string. imagePath and audioPath appear on each item and
	 * again on the outer bean.
	 */
	public class MyQsItem implements Serializable{
		private static final long serialVersionUID = 3460412739933876278L;
		public String myQsId;  //我的提问ID
		public String myQsCon; //我的提问内容
		public String myQsDate;//提问日期
		public String myQsThu; //提问点赞数量
		public String myQsInte; //提问积分
		public String myQsIsSol; //提问是否已解决  1：为已解决  0：为未解决
		public String myQsReplyCount; //回复数
		public String myQsUserId; //提问人ID
		public String myQsUserType; //提问人类型
		public String imagePath; //问题图片
		public String audioPath; //音频地址
		public String myQsSound; //音频
		public String myQsSoundTime; //音频时长
		public String type; //提问人类型
		public String name; //用户名或昵称
		public String icon; //图片
		public String isCollection;
	}
	public String  imagePath;
	public String audioPath;
	public List<MyQsItem> data;
}
