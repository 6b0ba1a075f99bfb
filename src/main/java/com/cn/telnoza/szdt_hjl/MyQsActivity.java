/*
 * Shows the signed-in user's questions or answers in a pull-to-refresh list, chosen by the
 * "qs_ans" intent extra: "qs" selects questions with type -1 and the delete endpoint, and any
 * other value selects answers with type -2 and the ignore endpoint. onCreate reads the user and
 * thumbnail-size values from shared preferences. When offline it shows the cached last response;
 * otherwise getData posts a paged query. Every response, from the network or the cache, goes
 * through processData, which stores it as the cache, appends its items to the shared items list
 * and attaches or refreshes MyAdapter. A tap opens the detail screen, and a long press opens a
 * popup whose confirm button calls delQs for the remembered item.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_v2.base.MyBaseAdapter;
import com.cn.telnoza.szdt_v2.bean.CommenBean;
import com.cn.telnoza.szdt_v2.bean.MyQsBean;
import com.cn.telnoza.szdt_v2.bean.MyQsBean.MyQsItem;
import com.cn.telnoza.szdt_v2.bean.UserInfoBean;
import com.cn.telnoza.szdt_v2.util.CommenUtil;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.NetWorkUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.cn.telnoza.szdt_v2.view.DeleteQsPopupWindow;
import com.cn.telnoza.szdt_v2.view.MyGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/*
 * 我的提问，我的回答
 * */
public class MyQsActivity extends Activity {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.rlv_myqs)
	private PullToRefreshListView rlv_myqs;
	@ViewInject(R.id.fl_myqsans_process)
	private FrameLayout fl_myqsans_process;
	/**
	 * Query endpoint shared by both modes. Together with type it forms the preference key under
	 * which the last response is cached.
	 */
	String urlStr;
	private String headerImg;
	private String delUrl;
	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;
	@ViewInject(R.id.tv_question)
	private TextView tv_question;
	/**
	 * Value of the "qs_ans" extra. It picks the endpoints and title here, decides which body
	 * parameters delQs sends, and is forwarded to the detail screen.
	 */
	private String flag;
	private BitmapUtils bitmapUtils;
	private String userId, userInfo;
	String userType = null;
	private UserInfoBean userInfoBean;
	private MyAdapter myAdapter;
	/**
	 * Backing list shared by MyAdapter, the click handlers and delQs. Pages are appended here, and
	 * it is cleared before a reload from page 1 or from the cache.
	 */
	private List<MyQsBean.MyQsItem> items = new ArrayList<MyQsItem>();
	private MyQsBean myQsBean;
	private MyGridViewAdapter myGridViewAdapter;
	private List<String> gList;
	@ViewInject(R.id.nodata)
	private FrameLayout nodata;
	@ViewInject(R.id.inc_myqsans_pro)
	private View inc_myqsans_pro;
	String type = null;
	String id = null;
	private String imgWidth;
	/**
	 * Side length in pixels of every grid thumbnail, derived from imgWidth in onCreate.
	 */
	private int thumbSize;
	private int imgWidthValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_qs_ans);
		ViewUtils.inject(this);
		iv_back.setVisibility(View.VISIBLE);	
		//获得缩略图像素大小
		imgWidth = SharedPreferencesUtil
				.getStringData(getApplicationContext(), "imgWidth", null);
		// The stored width must be a decimal integer string for this parse to succeed.
		imgWidthValue = Integer.parseInt(imgWidth);
		// The thumbnail side shrinks by a margin that grows with the stored width. For example,
		// 120 gives 110, 200 gives 170 and 300 gives 240. From 215 on the last margin, 60, applies.
		if (imgWidthValue < 140) {
			thumbSize = imgWidthValue - 10;
		} else if (imgWidthValue >= 140 && imgWidthValue < 215) {
			thumbSize = imgWidthValue - 30;
		} else {
			thumbSize = imgWidthValue - 60;
		}
		userId = SharedPreferencesUtil.getStringData(getApplicationContext(),
				"userId", null);
		userType = SharedPreferencesUtil.getStringData(getApplicationContext(),
				"userType", null);
		userInfo = SharedPreferencesUtil.getStringData(getApplicationContext(),
				"userInfo", null);
		headerImg = SharedPreferencesUtil.getStringData(getApplicationContext(),
				"headerImg", null);
		// userInfoBean stays null when no user info has been stored.
		if (!TextUtils.isEmpty(userInfo)) {
			userInfoBean = GsonUtil.jsonToBean(userInfo, UserInfoBean.class);
		}
		bitmapUtils = new BitmapUtils(getApplicationContext());
		flag = getIntent().getStringExtra("qs_ans");
		System.out.println("flag:" + flag);
		// Both modes post to the same query URL. The type value, -1 or -2, tells them apart on the
		// server and keeps their cache keys apart.
		if (flag.equals("qs")) {
			urlStr = "http://api.example/interface/aquestion/queryQuestion.do";
			delUrl = "http://api.example/interface/iquestion/delQuestion.do";
			type = "-1";
			tv_main_title.setText("我的提问");
			tv_question.setVisibility(View.VISIBLE);
		} else {
			urlStr = "http://api.example/interface/aquestion/queryQuestion.do";
			delUrl = "http://api.example/interface/iquestion/ignoreQuestion.do";
			type = "-2";
			tv_main_title.setText("我的回答");
		}
		// Offline, the progress frame is hidden at once and only the cached page is shown. Online,
		// getData hides it when the request succeeds or fails.
		if (NetWorkUtil.hasNetWork(getApplicationContext()) == 0) {//网络未连接
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT)
					.show();
			fl_myqsans_process.setVisibility(View.GONE);
			getCache();
		} else {
			getData();
		}
		rlv_myqs.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						MyQsDetailActivity.class);
				Bundle bundle = new Bundle();
				// The list reports one leading row before the first item, so position - 1 indexes
				// items.
				bundle.putSerializable("items", items.get(position - 1));
				// imagePath and audioPath come from the most recently processed response, not from
				// the clicked item.
				intent.putExtra("imgPath", myQsBean.imagePath);
				intent.putExtra("audioPath", myQsBean.audioPath);
				intent.putExtra("flag", flag);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ListView refreshableView = rlv_myqs.getRefreshableView();
		refreshableView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Kept for itemsOnClick, which deletes the item at this index once the popup is
				// confirmed.
				tempIndex = position - 1;
				deleteQsPopupWindow = new DeleteQsPopupWindow(MyQsActivity.this,
						itemsOnClick);
				deleteQsPopupWindow.showAtLocation(
						(View) MyQsActivity.this.findViewById(R.id.rlv_myqs),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				return true;
			}
		});

		// BOTH enables pull-down to reload and pull-up to load the next page.
		rlv_myqs.setMode(Mode.BOTH);
		rlv_myqs.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.hasNetWork(getApplicationContext()) == 0) {// 网络未连接
					Toast.makeText(getApplicationContext(), "网络未连接",
							Toast.LENGTH_SHORT).show();
					// The list is emptied first so the cached page replaces what is shown instead
					// of being appended to it.
					items.clear();
					getCache();
				} else {
					// Pulling down reloads page 1; pulling up requests the next page and appends it.
					if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
						items.clear();
						if (myAdapter != null) {
							myAdapter.notifyDataSetChanged();
						}
						currNo = 1;
					} else {
						currNo++;
					}
					getData();
				}
				// The refresh indicator is closed after 1.3 seconds, whether or not the request
				// has finished.
				rlv_myqs.postDelayed(new Runnable() {
					public void run() {
						rlv_myqs.onRefreshComplete();
					}
				}, 1300);
			}
		});
		//检查本地是否已有头像图片
				imgName = "headerImg" + userId + ".jpg";
				// isHeaderImgExist becomes true only if this file exists and otherwise keeps its
				// default false.
				File file = new File(CommenUtil.headerImgPath() + "/" + imgName);
				if (file.exists()) {
					isHeaderImgExist = true;
				}
	}

	/**
	 * Bound by ViewUtils.inject to the back arrow and the ask label. The label is made visible
	 * only in question mode, where it opens ReleaseActivity.
	 */
	@OnClick({ R.id.iv_back, R.id.tv_question })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_question:
			Intent intent = new Intent(getApplicationContext(),
					ReleaseActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * A new popup is built on every long press. itemsOnClick dismisses it before acting, and only
	 * the tv_alert_bindschool_unbind button leads to a delete.
	 */
	private DeleteQsPopupWindow deleteQsPopupWindow;
	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			deleteQsPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.tv_alert_bindschool_unbind:
				delQs(items.get(tempIndex).myQsId, tempIndex);
				break;
			}
		}
	};

	private int tempIndex = 0;
	URL url = null;
	Bitmap bitmap = null;
	private boolean isHeaderImgExist;
	/**
	 * Page number sent as pageNo. It starts at 1, rises on pull-up, is reset by pull-down and is
	 * stepped back when a request fails.
	 */
	int currNo = 1;// 加载第几页
	private String imgName;

	/*
	 * 读取缓存的数据，并填充到listview（解析部分与处理联网请求返回的数据解析处理一样）
	 */
	public void getCache() {

		// Reads the text saved by processData under the same urlStr + type key. Nothing happens
		// when no text is stored.
		String cacheData = SharedPreferencesUtil.getStringData(
				getApplicationContext(), urlStr + type, null);
		if (!TextUtils.isEmpty(cacheData)) {
			processData(cacheData);
		}
	}

	/*
	 * 删除提问或者回答列表的数据
	 */

	public void delQs(String id, final int position) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Questions are deleted by their id alone. Answers are removed with the user's id and type
		// plus the question id.
		if (flag.equals("qs")) {
			//删除提问的数据接口
			params.addBodyParameter("id", id);
		} else {
			//删除回答的的数据接口
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("userType", userType);
			params.addBodyParameter("quesId", id);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, delUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);
						CommenBean commenBean = GsonUtil.jsonToBean(
								responseInfo.result, CommenBean.class);
						// Only msg "1" counts as success. Any other value leaves the list as it
						// is, with no message.
						if (commenBean.msg.equals("1")) {
							Toast.makeText(getApplicationContext(), "删除成功",
									Toast.LENGTH_SHORT).show();
							// The position was captured at long-press time. The row is removed and
							// a new adapter over the same list is attached.
							items.remove(position);
							myAdapter = new MyAdapter(getApplicationContext(),
									items);
							rlv_myqs.setAdapter(myAdapter);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("error:" + msg);
						Toast.makeText(getApplicationContext(), "error",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/*
	 * 网络请求数据
	 */
	public void getData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The same userId is sent both as id and as userId.
		params.addBodyParameter("id", userId);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("userType", userType);
		params.addBodyParameter("pageNo", String.valueOf(currNo));
		params.addBodyParameter("type", type);
		httpUtils.send(HttpRequest.HttpMethod.POST, urlStr, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						fl_myqsans_process.setVisibility(View.GONE);
						processData(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						fl_myqsans_process.setVisibility(View.GONE);
						// This undoes the pull-up increment so the same page can be asked for
						// again. For example, a pull-up from page 2 sets currNo to 3; on failure
						// it returns to 2, and the next pull-up asks for 3 again.
						if (currNo > 1) {
							currNo--;
						}
						Toast.makeText(getApplicationContext(), "error",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/*
	 * 处理联网或者缓存的数据并填充的最终的listView
	 */
	public void processData(String result) {
		// The raw response is stored under the request URL and type. Each page that arrives replaces
		// the stored text, so the cache holds only the last page loaded.
		myQsBean = GsonUtil.jsonToBean(result, MyQsBean.class);
		SharedPreferencesUtil.saveStringData(getApplicationContext(), urlStr + type,
				result);
		// Items are appended to whatever is already listed. The adapter is created only on the
		// first non-empty page, and after that it is just notified.
		if (myQsBean.data.size() > 0) {
			items.addAll(myQsBean.data);
			if (myAdapter == null) {
				myAdapter = new MyAdapter(getApplicationContext(), items);
				rlv_myqs.setAdapter(myAdapter);
			} else {
				myAdapter.notifyDataSetChanged();
			}
		} else {
			// The empty-state view replaces the list only when nothing has been shown yet. An
			// empty later page leaves the current rows visible.
			if (myAdapter == null) {
				inc_myqsans_pro.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				rlv_myqs.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * 创建viewHolder存放控件
	 */
	public class viewHolder {
		public LinearLayout ll_qsc_header;
		public TextView tv_qsc_user, tv_qsc_content, tv_qsc_issolved,
				tv_qsc_date, tv_qsc_commentcount;
		public MyGridView mgv_qsc;
	}

	/*
	 * 创建viewHolder2存放控件
	 */
	public class viewHolder2 {
		public LinearLayout ll_qsa_header;
		public TextView tv_qsa_user, tv_qsa_issolved, tv_qsa_date,
				tv_qsa_commentcount, tv_qsa_audiotime;
		public ImageView iv_qsa_content;
	}

	/**
	 * Holders of the most recently built row. getView overwrites them on every call.
	 */
	private viewHolder vHolder;
	private viewHolder2 vHolder2;

	/**
	 * Renders each item with one of two layouts: the audio layout when myQsSound is non-empty,
	 * otherwise the text layout with a thumbnail grid.
	 */
	public class MyAdapter extends MyBaseAdapter<MyQsItem> {
		private String[] splits;

		public MyAdapter(Context context, List<MyQsItem> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println("position:" + position);
			View view;
			// A new row is inflated on every call instead of reusing convertView, so the row's
			// layout always matches this item's kind.
			if (!TextUtils.isEmpty(list.get(position).myQsSound)) {
				vHolder2 = new viewHolder2();
				view = View.inflate(getApplicationContext(),
						R.layout.qs_item_audio, null);
				vHolder2.ll_qsa_header = (LinearLayout) view
						.findViewById(R.id.ll_qsa_header);
				vHolder2.tv_qsa_user = (TextView) view
						.findViewById(R.id.tv_qsa_user);
				vHolder2.iv_qsa_content = (ImageView) view
						.findViewById(R.id.iv_qsa_content);
				vHolder2.tv_qsa_issolved = (TextView) view
						.findViewById(R.id.tv_qsa_issolved);
				vHolder2.tv_qsa_date = (TextView) view
						.findViewById(R.id.tv_qsa_date);
				vHolder2.tv_qsa_commentcount = (TextView) view
						.findViewById(R.id.tv_qsa_commentcount);
				vHolder2.tv_qsa_audiotime = (TextView) view
						.findViewById(R.id.tv_qsa_audiotime);
				view.setTag(vHolder2);
			} else {
				vHolder = new viewHolder();
				view = View.inflate(getApplicationContext(),
						R.layout.qs_item_commen, null);
				vHolder.ll_qsc_header = (LinearLayout) view
						.findViewById(R.id.ll_qsc_header);
				vHolder.mgv_qsc = (MyGridView) view.findViewById(R.id.mgv_qsc);
				vHolder.tv_qsc_user = (TextView) view
						.findViewById(R.id.tv_qsc_user);
				vHolder.tv_qsc_content = (TextView) view
						.findViewById(R.id.tv_qsc_content);
				vHolder.tv_qsc_issolved = (TextView) view
						.findViewById(R.id.tv_qsc_issolved);
				vHolder.tv_qsc_date = (TextView) view
						.findViewById(R.id.tv_qsc_date);
				vHolder.tv_qsc_commentcount = (TextView) view
						.findViewById(R.id.tv_qsc_commentcount);
				view.setTag(vHolder);
			}
			if (!TextUtils.isEmpty(list.get(position).myQsSound)) {
				bitmapUtils.display(vHolder2.ll_qsa_header,
						list.get(position).icon);
				// The sound duration is shown followed by a double-quote mark.
				vHolder2.tv_qsa_audiotime.setText(list.get(position).myQsSoundTime
						+ "\"");
				vHolder2 = (viewHolder2) view.getTag();
				vHolder2.tv_qsa_user.setText(list.get(position).name);
				// A myQsIsSol of "0" shows the unresolved label. Any other value shows the
				// resolved label.
				if (list.get(position).myQsIsSol.equals("0")) {
					vHolder2.tv_qsa_issolved.setText("未解决");
				} else {
					vHolder2.tv_qsa_issolved.setText("已解决");
				}
				vHolder2.tv_qsa_date.setText(list.get(position).myQsDate);
				vHolder2.tv_qsa_commentcount
						.setText(list.get(position).myQsReplyCount);
			} else {
				bitmapUtils.display(vHolder.ll_qsc_header,
						list.get(position).icon);
				vHolder = (viewHolder) view.getTag();
				vHolder.tv_qsc_user.setText(list.get(position).name);
				vHolder.tv_qsc_content.setText(list.get(position).myQsCon);
				if (list.get(position).myQsIsSol.equals("0")) {
					vHolder.tv_qsc_issolved.setText("未解决");
				} else {
					vHolder.tv_qsc_issolved.setText("已解决");
				}
				vHolder.tv_qsc_date.setText(list.get(position).myQsDate);
				vHolder.tv_qsc_commentcount
						.setText(list.get(position).myQsReplyCount);
				if (!TextUtils.isEmpty(list.get(position).myQsThu)) {
					// myQsThu is a comma-separated list of image names. For example, "a.jpg,b.jpg"
					// becomes two URLs, imagePath + "a.jpg" and imagePath + "b.jpg", shown as two
					// grid cells.
					splits = list.get(position).myQsThu.split(",");
					gList = new ArrayList<String>();
					for (String string : splits) {
						// The prefix comes from myQsBean, which is the last response processed, so
						// every row uses that response's imagePath.
						gList.add(myQsBean.imagePath + string);
					}
					// The full URL array of this row is captured for the click handler, so the
					// pager opens all of the row's images at the tapped index.
					final String[] newSplits = gList
							.toArray(new String[gList.size()]);
					myGridViewAdapter = new MyGridViewAdapter(
							getApplicationContext(), gList);
					vHolder.mgv_qsc.setAdapter(myGridViewAdapter);
					vHolder.mgv_qsc.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(getApplicationContext(),
									ImagePagerActivity.class);
							intent.putExtra("images", newSplits);
							intent.putExtra("image_index", position);
							startActivity(intent);
						}
					});
				}
			}
			return view;
		}
	}

	/**
	 * Fills a row's grid with square thumbnails loaded from the given URLs.
	 */
	public class MyGridViewAdapter extends MyBaseAdapter<String> {

		public MyGridViewAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A new cell is sized and cropped only when no recycled view is given. A recycled cell
			// keeps its size and only gets a new image.
			if (convertView == null) {
				imageView = new ImageView(getApplicationContext());
				// Cells are thumbSize pixels on each side.
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						thumbSize, thumbSize));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}
			bitmapUtils.display(imageView, list.get(position));
			return imageView;
		}

	}
}
