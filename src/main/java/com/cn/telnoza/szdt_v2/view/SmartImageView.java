/*
 * Sets the view's height from its measured width once setRatio has been given a positive value; a
 * ratio of zero or less keeps ImageView's own measure.
 */
package com.cn.telnoza.szdt_v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按比例显示的ImageView: height = width × ratio once a ratio is set.
 */
public class SmartImageView extends ImageView {

	private float ratio;

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		// The new ratio only takes effect when the view is measured again.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (ratio > 0) {
			int width = getMeasuredWidth();
			// For example, a width of 300 and a ratio of 0.75 give a height of 225; the cast drops
			// any fraction.
			setMeasuredDimension(width, (int) (width * ratio));
		}
	}
}
