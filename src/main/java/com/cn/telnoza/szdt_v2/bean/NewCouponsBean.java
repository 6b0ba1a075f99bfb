/*
 * Holds a newer coupon list reply: errorCode, msg and couponsData, whose items carry an id, text,
 * title, and time and status names ready for display.
 */
package com.cn.telnoza.szdt_v2.bean;

import java.util.List;

/**新版优惠券Bean
 */
public class NewCouponsBean {
	public class CouponsItem{
		public int id; //优惠券ID
		public String content; //优惠券内容
		public String createTimeName; //时间前面名称
		public String startTimeName;   //开始时间
		public String endTimeName;  //结束时间
		public String statusName;  //状态标签名称
		public String title;  //优惠券名称（标题）
	}
	
	public String errorCode;
	public String msg;
	public List<CouponsItem> couponsData;
}
