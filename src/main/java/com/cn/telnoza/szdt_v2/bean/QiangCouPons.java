package com.cn.telnoza.szdt_v2.bean;

/**抢优惠券
 */
public class QiangCouPons {

	public class ResultItem {
		public int id; // 优惠券ID
		public String content; // 优惠券内容
		public String startTimeName; // 开始时间
		public String endTimeName; // 结束时间
		public int type; // 0：固定金额减免；1：百分比减免
		public String typeName; // 优惠券金额名称
		private String limitMoney; // 使用条件（金额）
		public int money; // 优惠券金额
		public String useMoney; // 优惠券使用优惠(返回为带小数点的完整INT类型)
		public int showType; // 是否输入地点：0：不可以；1：可以
		public String showTypeName;
		/**
		 * num and useNum together give how many coupons are left, for example 100 in total with 40
		 * taken leaves 60.
		 */
		public int num; // 优惠券总量
		public int useNum; // 优惠券已领取量
	}

	/**
	 * data is a single coupon, not a list.
	 */
	public ResultItem data;

	public String msg;

	public String errorCode;
}
