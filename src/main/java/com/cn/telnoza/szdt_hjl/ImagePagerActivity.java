/*
 * Pages through the image addresses passed in the "images" extra, starting at "image_index". Each
 * page is a new ImageView that BitmapUtils fills from images[position], scaled to fit. The adapter
 * reads the array directly and removes each page when the pager discards it, so only the pages the
 * pager keeps stay attached.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ImagePagerActivity extends Activity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	@ViewInject(R.id.vp_image_pager)
	private ViewPager vp_image_pager;

	private String[] images;

	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_pager);

		ViewUtils.inject(this);

		iv_back.setVisibility(View.VISIBLE);
		tv_main_title.setText("图片");

		bitmapUtils = new BitmapUtils(this);
		images = getIntent().getStringArrayExtra("images");

		vp_image_pager.setAdapter(new ImageAdapter());
		// Default 0 opens the first image; ViewPager clamps an index past the end to the last
		// page.
		vp_image_pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
	}

	@OnClick({ R.id.iv_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	public class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reads images directly, so the array must be set before the adapter is attached, as
			// onCreate does.
			return images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Loads asynchronously; the page appears empty until the bitmap arrives.
			bitmapUtils.display(imageView, images[position]);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes exactly the view instantiateItem added for this position.
			container.removeView((View) object);
		}
	}
}
