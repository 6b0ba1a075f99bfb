package com.cn.telnoza.szdt_v2.bean;

import java.util.List;

/**
 * Every field here, even prices and counts, is a string, unlike the typed fields in CourseBean.
 */
public class ClassesCollectionBean {
	//人气最热课程类
	public class ClassList{
		public String id;    //课程id
		public String title; //课程名称
		public String price; //课程折扣价
		public String originalPrice;//课程原价
		public String cover; //课程封面
		public String beginTime; //课程开始抢购时间
		public String endTime;//课程结束抢购时间
		public String recruitNum;//课程人数
		public String hasNum;//已抢课人数
		public String isLootAll;//0为可以抢客不撒手  1为已经抢座
	}
	
	public String errorCode;
	public String  nowDate; //当前系统时间
	public List<ClassList> data;
}
