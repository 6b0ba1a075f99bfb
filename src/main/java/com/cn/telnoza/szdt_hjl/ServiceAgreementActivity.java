/*
 * Shows the service agreement by handing HomeItemDetailActivity the address
 * BaseApi.SERVICES_AGREEMENT.
 */
package com.cn.telnoza.szdt_hjl;

import com.cn.telnoza.szdt_v2.util.BaseApi;

/**
 * 服务协议
 */
public class ServiceAgreementActivity extends HomeItemDetailActivity {

	@Override
	protected String getUrl() {
		return BaseApi.SERVICES_AGREEMENT;
	}
}
