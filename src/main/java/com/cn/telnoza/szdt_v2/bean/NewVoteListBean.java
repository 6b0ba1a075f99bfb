/*
 * Holds a vote list reply in two shapes: data as a flat list of votes, and voteData mapping a
 * string key to a list of votes.
 */
package com.cn.telnoza.szdt_v2.bean;

import java.util.List;
import java.util.Map;

public class NewVoteListBean {

	public class voteList {
		public int id;
		public String title;
		public String descript; // 描述
		public String image;
		public String begintime;

		public String content;
		public String createTime;
		public String createTimeName; // 创建时间（名称）
		public String startTimeName; // 开始时间（名称）
		public String endTimeName; // 结束时间（名称）
		public String statusName; // 状态（名称）
	}

	public List<voteList> data;

	public Map<String, List<voteList>> voteData;

}
