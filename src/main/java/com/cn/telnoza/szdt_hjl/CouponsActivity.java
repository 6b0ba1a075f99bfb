/*
 * Shows a paged, pull-to-refresh list of coupons fetched from a server by POST and opens a detail
 * screen for a tapped coupon. onCreate reads the user id and type from shared preferences and
 * loads page 1. Pulling down clears the list and reloads from page 1; pulling up asks for the next
 * page. getData sends currNo with the user fields, and proData parses the reply and appends its
 * items to listCouponsItems. The adapter, the item-click handler and the pager all share that list
 * and currNo, so those two fields are the state that every path changes.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_v2.base.MyApplication;
import com.cn.telnoza.szdt_v2.base.MyBaseAdapter;
import com.cn.telnoza.szdt_v2.bean.CouponsBean;
import com.cn.telnoza.szdt_v2.util.BaseApi;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.NetWorkUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class CouponsActivity extends Activity {
	private Intent intent;

	@ViewInject(R.id.pull_list_coupons)
	private PullToRefreshListView pull_list_coupons;
	
	// 界面 标题文本
	@ViewInject(R.id.tv_main_title)
	private TextView title;

	// 历史记录按钮
	@ViewInject(R.id.tv_history)
	private TextView historyTextView;

	// 返回键
	@ViewInject(R.id.iv_back)
	private ImageView backImageView;
	
	private MyAdapter myAdapter;

	// 数据来源的Bean
	private CouponsBean couponsBean;
	/**
	 * Holds every row loaded so far across pages; proData appends to it, a pull-down clears it,
	 * and the item-click handler indexes into it.
	 */
	private List<CouponsBean.CouponsItem> listCouponsItems = new ArrayList<CouponsBean.CouponsItem>();

	// 没信息时显示的界面
	@ViewInject(R.id.nodata)
	private FrameLayout nodata;

	// 有信息时显示的界面
	@ViewInject(R.id.fl_coupons)
	private FrameLayout fl_coupons;

	// 请求后台参数：用户信息、当前页数
	private String userId, userType;
	/**
	 * Page number sent as currNo; it starts at 1, is raised before a pull-up request and lowered
	 * again when that request fails.
	 */
	private int currNo = 1;
	
	private String couresejump;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coupons_comm);

		MyApplication.getInstance().addActivity(this);
		// Injection must run after setContentView, because it binds the annotated fields to views
		// in that layout; every later use of title, nodata and the list depends on it.
		ViewUtils.inject(this);

		title.setText("抢代金券");

		userId = SharedPreferencesUtil.getStringData(
				getApplicationContext(), "userId", null);
		userType = SharedPreferencesUtil.getStringData(
				getApplicationContext(), "userType", null);
		
		backImageView.setVisibility(View.VISIBLE);
		historyTextView.setVisibility(View.VISIBLE);
		
		/**
		 * 判断网络
		 */
		if (NetWorkUtil.hasNetWork(getApplicationContext()) == 0) {
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT)
					.show();
			fl_coupons.setVisibility(View.GONE);
			nodata.setVisibility(View.VISIBLE);
		} else {
			// The list is emptied before page 1 loads so that the first response fills it from
			// nothing.
			listCouponsItems.clear();
			getData();
		}

		/*
		 * 下拉更新 ----刷新
		 */
		pull_list_coupons.setMode(PullToRefreshBase.Mode.BOTH);
		// Mode BOTH enables both gestures: pull-down reloads from page 1, and pull-up loads the
		// next page.
		pull_list_coupons.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								/*
								 * 判断网络
								 */
								if (NetWorkUtil.hasNetWork(getApplicationContext()) == 0) {
									Toast.makeText(getApplicationContext(),
											"网络未连接", Toast.LENGTH_SHORT).show();
								} else {
									listCouponsItems.clear();
									if (myAdapter != null) {
										myAdapter.notifyDataSetChanged();
									}
									// The list is cleared and the adapter notified before the
									// reset, so old rows vanish at once instead of staying until
									// the new page arrives.
									currNo = 1;

									getData();
								}
								// 延时结束刷新状态
								pull_list_coupons.postDelayed(
										new Runnable() {
											// The refresh indicator is closed after a fixed 1600
											// ms whether or not the request has finished, and also
											// when there is no network.
											@Override
											public void run() {
												pull_list_coupons
														.onRefreshComplete();
											}
										}, 1600);
							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								// 判断网络
								if (NetWorkUtil
										.hasNetWork(getApplicationContext()) == 0) {
									Toast.makeText(getApplicationContext(),
											"网络未连接", Toast.LENGTH_SHORT).show();
								} else {
									// 加载下一页
									currNo = currNo + 1;
									// The page is raised before the request. If the request fails,
									// onFailure lowers it again.
									getData();
								}
								// 延时结束刷新状态
								pull_list_coupons.postDelayed(
										new Runnable() {
											@Override
											public void run() {
												pull_list_coupons
														.onRefreshComplete();
											}
										}, 1600);
							}
						});
	}

	/**
	 * Back closes this screen, and the history text opens CouponsHistoryActivity on top of it.
	 */
	@OnClick({ R.id.iv_back, R.id.tv_history })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_history:
			Intent intent = new Intent(getApplicationContext(),
					CouponsHistoryActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/*******************************
	 ************* 获取代金券数据方法 *************
	 *******************************/
	public void getData() {
		// Posts the page number, the school id and the stored user id and type, then passes the
		// body text to proData on success. userId and userType may be null if preferences lack
		// them.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("currNo", String.valueOf(currNo));
		requestParams.addBodyParameter("schoolId", String.valueOf(BaseApi.SCHOOL_ID));
		requestParams.addBodyParameter("userId", userId);
		requestParams.addBodyParameter("userType", userType);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.coupons.example/interface/acoupons/queryCouponsList.do",
				requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						fl_coupons.setVisibility(View.GONE);

						LogUtils.e("-----90---" + userId + "--24---" + userType);
						LogUtils.e("--------" + responseInfo.result);

						proData(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						fl_coupons.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "error",
								Toast.LENGTH_SHORT).show();
						// This rollback lets a failed pull-up retry the same page. If page 3
						// fails, currNo returns to 2, so the next pull-up asks for 3 again. Page 1
						// is never lowered below 1.
						if (currNo > 1) {
							currNo = currNo - 1;
						}
					}
				});
	}

	/*******************************
	 ************* 解析代金券数据方法 *************
	 *******************************/
	public void proData(String data) {
		// Items from the parsed reply are appended, not replaced, so pages build up in order. A
		// pull-down clears the list beforehand to start over.
		couponsBean = GsonUtil.jsonToBean(data, CouponsBean.class);
		if (couponsBean.data.size() > 0) {
			nodata.setVisibility(View.GONE);
			listCouponsItems.addAll(couponsBean.data);

			// The adapter is built once over listCouponsItems and attached on the first non-empty
			// page. Later pages only notify it.
			if (myAdapter == null) {
				myAdapter = new MyAdapter(getApplicationContext(),
						listCouponsItems);
				pull_list_coupons.setAdapter(myAdapter);
			} else {
				myAdapter.notifyDataSetChanged();
			}
			
			// The click listener is set again after each non-empty page, replacing the previous
			// one with the same behaviour.
			pull_list_coupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

						Intent intent = new Intent(getApplicationContext(),
								CouponsFunctionAvtivity.class);

						Bundle bundle = new Bundle();

						// The position is shifted by one because the pull-to-refresh list puts its
						// header row above the data. Tapping the first coupon gives position 1,
						// which reads index 0. The coupon id goes to CouponsFunctionAvtivity under
						// the key "id".
						bundle.putInt("id",listCouponsItems.get(position - 1).id);

						intent.putExtras(bundle);
						startActivity(intent); 
				}
			});

		} else {
			// An empty reply shows the no-data view only for page 1. An empty later page keeps the
			// rows already shown and leaves currNo on the page just requested.
			if (currNo == 1) {
				nodata.setVisibility(View.VISIBLE);
			}
		}
	}

	/*******************************
	 ************* 代金券适配器 *************
	 *******************************/
	public class MyAdapter extends MyBaseAdapter<CouponsBean.CouponsItem> {

		public MyAdapter(Context context, List<CouponsBean.CouponsItem> list) {
			super(context, list);
		}

		/**
		 * Reuses the recycled row and its ViewHolder tag when one is given, so findViewById runs
		 * only when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.couponshistory_item, null);
				holder.couponsh_title = (TextView) convertView
						.findViewById(R.id.couponsh_title);
				holder.couponsh_cre = (TextView) convertView
						.findViewById(R.id.couponsh_cre);
				holder.couponsh_star = (TextView) convertView
						.findViewById(R.id.couponsh_star);
				holder.couponsh_end = (TextView) convertView
						.findViewById(R.id.couponsh_end);
				holder.couponsh_status = (TextView) convertView
						.findViewById(R.id.couponsh_status);
				holder.couponsh_imageView0 = (ImageView) convertView
						.findViewById(R.id.couponsh_imageView0);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each time name must contain a space, because the text from the last space onward is
			// dropped. A value "d t" is shown as "d". The create time is shown in full.
			String star = list
					.get(position)
					.startTimeName
					.substring(
							0,
							list.get(position).startTimeName.lastIndexOf(" "));

			String end = list
					.get(position)
					.endTimeName
					.substring(
							0,
							list.get(position).endTimeName.lastIndexOf(" "));

			holder.couponsh_title.setText(list.get(position).title);
			holder.couponsh_star.setText(star);
			holder.couponsh_end.setText(end);
			holder.couponsh_cre.setText(list.get(position).createTimeName);
			holder.couponsh_status.setText(list.get(position).statusName);
			holder.couponsh_imageView0.setVisibility(View.VISIBLE);

			return convertView;
		}
	}

	/**
	 * Caches the row's views in the convertView tag so that getView can fill a recycled row
	 * without looking them up again.
	 */
	public class ViewHolder {
		private TextView couponsh_title;
		private TextView couponsh_star;
		private TextView couponsh_end;
		private TextView couponsh_cre;
		private TextView couponsh_status;
		private ImageView couponsh_imageView0;
	}
}
