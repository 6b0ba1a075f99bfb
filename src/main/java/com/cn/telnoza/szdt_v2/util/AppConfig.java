package com.cn.telnoza.szdt_v2.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * 全局配置
 * Set by the screens that host the recorder views before the first touch.
 */
public class AppConfig {

	/** The make-a-wish screen hosting RecordButton. */
	public static Activity COMMUNITYMAKEWISHACTIVITY;

	/** Shows the recorded length next to RecordRele. */
	public static TextView TV_AUDIO;

	/** The send control next to RecordRele; always used as a TextView. */
	public static View TXT;
}
