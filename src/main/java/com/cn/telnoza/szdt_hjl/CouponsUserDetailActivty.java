/*
 * Shows one user coupon built from the caller's intent extras. showType picks one of three panels,
 * money and content fill it, and the start and end times are shown as dates only. When key is
 * "gone" a stamp image marks the coupon according to couStatus. Otherwise a background thread
 * ticks every 100 ms into a handler that compares the start time with now. The coupon id is posted
 * to fetch its details, and the use button posts a status update that opens
 * CouponsSuccessDeatilsActivity when errorCode is "1".
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_v2.base.MyApplication;
import com.cn.telnoza.szdt_v2.bean.CouponsFunBean;
import com.cn.telnoza.szdt_v2.util.DateUtils;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.NetWorkUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CouponsUserDetailActivty extends Activity {

	@ViewInject(value = R.id.tv_main_title)
	private TextView titleTextView;

	@ViewInject(value = R.id.iv_back)
	private ImageView backImageView;

	private CouponsFunBean couponsFunBean;
	/**
	 * Coupon id taken from the extras; it is the only value sent in both requests.
	 */
	private int id;
	// 个别优惠券详情
	@ViewInject(value = R.id.rl_de0)
	private RelativeLayout rl_de0;
	@ViewInject(value = R.id.rl_dy_de0)
	private RelativeLayout rl_dy_de0;
	@ViewInject(value = R.id.tv_cou_u00)
	private TextView tv_cou_u00;

	@ViewInject(value = R.id.cou_u_textView111)
	private TextView cou_u_textView111;

	@ViewInject(value = R.id.tv_cou_u_moneyde00)
	private TextView tv_cou_u_moneyde00;

	@ViewInject(value = R.id.iv_cou_u0)
	private ImageView iv_cou_u0;

	@ViewInject(value = R.id.rl_dy_de1)
    private RelativeLayout rl_dy_de1;
	@ViewInject(value = R.id.rl_de1)
	private RelativeLayout rl_de1;

	@ViewInject(value = R.id.tv_cou_u11)
	private TextView tv_cou_u11;

	@ViewInject(value = R.id.cou_u_textView222)
	private TextView cou_u_textView222;
	@ViewInject(value = R.id.tv_cou_u_moneyde11)
	private TextView tv_cou_u_moneyde11;

	@ViewInject(value = R.id.iv_cou_u1)
	private ImageView iv_cou_u1;

	@ViewInject(value = R.id.rl_dy_de2)
	private RelativeLayout rl_dy_de2;

	@ViewInject(value = R.id.rl_de2)
	private RelativeLayout rl_de2;

	@ViewInject(value = R.id.tv_cou_u22)
	private TextView tv_cou_u22;

	@ViewInject(value = R.id.tv_cou_u_moneyde22)
	private TextView tv_cou_u_moneyde22;
	@ViewInject(value = R.id.cou_u_textView333)
	private TextView cou_u_textView333;

	@ViewInject(value = R.id.tv_use_cou_datede0)
	private TextView tv_use_cou_datede0;

	@ViewInject(value = R.id.tv_use_cou_datede1)
	private TextView tv_use_cou_datede1;

	@ViewInject(value = R.id.tv_use_cou_datede2)
	private TextView tv_use_cou_datede2;

	@ViewInject(value = R.id.iv_cou_u2)
	private ImageView iv_cou_u2;
	@ViewInject(value = R.id.tv_con_cou0)
	private TextView tv_con_cou0;

	
	private FrameLayout fl_cou_de;
	/**
	 * Selects the panel, 0, 1 or 2. Any other value leaves all three panels as the layout defines
	 * them.
	 */
	private int showType;
	private int money;
	private String content;
	private String key;
	private int type;
	/**
	 * Compared with 28 to choose between the hasgone and hasuse stamps.
	 */
	private int couStatus;
	private String startTimeName;
	private String endTimeName;
	private String startDate;
	private String endDate;
	private long startDateMillis;
	private long currentDateMillis;
	/**
	 * Rewritten on every handler tick, together with the two millisecond fields used to compute
	 * time.
	 */
	private String dateString;
	private long time;
	@ViewInject(value = R.id.tv_use_cou_datede0_c0)
	private TextView tv_use_cou_datede0_c0;

	@ViewInject(value = R.id.tv_use_cou_datede0_c1)
	private TextView tv_use_cou_datede0_c1;
	@ViewInject(value = R.id.tv_use_cou_datede0_c2)
	private TextView tv_use_cou_datede0_c2;

	private CouponsFunBean.FunItem data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coupons_user_details);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		// 标题
		titleTextView.setText("代金券详情");
		backImageView.setVisibility(View.VISIBLE);
         //获取数据
		Bundle bundle=this.getIntent().getExtras();
		// getExtras must return a bundle here. A missing int extra reads as 0, which selects panel
		// 0 and the type==0 branch.
		id = bundle.getInt("id");
		showType=bundle.getInt("showType");
		money=bundle.getInt("money");
		content=bundle.getString("content");
		couStatus=bundle.getInt("couStatus");
		// key must be non-null, because every panel calls key.equals on it.
		key= bundle.getString("key");
		type=bundle.getInt("type");
		startTimeName=bundle.getString("startTimeName");
		endTimeName=bundle.getString("endTimeName");
		//去除时分秒
		startDate=startTimeName.substring(0, startTimeName.lastIndexOf(" "));
		// Removes the time part after the last space from both times. Both strings must be
		// non-null and contain a space, because this runs before the null checks further down.
		endDate=endTimeName.substring(0, endTimeName.lastIndexOf(" "));
		
	
	
		// FunItem is an inner class, so creating one needs an enclosing CouponsFunBean instance.
		// couponsFunBean is replaced later when a response is parsed.
		couponsFunBean = new CouponsFunBean();
		data = couponsFunBean.new FunItem();
		// 获取内容
		tv_con_cou0.setText(content);
		// Each branch shows its own panel and hides the other two, then fills in its text, start
		// date, end date and amount.
		if(showType==0){
			rl_de0.setVisibility(View.VISIBLE);
			rl_de1.setVisibility(View.GONE);
			rl_de2.setVisibility(View.GONE);
			tv_cou_u00.setText(content);
			tv_use_cou_datede0.setText(startDate);
			//有效期范围
			tv_use_cou_datede0_c0.setText(endDate);
			if(type==0){
				rl_dy_de0.setVisibility(View.VISIBLE);
				tv_cou_u_moneyde00.setText(String.valueOf(money));
				cou_u_textView111.setText("代金券");
			}else{
				rl_dy_de0.setVisibility(View.VISIBLE);
				tv_cou_u_moneyde00.setText(String.valueOf(money));
				cou_u_textView111.setText("代金券");
			}
           
		   // "gone" shows the stamp and skips the ticker. Any other key starts the ticker so the
		   // start time is rechecked on every tick.
		   if(key.equals("gone")){
			   iv_cou_u0.setVisibility(View.VISIBLE);
			   if(couStatus==28){
				      iv_cou_u0.setBackgroundResource(R.drawable.hasgone);
			   }else{
				   iv_cou_u0.setBackgroundResource(R.drawable.hasuse);
		           }
		
		   }else{
			 //时间限制
			   if(startTimeName!=null){
				   // Starts one thread per onCreate, and it stops only once destroyed is set.
				   new Thread(mRunnable).start();
			   } 
		   }
		}else if(showType==1){

			rl_de1.setVisibility(View.VISIBLE);
			rl_de0.setVisibility(View.GONE);
			rl_de2.setVisibility(View.GONE);
			tv_cou_u11.setText(content);
			tv_use_cou_datede1.setText(startDate);
			tv_use_cou_datede0_c1.setText(endDate);
			if(type==0){
				rl_dy_de1.setVisibility(View.VISIBLE);
				cou_u_textView222.setText("代金券");
				tv_cou_u_moneyde11.setText(String.valueOf(money));
			}else{
			    rl_dy_de1.setVisibility(View.VISIBLE);
				cou_u_textView222.setText("代金券");
				tv_cou_u_moneyde11.setText(String.valueOf(money));
			}
			if(key.equals("gone")){
			   iv_cou_u1.setVisibility(View.VISIBLE);
			   if(couStatus==28){
				      iv_cou_u1.setBackgroundResource(R.drawable.hasgone);
			   }else{
				   iv_cou_u1.setBackgroundResource(R.drawable.hasuse);
			   }
			
			}else{
				if(startTimeName!=null){
					   new Thread(mRunnable).start();
				 } 
			}
		    
		}else if(showType==2){
			   rl_de2.setVisibility(View.VISIBLE);
			   rl_de0.setVisibility(View.GONE);
			    rl_de1.setVisibility(View.GONE);
			   tv_cou_u22.setText(content);
			    tv_use_cou_datede2.setText(startDate);
			    tv_use_cou_datede0_c2.setText(endDate);
			    if(type==0){
			    	cou_u_textView333.setText("代金券");
					rl_dy_de2.setVisibility(View.VISIBLE);
					tv_cou_u_moneyde22.setText(String.valueOf(money));
				}else{
					cou_u_textView333.setText("代金券");
					rl_dy_de2.setVisibility(View.VISIBLE);
					tv_cou_u_moneyde22.setText(String.valueOf(money));
				}
			    if(key.equals("gone")){
				 iv_cou_u2.setVisibility(View.VISIBLE);
				 if(couStatus==28){
					  iv_cou_u2.setBackgroundResource(R.drawable.hasgone);
				 }else{
					 iv_cou_u2.setBackgroundResource(R.drawable.hasuse);
				 }
			
			}else{
				if(startTimeName!=null){
					   new Thread(mRunnable).start();
				 } 
			}
		    }
		// The network check runs after the panels are filled, so the extras are still shown
		// offline and only the fetch is skipped.
		if (NetWorkUtil.hasNetWork(getApplicationContext()) == 0) {
			// 如果没有可用的网络，则提示给用户
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
		} else {
			//加载数据
			getData();
		}
	}

	/**
	 * Posts only the id. Failures are ignored, and a successful body is handed to getNoUse.
	 */
	public void getData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("id", String.valueOf(id));
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://coupons.example/interface/acoupons/queryCouponsUserInfo.do", requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						getNoUse(responseInfo.result);

					}
				});
	}

	protected void getNoUse(String result) {
		// Replaces the placeholder bean with the parsed response.
		couponsFunBean = GsonUtil.jsonToBean(result, CouponsFunBean.class);
		if (result != null) {
			if (couponsFunBean.errorCode.equals("1")) {
			}
		}

	}
	
	   /**
	    * tv_cou_use calls getSure, which posts the status change for this id.
	    */
	   @OnClick({R.id.iv_back, R.id.tv_cou_use})
		public void onClick(View view){
		   switch(view.getId()){
		    case R.id.iv_back:
		    	this.finish(); 	
		    break;
		    case R.id.tv_cou_use:
		    	getSure();
		    break;
		   }
		 
	   }
	   /**
	    * Built during field initialisation on the main thread, so handleMessage runs on the main
	    * thread even though ticks are sent from the ticker thread.
	    */
	   Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				   dateString = DateUtils.getCurrentDate();
		           currentDateMillis =DateUtils.getStringToDate(dateString);
		           startDateMillis=DateUtils.getStringToDate(startTimeName);
		           // Example: a start time 5000 ms after now gives time 5000. Once the start has
		           // passed, time is zero or negative.
		           time=startDateMillis-currentDateMillis;
		           if(time>0){
		           }
			};
	   };
	   /**
	    * volatile, so the ticker thread sees the write made by onDestroy on the main thread
	    * without a lock.
	    */
	   private volatile boolean destroyed;
	   /**
	     * 每0.1秒通知handler刷新时间，页面销毁后停止
	     */
	    private Runnable mRunnable = new Runnable() {
	        public void run() {
	            while (!destroyed) {
					try {
						//休眠0.1s
						Thread.sleep(100);
						 // The message carries no data and serves only as a tick; obtainMessage
						 // takes it from Android's message pool.
						 handler.sendMessage(handler.obtainMessage());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	                
	            }
	        }
	    };

	   @Override
	   protected void onDestroy() {
		// The ticker exits after its current sleep, at most 100 ms later.
		destroyed = true;
		super.onDestroy();
	   }
	
	   /**
	    * Posts the id to change the coupon's status. The success screen opens only when the parsed
	    * errorCode is "1"; a failure leaves the user here with no message.
	    */
	   public void getSure() {
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("id", String.valueOf(id));
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://coupons.example/interface/acoupons/updateCouponsUserStatus.do", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				 couponsFunBean=GsonUtil.jsonToBean(responseInfo.result,CouponsFunBean.class);
				if(responseInfo.result!=null){
					if(couponsFunBean.errorCode.equals("1")){
						Intent intent=new Intent(getApplicationContext(),CouponsSuccessDeatilsActivity.class);
						startActivity(intent);
					}
				}
				
			}
		});
	}
}
