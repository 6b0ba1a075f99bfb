/*
 * Holds a confirm-order reply: error code, order number and price.
 */
package com.cn.telnoza.szdt_v2.bean;

/**商品订单，确认订单
 */
public class OrderShoppingBean {
	public String errorCode;
	public String orderNum;
	public double price;
}
