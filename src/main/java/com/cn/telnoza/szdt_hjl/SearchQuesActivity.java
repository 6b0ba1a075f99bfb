/*
 * Lets the user search questions by keyword within a category given by the launching intent's
 * "flag", and shows the matches in a pull-to-refresh list. A search tap resets paging. With a
 * network, getData POSTs the keyword, page number and user fields to the query endpoint; without
 * one, getCache replays the stored response. Both paths feed processData, which parses the JSON,
 * stores the raw text under endpoint+flag+key, appends the items and wires the item-tap and
 * pull-refresh listeners. MyAdapter picks a text, image or audio layout for each row; image rows
 * open ImagePagerActivity, and audio rows download a clip to local storage and play it through one
 * shared MediaPlayer. The fields currNo, items, key and myQsBean are shared by all these
 * callbacks, so key and currNo must be set before getData runs.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_v2.base.MyApplication;
import com.cn.telnoza.szdt_v2.base.MyBaseAdapter;
import com.cn.telnoza.szdt_v2.bean.MyQsBean;
import com.cn.telnoza.szdt_v2.bean.UserInfoBean;
import com.cn.telnoza.szdt_v2.util.BaseApi;
import com.cn.telnoza.szdt_v2.util.CommenUtil;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.NetWorkUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchQuesActivity extends Activity {
	/**
	 * ViewUtils.inject in onCreate fills the ViewInject fields; they stay null until that call.
	 */
	@ViewInject(R.id.tv_main_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_search_back)
	private TextView tv_back;
	@ViewInject(R.id.tv_search_ques)
	private TextView tv_search_ques;
	@ViewInject(R.id.et_search_ques)
	private EditText et_search_ques;
	@ViewInject(R.id.rlv_myqs_search)
	private PullToRefreshListView rlv_myqs_search;
	@ViewInject(R.id.fl_myqsans_process_search)
	private FrameLayout fl_myqsans_process_search;

	/**
	 * Created in onCreate and used by both adapters to load remote images into views.
	 */
	private BitmapUtils bitmapUtils;
	private String userId;
	private String userType;
	private String userName;
	private String schoolId;
	private String type;
	private String urlStr;
	/**
	 * Category code read from the intent extras; it is sent as "type" and is part of the cache
	 * key.
	 */
	private int flag;
	/**
	 * Holds the search text, kept equal to the EditText by the TextWatcher; it stays empty until
	 * the user types, so an empty search still sends and caches under key "".
	 */
	private String key="";
	/**
	 * The most recently parsed response; the adapter and item-tap handler read its imagePath and
	 * audioPath prefixes at draw or tap time.
	 */
	private MyQsBean myQsBean;
	private MyAdapter myAdapter;
	private MyGridViewAdapter myGridViewAdapter;
	/**
	 * Each time getView builds or binds a row, these holders are overwritten, so each one refers
	 * to the last row drawn of its kind; downLoadAudio reads vHolder3 as it stands when called.
	 */
	private viewHolder vHolder;
	private viewHolder2 vHolder2;
	private viewHolder3 vHolder3;

	/**
	 * Backing list shared with MyAdapter by reference; it is cleared on a new search or pull-down
	 * and grows by one page per processData call.
	 */
	private List<MyQsBean.MyQsItem> items = new ArrayList<MyQsBean.MyQsItem>();
	private List<String> gList;
	/**
	 * One-based page number sent as pageNo; pull-up raises it, and a failed request lowers it
	 * again.
	 */
	private int currNo = 1;
	/**
	 * One player serves all rows; each play tap releases the previous instance before creating a
	 * new one, so only the last tapped clip plays.
	 */
	private MediaPlayer mpMediaPlayer;
	private String audioSaveString;
	private UserInfoBean userInfoBean;
	/**
	 * An arg1 of 0 shows the not-found toast and hides the progress overlay; other values are
	 * ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				Toast.makeText(getApplicationContext(), "您搜索的问题不存在", Toast.LENGTH_SHORT).show();
				fl_myqsans_process_search.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_ques);
		MyApplication.getInstance().addActivity(this);
		// Injection runs after setContentView so the annotated ids resolve against the inflated
		// search_ques layout.
		ViewUtils.inject(this);
		tv_title.setText("搜索");
		tv_back.setVisibility(View.VISIBLE);
		
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		bitmapUtils = new BitmapUtils(this);
		// Values come from SharedPreferences, with null when absent; userName is the fallback
		// author name for rows whose item has no name.
		userId = SharedPreferencesUtil.getStringData(this, "userId", null);
		userType = SharedPreferencesUtil.getStringData(this, "userType", null);
		userName = SharedPreferencesUtil.getStringData(this, "userName", null);
		urlStr = "http://api.example/interface/aquestion/queryQuestion.do";
		Bundle bundle = this.getIntent().getExtras();
		// getInt gives 0 when the bundle has no "flag" entry.
		flag = bundle.getInt("flag");
		fl_myqsans_process_search.setVisibility(View.GONE);
		et_search_ques.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The whole field is copied on every edit, so key always matches the current text
				// when the search button is tapped.
				key = et_search_ques.getText().toString();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		tv_search_ques.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new search starts at page 1 and empties the list, and the adapter is notified
				// so old results vanish before the response arrives.
				currNo = 1;
				items.clear();
				if (myAdapter != null) myAdapter.notifyDataSetChanged();
				// A result of 0 is treated as offline: the overlay stays hidden and the cached
				// response for the same flag and key is shown.
				if (NetWorkUtil.hasNetWork(getApplicationContext()) == 0) {
					Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
					fl_myqsans_process_search.setVisibility(View.GONE);
					getCache();
				} else {
					fl_myqsans_process_search.setVisibility(View.VISIBLE);
					getData();
				}
			}
		});
	}
	public void getCache() {
		// The cache key is the endpoint URL followed by flag and key; for example, flag 2 and key
		// "abc" give url+"2abc". Only the last page processed for that pair is kept.
		String cacheData = SharedPreferencesUtil.getStringData(getApplicationContext(), urlStr + flag + key, null);
		// When nothing is cached, the list stays empty and no message is shown.
		if(!TextUtils.isEmpty(cacheData))
		processData(cacheData);
	}
	
	public void getData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", String.valueOf(BaseApi.SCHOOL_ID));
		params.addBodyParameter("userType", userType);
		params.addBodyParameter("userId",userId);
		// pageNo comes from currNo, so callers set currNo before calling getData.
		params.addBodyParameter("pageNo", String.valueOf(currNo));
		params.addBodyParameter("type", String.valueOf(flag));
		params.addBodyParameter("key", key);
		httpUtils.send(HttpMethod.POST, urlStr, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.e("--------" + arg0.result);
						// The overlay is hidden before parsing so it also disappears when the
						// result is empty.
						fl_myqsans_process_search.setVisibility(View.GONE);
						processData(arg0.result);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						fl_myqsans_process_search.setVisibility(View.GONE);
						// Lowering the page undoes the pull-up increment, so the next pull-up asks
						// for the same page again; page 1 never drops below 1.
						if (currNo > 1) currNo--;
						Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	public void processData(String result) {
		myQsBean = GsonUtil.jsonToBean(result, MyQsBean.class);
		// The raw JSON is stored before the size check, so an empty page also overwrites the cache
		// for this flag and key.
		SharedPreferencesUtil.saveStringData(getApplicationContext(), urlStr + flag + key, result);
		if(myQsBean.data.size()>0){
		items.addAll(myQsBean.data);
		// The adapter is created on the first non-empty result and attached to the list; after
		// that, adding to items plus notifying is enough.
		if (myAdapter == null) {
			myAdapter = new MyAdapter(SearchQuesActivity.this, items);
			rlv_myqs_search.setAdapter(myAdapter);
		} else {
			myAdapter.notifyDataSetChanged();
		}
		// Pull-down refresh and pull-up paging are enabled only after some results exist.
		rlv_myqs_search.setMode(Mode.BOTH);
		// Both listeners are set again on every non-empty page, replacing the previous ones.
		rlv_myqs_search.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(SearchQuesActivity.this,
						CommunityQuesDesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("key", "1");
				// The position counts the pull-to-refresh header row, so 1 is subtracted to index
				// items; for example, tapping the first question arrives as 1 and maps to
				// items.get(0).
				bundle.putSerializable("items", items.get(arg2-1));
				bundle.putString("imgPath", myQsBean.imagePath);
				bundle.putString("audioPath", myQsBean.audioPath);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		rlv_myqs_search.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// When offline, the list is cleared and reloaded from cache; when online, it is
				// cleared and paging restarts at page 1.
				if (NetWorkUtil.hasNetWork(getApplicationContext()) == 0) {
					items.clear();
					getCache();
					Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
				} else {
					items.clear();
					currNo = 1;
					getData();
				}
				// The refresh indicator closes after a fixed 1600 ms delay, not when the request
				// completes.
				rlv_myqs_search.postDelayed(new Runnable() {
					@Override
					public void run() {
						rlv_myqs_search.onRefreshComplete();
					}
				}, 1600);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// When offline, pull-up does not page: it clears the list and shows the cached
				// page instead.
				if (NetWorkUtil.hasNetWork(getApplicationContext()) == 0) {
					items.clear();
					getCache();
					Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
				} else {
					// The page is raised before fetching; onFailure lowers it if the request
					// fails.
					currNo++;
					getData();
				}
				rlv_myqs_search.postDelayed(new Runnable() {
					@Override
					public void run() {
						rlv_myqs_search.onRefreshComplete();
					}
				}, 1600);

			}
		});
		}else{
			// The not-found toast appears only for page 1; an empty later page just ends paging
			// silently.
			if(currNo==1)Toast.makeText(getApplicationContext(), "您搜索的问题不存在", Toast.LENGTH_SHORT).show();
			fl_myqsans_process_search.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Returns the text after the last '/', or the whole string if there is none (-1 + 1 = 0); for
	 * example, "x/a/b.amr" gives "b.amr".
	 */
	public String getFileName(String file){
		return file.substring(file.lastIndexOf("/")+1, file.length());
	}
	/**
	 * Clips are stored under CommenUtil.headerImgPath() by file name only, so URLs ending in the
	 * same name share one local file.
	 */
	public String audioSavePath(String file){
		return CommenUtil.headerImgPath() + "/"+getFileName(file);
	}
	/**
	 * Takes the audio ImageView from vHolder3 at call time, downloads url to its local path, and
	 * only after success attaches the click listener that plays the file.
	 */
	public void downLoadAudio(final String url){
		final ImageView iv_usercontent3 = vHolder3.iv_usercontent3;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(url, audioSavePath(url), new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				audioSaveString = audioSavePath(url);
				iv_usercontent3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The previous player is released first so two clips never play at once.
						if (mpMediaPlayer != null) mpMediaPlayer.release();
						mpMediaPlayer = new MediaPlayer();
						try {
							mpMediaPlayer.setDataSource(audioSavePath(url));
							mpMediaPlayer.prepare();
							mpMediaPlayer.start();
							// The completion listener releases the player once playback ends.
							mpMediaPlayer
									.setOnCompletionListener(new OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											mp.release();
										}
									});
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
							// If loading the file fails with an IOException, the newly created
							// player is released.
							mpMediaPlayer.release();
						}
					}
				});
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}
	
	
	/**
	 * Shows each image URL as a 160×160 pixel, center-cropped square, reusing convertView when the
	 * grid passes one in.
	 */
	public class MyGridViewAdapter extends MyBaseAdapter<String> {
		public MyGridViewAdapter(Context context, List<String> list) {
			super(context, list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(context);
				// AbsListView.LayoutParams is used because the view is a grid child; the sizes are
				// raw pixels, not dp.
				imageView.setLayoutParams(new AbsListView.LayoutParams(160, 160));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}
			bitmapUtils.display(imageView, list.get(position));
			return imageView;
		}
	}

	/**
	 * Chooses a row layout per question and binds its fields; it shares items with the activity,
	 * so clearing items empties the list.
	 */
	public class MyAdapter extends MyBaseAdapter<MyQsBean.MyQsItem> {
		@Override
		public int getItemViewType(int position) {
			int p = 0;
			if (!TextUtils.isEmpty(list.get(position).myQsThu)) {
				p = 1;
			} else if (!TextUtils.isEmpty(list.get(position).myQsSound)) {
				p = 2;
			} else {
				p = 0;
			}
			return p;
		}

		public MyAdapter(Context context, List<MyQsBean.MyQsItem> list) {
			super(context, list);
		}

		@Override
		public android.view.View getView(final int position, View convertView, android.view.ViewGroup parent) {
			System.out.println("position:" + position);
			switch (getItemViewType(position)) {
			case 0: { // 文字
				vHolder2 = new viewHolder2();
				convertView = View.inflate(context,
						R.layout.ques_list_item2, null);
				vHolder2.iv_userimg2 = (ImageView) convertView
						.findViewById(R.id.iv_userimg2);
				vHolder2.tv_username2 = (TextView) convertView
						.findViewById(R.id.tv_username2);
				vHolder2.tv_usercontent2 = (TextView) convertView
						.findViewById(R.id.tv_usercontent2);
				vHolder2.tv_list_item02 = (TextView) convertView
						.findViewById(R.id.tv_list_item02);
				vHolder2.tv_usertime2 = (TextView) convertView
						.findViewById(R.id.tv_usertime2);
				vHolder2.tv_userplcount2 = (TextView) convertView
						.findViewById(R.id.tv_userplcount2);
				vHolder2.ll_c2 = (LinearLayout) convertView
						.findViewById(R.id.ll_c2);
				convertView.setTag(vHolder2);
			}
				break;
			case 1: {  //图文
				vHolder = new viewHolder();
				convertView = View.inflate(context, R.layout.ques_list_item,
						null);
				vHolder.iv_userimg = (ImageView) convertView
						.findViewById(R.id.iv_userimg);
				vHolder.tv_qs_username = (TextView) convertView
						.findViewById(R.id.tv_qs_username);
				vHolder.tv_usercontent = (TextView) convertView
						.findViewById(R.id.tv_usercontent);
				vHolder.tv_list_item01 = (TextView) convertView
						.findViewById(R.id.tv_list_item01);
				vHolder.list_item_mygridview = (com.cn.telnoza.szdt_v2.view.MyGridView) convertView
						.findViewById(R.id.list_item_mygridview);
				vHolder.tv_usertime = (TextView) convertView
						.findViewById(R.id.tv_usertime);
				vHolder.tv_userplcount = (TextView) convertView
						.findViewById(R.id.tv_userplcount);
				vHolder.ll_c = (LinearLayout) convertView
						.findViewById(R.id.ll_c);
				convertView.setTag(vHolder);
			}
				break;
			case 2: { //语音
				vHolder3 = new viewHolder3();
				convertView = View.inflate(context,
						R.layout.ques_list_item3, null);
				vHolder3.iv_userimg3 = (ImageView) convertView
						.findViewById(R.id.iv_userimg3);
				vHolder3.tv_username3 = (TextView) convertView
						.findViewById(R.id.tv_username3);
				vHolder3.iv_usercontent3 = (ImageView) convertView
						.findViewById(R.id.iv_usercontent3);
				vHolder3.tv_list_item03 = (TextView) convertView
						.findViewById(R.id.tv_list_item03);
				vHolder3.tv_userplcount3 = (TextView) convertView
						.findViewById(R.id.tv_userplcount3);
				vHolder3.tv_usertime3 = (TextView) convertView
						.findViewById(R.id.tv_usertime3);
				vHolder3.tv_soundtime3 = (TextView) convertView
						.findViewById(R.id.tv_soundtime3);
				vHolder3.ll_c3 = (LinearLayout) convertView
						.findViewById(R.id.ll_c3);
				convertView.setTag(vHolder3);
			}
				break;

			default:
				break;
			}
			switch (getItemViewType(position)) {
			case 0:
				vHolder2 = (viewHolder2) convertView.getTag();
				// An empty icon shows the default header drawable as the background; otherwise
				// bitmapUtils loads the icon into ll_c2.
				if(TextUtils.isEmpty(list.get(position).icon)) {
				vHolder2.ll_c2.setBackgroundResource(R.drawable.uc_headerimg);
				}else {			
					bitmapUtils.display(vHolder2.ll_c2, list.get(position).icon);
				}
				if (!TextUtils.isEmpty(list.get(position).name)) {
					vHolder2.tv_username2.setText(list.get(position).name);
				} else {
					vHolder2.tv_username2.setText(userName);
				}
				vHolder2.tv_usercontent2.setText(list.get(position).myQsCon);
				// myQsIsSol equal to "0" shows the unsolved label; any other value shows solved.
				if (list.get(position).myQsIsSol.equals("0")) {
					vHolder2.tv_list_item02.setText("未解决");
				} else
					vHolder2.tv_list_item02.setText("已解决");
				vHolder2.tv_usertime2.setText(list.get(position).myQsDate);
				vHolder2.tv_userplcount2
						.setText(list.get(position).myQsReplyCount);
				break;
			case 1:
				vHolder = (viewHolder) convertView.getTag();
				if(TextUtils.isEmpty(list.get(position).icon)) {
					vHolder.ll_c.setBackgroundResource(R.drawable.uc_headerimg);
				}else {			
						bitmapUtils.display(vHolder.ll_c, list.get(position).icon);
				}
				if (!TextUtils.isEmpty(list.get(position).name)) {
				vHolder.tv_qs_username.setText(list.get(position).name);
				}else {
					vHolder.tv_qs_username.setText(userName);
				}
				vHolder.tv_usercontent.setText(list.get(position).myQsCon);
				if (list.get(position).myQsIsSol.equals("0")) {
					vHolder.tv_list_item01.setText("未解决1");
				} else
					vHolder.tv_list_item01.setText("已解决1");
				vHolder.tv_usertime.setText(list.get(position).myQsDate);
				vHolder.tv_userplcount
						.setText(list.get(position).myQsReplyCount);
				// myQsThu is a comma-separated list of image names; each one is prefixed with
				// myQsBean.imagePath to form a thumbnail URL for the grid.
				String[] split = list.get(position).myQsThu.split(",");
				gList = new ArrayList<String>();
				for (String s : split) {
					gList.add(myQsBean.imagePath + s);
				}
				myGridViewAdapter = new MyGridViewAdapter(context, gList);
				vHolder.list_item_mygridview.setAdapter(myGridViewAdapter);
				// The full-size URL cuts from the last '_' up to the extension; for example,
				// prefix+"p_s.jpg" has '_' at 1 and '.' at 3 within the name, giving
				// prefix+"p.jpg".
				final String[] images = new String[split.length];
				for (int i = 0; i < split.length; i++) {
					images[i] = gList.get(i);
					images[i] = images[i].substring(0, images[i].lastIndexOf("_"))
							+ images[i].substring(images[i].lastIndexOf("."));
				}
				vHolder.list_item_mygridview
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
								Bundle bundle = new Bundle();
								// The pager receives the tapped index together with the full-size
								// URL array, so index i opens images[i].
								bundle.putInt("image_index", arg2);
								bundle.putStringArray("images", images);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
				break;
			case 2:
				vHolder3 = (viewHolder3) convertView.getTag();
				if(TextUtils.isEmpty(list.get(position).icon)) {
					vHolder3.ll_c3.setBackgroundResource(R.drawable.uc_headerimg);
					}else {			
						bitmapUtils.display(vHolder3.ll_c3, list.get(position).icon);
					}
				if (!TextUtils.isEmpty(list.get(position).name)) {
					vHolder3.tv_username3.setText(list.get(position).name);
					}else {
						vHolder3.tv_username3.setText(userName);
					}
				vHolder3.tv_usertime3.setText(list.get(position).myQsDate);
				// The ″ mark is appended to the clip's duration value.
				vHolder3.tv_soundtime3.setText(list.get(position).myQsSoundTime
						+ "″");
				if (list.get(position).myQsIsSol.equals("0")) {
					vHolder3.tv_list_item03.setText("未解决");
				} else
					vHolder3.tv_list_item03.setText("已解决");
				vHolder3.tv_userplcount3
						.setText(list.get(position).myQsReplyCount);
				// The audio URL is audioPath plus myQsSound; the local copy is named after the
				// URL's last path segment.
				final String audioString = myQsBean.audioPath
						+ list.get(position).myQsSound;
				File f = new File(CommenUtil.headerImgPath() + "/"
						+ getFileName(audioString));
				// If the clip is missing locally, it is downloaded and the play listener is
				// attached on success; if it already exists, the listener is attached right away.
				if(!f.exists()){
					downLoadAudio(audioString);
				}else{
					vHolder3.iv_usercontent3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (mpMediaPlayer != null) mpMediaPlayer.release();
							mpMediaPlayer = new MediaPlayer();
							try {
								mpMediaPlayer.setDataSource(CommenUtil.headerImgPath() + "/"
										+ getFileName(audioString));
								mpMediaPlayer.prepare();
								mpMediaPlayer.start();
								mpMediaPlayer
										.setOnCompletionListener(new OnCompletionListener() {
											@Override
											public void onCompletion(MediaPlayer mp) {
												mp.release();
											}
										});
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
								mpMediaPlayer.release();
							}
						}
					});
				}
				break;

			default:
				break;
			}
			return convertView;
		}
	}
	
	/**
	 * Holds the views of an image row (ques_list_item); it is stored as the row's tag so the
	 * binding switch can reach them.
	 */
	public class viewHolder {
		public ImageView iv_userimg;
		public TextView tv_qs_username;
		public TextView tv_usercontent;
		public TextView tv_list_item01;
		public com.cn.telnoza.szdt_v2.view.MyGridView list_item_mygridview;
		public TextView tv_usertime;
		public TextView tv_userplcount;
		public LinearLayout ll_c;
	}

	/**
	 * Holds the views of a text-only row (ques_list_item2).
	 */
	public class viewHolder2 {
		public ImageView iv_userimg2;
		public TextView tv_username2;
		public TextView tv_usercontent2;
		public TextView tv_list_item02;
		public TextView tv_usertime2;
		public TextView tv_userplcount2;
		public LinearLayout ll_c2;
	}

	/**
	 * Holds the views of an audio row (ques_list_item3); iv_usercontent3 is the tap target that
	 * plays the clip.
	 */
	public class viewHolder3 {
		public ImageView iv_userimg3;
		public TextView tv_username3;
		public ImageView iv_usercontent3;
		public TextView tv_list_item03;
		public TextView tv_userplcount3;
		public TextView tv_usertime3;
		public TextView tv_soundtime3;
		public LinearLayout ll_c3;
	}
	
}
