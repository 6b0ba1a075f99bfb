package com.cn.telnoza.szdt_v2.bean;

/**我的订单页面
 */
public class MyOrderDetailBean {
	/**
	 * Same order as MyOrderBean.OrderItem, but the status arrives as display text in statusStr,
	 * not as the int code.
	 */
	public class OrderDetailItem{
		public int id;//拼团列表id
		public String orderNum; //订单编号
		public String title; //拼团标题
		public String cover; //拼团封面
		public int buyNum; //购买数量
		public String createTimeStr; //支付时间
		public String statusStr; //状态标识 1：已支付;2:未支付
		public double price; //总价格（单价*数量）
		public double couponsPrice; //共享优惠券金额
		public String phone; //联系电话
	}
	
	public String errorCode;
	public OrderDetailItem data;
}
