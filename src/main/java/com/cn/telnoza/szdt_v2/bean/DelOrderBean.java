/*
 * Holds the reply to a delete-order request, which carries only an error code.
 */
package com.cn.telnoza.szdt_v2.bean;

/**删除订单要用到的类
 */
public class DelOrderBean {
	public String errorCode;  //返回码，0：成功；其他为异常信息内容
}
