/*
 * Shows one order's details. onCreate reads the orderId and price extras and, when a network is
 * present, getData POSTs the id to the order lookup endpoint. processData parses the reply into
 * MyOrderDetailBean; errorCode "1200" leads to setData, which fills the injected views, while any
 * other code shows a toast and closes the screen.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_v2.bean.MyOrderDetailBean;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.NetWorkUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OrderDetailActivity extends Activity {
	@ViewInject(R.id.detail_back)
	private ImageView back;

	private BitmapUtils bitmapUtils;

	@ViewInject(R.id.order_detail_status)
	private TextView order_detail_status;

	@ViewInject(R.id.order_class_cover)
	private ImageView order_class_cover;

	@ViewInject(R.id.order_detail_classname)
	private TextView order_detail_classname;

	@ViewInject(R.id.order_detail_num)
	private TextView order_detail_num;

	@ViewInject(R.id.order_detail_money)
	private TextView order_detail_money;

	@ViewInject(R.id.order_affirm_num)
	private TextView order_affirm_num;

	@ViewInject(R.id.order_affirm_time)
	private TextView order_affirm_time;

	@ViewInject(R.id.order_affirm_phone)
	private TextView order_affirm_phone;

	@ViewInject(R.id.order_detail_allmoney)
	private TextView order_detail_allmoney;

	@ViewInject(R.id.order_affirm_coupon)
	private TextView order_affirm_coupon;
	private int orderId;
	private MyOrderDetailBean myOrderDetailBean;
	private int single_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_detail);
		ViewUtils.inject(this);
		// getInt returns 0 for a key that is missing from the extras.
		Bundle extras = getIntent().getExtras();
		orderId = extras.getInt("orderId");
		// The unit price comes from the list screen as an int, not from the detail reply.
		single_price = extras.getInt("price");
		bitmapUtils = new BitmapUtils(this);
		// As on the list screen, 0 from hasNetWork means offline and no request is made.
		if (NetWorkUtil.hasNetWork(getApplicationContext()) == 0) {
			Toast.makeText(getApplicationContext(), "网络未连接",
					Toast.LENGTH_SHORT).show();
		} else {
			getData();
		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void getData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", String.valueOf(orderId));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://server.example/interface/aOnline/queryOrderById.do", params,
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
		myOrderDetailBean = GsonUtil.jsonToBean(result,
				MyOrderDetailBean.class);
		// Only "1200" counts as success; calling equals on the literal avoids a
		// NullPointerException when errorCode is null.
		if ("1200".equals(myOrderDetailBean.errorCode)) {
			setData();
		} else {
			Toast.makeText(this, "订单已过期", Toast.LENGTH_SHORT).show();
			// The toast stays visible after finish closes the screen.
			finish();
		}

	}

	/**
	 * Runs only after processData has stored the parsed bean and reads its data object.
	 */
	private void setData() {
		bitmapUtils.display(order_class_cover, myOrderDetailBean.data.cover);
		order_detail_classname.setText(myOrderDetailBean.data.title);
		order_detail_status.setText(myOrderDetailBean.data.statusStr);
		order_detail_num.setText("x" + myOrderDetailBean.data.buyNum);
		// Shows the int price passed in, e.g. 19 becomes "¥19".
		order_detail_money.setText("¥" + single_price);
		order_affirm_num.setText(myOrderDetailBean.data.orderNum);
		order_affirm_time.setText(myOrderDetailBean.data.createTimeStr);
		order_affirm_phone.setText(myOrderDetailBean.data.phone);
		// The label always says one order, followed by the total price from the reply.
		order_detail_allmoney.setText("共计1件订单    "+"合计¥"
				+ String.valueOf(myOrderDetailBean.data.price));
		// The coupon amount is shown as a deduction: couponsPrice 5.0 becomes "-¥5.0".
		order_affirm_coupon.setText("-¥" + String.valueOf(myOrderDetailBean.data.couponsPrice));
	}

}
