package com.cn.telnoza.szdt_v2.bean;

import java.util.List;

/** 我的提问详情页面
 */
public class MyQsDetailBean2 {
	/**
	 * Same shape as MyQsDetailBean, except that ansAgree and ansAgainst are ints rather than
	 * strings, in both the item and its children.
	 */
	public class QsDetailItem2{
		public String ansId;  //提问ID
		public String answerId; //答案ID
		public String ansContent;  //回答内容（可以为空）
		public String ansDate; //回答时间
		public String ansSound; //回答音频（可以为空）
		public String ansSoundTime; //音频时长
		public String ansUserId; //回答人ID
		public String ansUserImg; //回答人头像
		public String name; //回答人姓名
		public int ansAgree; //该回答点赞数
		public int ansAgainst; //利差数
		public int isAdopt; //判断当前用户是否已经是该提问的采纳人(0:未采纳 1:已采纳)
		public List<QsDetailItemChild2> child;
		public String ansThu; //该回答点赞数
		public String isGood; //当前人是否点赞
		public String zambiaId; //点赞ID	
	}
	
	/**
	 * Like QsDetailItem2 but without isGood, zambiaId or child, so replies nest at most two levels
	 * deep.
	 */
	public class QsDetailItemChild2{
		public String ansId;  //会话ID
		public String answerId; //答案ID
		public String ansContent;  //回答内容（可以为空）
		public String ansDate; //回答时间
		public String ansSound; //回答音频（可以为空）
		public String ansSoundTime; //音频时长
		public String ansUserId; //回答人ID
		public String ansUserImg; //回答人头像
		public String name; //回答人姓名
		public int ansAgree; //该回答点赞数
		public int ansAgainst; //利差数
		public String ansThu; //该回答点赞数
		public int isAdopt; //判断当前用户是否已经是该答案的采纳人(0:未采纳 1:已采纳)
	}
	public String isCollection; //判断当前用户是否收藏（0：未收藏  1：收藏）
	public List<QsDetailItem2> data;
}
