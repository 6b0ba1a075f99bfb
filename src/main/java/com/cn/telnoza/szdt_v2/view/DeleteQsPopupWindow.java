/*
 * Builds the delete-question popup from pop_delete_qs and gives both of its clickable texts one
 * caller-supplied listener, which has to tell them apart by view id.
 */
package com.cn.telnoza.szdt_v2.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cn.telnoza.szdt_v3.R;

/**
 * 删除提问弹框
 * Both the delete and the cancel text go to the caller's listener, which dismisses the popup.
 */
public class DeleteQsPopupWindow extends PopupWindow {

	public DeleteQsPopupWindow(Activity context, View.OnClickListener listener) {
		super();
		View view = View.inflate(context, R.layout.pop_delete_qs, null);
		view.findViewById(R.id.tv_alert_bindschool_unbind).setOnClickListener(listener);
		view.findViewById(R.id.tv_delete_qs_cancel).setOnClickListener(listener);

		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus lets the popup receive the back key, which dismisses it.
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xB0FAFAFA));
	}
}
