package com.cn.telnoza.szdt_v2.bean;

import java.util.List;

/** 我的提问详情页面
 */
public class MyQsDetailBean {
	/**
	 * One answer, with its follow-up replies in child. A child has the same core fields but no
	 * child list of its own, so nesting stops at two levels.
	 */
	public class QsDetailItem{
		public String ansId;  //提问ID
		public String answerId; //答案ID
		public String ansContent;  //回答内容（可以为空）
		public String ansDate; //回答时间
		public String ansSound; //回答音频（可以为空）
		public String ansSoundTime; //音频时长
		public String ansUserId; //回答人ID
		public String ansUserImg; //回答人头像
		public String name; //回答人姓名
		public String ansAgree; //该回答点赞数
		public String ansAgainst; //利差数
		public int isAdopt; //判断当前用户是否已经是该提问的采纳人(0:未采纳 1:已采纳)
		public List<QsDetailItemChild> child;
		public String ansThu; //该回答点赞数
		public String isGood; //当前人是否点赞
		public String zambiaId; //点赞ID
	}
	
	/**
	 * Differs from QsDetailItem only in lacking isGood, zambiaId and child.
	 */
	public class QsDetailItemChild{
		public String ansId;  //会话ID
		public String answerId; //答案ID
		public String ansContent;  //回答内容（可以为空）
		public String ansDate; //回答时间
		public String ansSound; //回答音频（可以为空）
		public String ansSoundTime; //音频时长
		public String ansUserId; //回答人ID
		public String ansUserImg; //回答人头像
		public String name; //回答人姓名
		public String ansAgree; //该回答点赞数
		public String ansAgainst; //利差数
		public String ansThu; //该回答点赞数
		public int isAdopt; //判断当前用户是否已经是该答案的采纳人(0:未采纳 1:已采纳)
	}
	public String isCollection; //判断当前用户是否收藏（0：未收藏  1：收藏）
	public List<QsDetailItem> data;
}
