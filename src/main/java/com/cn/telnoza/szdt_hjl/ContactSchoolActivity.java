/*
 * Reuses the web-page screen on the school-contact address, appending BaseApi.SCHOOL_ID as the
 * schoolId value.
 */
package com.cn.telnoza.szdt_hjl;

import com.cn.telnoza.szdt_v2.util.BaseApi;

/**
 * 联系学校
 */
public class ContactSchoolActivity extends HomeItemDetailActivity {

	@Override
	protected String getUrl() {
		return BaseApi.CONTACT_SCHOOLL + "schoolId=" + BaseApi.SCHOOL_ID;
	}
}
