/*
 * Holds a user's coupon list reply. Each item gives the coupon text, its type, the threshold, rate
 * and deduction amounts, the validity names and the claim status, with an errorCode alongside.
 */
package com.cn.telnoza.szdt_v2.bean;

import java.io.Serializable;
import java.util.List;

/**我的优惠券
 */
public class MyCouponBean implements Serializable {
	private static final long serialVersionUID = -5789429144538958202L;

	/**
	 * Serializable like its outer class, each with its own fixed serialVersionUID.
	 */
	public class MyCouponItem implements Serializable{
		private static final long serialVersionUID = -634545461764953311L;
		public int id;   //优惠码的id
		public String content;  //优惠券的内容，比如：满500减50元
		public int type; //优惠券种类：0:固定金额减免；1：百分比减免
		public int showType;  //优惠券是否可以输入地点：0：不可以；1：可以
		public double limitMoney; //返回满多少(返回为带小数点的完整INT类型)
		public double useMoney; //返回优惠率(返回为带小数点的完整INT类型)
		public double money; //返回减免多少(返回为带小数点的完整INT类型)
		public String startTimeName; //使用开始时间
		public String endTimeName; //使用结束时间
		public int couStatus; //用户领取优惠券状态 0代蓝签  1代表已签
	}
	
	public String errorCode;
	public List<MyCouponItem> data;
}
