/*
 * Holds a course list reply. data gives each course's sign-up window, group and original prices,
 * and head counts, with nowDate and errorCode alongside. Both classes are Serializable with fixed
 * serialVersionUID values.
 */
package com.cn.telnoza.szdt_v2.bean;

import java.io.Serializable;
import java.util.List;

public class CourseBean implements Serializable {
	private static final long serialVersionUID = 4573904235791090545L;

	public class CourseList implements Serializable{
		private static final long serialVersionUID = 4974165092199161182L;
		public int id;  //课程id
		public String title;  //课程标题
		public String cover;  //课程封面
		public long beginTime; //课程开始报名时间
		public long endTime;   //课程结束报名时间
		public double price;  //课程报名拼团价格
		public double originalPrice;  //课程原价
		public int recruitNum;  //课程开班人数
		public int hasNum;   //参与报名人数
		public int  isLootAll; //是否报满，0：未报满；1：报满
	}
	public List<CourseList> data;
	/**
	 * Kept as a long, the same type as each course's beginTime and endTime.
	 */
	public long nowDate;
	public String errorCode;
}
