/*
 * Runs a timed coupon-grab campaign page. onCreate reads the campaign id from the intent and the
 * user from preferences, then posts a query whose JSON is parsed into couponsFunBean. Once that
 * data arrives, a background thread sends the handler a message every 100 ms, and each message
 * redraws the countdown and the grab button from the current time, the campaign's start and end
 * times and the server flag. A button click in the open state calls getAdd, and getProAdd turns
 * the claim reply into one of three coupon layouts. canClaim blocks duplicate claims, and
 * destroyed stops the ticking thread.
 */
package com.cn.telnoza.szdt_hjl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cn.telnoza.szdt_v2.base.MyApplication;
import com.cn.telnoza.szdt_v2.bean.CouponsFunBean;
import com.cn.telnoza.szdt_v2.bean.QiangCouPons;
import com.cn.telnoza.szdt_v2.util.BaseApi;
import com.cn.telnoza.szdt_v2.util.CommenUtil;
import com.cn.telnoza.szdt_v2.util.DateUtils;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.NetWorkUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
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

/**
 * 代金券功能页
 *
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class CouponsFunctionAvtivity extends Activity {


	@ViewInject(R.id.iv_back)
	private ImageView back;
	@ViewInject(R.id.tv_main_title)
	private TextView title;
	@ViewInject(R.id.iv_shareque)
	private ImageView iv_shareque;// 分享


	/** 未开始和活动结束的时候倒计时界面 */
	@ViewInject(R.id.cou_rl_dao)
	private RelativeLayout cou_rl_dao;
	/** 未开始和活动结束的时候倒计时时间 */
	@ViewInject(R.id.cou_dao_time)
	private TextView cou_dao_time;
	/** 抢代金券按钮 */
	@ViewInject(R.id.cou_btn_fun)
	private Button cou_btn_fun;

	/** 活动详情内容 */
	@ViewInject(R.id.cou_content_con)
	private TextView cou_content;
	@ViewInject(R.id.rl_de0s)
	private RelativeLayout rl_de0s; 
	@ViewInject(R.id.rl_dy_de0s) 
	private RelativeLayout rl_dy_de0s;//面值
	@ViewInject(R.id.tv_cou_u00s)
	private TextView tv_cou_u00s;// 代金券0
	@ViewInject(R.id.tv_use_cou_datede0s)
	private TextView tv_use_cou_datede0s;//开始时间
	@ViewInject(R.id.tvv_datec0)
	private TextView tvv_datec0;//结束时间
	@ViewInject(R.id.tv_cou_u_moneyde00s)
	private TextView tv_cou_u_moneyde00s;// 金额
	@ViewInject(R.id.cou_u_textView111s)
	private TextView cou_u_textView111s;// 券

	@ViewInject(R.id.rl_de1s)
	private RelativeLayout rl_de1s; 
	@ViewInject(R.id.rl_dy_de1s)
	private RelativeLayout rl_dy_de1s;//面值
	@ViewInject(R.id.tv_cou_u11s)
	private TextView tv_cou_u11s;// 代金券1
	@ViewInject(R.id.tv_use_cou_datede1s)
	private TextView tv_use_cou_datede1s;//开始时间
	@ViewInject(R.id.tvv_datec1)
	private TextView tvv_datec1;//结束时间
	@ViewInject(R.id.tv_cou_u_moneyde11s)
	private TextView tv_cou_u_moneyde11s;// 金额
	@ViewInject(R.id.cou_u_textView222s)
	private TextView cou_u_textView222s;// 券

	@ViewInject(R.id.rl_de2s)
	private RelativeLayout rl_de2s; 
	@ViewInject(R.id.rl_dy_de2s)
	private RelativeLayout rl_dy_de2s;//面值
	@ViewInject(R.id.tv_cou_u22s)
	private TextView tv_cou_u22s;// 代金券2
	@ViewInject(R.id.tv_use_cou_datede2s)
	private TextView tv_use_cou_datede2s;//开始时间
	@ViewInject(R.id.tvv_datec2)
	private TextView tvv_datec2;//结束时间
	@ViewInject(R.id.tv_cou_u_moneyde22s)
	private TextView tv_cou_u_moneyde22s;// 金额
	@ViewInject(R.id.cou_u_textView333s)
	private TextView cou_u_textView333s;// 券


	/** 背景 */
	@ViewInject(R.id.rl_c_bg)
	private RelativeLayout rl_c_bg;
	@ViewInject(R.id.fl_cou_qiang)
	private FrameLayout fl_cou_qiang;
	@ViewInject(R.id.tv_cou_status)//状态
	private TextView tv_cou_status;

	/** 传输参数 */
	private int id;
	// May be null when no user is stored; getAdd treats a null or empty value as not logged in.
	private String userId;
	private String userType;
	// Holds the current date string fetched on the latest handler tick; it is only used to derive
	// currentMillis.
	private String dateString;


	// Replaced by the parsed query reply in getProData; the handler reads its flag on every tick.
	private CouponsFunBean couponsFunBean;
	private CouponsFunBean.FunItem data;

	// Replaced by each claim reply; the handler reads its errorCode on every tick to override the
	// button text.
	private QiangCouPons qiangCouPons;
	private QiangCouPons.ResultItem results;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.function);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		title.setText("抢代金券");
		back.setVisibility(View.VISIBLE);
		iv_shareque.setVisibility(View.VISIBLE);


		/* 接收传入的id */
		id = getIntent().getExtras().getInt("id");
		// Preferences are read again in onResume, so a user who logs in from LoginActivity and
		// comes back is picked up without recreating the page.
		userId = SharedPreferencesUtil.getStringData(getApplicationContext(),
				"userId", null);
		userType = SharedPreferencesUtil.getStringData(getApplicationContext(),
				"userType", null);



		// Empty beans are built up front so qiangCouPons and results are never null before any
		// reply; the handler only overrides button text once qiangCouPons.errorCode is non-null.
		couponsFunBean = new CouponsFunBean();
		data = couponsFunBean.new FunItem();

		qiangCouPons = new QiangCouPons();
		results = qiangCouPons.new ResultItem();

		// With no connection the loading frame is hidden and no request is sent, so the countdown
		// thread never starts and the button keeps its layout defaults.
		if (NetWorkUtil.hasNetWork(getApplicationContext()) == 0) {// 网络未连接
			Toast.makeText(getApplicationContext(), "网络未连接",
					Toast.LENGTH_SHORT).show();
			fl_cou_qiang.setVisibility(View.GONE);
		} else {

			getData();
		}

	}


	@Override
	protected void onResume() {


		// Refreshes the login state every time the page returns to the foreground, such as after
		// LoginActivity finishes.
		userId = SharedPreferencesUtil.getStringData(getApplicationContext(),
				"userId", null);
		userType = SharedPreferencesUtil.getStringData(getApplicationContext(),
				"userType", null);

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so the ticking loop exits; the flag is volatile so the
		// background thread sees the write.
		destroyed = true;
		super.onDestroy();
	}



	private boolean hasClaimed = false;

	// Cleared while a claim request is in flight and restored on failure or when the user is sent
	// to the coupon list, so repeated taps cannot fire duplicate claims.
	private boolean canClaim=true;
	/* 接页面数据*/
	private void getData() {
		// Posts userId, userType and the campaign id; userId and userType may be null here because
		// onCreate reads them just before the call.
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("userType", userType);
		params.addBodyParameter("id", String.valueOf(id));
		String path="http://coupons.example/interface/acoupons/queryCouponsInfo.do";

		httpUtils.send(HttpRequest.HttpMethod.POST,path, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("---代金券------" +responseInfo.result);
				// The loading frame is hidden half a second after the reply, while getProData
				// fills the content right away.
				new Handler().postDelayed(new Runnable() {		
					@Override
					public void run() {
						fl_cou_qiang.setVisibility(View.GONE);
					}
				}, 500);

				getProData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				fl_cou_qiang.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
			}
		});

	}

	// Only a reply whose data object is present sets the content and starts the ticking thread, so
	// the handler can always rely on data holding the server's start and end times.
	protected void getProData(String result) {
		LogUtils.e("--result-------" + result);
		if(result!=null){
			couponsFunBean= GsonUtil.jsonToBean(result, CouponsFunBean.class);
			try {

				LogUtils.e("--jajaah-------" + result);
				if(couponsFunBean.data!=null){
					data=couponsFunBean.data;
					cou_content.setText(data.content);

					// getData is only called from onCreate, so this starts at most one ticking
					// thread per page.
					new Thread(mRunnable).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/* 接手动抢代金券数据*/
	protected void getAdd() {
		// A null or empty userId opens LoginActivity instead of sending a claim, and canClaim
		// stays true so the user can still claim after logging in.
		if(!TextUtils.isEmpty(userId)){
			// 只有真正发出抢券请求才关闭抢券；未登录时只打开登录页，登录回来后仍可抢
			canClaim = false;
			HttpUtils utils = new HttpUtils();
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("userId", userId);
			requestParams.addBodyParameter("userType", userType);
			requestParams.addBodyParameter("id", String.valueOf(id));
			LogUtils.e("第一部");
			LogUtils.e("userId："+userId+"userType:"+userType+"id:"+id);
			utils.send(HttpRequest.HttpMethod.POST,
					"http://coupons.example/interface/acoupons/addCouponsUser.do",
					requestParams, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.e("tessss" + responseInfo.result);

							getProAdd(responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure re-enables claiming; the button text is left as
							// "抢代金券", so the next tap retries.
							canClaim = true;
							Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
						}
					});
		}else{
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			intent.putExtra("login", "conponf");
			startActivity(intent);
		}
	}

	// Error code "1005" marks the coupons as sold out, "1200" is a successful claim that shows the
	// won coupon, and any other code shows "代金券已抢". canClaim stays false after any reply, and
	// within 100 ms the handler rewrites the button text from errorCode, so a later tap opens the
	// user's coupon page instead of claiming again.
	protected void getProAdd(String result) {
		qiangCouPons=GsonUtil.jsonToBean(result, QiangCouPons.class);
		if(result!=null){
			try{
				if(qiangCouPons.errorCode.equals("1005")){
					cou_btn_fun.setText("代金券已抢完");
					cou_btn_fun.setTextColor(0xffee0000);
				}else if(qiangCouPons.errorCode.equals("1200")){
					tv_cou_status.setVisibility(View.VISIBLE); // 抢成功后的显示
					hasClaimed = true;
					tv_cou_status.setText("恭喜你获得一张代金券！");
					cou_btn_fun.setTextColor(0xffee0000);
					rl_c_bg.setBackgroundResource(R.drawable.gif_coupon_03);
					results=qiangCouPons.data;

					// showType selects which of the three coupon layouts is shown and the other
					// two are hidden; a value outside 0 to 2 leaves all three layouts as they
					// were.
					if(results.showType==0){

						rl_de0s.setVisibility(View.VISIBLE);
						rl_de1s.setVisibility(View.GONE);
						rl_de2s.setVisibility(View.GONE);

						tv_cou_u00s.setText(results.content);
						tv_use_cou_datede0s.setText(results.startTimeName);
						tvv_datec0.setText(results.endTimeName);
						if(results.type==0){
							rl_dy_de0s.setVisibility(View.VISIBLE);

							tv_cou_u_moneyde00s.setText(String.valueOf(results.money));
							cou_u_textView111s.setText("代金券");
						}else{
							rl_dy_de0s.setVisibility(View.VISIBLE);

							tv_cou_u_moneyde00s.setText(String.valueOf(results.money));
							cou_u_textView111s.setText("代金券");
						}
					}else if(results.showType==1){

						rl_de1s.setVisibility(View.VISIBLE);
						rl_de0s.setVisibility(View.GONE);
						rl_de2s.setVisibility(View.GONE);

						tv_cou_u11s.setText(results.content);
						tv_use_cou_datede1s.setText(results.startTimeName);
						tvv_datec1.setText(results.endTimeName);
						if(results.type==0){
							rl_dy_de1s.setVisibility(View.VISIBLE);
							cou_u_textView222s.setText("代金券");
							tv_cou_u_moneyde11s.setText(String.valueOf(results.money));
						}else{
							rl_dy_de1s.setVisibility(View.VISIBLE);
							cou_u_textView222s.setText("代金券");
							tv_cou_u_moneyde11s.setText(String.valueOf(results.money));
						}
					}else if(results.showType==2){

						rl_de2s.setVisibility(View.VISIBLE);
						rl_de0s.setVisibility(View.GONE);
						rl_de1s.setVisibility(View.GONE);

						tv_cou_u22s.setText(results.content);
						tv_use_cou_datede2s.setText(results.startTimeName);
						tvv_datec2.setText(results.endTimeName);
						if(results.type==0){
							cou_u_textView333s.setText("代金券");
							rl_dy_de2s.setVisibility(View.VISIBLE);
							tv_cou_u_moneyde22s.setText(String.valueOf(results.money));
						}else{
							cou_u_textView333s.setText("代金券");
							rl_dy_de2s.setVisibility(View.VISIBLE);
							tv_cou_u_moneyde22s.setText(String.valueOf(results.money));
						}
					}
				}else{
					cou_btn_fun.setText("代金券已抢");
					cou_btn_fun.setTextColor(0xffee0000);
				}

			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private long stime;
	private long time;




	// Runs on every tick and rebuilds the whole page state. Before the start time it shows a
	// countdown; between start and end it shows the state from the server flag; after the end it
	// shows that the campaign is over.
	Handler handler = new Handler() {
		private String hString;//时
		private String mString;//分
		private String sString;//秒


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			/* 当前时间 */
			dateString = DateUtils.getCurrentDate();
			// currentMillis comes from DateUtils and is compared with data.startTime and
			// data.endTime, so all three must be in the same unit.
			currentMillis = DateUtils.getStringToDate(dateString);


			time =data.startTime - currentMillis;

			if( time>0){
				cou_rl_dao.setVisibility(View.VISIBLE);
				cou_btn_fun.setBackgroundResource(R.drawable.qiang_cou1);
				cou_btn_fun.setText("尚未开始");
				cou_btn_fun.setTextColor(0xffffffff);
				cou_btn_fun.setClickable(false);


				// The remaining time is split into hours, minutes and seconds, each padded to two
				// digits. For example, time = 3,723,000 gives h = 1, m = 123,000 / 60,000 = 2 and
				// s = 3, shown as "01:02:03". Hours are not wrapped at 24, so 100 hours shows as
				// "100".
				long h = (time/ (1000 *60*60));
				long m = ((time % (1000 * 60*60))/(1000*60));
				long s = ((time % (1000 * 60*60))%(1000*60)/1000);


				if(h < 10){
					hString="0"+String.valueOf(h);
				}else{
					hString=String.valueOf(h);
				}

				if(m < 10){
					mString=":0"+String.valueOf(m);
				}else{
					mString=":"+String.valueOf(m);
				}
				if(s < 10){
					sString=":0"+String.valueOf(s);
				}else{
					sString=":"+String.valueOf(s);
				}

				cou_dao_time.setText(hString + mString + sString);
			}else{

				cou_rl_dao.setVisibility(View.GONE);
				cou_btn_fun.setBackgroundResource(R.drawable.qiang_cou0);

				cou_btn_fun.setTextColor(0xffff0000);


				// Reached once the start time has passed; a positive stime means the campaign is
				// still running.
				stime =data.endTime - currentMillis;

				if(stime >0){

					// The flag comes from the query reply and is not refreshed after a claim, so
					// only qiangCouPons.errorCode can change the button text afterwards.
					if(couponsFunBean.flag.equals("已抢过")){

						cou_rl_dao.setVisibility(View.GONE);
						cou_btn_fun.setBackgroundResource(R.drawable.qiang_cou1);
						cou_btn_fun.setText("已抢过");
						if(qiangCouPons.errorCode!=null){
							if(qiangCouPons.errorCode.equals("1004")){

								cou_btn_fun.setText("代金券已抢");
							}else if(qiangCouPons.errorCode.equals("1005")){
								cou_btn_fun.setText("已抢光");
							}else{
								cou_btn_fun.setText("去个人中心看看");
							}
						}

						cou_btn_fun.setTextColor(0xffffffff);
						cou_btn_fun.setClickable(false);
						tv_cou_status.setVisibility(View.VISIBLE);
						tv_cou_status.setText("抱歉，你已抢过了");

					}else if(couponsFunBean.flag.equals("开始抢")){

						cou_rl_dao.setVisibility(View.GONE);
						cou_btn_fun.setBackgroundResource(R.drawable.qiang_cou0);
						cou_btn_fun.setText("抢代金券");

						// Once any claim reply has arrived, the text is no longer "抢代金券", so the
						// click listener below sends taps to the coupon list instead of claiming.
						// For example, after a "1200" success the text becomes "去个人中心看看".
						if(qiangCouPons.errorCode!=null){
							if(qiangCouPons.errorCode.equals("1004")){

								cou_btn_fun.setText("代金券已抢");
							}else if(qiangCouPons.errorCode.equals("1005")){
								cou_btn_fun.setText("已抢光");
							}else{
								cou_btn_fun.setText("去个人中心看看");
							}
						}

						// The listener is replaced on every tick, but it reads canClaim and the
						// button text only at click time, so it always acts on the latest state.
						cou_btn_fun.setOnClickListener(new View.OnClickListener() {


							@Override
							public void onClick(View v) {
								// A claim is sent only when no request is in flight and the button
								// still reads exactly "抢代金券"; every other tap opens the user's
								// coupon page.
								if (canClaim && cou_btn_fun.getText().equals("抢代金券")) {
									getAdd();
								} else {
									// 跳转到个人代金券页面
									Intent intent = new Intent(getApplicationContext(), CouponsUserInfoActivity.class);
									startActivity(intent);
									// Re-enabling here does not allow a second claim, because the
									// button text set from errorCode no longer matches "抢代金券".
									canClaim = true;
								}
							}
						});





					}else if(couponsFunBean.flag.equals("已抢光")){
						cou_rl_dao.setVisibility(View.GONE);
						cou_btn_fun.setBackgroundResource(R.drawable.qiang_cou1);
						cou_btn_fun.setText("已抢光");

						if(qiangCouPons.errorCode!=null){
							if(qiangCouPons.errorCode.equals("1004")){

								cou_btn_fun.setText("代金券已抢");
							}else if(qiangCouPons.errorCode.equals("1005")){
								cou_btn_fun.setText("已抢光");
							}else{
								cou_btn_fun.setText("去个人中心看看");
							}
						}
						cou_btn_fun.setTextColor(0xffffffff);
						cou_btn_fun.setClickable(false);
						tv_cou_status.setVisibility(View.VISIBLE);
						tv_cou_status.setText("抱歉，代金券已被抢完了");
					}
				}else{
					cou_rl_dao.setVisibility(View.GONE);
					cou_btn_fun.setBackgroundResource(R.drawable.qiang_cou1);
					cou_btn_fun.setText("活动已结束");
					cou_btn_fun.setTextColor(0xffffffff);
					cou_btn_fun.setClickable(false);
					tv_cou_status.setVisibility(View.VISIBLE);
					tv_cou_status.setText("抱歉，活动已结束");
				}
			}
		}
	};



	private long currentMillis;
	// Read by the ticking thread and written on the main thread by onDestroy, hence volatile.
	private volatile boolean destroyed;
	/* 每100毫秒通知handler刷新倒计时和按钮状态，页面销毁后停止 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// The loop checks the flag only between sleeps, so one more message can reach the
			// handler up to 100 ms after onDestroy. An interrupt is only logged and the loop keeps
			// running.
			while (!destroyed) {
				try {
					Thread.sleep(100);
					handler.sendMessage(handler.obtainMessage());

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};


	@OnClick({ R.id.iv_back, R.id.iv_shareque })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_shareque:
			
			// The shared link carries BaseApi.SCHOOL_ID and the campaign id, so it points back to
			// this campaign.
			shareCoupons("http://coupons.example/interface/acoupons/jumpAppCoupons.do?schoolId="+String.valueOf(BaseApi.SCHOOL_ID)+"&id="+String.valueOf(id));
			break;
		default:
			break;
		}
	}

	/* 分享*/
	private void shareCoupons(String url){
		// ShareSDK is initialised on every share. The same campaign url is used as the title link,
		// the text, the content url and the site url, and the image is header.png under
		// CommenUtil.headerImgPath().
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(url);
		// imagePath是图片的本地路径
		oks.setImagePath(CommenUtil.headerImgPath()+"/header.png");
		oks.setUrl(url);
		// comment是对这条分享的评论
		oks.setComment("");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.show(this);
	}
}
