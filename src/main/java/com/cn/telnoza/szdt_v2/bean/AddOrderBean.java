package com.cn.telnoza.szdt_v2.bean;

/**创建订单的类。
 */
public class AddOrderBean {
	/**
	 * Returned after creating an order. errorCode is the status and orderNum names the new order.
	 */
	public double price;    //价格
	public String orderNum;  //订单编号
	public String errorCode; //请求状态
}
