/*
 * Reuses the web-page screen, pointing it at BaseApi.EDUINFO rather than an Intent extra.
 */
package com.cn.telnoza.szdt_hjl;

import com.cn.telnoza.szdt_v2.util.BaseApi;

/**
 * 信息留言板
 */
public class CommunityEduInfoActivity extends HomeItemDetailActivity {

	@Override
	protected String getUrl() {
		return BaseApi.EDUINFO;
	}
}
