/*
 * Lists the user's ended coupons in a pull-to-refresh list, fetching them one page at a time over
 * POST using the stored userId and userType. onCreate loads page 1 when a network is present and
 * otherwise shows the empty view. Pulling down clears lisCouponsItems and restarts at page 1,
 * while pulling up advances currNo and appends the next page. getData sends whatever currNo holds,
 * so the refresh handlers set currNo before calling it. getProResult appends each parsed page to
 * the list and then creates or notifies the adapter. Tapping a row opens CouponsFunctionAvtivity
 * with that coupon's id.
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class CouponsHistoryActivity extends Activity {
	@ViewInject(value = R.id.iv_back)
	private ImageView back;
	@ViewInject(value = R.id.tv_main_title)
	private TextView title;
	@ViewInject(value = R.id.pull_list_history_coupons)
	private PullToRefreshListView pull_list_history_coupons;
    /**
     * Holds every page fetched since the last pull-down, and the adapter shows these rows. Change
     * it only together with creating the adapter or notifying it.
     */
    private List<CouponsBean.CouponsItem>  lisCouponsItems=new ArrayList<>( );
	private CouponsBean couponsBean;
	/**
	 * One-based page number sent as currNo. A pull-up increments it before fetching, a failed
	 * fetch rolls it back, and a pull-down resets it to 1.
	 */
	private int currNo =1;
	private MyAdapter myadapter;
	private String userId,userType;
	@ViewInject(value = R.id.nodata)
	private FrameLayout nodata;
	@ViewInject(value = R.id.fl_couponsh)
	private FrameLayout fl_couponsh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window .FEATURE_NO_TITLE) ;
		setContentView(R.layout.coupons_history_comm);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
	
		//标题设置
		title.setText("抢代金券");
		back.setVisibility(View.VISIBLE);
		
		// Both values are null when nothing was stored, and they are sent as request parameters
		// exactly as read.
		userId = SharedPreferencesUtil.getStringData(getApplicationContext(), "userId", null);
		userType = SharedPreferencesUtil.getStringData(getApplicationContext(), "userType", null);
		
		// With no network the list frame is hidden and the empty view shown. The refresh listener
		// below is still attached, so a later pull can retry.
		if (NetWorkUtil.hasNetWork(getApplicationContext()) == 0) {
			// 如果没有可用的网络，则提示给用户
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
			fl_couponsh.setVisibility(View.GONE);
			nodata.setVisibility(View.VISIBLE);
		}else{
			//加载数据
			getData();
		}
		
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
		// page.
		pull_list_history_coupons.setMode(PullToRefreshBase.Mode.BOTH);

		pull_list_history_coupons
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtil.hasNetWork(getApplicationContext()) == 0) {
							// 如果没有可用的网络，则提示给用户
							Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
						}else{
							//下拉重新获取
							lisCouponsItems.clear();
							// The adapter exists only after the first non-empty page, hence the
							// null check. Notifying now empties the rows at once instead of after
							// the response arrives.
							if(myadapter!=null){
								myadapter.notifyDataSetChanged();
							}
							currNo =1;
							getData();
						}
						
						
			
						// The refresh indicator is dismissed after a fixed 1600 ms, whether or not
						// the request has answered and even when the network check failed.
						pull_list_history_coupons.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								pull_list_history_coupons.onRefreshComplete();
							}
						}, 1600);
					}
	
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtil.hasNetWork(getApplicationContext()) == 0) {
							// 如果没有可用的网络，则提示给用户
							Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
						}else{
							//上拉重新获取分页
				
						    currNo=currNo+1;
							// Example: after pages 1 and 2, currNo becomes 3 and page 3 is
							// appended. If that request fails, onFailure returns currNo to 2, so
							// the next pull-up asks for page 3 again.
							getData();
						}
				
						pull_list_history_coupons.postDelayed(new Runnable() {
						
							@Override
							public void run() {
								pull_list_history_coupons.onRefreshComplete();
							}
						}, 1600);
						
					}
	
					
				});
	}
	
	
	  @OnClick({R.id.iv_back})
		public void click(View view){
		   switch(view.getId()){
		    case R.id.iv_back:
		    	this.finish(); 	
		    break;
		   }
		 
	   }
	  
	  
	  /**
	   * Each call builds a new HttpUtils and runs asynchronously. The result is appended rather
	   * than replacing the list, so a caller that restarts from page 1 must clear the list first.
	   */
	  private void getData() {
		  HttpUtils httpUtils=new HttpUtils();
		  RequestParams requestParams=new RequestParams(); 
		  requestParams.addBodyParameter("currNo", String.valueOf(currNo));
		  requestParams.addBodyParameter("schoolId", String.valueOf(BaseApi.SCHOOL_ID));
		  requestParams.addBodyParameter("userType", userType);
		  requestParams.addBodyParameter("userId", userId);
		
		  httpUtils.send(HttpRequest.HttpMethod.POST, "http://coupons.example/interface/acoupons/queryCouponsEndList.do",requestParams, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					fl_couponsh.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
					// Only pages above 1 are rolled back, which keeps currNo at 1 or more.
					if(currNo>1){
						currNo=currNo-1;
					}
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The loading frame is hidden on both success and failure, so it never stays
					// on screen after the first answer.
					fl_couponsh.setVisibility(View.GONE);
					getProResult(responseInfo.result);
				 }	
			 });	
	
	}
	  
	  protected void getProResult(String result) {
			// Expects the body to parse and data to be non-null. A page that has rows hides the
			// empty view.
			couponsBean=GsonUtil.jsonToBean(result,CouponsBean.class);
			if(couponsBean.data.size()>0){
				nodata.setVisibility(View.GONE);
				//数据解析保存到list中
				lisCouponsItems.addAll(couponsBean.data);
				//解析之后更新list适配器
				if(myadapter==null){
					 // Created on the first non-empty page and attached to the list once; later
					 // pages only notify it.
					 myadapter=new MyAdapter(getApplicationContext(),lisCouponsItems);
					pull_list_history_coupons.setAdapter(myadapter);
			    }else{
			    	myadapter.notifyDataSetChanged();
			    }
				//绑定listview点击事件
				pull_list_history_coupons.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					// Registered again on every non-empty page, each time replacing the previous
					// listener.
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					
				        Intent intent=new Intent(getApplicationContext(),CouponsFunctionAvtivity.class);
						Bundle bundle=new Bundle();
						// PullToRefreshListView places its loading header at row 0 of the inner
						// list. So position 1 is index 0 of lisCouponsItems.
						bundle.putInt("id", lisCouponsItems.get(position-1).id);
						intent.putExtras(bundle);
						startActivity(intent);
						
					}
					
				});
			}else{
				// An empty page 1 means there are no coupons at all, so the empty view is shown.
				// An empty later page leaves the existing rows untouched.
				if(currNo==1){
					nodata.setVisibility(View.VISIBLE);
				}
			}	
		}

	//	自定义adapter
	public class MyAdapter extends MyBaseAdapter<CouponsBean.CouponsItem> {
			
		public MyAdapter(Context context, List<CouponsBean.CouponsItem> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder hold = null;
			if (convertView == null) {
				hold = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.couponshistory_item, null);
				hold.couponsh_title=(TextView)convertView.findViewById(R.id.couponsh_title);
				hold.couponsh_cre=(TextView)convertView.findViewById(R.id.couponsh_cre);
				hold.couponsh_star=(TextView)convertView.findViewById(R.id.couponsh_star);
				hold.couponsh_end=(TextView)convertView.findViewById(R.id.couponsh_end);
				hold.couponsh_status=(TextView)convertView.findViewById(R.id.couponsh_status);
				hold.couponsh_imageView1=(ImageView)convertView.findViewById(R.id.couponsh_imageView1);
				convertView.setTag(hold);
			} else {
				hold = (ViewHolder) convertView.getTag();
			}
			// Drops everything from the last space onward, so "yyyy-MM-dd HH:mm:ss" is shown as
			// "yyyy-MM-dd". Each value must contain a space, or substring(0, -1) throws.
			String star=  list.get(position).startTimeName.substring(0, list.get(position).startTimeName.lastIndexOf(" "));
			String end=  list.get(position).endTimeName.substring(0, list.get(position).endTimeName.lastIndexOf(" "));
		
			hold.couponsh_title.setText(list.get(position).title);
			hold.couponsh_star.setText(star);
			hold.couponsh_end.setText(end);
			hold.couponsh_status.setText(list.get(position).statusName);
             
			hold.couponsh_imageView1.setVisibility(View.VISIBLE);
			
			return convertView;
		}
		
	}
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the lookups.
	 */
	public class ViewHolder {
		private TextView couponsh_title;
		private TextView couponsh_cre;
		private TextView couponsh_star;
		private TextView couponsh_end;
		private TextView couponsh_status;
		private ImageView couponsh_imageView1;
		
	}
}
