/*
 * Fetches the current user's coupons from one of two endpoints and fills the list from the parsed
 * MyCouponBean. A tapped coupon opens CouponsUserDetailActivty with that coupon's fields. The
 * history field is shared by the tab clicks, getData and the item listener. It therefore decides
 * which list loads, how the tabs are coloured, and whether the detail screen receives "gone".
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.telnoza.szdt_v2.base.MyBaseAdapter;
import com.cn.telnoza.szdt_v2.bean.MyCouponBean;
import com.cn.telnoza.szdt_v2.util.BaseApi;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 我的代金券
 * Two tabs: unused coupons and used/expired ones. Extra "flg" "2" opens the second tab. The
 * shown tab reloads in onResume, so a coupon used in the detail screen moves tabs on return.
 */
public class CouponsUserInfoActivity extends Activity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	@ViewInject(R.id.tv_coupons_nouse)
	private TextView tv_coupons_nouse;

	@ViewInject(R.id.tv_coupons_history)
	private TextView tv_coupons_history;

	@ViewInject(R.id.lv_coupons_user)
	private ListView lv_coupons_user;

	// 当前是否为已使用/已过期页
	private boolean history;

	private MyCouponBean myCouponBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coupons_user_info);

		ViewUtils.inject(this);

		iv_back.setVisibility(View.VISIBLE);
		tv_main_title.setText("我的代金券");

		// The constant is compared first, so a missing extra (null) safely selects the unused tab,
		// as does any value other than "2".
		history = "2".equals(getIntent().getStringExtra("flg"));

		lv_coupons_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bean and the adapter are replaced together in onSuccess, so position always
				// indexes the same list the rows were built from; until the first success there is
				// no adapter and no row to tap.
				MyCouponBean.MyCouponItem item = myCouponBean.data.get(position);

				Intent intent = new Intent(getApplicationContext(),
						CouponsUserDetailActivty.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", item.id);
				bundle.putInt("showType", item.showType);
				// Cast to int because the extra is stored with putInt; the list label applies the
				// same cast.
				bundle.putInt("money", (int) item.money);
				bundle.putInt("couStatus", item.couStatus);
				bundle.putInt("type", item.type);
				bundle.putString("content", item.content);
				bundle.putString("startTimeName", item.startTimeName);
				bundle.putString("endTimeName", item.endTimeName);
				// The key depends on the tab at tap time: history rows send "gone", unused rows an
				// empty string.
				bundle.putString("key", history ? "gone" : "");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first start as well as on every return, so onCreate does no load of its own
		// and the list reflects changes made on the detail screen.
		getData();
	}

	@OnClick({ R.id.iv_back, R.id.tv_coupons_nouse, R.id.tv_coupons_history })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_coupons_nouse:
			// history is set before getData so the colours, the endpoint and later item taps all
			// follow the new tab.
			history = false;
			getData();
			break;
		case R.id.tv_coupons_history:
			history = true;
			getData();
			break;
		default:
			break;
		}
	}

	/** 获取当前页的代金券 */
	public void getData() {
		// Orange marks the active tab and gray the other; they are recoloured before the request,
		// so the highlight changes even if the request fails.
		tv_coupons_nouse.setTextColor(history ? Color.GRAY : Color.rgb(0xFF, 0x66, 0x00));
		tv_coupons_history.setTextColor(history ? Color.rgb(0xFF, 0x66, 0x00) : Color.GRAY);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// userId saved by LoginActivity; it is null when nobody has logged in.
		params.addBodyParameter("userId", SharedPreferencesUtil.getStringData(
				getApplicationContext(), "userId", null));
		// history picks the endpoint: true asks for used/expired coupons, false for unused ones.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				history ? BaseApi.COUPOS_HISTORY : BaseApi.COUPONS_NO_USE, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Parses the whole response and swaps in a new adapter; the old list stays
						// visible until this point.
						myCouponBean = GsonUtil.jsonToBean(responseInfo.result,
								MyCouponBean.class);
						lv_coupons_user.setAdapter(new MyAdapter(
								CouponsUserInfoActivity.this, myCouponBean.data));
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/** 代金券适配器 */
	public class MyAdapter extends MyBaseAdapter<MyCouponBean.MyCouponItem> {

		/**
		 * MyBaseAdapter receives the context and list that getView reads back as the fields
		 * context and list.
		 */
		public MyAdapter(Context context, List<MyCouponBean.MyCouponItem> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows use the platform two-line item; a recycled row keeps its views and only its
			// texts are reset below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						android.R.layout.simple_list_item_2, parent, false);
			}
			TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
			TextView text2 = (TextView) convertView.findViewById(android.R.id.text2);

			MyCouponBean.MyCouponItem item = list.get(position);
			text1.setText(item.content);
			// Second line is amount, then the validity range, e.g. money 50 with start A and end B
			// shows "50元    A 至 B".
			text2.setText((int) item.money + "元    " + item.startTimeName + " 至 "
					+ item.endTimeName);
			return convertView;
		}
	}
}
