/*
 * Holds a home page reply: an errorCode plus three lists. infos carries headline items with vote
 * and comment counts, rollImgs carries scrolling images with their paths, and menus carries
 * channel column ids and names. The outer class and every nested class are Serializable with fixed
 * serialVersionUID values.
 */
package com.cn.telnoza.szdt_v2.bean;

import java.io.Serializable;
import java.util.List;

public class HomeBean implements Serializable {
	private static final long serialVersionUID = 7594086313555141507L;

	// 首页头条bean
	public class Infos implements Serializable {
		private static final long serialVersionUID = -1136692895264737183L;
		public String latestId;
		public String latestTitle;
		public String latestDes;
		public String latestImg;
		public String latestDate;
		/**
		 * The counts are ints, while isGood is kept as a String.
		 */
		public int latestTopCount;
		public int latestStepCount;
		public String isGood;
		public int tCommentCount; // 评论数
	}

	// 图片滚动bean
	public class RollImgs implements Serializable {
		private static final long serialVersionUID = -2143058054814290468L;
		public String id; // 图片id
		public String comment;//标题内容简介
		public String path; // 图片路径
	}

	// 频道栏目bean
	public class Menus implements Serializable {
		private static final long serialVersionUID = 7782230859847315583L;
		public String columnId;
		public String columnName;
	}

	public String errorCode;
	public List<Infos> infos;
	public List<RollImgs> rollImgs;
	public List<Menus> menus;
}
