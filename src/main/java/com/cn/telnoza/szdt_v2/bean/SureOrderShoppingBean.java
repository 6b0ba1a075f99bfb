/*
 * Holds the reply when an order is confirmed again after a coupon: coupon id, discount, price,
 * phone and message.
 */
package com.cn.telnoza.szdt_v2.bean;

/**商品订单，优惠后再次确认购买
 */
public class SureOrderShoppingBean {
	public int couponsInfoId; //优惠券id
	public String errorCode;
	public double money; //优惠金额
	public double price; //在线商品订单的价格
	public String msg;
	public String phone; //手机号码，如果没有，则模糊显示出来，用户填入
}
