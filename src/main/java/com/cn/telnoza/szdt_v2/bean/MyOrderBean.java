package com.cn.telnoza.szdt_v2.bean;

import java.util.List;

/**我的订单页面
 */
public class MyOrderBean {
	/**
	 * price already includes the quantity, for example buyNum 2 at 30.0 each gives 60.0, so do not
	 * multiply again.
	 */
	public class OrderItem{
		public int id;//拼团列表id
		public String title; //拼团标题
		public String cover; //拼团封面
		public int buyNum; //购买数量
		public String createTimeStr; //支付时间
		public int status; //状态标识 1：已支付;2:未支付
		public double price; //总价格（单价*数量）
		public double couponsPrice; //共享优惠券金额
	}
	public String errorCode;
	public List<OrderItem> data;
}
