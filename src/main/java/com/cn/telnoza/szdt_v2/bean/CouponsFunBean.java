/*
 * Coupon detail reply: errorCode, a grab-state flag, and one FunItem with content and its start
 * and end times.
 */
package com.cn.telnoza.szdt_v2.bean;

/**优惠券详情
 */
public class CouponsFunBean {

	public class FunItem {
		public String content; // 优惠券内容
		public long startTime; // 开始时间（毫秒）
		public long endTime; // 结束时间（毫秒）
	}

	public String errorCode;
	public String flag; // 已抢过 / 开始抢 / 已抢光
	public FunItem data;
}
