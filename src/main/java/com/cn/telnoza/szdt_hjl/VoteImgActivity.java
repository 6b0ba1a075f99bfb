package com.cn.telnoza.szdt_hjl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.telnoza.szdt_v2.bean.VoteItemDetailBean;
import com.lidroid.xutils.BitmapUtils;

/**
 * 图片投票详情
 * The same screen as VoteActivity, with each option's image above its text and count.
 */
public class VoteImgActivity extends VoteActivity {

	@Override
	protected View getOptionView(VoteItemDetailBean.Options option) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Converts 160 dp to pixels, for example 320 px at density 2.0 or 240 px at 1.5. The cast
		// drops any fraction.
		int height = (int) (160 * getResources().getDisplayMetrics().density);
		layout.addView(imageView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height));
		// BitmapUtils loads the image asynchronously, so the option text can appear before its
		// picture.
		new BitmapUtils(getApplicationContext()).display(imageView, option.image);

		// Reuses the parent's text row, so text options and image options share the same label
		// format.
		layout.addView(super.getOptionView(option));
		return layout;
	}
}
