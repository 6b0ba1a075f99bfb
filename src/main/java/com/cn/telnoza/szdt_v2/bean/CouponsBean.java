package com.cn.telnoza.szdt_v2.bean;

import java.util.List;

/**优惠券列表
 */
public class CouponsBean extends NewCouponsBean {
	/**
	 * The same items as NewCouponsBean, listed under data instead of couponsData.
	 */
	public List<CouponsItem> data;
}
