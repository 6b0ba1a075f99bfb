/*
 * Shows a paged, pull-to-refresh list of the school's votes and opens the matching vote screen
 * when a row is tapped. getData posts the current pageNo. processData then parses the reply,
 * appends its items to voteListItems, and creates or refreshes MyAdapter, which binds each item's
 * image, title, time and description. Pull-down goes back to page 1 and clears the list, while
 * pull-up asks for the next page. A tap sends the item's id, with the stored user id and type, to
 * getItemDetail, and processItemDetail uses the detail's vote and option types to choose between
 * VoteActivity and VoteImgActivity.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_v2.base.MyBaseAdapter;
import com.cn.telnoza.szdt_v2.bean.VoteItemDetailBean;
import com.cn.telnoza.szdt_v2.bean.VoteListBean;
import com.cn.telnoza.szdt_v2.util.BaseApi;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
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

public class VoteListActivity extends Activity {
	/**
	 * Fields marked with ViewInject are filled by ViewUtils.inject in onCreate, so they are null
	 * before that call.
	 */
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	@ViewInject(R.id.rlv_vote_list)
	private PullToRefreshListView rlv_vote_list;

	@ViewInject(R.id.nodata)
	private FrameLayout nodata;

	private Intent intent;

	/**
	 * Built once from the application context and used by every getView call to load a row's
	 * image.
	 */
	private BitmapUtils bitmapUtils;

	/**
	 * Holds the row most recently bound by getView and is overwritten on every call, so it is only
	 * meaningful inside that call.
	 */
	private ViewHolder viewHolder;

	private MyAdapter myAdapter;

	/**
	 * Read once in onCreate with null as the default, and sent with every detail request.
	 */
	private String userId;
	private String userType;

	/**
	 * This is the page sent by the next getData call. Pull-down sets it back to 1 and pull-up adds
	 * one, which a failed page load takes back.
	 */
	private int pageNo = 1;

	private VoteListBean voteListBean;

	private VoteItemDetailBean voteItemDetailBean;

	/**
	 * Every loaded item in page order: pull-down clears it, processData appends to it, and row
	 * taps index into it.
	 */
	private List<VoteListBean.VoteListItem> voteListItems = new ArrayList<VoteListBean.VoteListItem>();

	private List<VoteItemDetailBean.CommentList> commentLists = new ArrayList<VoteItemDetailBean.CommentList>();

	private List<VoteItemDetailBean.Options> options = new ArrayList<VoteItemDetailBean.Options>();

	/**
	 * Set false after a tap and back to true in onResume or when the detail request fails, so
	 * repeated taps open only one detail request until the user returns.
	 */
	private boolean itemClickable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vote_list);
		ViewUtils.inject(this);

		tv_main_title.setText("投票");
		iv_back.setVisibility(View.VISIBLE);

		bitmapUtils = new BitmapUtils(getApplicationContext());

		userId = SharedPreferencesUtil.getStringData(getApplicationContext(), "userId", null);
		userType = SharedPreferencesUtil.getStringData(getApplicationContext(), "userType", null);

		// The first load uses pageNo 1, before the refresh listener is attached.
		getData();

		// BOTH turns on pull-down refresh and pull-up paging.
		rlv_vote_list.setMode(PullToRefreshBase.Mode.BOTH);
		rlv_vote_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;

				// Clearing the list before the request makes the reply replace the old rows rather
				// than add to them, and notifying shows the empty list at once.
				voteListItems.clear();
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}

				getData();

				// The indicator closes after a fixed 1600 ms, whether or not the reply has
				// arrived.
				rlv_vote_list.postDelayed(new Runnable() {
					@Override
					public void run() {
						rlv_vote_list.onRefreshComplete();
					}
				}, 1600);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// If this page fails to load, getData's failure path takes this step back.
				pageNo ++;

				getData();

				rlv_vote_list.postDelayed(new Runnable() {
					@Override
					public void run() {
						rlv_vote_list.onRefreshComplete();
					}
				}, 1600);
			}
		});

		rlv_vote_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(itemClickable){
					// Positions passed to this listener are one higher than indexes in
					// voteListItems, so the row at position 1 reads item 0.
					getItemDetail(voteListItems.get(position-1).id);
				}

				// This runs on every tap, so rows stay inactive after the first tap until
				// onResume or a failed detail request.
				itemClickable = false;
			}
		});
	}

	@Override
	protected void onResume() {
		// Taps work again when the user comes back from the detail screen.
		itemClickable = true;
		super.onResume();
	}

	/**
	 * ViewUtils.inject binds this to iv_back, so the back arrow closes the screen.
	 */
	@OnClick(R.id.iv_back)
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
		}
	}

	/** 根据投票ID获取投票详情 */
	public void getItemDetail(String voteId) {
		// Posts the vote id with the stored user id and type, and on success hands the raw reply
		// to processItemDetail.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("voteId", voteId);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("userType", userType);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://vote-api.example/interface/avote/voteInfo.do", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(responseInfo.result + "----toupiapo-----------");
				processItemDetail(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request allows taps again so the user can retry.
				itemClickable = true;
				Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 解析投票详情 */
	public void processItemDetail(String result) {
		voteItemDetailBean = GsonUtil.jsonToBean(result, VoteItemDetailBean.class);

		// A votetype of "0" wins whatever the optiontype. Otherwise an optiontype of "0" opens
		// VoteActivity with type 1, "1" opens VoteImgActivity with type 2, and "2" opens
		// VoteActivity with type 3; any other value opens nothing. Whichever of votetype and
		// optiontype is read must be non-null, since equals is called on it.
		if (voteItemDetailBean.votetype.equals("0")) {
			intent = new Intent(getApplicationContext(), VoteActivity.class);
			Bundle bundle = new Bundle();
			// Each branch passes the whole detail bean as a Serializable extra under
			// "voteItemDetail", and "type" tells the opened screen which case matched.
			bundle.putSerializable("voteItemDetail", voteItemDetailBean);
			intent.putExtras(bundle);
			intent.putExtra("type", 0);
			startActivity(intent);
		}else if (voteItemDetailBean.optiontype.equals("0")) {
			intent = new Intent(getApplicationContext(), VoteActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("voteItemDetail", voteItemDetailBean);
			intent.putExtras(bundle);
			intent.putExtra("type", 1);
			startActivity(intent);
		}else if(voteItemDetailBean.optiontype.equals("1")) {
			intent = new Intent(getApplicationContext(), VoteImgActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("voteItemDetail", voteItemDetailBean);
			intent.putExtras(bundle);
			intent.putExtra("type", 2);
			startActivity(intent);
		}else if (voteItemDetailBean.optiontype.equals("2")) {
			intent = new Intent(getApplicationContext(), VoteActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("voteItemDetail", voteItemDetailBean);
			intent.putExtras(bundle);
			intent.putExtra("type", 3);
			startActivity(intent);
		}
	}

	/** 获取投票列表 */
	public void getData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The school id comes from BaseApi, and both values are sent as strings.
		params.addBodyParameter("schoolId", String.valueOf(BaseApi.SCHOOL_ID));
		params.addBodyParameter("pageNo", String.valueOf(pageNo));
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://vote-api.example/interface/avote/voteList.do", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				processData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Takes back the pull-up increment so the next pull-up asks for the same page
				// again: if page 3 fails, pageNo drops to 2 and the next pull-up asks for 3. A
				// failure on page 1 leaves pageNo at 1.
				if (pageNo > 1) {
					pageNo --;
				}
				Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 解析投票列表 */
	public void processData(String result) {
		voteListBean = GsonUtil.jsonToBean(result, VoteListBean.class);

		// The reply's data list must be non-null for this size check.
		if (voteListBean.data.size() > 0) {
			nodata.setVisibility(View.GONE);
			voteListItems.addAll(voteListBean.data);
			// The adapter is created and attached on the first non-empty reply; later replies only
			// notify it.
			if (myAdapter == null) {
				myAdapter = new MyAdapter(getApplicationContext(), voteListItems);
				rlv_vote_list.setAdapter(myAdapter);
			} else {
				myAdapter.notifyDataSetChanged();
			}
		}else {
			// The no-data view appears only when page 1 comes back empty. An empty later page
			// leaves the rows already shown as they are.
			if (pageNo == 1) {
				nodata.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Caches a row's child views; it is stored as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	public class ViewHolder {
		public ImageView iv_vli;
		public TextView tv_vli_title;
		public TextView tv_vli_time;
		public TextView tv_vli_content;
	}

	public class MyAdapter extends MyBaseAdapter<VoteListBean.VoteListItem> {

		public MyAdapter(Context context, List<VoteListBean.VoteListItem> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null convertView means a new row must be inflated and given a holder; otherwise
			// the holder is read back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.votelist_item, null);
				viewHolder.iv_vli = (ImageView) convertView.findViewById(R.id.iv_vli);
				viewHolder.tv_vli_title = (TextView) convertView.findViewById(R.id.tv_vli_title);
				viewHolder.tv_vli_time = (TextView) convertView.findViewById(R.id.tv_vli_time);
				viewHolder.tv_vli_content = (TextView) convertView.findViewById(R.id.tv_vli_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The tag is set just before the check, so the check passes exactly when the item's
			// image is non-null. A null image leaves only the default background.
			viewHolder.iv_vli.setTag(list.get(position).image);
			viewHolder.iv_vli.setBackgroundResource(R.drawable.img_vote_default);
			if (viewHolder.iv_vli.getTag() != null && viewHolder.iv_vli.getTag().equals(list.get(position).image)) {
				bitmapUtils.display(viewHolder.iv_vli, list.get(position).image);
			}

			viewHolder.tv_vli_title.setText(list.get(position).title);
			viewHolder.tv_vli_time.setText(list.get(position).createTime);
			viewHolder.tv_vli_content.setText(list.get(position).descript);

			return convertView;
		}

	}
}
