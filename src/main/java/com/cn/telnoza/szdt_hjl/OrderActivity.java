/*
 * Shows the signed-in user's orders as a ListView that is the only page of a MyViewPager. onCreate
 * reads userId and userType from shared preferences, injects the views, sets up the pager and,
 * when a network is present, calls getData. getData POSTs the user, the page number currNo and the
 * status filter type. Its asynchronous success callback passes the JSON body to processData, which
 * parses it into MyOrderBean, appends the orders to the shared items list and then creates or
 * refreshes the row adapter. Tapping a row's detail image opens OrderDetailActivity with that
 * order's id and price as extras.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_v2.base.MyBaseAdapter;
import com.cn.telnoza.szdt_v2.bean.MyOrderBean;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.NetWorkUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.cn.telnoza.szdt_v2.view.MyViewPager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends Activity {

	@ViewInject(R.id.order_pager)
	private MyViewPager mViewPager;

	@ViewInject(R.id.order_back)
	private ImageView iv_back;

	private MyPagerAdapter mPagerAdapter;
	/**
	 * Pages served by MyPagerAdapter; only the order ListView is ever added, so the pager has
	 * exactly one page.
	 */
	List<View> viewContainter = new ArrayList<View>();
	private String userId;
	private String userType;
	/**
	 * Page number sent as currNo by getData.
	 */
	private int currNo = 1;
	/**
	 * Status filter sent as "status"; String.valueOf on a String yields the same text, "1" here.
	 */
	private String type = "1";
	private BitmapUtils bitmapUtils;
	private MyListAdapter mLvAdapter;
	private ListView mListView;
	/**
	 * Backing list shared with MyListAdapter by reference, so rows appended here appear after
	 * notifyDataSetChanged without a new adapter.
	 */
	private List<MyOrderBean.OrderItem> items = new ArrayList<MyOrderBean.OrderItem>();
	private MyOrderBean orderBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order);
		// Both values default to null when absent and must be read before getData builds its
		// request.
		userId = SharedPreferencesUtil.getStringData(getApplicationContext(),
				"userId", null);
		userType = SharedPreferencesUtil.getStringData(getApplicationContext(),
				"userType", null);
		// Must follow setContentView so the @ViewInject fields, mViewPager among them, resolve
		// against the inflated layout before it is used below.
		ViewUtils.inject(this);
		bitmapUtils = new BitmapUtils(this);
		// The list is built in code and stored as the sole page before the adapter is attached, so
		// getCount already returns 1.
		mListView = new ListView(this);
		viewContainter.add(mListView);
		mPagerAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		// A hasNetWork result of 0 counts as offline: a toast is shown, no request is sent and the
		// list stays empty.
		if (NetWorkUtil.hasNetWork(getApplicationContext()) == 0) {
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT)
					.show();
		} else {
			getData();
		}

	}

	private void getData() {

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The user id is sent under both "id" and "userId".
		params.addBodyParameter("id", userId);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("userType", userType);
		params.addBodyParameter("currNo", String.valueOf(currNo));
		params.addBodyParameter("status", String.valueOf(type));
		// Runs asynchronously; items stay empty until onSuccess hands the body to processData, and
		// onFailure does nothing, so a failed call leaves the list as it was.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://server.example/interface/aOnline/queryOrderList.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						processData(responseInfo.result);

					}
				});

	}

	private void processData(String result) {
		orderBean = GsonUtil.jsonToBean(result, MyOrderBean.class);
		// An empty data list changes nothing; the adapter is only created once orders arrive, e.g.
		// a first reply with 3 orders makes items 3 long and builds the adapter, and a later reply
		// with 2 more makes it 5 and only notifies.
		if (orderBean.data.size() > 0) {
			items.addAll(orderBean.data);
			if (mLvAdapter == null) {
				mLvAdapter = new MyListAdapter(getApplicationContext(), items);
				mListView.setAdapter(mLvAdapter);
			} else {
				mLvAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * instantiateItem adds the stored view and returns that same view as the page key, so
	 * isViewFromObject can compare by identity and destroyItem can cast the key back to a View to
	 * remove it.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewContainter.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewContainter.get(position));
			return viewContainter.get(position);

		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}
	}

	/**
	 * Rows are read from the list field of MyBaseAdapter, which receives the shared items list.
	 */
	private class MyListAdapter extends MyBaseAdapter<MyOrderBean.OrderItem> {

		public MyListAdapter(Context context, List<MyOrderBean.OrderItem> list) {
			super(context, list);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// A new row is inflated once and its children are cached in a ViewHolder kept as the
			// view's tag; recycled rows fetch the holder instead of searching again.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_order_lv, null);
				mHolder.order_item_time = (TextView) convertView
					.findViewById(R.id.order_item_time);
				mHolder.order_classname = (TextView) convertView
						.findViewById(R.id.order_classname);
				mHolder.order_item_money = (TextView) convertView
						.findViewById(R.id.order_item_money);
				mHolder.order_item_status = (TextView) convertView
						.findViewById(R.id.order_item_status);
				mHolder.order_item_num = (TextView) convertView
						.findViewById(R.id.order_item_num);
				mHolder.order_item_allmoney = (TextView) convertView
						.findViewById(R.id.order_item_allmoney);
				mHolder.order_item_iv = (ImageView) convertView
						.findViewById(R.id.order_item_iv);
				mHolder.order_item_detail = (ImageView) convertView
						.findViewById(R.id.order_item_detail);
				mHolder.order_item_delorder = (ImageView) convertView
						.findViewById(R.id.order_item_delorder);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// The listener is replaced on every bind so a recycled row opens the order at its
			// current position, not the one it was first built for.
			mHolder.order_item_detail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(OrderActivity.this, OrderDetailActivity.class);
					intent.putExtra("orderId", list.get(position).id);
					// The price is cast to int, dropping the fraction: 19.9 becomes 19, and the
					// detail screen shows this value as the unit price.
					intent.putExtra("price", (int) list.get(position).price);
					startActivity(intent);
				}
			});
			mHolder.order_classname.setText(list.get(position).title);
			// Quantity shows with an x prefix: buyNum 2 becomes "x2".
			mHolder.order_item_num.setText("x" + list.get(position).buyNum);
			mHolder.order_item_allmoney.setText("¥"
					+ String.valueOf(list.get(position).price));
			// BitmapUtils, shared by all rows, loads the cover into the row's image view.
			bitmapUtils.display(mHolder.order_item_iv,
					list.get(position).cover);

			return convertView;
		}

	}

	/**
	 * Caches one row's child views so getView does not repeat findViewById on reused rows.
	 */
	private class ViewHolder {
		private TextView order_classname;
		private TextView order_item_money;
		private TextView order_item_status;
		private TextView order_item_num;
		private TextView order_item_allmoney;
		private TextView order_item_time;
		private ImageView order_item_iv;
		private ImageView order_item_detail;
		private ImageView order_item_delorder;

	}

	/**
	 * Bound through the annotation to the back image; order_back finishes this screen.
	 */
	@OnClick(R.id.order_back)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;
		case R.id.order_item_detail:
			Intent intent=new Intent(OrderActivity.this, OrderDetailActivity.class);
			startActivity(intent);
            break;
		default:
			break;
		}
	}
}
