/*
 * Reports whether the device has a connected network, as the int 0 or 1.
 */
package com.cn.telnoza.szdt_v2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetWorkUtil {

	/**
	 * @return 0 when there is no connected network, 1 otherwise
	 */
	public static int hasNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network. A network that exists but
		// is still connecting also counts as none.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return 1;
	}
}
