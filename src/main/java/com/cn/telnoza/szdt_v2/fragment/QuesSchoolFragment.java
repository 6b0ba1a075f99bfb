/*
 * Shows a paged, pull-to-refresh list of community questions fetched by POST, and plays their
 * voice clips. getData or getCache hands a JSON page to processData, which parses it, stores it as
 * the offline cache and appends its rows to items. MyAdapter then draws each row in one of three
 * layouts. Sound taps go through playAudio, which uses a local copy or downloads one first. It
 * then posts a flag to msgHandler, which stops the other players and starts or toggles the chosen
 * one. onStop releases every player.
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
 * Suppresses the handler-leak lint warning raised by the anonymous Handler subclass held in
 * msgHandler.
 */
@SuppressLint("HandlerLeak")
public class QuesSchoolFragment extends BaseFragment {
	
	
	@ViewInject(R.id.rlv_myqs_school)
	private PullToRefreshListView rlv_myqs_school;

	private BitmapUtils bitmapUtils;
	private String userId;
	private String userType;
	/**
	 * Base of the cache key: getCache and processData both read and write under this value plus
	 * "0", the same "0" sent as the request type.
	 */
	String urlStr;
	private MyAdapter myAdapter;
	/**
	 * The three holder fields are reassigned on every getView call, so they only point at the row
	 * built most recently.
	 */
	private viewHolder vHolder;
	private viewHolder2 vHolder2;
	private viewHolder3 vHolder3;
	/**
	 * Most recent parsed response; its imagePath and audioPath prefixes are used for every row,
	 * including rows that came from earlier pages.
	 */
	private MyQsBean myQsBean;
	/**
	 * Accumulates rows across pages; MyAdapter is given this same list, so clearing or appending
	 * here changes what the adapter shows.
	 */
	private List<MyQsBean.MyQsItem> items = new ArrayList<MyQsBean.MyQsItem>();
	/**
	 * Page number sent as pageNo: pull-down resets it to 1, pull-up increments it, and a failed
	 * later page decrements it again.
	 */
	private int currNo = 1;// 当前页，默认为1
	private MyGridViewAdapter myGridViewAdapter;
	/**
	 * Thumbnail URLs of the row bound last; rebuilt for each thumbnail row.
	 */
	private List<String> gList;
	private String userName;
	@ViewInject(R.id.fl_myqsans_process_school)
	private FrameLayout fl_myqsans_process_school;
	@ViewInject(R.id.nodata)
	private FrameLayout nodata;
	/**
	 * GridView中item的宽度
	 */
	private int gridItemSize;
	private MediaPlayer mpMediaPlayer;
	private MediaPlayer gplayer;
	private MediaPlayer cplayer;
	private MediaPlayer tplayer;
	/**
	 * 录音是否在播放
	 */
	boolean isTPlaying = false;
	/**
	 * 图片录音是否播放
	 */
	boolean isGPlaying = false;
	/**
	 * 评论播放
	 */
	boolean isCPlaying = false;
	/**
	 * Set by a tap on a row's sound icon: true when the same question's clip was tapped before,
	 * which makes the next tap toggle instead of restarting.
	 */
	boolean isGSame = false;
	boolean isCSame = false;
	/**
	 * 记录点击图片播放的录音标记
	 */
	int gPosition = -1;
	/**
	 * 记录点击图片播放的评论录音标记
	 */
	int cPosition = -1;
	/**
	 * Local path of the clip to play; written by playAudio or the download callback just before a
	 * message is posted, and read by msgHandler.
	 */
	private String tempAudioFile = null;
	private String imgWidth;
	private int imgWidthPx;

	@Override
	public View initView(LayoutInflater inflater) {
		// Inflates without a parent; ViewUtils.inject then fills the @ViewInject fields from this
		// view.
		View view = inflater.inflate(R.layout.quesschool, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		// Reads the signed-in user from preferences; the values are sent with every request, and
		// userName is the fallback name on rows without one.
		bitmapUtils = new BitmapUtils(context);
		userId = SharedPreferencesUtil.getStringData(context, "userId", null);
		userType = SharedPreferencesUtil.getStringData(context, "userType", null);
		userName = SharedPreferencesUtil.getStringData(context, "userName", null);
		
		//根据保存的宽度设置GridView中 item的宽度，
		imgWidth = SharedPreferencesUtil.getStringData(getActivity(), "imgWidth", null);
		// Derives the square cell size from the stored width, e.g. 200 is under 215, so cells are
		// 200 - 30 = 170 px; 100 gives 90 and 300 gives 240.
		imgWidthPx=Integer.parseInt(imgWidth);
		if(imgWidthPx<140){
			gridItemSize = imgWidthPx-10;
		}else if(imgWidthPx<215){
			gridItemSize = imgWidthPx-30;
		}else{
			gridItemSize = imgWidthPx-60;
		}
		/**
		 * 1.判断网络，如果有网络，则请求数据，进行缓存； 2.如果没有网络，使用缓存数据
		 */
		urlStr = "http://api.example/interface/aquestion/queryQuestion.do";

		// Offline: hides the progress overlay, since no request will finish to hide it, and shows
		// whatever page was cached.
		if (NetWorkUtil.hasNetWork(getActivity()) == 0) {
			Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
			fl_myqsans_process_school.setVisibility(View.GONE);
			getCache();
		} else {
			getData();
		}

		// 设置pullToRefreshListview的模式为上下拉刷新
		rlv_myqs_school.setMode(PullToRefreshBase.Mode.BOTH);
		// Opens the question detail screen for the tapped row, passing the row and the path
		// prefixes of the latest response.
		rlv_myqs_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(getActivity(), CommunityQuesDesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("key", "2");
				// The refreshable list puts its header at position 0, so item n sits at position n
				// + 1.
				bundle.putSerializable("items", items.get(position-1));
				bundle.putString("imgPath", myQsBean.imagePath);
				bundle.putString("audioPath", myQsBean.audioPath);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 设置listview的刷新监听，使其加载数据
		rlv_myqs_school.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Pull-down empties the list and restarts at page 1, so the fetched page replaces the
			// rows instead of being appended.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.hasNetWork(getActivity()) == 0) {
					getCache();
					Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
				} else {
					items.clear();
					if (myAdapter != null) {
						myAdapter.notifyDataSetChanged();
					}
					currNo = 1;
					getData();
				}
				// Ends the refresh animation after a fixed 1600 ms, whether or not the request has
				// returned.
				rlv_myqs_school.postDelayed(new Runnable() {

					@Override
					public void run() {

						rlv_myqs_school.onRefreshComplete();
					}
				}, 1600);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Offline pull-up only redraws the cached page; currNo is left unchanged.
				if (NetWorkUtil.hasNetWork(getActivity()) == 0) {
					getCache();
					Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();

				} else {
					// The next page is appended by processData; onFailure steps currNo back if it
					// fails.
					currNo++;
					getData();
				}
				rlv_myqs_school.postDelayed(new Runnable() {

					@Override
					public void run() {

						rlv_myqs_school.onRefreshComplete();
					}
				}, 1600);

			}
		});

	}

	public void getCache() {
		// The cache is keyed by the request URL and type. If nothing is cached yet, the list stays as it
		// is. Otherwise the cached page replaces the rows shown, since processData appends.
		String cacheData = SharedPreferencesUtil.getStringData(getActivity(), urlStr + "0", null);
		if (!TextUtils.isEmpty(cacheData)) {
			items.clear();
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
			processData(cacheData);
		}
	}

	public void getData() {
		// Each request uses a new HttpUtils; the callbacks run when the response or error arrives,
		// after this method has returned.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", String.valueOf(BaseApi.SCHOOL_ID));
		params.addBodyParameter("userType", userType);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("pageNo", String.valueOf(currNo));
		params.addBodyParameter("type", "0");
		httpUtils.send(HttpRequest.HttpMethod.POST, urlStr, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The progress overlay covers the list only until the first answer, success or
				// failure.
				fl_myqsans_process_school.setVisibility(View.GONE);
				processData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				fl_myqsans_process_school.setVisibility(View.GONE);
				// A failed pull-up gives its page back; a failed first page shows the cache.
				if (currNo > 1) {
					currNo--;
				} else {
					getCache();
				}
				Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Adds one page of JSON, from the network or the cache, to the list.
	 */
	public void processData(String result) {
		myQsBean = GsonUtil.jsonToBean(result, MyQsBean.class);

		// Every response received overwrites the cache under the request URL and type, so getCache only
		// ever replays the last page that arrived.
		SharedPreferencesUtil.saveStringData(getActivity(), urlStr + "0", result);

		// An empty page shows the no-data view only on page 1; an empty later page leaves the rows
		// as they are.
		if (myQsBean.data.size() > 0) {
			nodata.setVisibility(View.GONE);
			items.addAll(myQsBean.data);
			// The adapter is built on the first non-empty page and afterwards only notified,
			// because it shares the items list.
			if (myAdapter == null) {
				myAdapter = new MyAdapter(context, items);
				rlv_myqs_school.setAdapter(myAdapter);
			} else {
				myAdapter.notifyDataSetChanged();
			}
		} else {
			if (currNo == 1) {
				nodata.setVisibility(View.VISIBLE);
			}

		}
	}

	// 根据传入的路径来得到文件名
	public String getFileName(String file) {
		// Returns the text after the last slash, e.g. "a/b/c.amr" gives "c.amr"; with no slash,
		// lastIndexOf is -1 and the whole string comes back.
		return file.substring(file.lastIndexOf("/") + 1, file.length());
	}

	// 根据传入的路径来得到文件全路径
	public String audioSavePath(String file) {
		// Local copy of a clip, keyed only by file name, so two URLs with the same file name share
		// one local file.
		return CommenUtil.headerImgPath() + "/" + getFileName(file);
	}

	// 下载录音
	public void downLoadAudio(final String url, final int flag) {

		HttpUtils httpUtils = new HttpUtils();
		// Saves the clip to the same path that playAudio checks first, so the next tap on it skips
		// the download.
		httpUtils.download(url, audioSavePath(url), true, new RequestCallBack<File>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);

			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// The flag is passed through unchanged: 0 plays the plain clip, 1 the question's
				// sound and 2 a comment's sound.
				tempAudioFile = audioSavePath(url);
				Message msg = msgHandler.obtainMessage(flag);
				msgHandler.sendMessage(msg);

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getActivity(), "读取录音文件失败", Toast.LENGTH_SHORT).show();

			}
		});

	}

	// 根据录音播放
	public void playAudio(String audioUrl, int flag) {
		// Builds the same path as audioSavePath; if the file is already there, it is played
		// without downloading.
		File file = new File(CommenUtil.headerImgPath() + "/" + getFileName(audioUrl));
		if (file.exists()) {
			tempAudioFile = CommenUtil.headerImgPath() + "/" + getFileName(audioUrl);
			Message msg = msgHandler.obtainMessage(flag);
			msgHandler.sendMessage(msg);

		} else {
			downLoadAudio(audioUrl, flag);
		}
	}

	// 评论录音播放
	public void playCAudio(String audioPathStr) {

		// Plays a comment clip. isCPlaying becomes true only after start succeeds, and the
		// listener clears it when the clip ends; any exception is dropped and leaves the flag as
		// it was.
		try {
			// The previous player is released before a new instance replaces it, so the old clip
			// stops sounding.
			if (cplayer != null) {
				cplayer.release();
			}
			cplayer = new MediaPlayer();
			// 为多媒体对象设置播放音频的路径
			cplayer.setDataSource(audioPathStr);
			// 多媒体文件初始化
			cplayer.prepare();
			// 开始播放音频文件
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

	// 图片录音播放
	public void playGAudio(String audioPathStr) {
		// Same pattern as playCAudio for the question's own sound; msgHandler reads isGPlaying to
		// decide between stopping and replaying.
		try {
			if (gplayer != null) {
				gplayer.release();
			}
			gplayer = new MediaPlayer();
			// 为多媒体对象设置播放音频的路径
			gplayer.setDataSource(audioPathStr);
			// 多媒体文件初始化
			gplayer.prepare();
			// 开始播放音频文件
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
	 * Every clip starts from a message sent by playAudio or downLoadAudio. msg.what chooses which
	 * player the clip in tempAudioFile goes to.
	 */
	Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 录音播放
			case 0:
				// The other two players are stopped first, so at most one clip sounds. A tap while
				// tplayer plays only stops it; otherwise a new player starts tempAudioFile.
				try {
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
			// 图片录音播放
			case 1:
				// Stops the plain and comment players before the question's sound starts.
				if (isTPlaying) {
					tplayer.stop();
					tplayer.reset();
				}
				if (isCPlaying) {
					cplayer.stop();
					cplayer.reset();
				}
				// Toggle for repeat taps: tapping question 7 plays it, tapping 7 again while it
				// plays stops it, and a third tap plays it again. Tapping another question always
				// starts that one's clip.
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
			// 评论录音播放
			case 2:
				if (isTPlaying) {
					tplayer.stop();
					tplayer.reset();
				}
				if (isGPlaying) {
					gplayer.stop();
					gplayer.reset();
				}
				// Same toggle as case 1, for comment clips, driven by isCSame and isCPlaying.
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
		// Leaving the screen stops any clip that is playing, then releases the players. The next
		// tap makes a new one.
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
		// Players are released and set to null after they are stopped. The null check in
		// playGAudio, playCAudio and case 0 then skips release, and each creates a new player on
		// the next tap.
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


	/**
	 * Fills a row's thumbnail grid: each cell is a square ImageView of gridItemSize that is reused
	 * when recycled, and bitmapUtils loads the URL into it.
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
				imageView.setLayoutParams(new AbsListView.LayoutParams(gridItemSize, gridItemSize));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}
			bitmapUtils.display(imageView, list.get(position));
			return imageView;
		}

	}

	/**
	 * Chooses one of three row layouts by content and binds the row's question fields.
	 */
	public class MyAdapter extends MyBaseAdapter<MyQsBean.MyQsItem> {
		public MyAdapter(Context context, List<MyQsBean.MyQsItem> list) {
			super(context, list);
		}

		@Override
		public int getItemViewType(int position) {
			// Thumbnails win over sound: a row with both myQsThu and myQsSound is type 1; with
			// neither it is type 0, text only.
			int itemType = 0;
			if (!TextUtils.isEmpty(list.get(position).myQsThu)) {
				itemType = 1;
			} else if (!TextUtils.isEmpty(list.get(position).myQsSound)) {
				itemType = 2;
			}
			return itemType;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Each call inflates a new layout and ignores convertView, so the second switch always
			// reads the holder just stored in the tag.
			switch (getItemViewType(position)) {
			case 0:
				vHolder2 = new viewHolder2();
				convertView = View.inflate(context, R.layout.ques_list_item2, null);
				vHolder2.iv_userimg2 = (ImageView) convertView.findViewById(R.id.iv_userimg2);
				vHolder2.tv_username2 = (TextView) convertView.findViewById(R.id.tv_username2);
				vHolder2.tv_usercontent2 = (TextView) convertView.findViewById(R.id.tv_usercontent2);
				vHolder2.tv_list_item02 = (TextView) convertView.findViewById(R.id.tv_list_item02);
				vHolder2.tv_usertime2 = (TextView) convertView.findViewById(R.id.tv_usertime2);
				vHolder2.tv_userplcount2 = (TextView) convertView.findViewById(R.id.tv_userplcount2);
				vHolder2.ll_c2 = (LinearLayout) convertView.findViewById(R.id.ll_c2);
				convertView.setTag(vHolder2);
				break;
			case 1:
				vHolder = new viewHolder();
				convertView = View.inflate(context, R.layout.ques_list_item, null);
				vHolder.iv_userimg = (ImageView) convertView.findViewById(R.id.iv_userimg);
				vHolder.tv_qs_username = (TextView) convertView.findViewById(R.id.tv_qs_username);
				vHolder.tv_usercontent = (TextView) convertView.findViewById(R.id.tv_usercontent);
				vHolder.tv_list_item01 = (TextView) convertView.findViewById(R.id.tv_list_item01);
				vHolder.list_item_mygridview = (MyGridView) convertView.findViewById(R.id.list_item_mygridview);
				vHolder.tv_usertime = (TextView) convertView.findViewById(R.id.tv_usertime);
				vHolder.tv_userplcount = (TextView) convertView.findViewById(R.id.tv_userplcount);
				vHolder.ll_c = (LinearLayout) convertView.findViewById(R.id.ll_c);
				convertView.setTag(vHolder);
				break;
			case 2:
				vHolder3 = new viewHolder3();
				convertView = View.inflate(context, R.layout.ques_list_item3, null);
				vHolder3.iv_userimg3 = (ImageView) convertView.findViewById(R.id.iv_userimg3);
				vHolder3.tv_username3 = (TextView) convertView.findViewById(R.id.tv_username3);
				vHolder3.iv_usercontent3 = (ImageView) convertView.findViewById(R.id.iv_usercontent3);
				vHolder3.tv_list_item03 = (TextView) convertView.findViewById(R.id.tv_list_item03);

				vHolder3.tv_userplcount3 = (TextView) convertView.findViewById(R.id.tv_userplcount3);
				vHolder3.tv_usertime3 = (TextView) convertView.findViewById(R.id.tv_usertime3);
				vHolder3.tv_soundtime3 = (TextView) convertView.findViewById(R.id.tv_soundtime3);
				vHolder3.ll_c3 = (LinearLayout) convertView.findViewById(R.id.ll_c3);
				convertView.setTag(vHolder3);
				break;
			default:
				break;
			}

			switch (getItemViewType(position)) {
			case 0:
				vHolder2 = (viewHolder2) convertView.getTag();
				// The avatar is drawn as the background of the ll_ layout; with no icon URL, the
				// default header image is used.
				if (TextUtils.isEmpty(list.get(position).icon)) {
					vHolder2.ll_c2.setBackgroundResource(R.drawable.uc_headerimg);
				} else {
					bitmapUtils.display(vHolder2.ll_c2, list.get(position).icon);
				}
				if (!TextUtils.isEmpty(list.get(position).name)) {
					vHolder2.tv_username2.setText(list.get(position).name);
				} else {
					vHolder2.tv_username2.setText(userName);
				}
				vHolder2.tv_usercontent2.setText(list.get(position).myQsCon);
				// Status text: "0" means unsolved; any other value means solved.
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
					bitmapUtils.display(vHolder.ll_c, list.get(position).icon);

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

				vHolder.tv_userplcount.setText(list.get(position).myQsReplyCount);

				// Thumbnail names are comma-separated and are prefixed with imagePath of the
				// latest response.
				String[] thumbNames = list.get(position).myQsThu.split(",");
				gList = new ArrayList<String>();
				for (String thumbName : thumbNames) {
					gList.add(myQsBean.imagePath + thumbName);
				}
				myGridViewAdapter = new MyGridViewAdapter(context, gList);
				vHolder.list_item_mygridview.setAdapter(myGridViewAdapter);

				// 去掉缩略图名中"_"之后的部分，得到原图地址
				final String[] s = new String[thumbNames.length];
				for (int i = 0; i < thumbNames.length; i++) {
					s[i] = gList.get(i);
					s[i] = s[i].substring(0, s[i].lastIndexOf("_")) + s[i].substring(s[i].lastIndexOf("."));
				}

				// Opens the image pager at the tapped cell. This inner position is the cell index,
				// and s holds the full-size URLs.
				vHolder.list_item_mygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("image_index", position);
						bundle.putStringArray("images", s);
						intent.putExtras(bundle);
						startActivity(intent);

					}
				});
				break;
			case 2:
				vHolder3 = (viewHolder3) convertView.getTag();

				if (TextUtils.isEmpty(list.get(position).icon)) {
					vHolder3.ll_c3.setBackgroundResource(R.drawable.uc_headerimg);
				} else {
					bitmapUtils.display(vHolder3.ll_c3, list.get(position).icon);

				}
				if (!TextUtils.isEmpty(list.get(position).name)) {
					vHolder3.tv_username3.setText(list.get(position).name);
				} else {
					vHolder3.tv_username3.setText(userName);
				}

				vHolder3.tv_usertime3.setText(list.get(position).myQsDate);
				vHolder3.tv_soundtime3.setText(list.get(position).myQsSoundTime + "″");
				if (list.get(position).myQsIsSol.equals("0")) {
					vHolder3.tv_list_item03.setText("未解决");
				} else {
					vHolder3.tv_list_item03.setText("已解决");
				}

				vHolder3.tv_userplcount3.setText(list.get(position).myQsReplyCount);

				// The question's sound plays via flag 1; the toggle in msgHandler depends on how
				// this tap's myQsId compares with gPosition.
				vHolder3.iv_usercontent3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// gPosition stores a question id, not a list position, so the toggle still
						// matches after pages are added or the list is rebuilt.
						if (gPosition == Integer.parseInt(list.get(position).myQsId)) {
							isGSame = true;
						} else {
							gPosition = Integer.parseInt(list.get(position).myQsId);
							isGSame = false;
						}
						// The clip URL is audioPath from the latest response plus the row's sound
						// file name.
						String audioUrl = myQsBean.audioPath + list.get(position).myQsSound;
						playAudio(audioUrl, 1);
						gPosition = Integer.parseInt(list.get(position).myQsId);
					}
				});

				break;
			default:
				break;
			}

			return convertView;
		}
	}

	/**
	 * Views of a thumbnail row (type 1); filled in getView and kept in the row's tag.
	 */
	public class viewHolder {
		public TextView tv_qs_username;

		public ImageView iv_userimg;
		public TextView tv_list_item01;
		public MyGridView list_item_mygridview;
		public TextView tv_usercontent;

		public TextView tv_usertime;

		public TextView tv_userplcount;

		public LinearLayout ll_c;

	}

	/**
	 * Views of a text-only row (type 0).
	 */
	public class viewHolder2 {
		public ImageView iv_userimg2;
		public TextView tv_username2;
		public TextView tv_list_item02;
		public TextView tv_usercontent2;
		public TextView tv_usertime2;

		public TextView tv_userplcount2;

		public LinearLayout ll_c2;
	}

	/**
	 * Views of a sound row (type 2), including its duration label.
	 */
	public class viewHolder3 {
		public ImageView iv_userimg3;
		public TextView tv_username3;
		public TextView tv_list_item03;
		public ImageView iv_usercontent3;
		public TextView tv_usertime3;

		public TextView tv_userplcount3;

		public LinearLayout ll_c3;

		public TextView tv_soundtime3;
	}

}
