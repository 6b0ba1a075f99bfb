package com.cn.telnoza.szdt_v2.bean;

import java.util.List;

/**
 * Same headline fields as HomeBean.Infos, but every count is a string. The list rows arrive under
 * schoolStateData.
 */
public class HomeItemBean {
	//大图
	public class ImageData{
		public String id;
		public String comment; //标题
		public String path;//图片路径
	}
	
	//列表
	public class ListData{
		public String latestId;
		public String latestTitle;//标题
		public String latestDes; //描述
		public String latestDate;//发布时间
		public String latestTopCount;//顶
		public String latestStepCount;//踩
		public String tCommentCount;//评论数
		public String latestImg; //图片路径
		public String isGood;//当前是否顶
	}
	
	public String errorCode;
	public List<ImageData> imageData; //大图
	public List<ListData>  schoolStateData; //资讯列表
}
