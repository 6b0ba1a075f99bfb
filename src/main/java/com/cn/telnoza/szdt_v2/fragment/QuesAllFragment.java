/*
 * Shows a paged, pull-to-refresh list of questions fetched by POST and plays the audio attached to
 * some of them. Data flows from initData to either getData (online) or getCache (offline), then
 * into processData, which parses the JSON, stores the raw text in SharedPreferences and appends
 * the parsed rows to the shared items list behind MyAdapter. MyAdapter picks one of three row
 * layouts per item: text only, thumbnail grid, or audio button. Tapping an audio button calls
 * playAudio, which reuses a local file or downloads one, records it in tempAudioFile and posts a
 * flag to msgHandler. msgHandler then starts, stops or toggles the MediaPlayer chosen by that
 * flag, and onStop releases all players.
 */
package com.cn.telnoza.szdt_v2.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_hjl.CommunityQuesDesActivity;
import com.cn.telnoza.szdt_hjl.ImagePagerActivity;
import com.cn.telnoza.szdt_v2.base.BaseFragment;
import com.cn.telnoza.szdt_v2.base.MyBaseAdapter;
import com.cn.telnoza.szdt_v2.bean.MyQsBean;
import com.cn.telnoza.szdt_v2.bean.MyQsBean.MyQsItem;
import com.cn.telnoza.szdt_v2.util.BaseApi;
import com.cn.telnoza.szdt_v2.util.CommenUtil;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.NetWorkUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.cn.telnoza.szdt_v2.view.MyGridView;
import com.cn.telnoza.szdt_v3.R;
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
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Row data comes from myQsBean and items, which processData fills. The adapter callbacks read
 * imagePath and audioPath from the same myQsBean, so those prefixes always come from the most
 * recently parsed response.
 */
public class QuesAllFragment extends BaseFragment {

	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.rlv_myqs_all)
	private PullToRefreshListView rlv_myqs_all;
	/**
	 * The same list instance is handed to MyAdapter, so clearing or appending here followed by
	 * notifyDataSetChanged is how the visible list changes.
	 */
	private List<MyQsItem> items = new ArrayList<MyQsItem>();
	private MyQsBean myQsBean;
	private MyAdapter myAdapter;
	private String userId;
	private String userType = null;
	/**
	 * These holder fields are overwritten on every getView call and only hold the holder of the
	 * row being bound at that moment.
	 */
	private viewHolder vHolder;
	private viewHolder2 vHolder2;
	private viewHolder3 vHolder3;
	/**
	 * One-based page number sent as pageNo; pull-up increments it, pull-down resets it to 1, and a
	 * failed request on a later page decrements it.
	 */
	private int currNo = 1;
	private MyGridViewAdapter myGridViewAdapter;
	private List<String> gList;
	@ViewInject(R.id.fl_myqsans_process_all)
	private FrameLayout fl_myqsans_process_all;
	@ViewInject(R.id.nodata)
	private FrameLayout nodata;
	private String imgWidth;
	/**
	 * Parsed from imgWidth and used only to derive gridItemSize, the square side in pixels of each
	 * thumbnail cell.
	 */
	private int imgWidthPx;
	private int gridItemSize;
	/**
	 * tplayer serves handler flag 0, gplayer flag 1 and cplayer flag 2; each has an isXPlaying
	 * flag that its completion listener sets back to false.
	 */
	private MediaPlayer tplayer;
	boolean isTPlaying = false;
	boolean isGPlaying = false;
	boolean isCPlaying = false;
	private MediaPlayer gplayer;
	private MediaPlayer cplayer;
	private MediaPlayer mpMediaPlayer;
	String urlStr;
	/**
	 * isGSame and gPosition let a second tap on the same question's audio button stop playback
	 * instead of restarting it; gPosition holds the last tapped myQsId, starting at -1 so the
	 * first tap never matches.
	 */
	boolean isGSame = false;
	boolean isCSame = false;
	int gPosition = -1;
	int cPosition = -1;
	private String userName;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.quesall, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		bitmapUtils = new BitmapUtils(context);
		userId = SharedPreferencesUtil.getStringData(context, "userId", null);
		userType = SharedPreferencesUtil.getStringData(context, "userType",
				null);
		userName = SharedPreferencesUtil.getStringData(context, "userName",
				null);
		imgWidth = SharedPreferencesUtil.getStringData(getActivity(),
				"imgWidth", null);
		// Integer.parseInt throws if imgWidth was never stored or is not a decimal integer, so
		// that preference must be saved before this fragment loads.
		imgWidthPx = Integer.parseInt(imgWidth);
		// The margin grows with the width: 100 gives 90, 200 gives 170 and 300 gives 240.
		if (imgWidthPx < 140) {
			gridItemSize = imgWidthPx - 10;
		} else if (imgWidthPx < 215) {
			gridItemSize = imgWidthPx - 30;
		} else {
			gridItemSize = imgWidthPx - 60;
		}
		urlStr = "http://api.example/interface/aquestion/queryQuestion.do";
		// A return value of 0 is treated as offline. The progress overlay is hidden at once
		// because no request will come back to hide it.
		if (NetWorkUtil.hasNetWork(getActivity()) == 0) {
			Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
			fl_myqsans_process_all.setVisibility(View.GONE);
			getCache();
		} else {
			getData();
		}
		// BOTH enables pull-down (reload page 1) and pull-up (load the next page), handled by the
		// two callbacks of OnRefreshListener2 below.
		rlv_myqs_all.setMode(PullToRefreshBase.Mode.BOTH);
		rlv_myqs_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				Intent intent = new Intent(getActivity(),
						CommunityQuesDesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("key", "1");
				// the list header shifts item positions by one
				bundle.putSerializable("items", items.get(arg2 - 1));
				// myQsBean is set whenever items is non-empty, because rows only enter items
				// through processData.
				bundle.putString("imgPath", myQsBean.imagePath);
				bundle.putString("audioPath", myQsBean.audioPath);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
		rlv_myqs_all
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtil.hasNetWork(getActivity()) == 0) {
							getCache();
							Toast.makeText(getActivity(), "网络未连接",
									Toast.LENGTH_SHORT).show();
						} else {
							// Clearing before the request makes the page-1 response replace the
							// list rather than append to it.
							items.clear();
							if (myAdapter != null) {
								myAdapter.notifyDataSetChanged();
							}
							currNo = 1;
							getData();
						}
						// The refresh indicator is dismissed after a fixed 1600 ms whether or not
						// the request has finished.
						rlv_myqs_all.postDelayed((new Runnable() {
							public void run() {
								rlv_myqs_all.onRefreshComplete();
							}
						}), 1600);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtil.hasNetWork(getActivity()) == 0) {
							getCache();
							Toast.makeText(getActivity(), "网络未连接",
									Toast.LENGTH_SHORT).show();
						} else {
							// The page is advanced before the request; onFailure steps it back so
							// the next pull-up asks for the same page again.
							currNo++;
							getData();
						}
						rlv_myqs_all.postDelayed((new Runnable() {
							public void run() {
								rlv_myqs_all.onRefreshComplete();
							}
						}), 1600);
					}

				});
	}

	public void getCache() {
		// The key is the URL plus "1" for every page, so the cache holds whichever response was
		// processed last, not necessarily page 1.
		String cacheData = SharedPreferencesUtil.getStringData(getActivity(),
				urlStr + "1", null);
		if (!TextUtils.isEmpty(cacheData)) {
			// Cached rows replace the current list rather than being appended to it.
			items.clear();
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
			processData(cacheData);
		} else {
			// When there is no cache the existing rows are left in place and the empty-state layer
			// is shown over them.
			nodata.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the school id, user type, user id, page number and a fixed type "1" as form fields;
	 * the response text goes straight to processData, which appends it.
	 */
	public void getData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", String.valueOf(BaseApi.SCHOOL_ID));
		params.addBodyParameter("userType", userType);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("pageNo", String.valueOf(currNo));
		params.addBodyParameter("type", "1");
		httpUtils.send(HttpRequest.HttpMethod.POST, urlStr, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						fl_myqsans_process_all.setVisibility(View.GONE);
						// For example, a failed request for page 3 leaves currNo at 2. A failed
						// first page falls back to the cached response instead.
						if (currNo > 1) {
							currNo--;
						} else {
							getCache();
						}
						Toast.makeText(getActivity(), "加载失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						fl_myqsans_process_all.setVisibility(View.GONE);
						processData(arg0.result);
					}
				});

	}

	/**
	 * Assumes the JSON parses into a bean whose data list is non-null. Every parsed response
	 * overwrites the cache, including later pages.
	 */
	public void processData(String result) {
		myQsBean = GsonUtil.jsonToBean(result, MyQsBean.class);
		SharedPreferencesUtil.saveStringData(getActivity(), urlStr + "1", result);
		if (myQsBean.data.size() > 0) {
			nodata.setVisibility(View.GONE);
			items.addAll(myQsBean.data);
			// The adapter is created once, on the first non-empty response; after that the shared
			// list is updated in place and only notifyDataSetChanged is needed.
			if (myAdapter == null) {
				myAdapter = new MyAdapter(context, items);
				rlv_myqs_all.setAdapter(myAdapter);
			} else {
				myAdapter.notifyDataSetChanged();
			}
		} else {
			// An empty later page means there are no more rows, so the existing list is kept and
			// the empty state is shown only when page 1 is empty.
			if (currNo == 1) {
				nodata.setVisibility(View.VISIBLE);
			}
		}
	}

	public class MyAdapter extends MyBaseAdapter<MyQsItem> {

		public MyAdapter(Context context, List<MyQsItem> list) {
			super(context, list);
		}

		/**
		 * Thumbnails win over sound: a row with both a myQsThu and a myQsSound value is shown with
		 * the image layout, and its audio is not shown.
		 */
		@Override
		public int getItemViewType(int position) {
			int type = 0;
			if (!TextUtils.isEmpty(list.get(position).myQsThu)) {
				type = 1;
			} else if (!TextUtils.isEmpty(list.get(position).myQsSound)) {
				type = 2;
			} else {
				type = 0;
			}
			return type;
		}

		/**
		 * A fresh row view is always inflated, whatever convertView holds. The first switch builds
		 * and tags the holder for the chosen layout, and the second switch reads the holder back
		 * and binds the item.
		 */
		@Override
		@SuppressLint("ViewHolder")
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			switch (getItemViewType(position)) {
			case 0:// 纯文字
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
				break;
			case 1:// 有图片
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
				vHolder.list_item_mygridview = (MyGridView) convertView
						.findViewById(R.id.list_item_mygridview);
				vHolder.tv_usertime = (TextView) convertView
						.findViewById(R.id.tv_usertime);
				vHolder.tv_userplcount = (TextView) convertView
						.findViewById(R.id.tv_userplcount);
				vHolder.ll_c = (LinearLayout) convertView
						.findViewById(R.id.ll_c);
				convertView.setTag(vHolder);
				break;
			case 2:// 有录音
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
				break;
			default:
				break;
			}
			switch (getItemViewType(position)) {
			case 0:
				vHolder2 = (viewHolder2) convertView.getTag();
				// With no icon the avatar container gets the default drawable; otherwise
				// BitmapUtils loads the icon URL into the LinearLayout.
				if (TextUtils.isEmpty(list.get(position).icon)) {
					vHolder2.ll_c2
							.setBackgroundResource(R.drawable.uc_headerimg);
				} else {
					bitmapUtils.display(vHolder2.ll_c2,list.get(position).icon);
				}
				// Rows without a name fall back to the signed-in user's name from preferences.
				if (!TextUtils.isEmpty(list.get(position).name)) {
					vHolder2.tv_username2.setText(list.get(position).name);
				} else {
					vHolder2.tv_username2.setText(userName);
				}
				vHolder2.tv_usercontent2.setText(list.get(position).myQsCon);
				// "0" is shown as unsolved and any other value as solved. myQsIsSol must be
				// non-null, because equals is called on it.
				if (list.get(position).myQsIsSol.equals("0")) {
					vHolder2.tv_list_item02.setText("未解决");
				} else {
					vHolder2.tv_list_item02.setText("已解决");
				}
				vHolder2.tv_usertime2.setText(list.get(position).myQsDate);
				vHolder2.tv_userplcount2.setText(list.get(position).myQsReplyCount);
				break;
			case 1:
				vHolder = (viewHolder) convertView.getTag();
				if (TextUtils.isEmpty(list.get(position).icon)) {
					vHolder.ll_c.setBackgroundResource(R.drawable.uc_headerimg);
				} else {
					bitmapUtils.display(vHolder.ll_c,list.get(position).icon);
				}
				if (!TextUtils.isEmpty(list.get(position).name)) {
					vHolder.tv_qs_username.setText(list.get(position).name);
				} else {
					vHolder.tv_qs_username.setText(userName);
				}
				vHolder.tv_usercontent.setText(list.get(position).myQsCon);
				if (list.get(position).myQsIsSol.equals("0")) {
					vHolder.tv_list_item01.setText("未解决");
				} else {
					vHolder.tv_list_item01.setText("已解决");
				}
				vHolder.tv_usertime.setText(list.get(position).myQsDate);
				vHolder.tv_userplcount
						.setText(list.get(position).myQsReplyCount);
				// myQsThu is a comma-separated list of file names, each prefixed with the image
				// base path from the latest response. The new list and grid adapter are stored in
				// fields, but each grid keeps its own adapter.
				final String[] thumbNames = list.get(position).myQsThu.split(",");
				gList = new ArrayList<String>();
				for (String thumbName : thumbNames) {
					gList.add(myQsBean.imagePath + thumbName);
				}
				myGridViewAdapter = new MyGridViewAdapter(context, gList);
				vHolder.list_item_mygridview.setAdapter(myGridViewAdapter);
				final String[] s = new String[thumbNames.length];
				// The full-size URL is derived by cutting from the last underscore up to the
				// extension. For example, base + "a_s.jpg" becomes base + "a.jpg". Every name must
				// contain both an underscore and a dot, or substring throws.
				for (int i = 0; i < thumbNames.length; i++) {
					s[i] = gList.get(i);
					s[i] = s[i].substring(0, s[i].lastIndexOf("_"))
							+ s[i].substring(s[i].lastIndexOf("."));
				}
				vHolder.list_item_mygridview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								Intent intent = new Intent(getActivity(),
										ImagePagerActivity.class);
								Bundle bundle = new Bundle();
								// The pager opens on the tapped thumbnail, and s lists the
								// full-size URLs in the same order as the grid.
								bundle.putInt("image_index", arg2);
								bundle.putStringArray("images", s);
								intent.putExtras(bundle);
								startActivity(intent);
							}

						});
				break;
			case 2:
				vHolder3 = (viewHolder3) convertView.getTag();
				if (TextUtils.isEmpty(list.get(position).icon)) {
					vHolder3.ll_c3
							.setBackgroundResource(R.drawable.uc_headerimg);
				} else {
					bitmapUtils.display(vHolder3.ll_c3,list.get(position).icon);
				}
				if (!TextUtils.isEmpty(list.get(position).name)) {
					vHolder3.tv_username3.setText(list.get(position).name);
				} else {
					vHolder3.tv_username3.setText(userName);
				}
				vHolder3.tv_usertime3.setText(list.get(position).myQsDate);
				vHolder3.tv_soundtime3
						.setText(list.get(position).myQsSoundTime + "″");
				if (list.get(position).myQsIsSol.equals("0")) {
					vHolder3.tv_list_item03.setText("未解决");
				} else {
					vHolder3.tv_list_item03.setText("已解决");
				}
				vHolder3.tv_userplcount3
						.setText(list.get(position).myQsReplyCount);
				vHolder3.iv_usercontent3
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// For example, the first tap on question 7 finds gPosition at -1,
								// stores 7 and clears isGSame, so playback starts. A second tap on
								// 7 sets isGSame, and the handler then stops playback if it is
								// still running.
								if (gPosition == Integer
										.parseInt(list.get(position).myQsId)) {
									isGSame = true;
								} else {
									gPosition = Integer
											.parseInt(list.get(position).myQsId);
									isGSame = false;
								}
								String audioUrl = myQsBean.audioPath
										+ list.get(position).myQsSound;
								// Flag 1 routes the ready file to the gplayer branch of
								// msgHandler.
								playAudio(audioUrl, 1);
								gPosition = Integer
										.parseInt(list.get(position).myQsId);
							}

						});
				break;
			default:
				break;
			}
			return convertView;
		}

	}

	public class MyGridViewAdapter extends MyBaseAdapter<String> {

		public MyGridViewAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = null;
			if (convertView == null) {
				iv = new ImageView(context);
				// Cells are square, gridItemSize pixels per side, and CENTER_CROP fills them
				// without distortion.
				iv.setLayoutParams(new AbsListView.LayoutParams(gridItemSize, gridItemSize));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				iv = (ImageView) convertView;
			}
			bitmapUtils.display(iv, list.get(position));
			return iv;
		}

	}

	public class viewHolder {
		public TextView tv_qs_username;
		public TextView tv_usercontent;
		public TextView tv_list_item01;
		public TextView tv_usertime;
		public TextView tv_userplcount;
		public ImageView iv_userimg;
		public MyGridView list_item_mygridview;
		public LinearLayout ll_c;
	}

	public class viewHolder2 {
		public ImageView iv_userimg2;
		public TextView tv_username2;
		public TextView tv_usercontent2;
		public TextView tv_list_item02;
		public TextView tv_usertime2;
		public TextView tv_userplcount2;
		public LinearLayout ll_c2;
	}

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

	/**
	 * Returns the text after the last slash: "x/y/z.amr" gives "z.amr". A string with no slash is
	 * returned whole.
	 */
	public String getFileName(String file) {
		return file.substring(file.lastIndexOf("/") + 1,
				file.length());
	}

	private String tempAudioFile = null;

	/**
	 * Downloads are stored by file name alone under CommenUtil.headerImgPath(), so two URLs ending
	 * in the same name share one local file.
	 */
	public String audioSavePath(String file) {
		return CommenUtil.headerImgPath() + "/" + getFileName(file);

	}

	public void downLoadAudio(final String url, final int flag) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(url, audioSavePath(url), true,
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// tempAudioFile is set before the message is posted, because the handler
						// reads it to choose what to play.
						tempAudioFile = audioSavePath(url);
						Message msg = msgHandler.obtainMessage(flag);
						msgHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getActivity(), "读取录音文件失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * An existing local file skips the download; either way playback happens later, on msgHandler,
	 * with the same flag.
	 */
	public void playAudio(String audioUrl, final int flag) {
		File file = new File(CommenUtil.headerImgPath() + "/"
				+ getFileName(audioUrl));
		if (file.exists()) {
			tempAudioFile = CommenUtil.headerImgPath() + "/"
					+ getFileName(audioUrl);
			Message msg = msgHandler.obtainMessage(flag);
			msgHandler.sendMessage(msg);
		} else {
			downLoadAudio(audioUrl, flag);
		}
	}

	/**
	 * Each call discards the previous player and builds a new one, preparing synchronously from
	 * the local path before starting. Any exception is swallowed, so a bad file plays nothing and
	 * reports nothing.
	 */
	public void playCAudio(final String audioPathStr) {
		try {
			if (cplayer != null) {
				cplayer.release();
			}
			cplayer = new MediaPlayer();
			cplayer.setDataSource(audioPathStr);
			cplayer.prepare();
			cplayer.start();
			isCPlaying = true;
			cplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					isCPlaying = false;
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Same sequence as playCAudio but for gplayer and isGPlaying, the player used by the list's
	 * audio buttons.
	 */
	public void playGAudio(final String audioPathStr) {
		try {
			if (gplayer != null) {
				gplayer.release();
			}
			gplayer = new MediaPlayer();
			gplayer.setDataSource(audioPathStr);
			gplayer.prepare();
			gplayer.start();
			isGPlaying = true;
			gplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					isGPlaying = false;
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Created as a field with no Looper argument, so it runs on the thread that creates the
	 * fragment. msg.what is the flag given to playAudio.
	 */
	Handler msgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// Flag 0 first stops the other two players. It then toggles tplayer: a running
					// tplayer is stopped, otherwise a new one is built for tempAudioFile.
					if (isGPlaying) {
						gplayer.stop();
						isGPlaying = false;
						gplayer.reset();
					}
					if (isCPlaying) {
						cplayer.stop();
						isCPlaying = false;
						cplayer.reset();
					}
					if (isTPlaying) {
						tplayer.stop();
						isTPlaying = false;
						tplayer.reset();
					} else {
						if (tplayer != null) {
							tplayer.release();
						}
						tplayer = new MediaPlayer();
						tplayer.setDataSource(tempAudioFile);
						tplayer.prepare();
						tplayer.start();
						isTPlaying = true;
						tplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								isTPlaying = false;
							}
						});
					}
				} catch (Exception e) {
				}
				break;
			case 1:
				// Before gplayer is used, any running tplayer or cplayer is stopped and reset so
				// that only one clip plays at a time.
				if (isTPlaying) {
					tplayer.stop();
					tplayer.reset();
				}
				if (isCPlaying) {
					cplayer.stop();
					cplayer.reset();
				}
				// The same question tapped while its audio plays stops it. A different question,
				// or the same one after it finished, starts playback of tempAudioFile.
				if (isGSame) {
					if (isGPlaying) {
						gplayer.stop();
						isGPlaying = false;
						gplayer.reset();
					} else {
						playGAudio(tempAudioFile);
					}
				} else {
					playGAudio(tempAudioFile);
				}
				break;
			case 2:
				if (isTPlaying) {
					tplayer.stop();
					tplayer.reset();
				}
				if (isGPlaying) {
					gplayer.stop();
					gplayer.reset();
				}
				// Mirrors flag 1 for cplayer, with isCSame as the repeat-tap marker; the code
				// shown here never sets isCSame.
				if (isCSame) {
					if (isCPlaying) {
						cplayer.stop();
						isCPlaying = false;
						cplayer.reset();
					} else {
						playCAudio(tempAudioFile);
					}
				} else {
					playCAudio(tempAudioFile);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Any player still running is stopped and reset first; then every non-null player is
		// released and nulled, so the next play call builds a fresh one.
		if (isGPlaying) {
			gplayer.stop();
			isGPlaying = false;
			gplayer.reset();
		}
		if (isCPlaying) {
			cplayer.stop();
			isCPlaying = false;
			cplayer.reset();
		}
		if (isTPlaying) {
			tplayer.stop();
			isTPlaying = false;
			tplayer.reset();
		}
		if (gplayer != null) {
			gplayer.release();
			gplayer = null;
		}
		if (cplayer != null) {
			cplayer.release();
			cplayer = null;
		}
		if (tplayer != null) {
			tplayer.release();
			tplayer = null;
		}
	}

}
