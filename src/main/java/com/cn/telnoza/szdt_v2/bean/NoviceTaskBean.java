/*
 * Novice task state: three done flags, each paired by name with its reward field.
 */
package com.cn.telnoza.szdt_v2.bean;

/**新手任务
 */
public class NoviceTaskBean {
	public String isPerfect; // 0：未完善资料
	public String isZambia; // 0：未点赞
	public String isCollection; // 0：未收藏
	public String perfect; // 奖励
	public String zambia;
	public String collection;
}
