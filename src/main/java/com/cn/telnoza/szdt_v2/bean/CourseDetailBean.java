package com.cn.telnoza.szdt_v2.bean;

/**
 * Detail of one course: data holds a single CourseDetail, not a list. The sign-up window and the
 * course run are separate time pairs.
 */
public class CourseDetailBean {
	public class  CourseDetail{
		public int id; //课程id
		public String title;//课程标题
		public String cover; //课程封面
		public long beginTime; //课程开始报名时间
		public long endTime; //课程结束报名时间
		public double price; //课程报名价格
		public double originalPrice;//课程原价
		public int recruitNum; //课程开班人数
		public int hasNum; //参与报名人数
		public String descript; //课程描述
		public long courseBeginTime; //课程开始时间
		public long courseEndTime; //课程结束时间
		public String content; //课程详细介绍
		public int  isColl; //当前登录者是否收藏该课程 0为为收藏  1为收藏
		public String statusStr;
	}
	public String errorCode; //请求状态
	public int num;
	public String url;
	public String urlShare;
	public String msg;
	public CourseDetail data;
}
