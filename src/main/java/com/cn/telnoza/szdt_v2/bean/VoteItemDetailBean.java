/*
 * Detail of one vote: title, description, two type codes and the option list, each option holding
 * a name, an image address and a vote count.
 */
package com.cn.telnoza.szdt_v2.bean;

import java.io.Serializable;
import java.util.List;

/**投票详情
 * Passed whole in a Bundle, so it and its inner classes are Serializable.
 */
public class VoteItemDetailBean implements Serializable {
	private static final long serialVersionUID = 2871454683612790136L;

	public class CommentList implements Serializable {
		private static final long serialVersionUID = -5527095447417353125L;
	}

	/**
	 * Options is an inner, non-static class, so each option keeps a reference to its
	 * VoteItemDetailBean. Serialization writes that reference too, which works only because the
	 * outer class is Serializable.
	 */
	public class Options implements Serializable {
		private static final long serialVersionUID = 8159342097719046470L;
		public String name; // 选项
		public String image; // 选项图片
		public int num; // 票数
	}

	public String title;
	public String descript; // 描述
	public String votetype; // 0：单选
	public String optiontype; // 0：文字  1：图片  2：多选
	public List<Options> options;
}
