/*
 * Holds a shopping cart reply: errorCode, msg, a num count and the list of goods, each with ids,
 * title, cover, unit price and quantity. Both classes are Serializable with fixed serialVersionUID
 * values.
 */
package com.cn.telnoza.szdt_v2.bean;

import java.io.Serializable;
import java.util.List;

/**购物车
 */
public class ShoppingCarBean implements Serializable {
	private static final long serialVersionUID = 6850193548138441706L;

	public class Good implements Serializable {
        private static final long serialVersionUID = 6635291703128435523L;
        public int id;  //商品（拼团列表）的ID
		public int onlineId; //上下架的数据
		public String title;  //商品标题
		public String cover;  //商品封面地址
		public double price;  //商品价格
		public int buyNum; //购买数量
	}
	
	public int num;
	public String errorCode;
	public String msg;
	public List<Good> data;
}
