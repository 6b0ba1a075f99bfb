/*
 * Vote list reply: data holds one VoteListItem per vote, with id, image, title, creation time and
 * description.
 */
package com.cn.telnoza.szdt_v2.bean;

import java.util.List;

/**投票列表
 */
public class VoteListBean {

	public class VoteListItem {
		public String id; // a string here, unlike NewVoteListBean
		public String image;
		public String title;
		public String createTime;
		public String descript; // 描述
	}

	public List<VoteListItem> data;
}
