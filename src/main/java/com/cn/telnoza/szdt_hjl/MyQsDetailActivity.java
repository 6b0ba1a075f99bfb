/*
 * Shows one question with its answers and replies. onCreate builds a header row from the MyQsItem
 * passed in the Intent, in audio or text form. getData then posts the question id, and processData
 * fills the shared items list, which MyAdapter renders as expanded groups (answers) and children
 * (replies). Answer rows handle voting, adoption, replies and audio taps; each sends its own POST
 * and edits items in place. Audio taps go through playAudio, which caches the file by name and
 * posts a what code (0 question, 1 answer, 2 reply) that tells msgHandler which of three
 * MediaPlayers to toggle. The iv_more popup shares the question or toggles its collection state.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cn.telnoza.szdt_v2.base.MyBaseAdapter;
import com.cn.telnoza.szdt_v2.bean.CommenBean;
import com.cn.telnoza.szdt_v2.bean.CommenMsg;
import com.cn.telnoza.szdt_v2.bean.MyQsBean;
import com.cn.telnoza.szdt_v2.bean.MyQsDetailBean;
import com.cn.telnoza.szdt_v2.util.CommenUtil;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.cn.telnoza.szdt_v2.view.MyGridView;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 我的提问详情
 * 
 */
public class MyQsDetailActivity extends Activity {
	@ViewInject(R.id.elv_qs_detail)
	private ExpandableListView elv_qs_detail;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back; // 返回
	@ViewInject(R.id.iv_more)
	private ImageView iv_more; // 更多
	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title; // 标题
	/**
	 * Answers from the latest server response. processData empties and refills this list, and
	 * MyAdapter and its click listeners index it by group position, so a captured position refers
	 * to whatever list is current at click time.
	 */
	private List<MyQsDetailBean.QsDetailItem> items = new ArrayList<MyQsDetailBean.QsDetailItem>();
	/**
	 * Points at the replies of whichever group getChildView rendered last; each call overwrites it
	 * before reading it.
	 */
	private List<MyQsDetailBean.QsDetailItemChild> itemChilds;
	/**
	 * The question passed in through the items extra. Its myQsId keys every request, and its
	 * myQsUserId decides whether adopt buttons stay visible.
	 */
	private MyQsBean.MyQsItem myQsItem;
	private List<String> popList;
	private MyAdapter myAdapter;
	private String imgPath;
	/**
	 * Scratch holders that the adapter writes while inflating a row; getGroupView reads each row's
	 * own holder back from the view tag into a local, so listeners keep the right one.
	 */
	private viewHolder vHolder;
	private viewHolder2 vHolder2;
	private BitmapUtils bitmapUtils;
	private String audioPath;
	private String headerImg;
	/**
	 * Intent extra that chooses the title: qs selects the question title and any other value the
	 * answer title, while a missing extra fails on equals.
	 */
	private String flag;
	private String userId;
	private String userType;
	private MyQsDetailBean myQsDetailBean;
	private CommenBean commenBean;
	/**
	 * Stored preference sent unchanged with every vote and vote-cancel request.
	 */
	private String isZambia;
	private PopHolder popHolder;
	@ViewInject(R.id.fl_myqsdetail_process)
	private FrameLayout fl_myqsdetail_process;
	@ViewInject(R.id.rl_qsdetail_btm)
	private RelativeLayout rl_qsdetail_btm;
	private boolean isHeaderImgExist;
	//提问头部
	// 音频提问
	private ImageView iv_qsa_content;
	private TextView tv_qsa_user;
	private LinearLayout ll_qsa_header;
	private TextView tv_qsa_commentcount;
	private TextView tv_qsa_issolved;
	private TextView tv_qsa_audiotime;
	private TextView tv_qsa_date;
	private View headerView;
	// 文本提问
	private TextView tv_qsc_content;
	private MyGridView mgv_qsc;
	private LinearLayout ll_qsc_header;
	private TextView tv_qsc_commentcount;
	private TextView tv_qsc_issolved;
	private TextView tv_qsc_user;
	private TextView tv_qsc_date;
	// 问题内容adapter
	private MyGridViewAdapter myGridViewAdapter;

	/**
	 * Side length in pixels of each thumbnail in the image grids, derived once in onCreate from
	 * the stored imgWidth; it stays 0 when imgWidth is above 330.
	 */
	private int thumbSize;
	private String imgWidth;
	private int imgWidthValue;
	private List<String> lists;
	/**
	 * Player for the question audio; gplayer plays answer audio and cplayer reply audio, and each
	 * has a playing flag that msgHandler and the lifecycle callbacks read.
	 */
	private MediaPlayer tplayer;
	/** 语音是否正在播放 */
	boolean isTPlaying = false;
	private MediaPlayer gplayer;
	/** 语音是否正在播放 */
	boolean isGPlaying = false;
	private MediaPlayer cplayer;
	/** 语音是否正在播放 */
	boolean isCPlaying = false;
	/** 是否是相同的语音 */
	boolean isGSame = false;
	/** 是否是相同的语音 */
	boolean isCSame = false;
	/** 记录播放的语音的ansId */
	int gPosition = -1;
	/** 记录播放的语音的ansId */
	int cPosition = -1;
	private MyQsDetailBean.QsDetailItem qsDetailItem;

	// 是否有采纳
	boolean hasAdopt = false;
	/**
	 * Local path of the audio most recently found in the cache or downloaded. It is written just
	 * before a message is posted, and msgHandler plays whatever path it holds when that message
	 * arrives.
	 */
	private String tempAudioFile = null;
	/**
	 * One Intent shared by the reply buttons of every row; each click rebuilds it before starting
	 * ReplyQsActivity.
	 */
	Intent intent;

	/**
	 * Steps run in a fixed order: views are injected before any field is used, preferences and
	 * extras are read, the header row is built and attached, and then the first answer load
	 * starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myqs_detail);

		// Must follow setContentView so the annotated fields resolve against this layout and the
		// OnClick handler gets bound.
		ViewUtils.inject(this);
		// One BitmapUtils on the application context serves the header, the answer avatars and
		// every thumbnail grid.
		bitmapUtils = new BitmapUtils(getApplicationContext());
		// 显示返回
		iv_back.setVisibility(View.VISIBLE);
		// 获取图片适配尺寸
		imgWidth = SharedPreferencesUtil.getStringData(getApplicationContext(),
				"imgWidth", null);
		// The imgWidth preference must hold an integer, because parseInt throws on null. The
		// ladder trims a margin that grows with width: 100 gives 90, 200 is under 215 so it gives
		// 200 - 30 = 170, and 330 gives 270.
		imgWidthValue = Integer.parseInt(imgWidth);
		if (imgWidthValue < 140) {
			thumbSize = imgWidthValue - 10;
		} else if (imgWidthValue < 215) {
			thumbSize = imgWidthValue - 30;
		} else if (imgWidthValue <= 330) {
			thumbSize = imgWidthValue - 60;
		}
		// 获取自己使用类型
		userType = SharedPreferencesUtil.getStringData(getApplicationContext(),
				"userType", null);
		// 获取使用id
		userId = SharedPreferencesUtil.getStringData(getApplicationContext(),
				"userId", null);
		// 获取用户头像
		headerImg = SharedPreferencesUtil.getStringData(
				getApplicationContext(), "headerImg", null);
		LogUtils.i(headerImg + "headerImg-----------");
		// 获取传入的参数
		myQsItem = (MyQsBean.MyQsItem) getIntent().getSerializableExtra("items");
		imgPath = getIntent().getStringExtra("imgPath");
		audioPath = getIntent().getStringExtra("audioPath");
		flag = getIntent().getStringExtra("flag");
		isZambia = SharedPreferencesUtil.getStringData(getApplicationContext(),
				"isZambia", null);
		// 根据flag判断是从我的提问还是我的回答点进来的
		if (flag.equals("qs")) {
			tv_main_title.setText("我的提问");
		} else {
			tv_main_title.setText("我的回答");
		}
		// 加载头部
		String imgName = "headerImg" + userId + ".jpg";
		File file = new File(CommenUtil.headerImgPath() + "/" + imgName);
		// 判断图片是否存在
		if (file.exists()) {
			isHeaderImgExist = true;
		}
		// 判断提问方式
		if (!TextUtils.isEmpty(myQsItem.myQsSound)) {
			headerView = View.inflate(getApplicationContext(),
					R.layout.qs_item_audio, null);
			ll_qsa_header = (LinearLayout) headerView
					.findViewById(R.id.ll_qsa_header);
			tv_qsa_user = (TextView) headerView.findViewById(R.id.tv_qsa_user);
			iv_qsa_content = (ImageView) headerView
					.findViewById(R.id.iv_qsa_content);
			tv_qsa_issolved = (TextView) headerView
					.findViewById(R.id.tv_qsa_issolved);
			tv_qsa_audiotime = (TextView) headerView
					.findViewById(R.id.tv_qsa_audiotime);
			tv_qsa_date = (TextView) headerView.findViewById(R.id.tv_qsa_date);
			tv_qsa_commentcount = (TextView) headerView
					.findViewById(R.id.tv_qsa_commentcount);
			// 是否已经解决
			if (!myQsItem.myQsIsSol.equals("0")) {
				tv_qsa_issolved.setText("已解决");
			} else {
				tv_qsa_issolved.setText("未解决");
			}
			bitmapUtils.display(ll_qsa_header, myQsItem.icon);
			tv_qsa_user.setText(myQsItem.name);
			tv_qsa_commentcount.setText(myQsItem.myQsReplyCount);
			// The duration is shown followed by a double-quote character.
			tv_qsa_audiotime.setText(myQsItem.myQsSoundTime + "\"");
			tv_qsa_date.setText(myQsItem.myQsDate);

			iv_qsa_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 播放提问语音，未下载过则先下载
					String audioUrl = audioPath + myQsItem.myQsSound;
					// What code 0 sends playback to the question player in msgHandler, which
					// toggles it on repeated taps.
					playAudio(audioUrl, 0);
				}
			});
		} else {
			// 文本提问
			headerView = View.inflate(getApplicationContext(),
					R.layout.qs_item_commen, null);
			ll_qsc_header = (LinearLayout) headerView
					.findViewById(R.id.ll_qsc_header);
			mgv_qsc = (MyGridView) headerView.findViewById(R.id.mgv_qsc);
			tv_qsc_user = (TextView) headerView.findViewById(R.id.tv_qsc_user);
			tv_qsc_content = (TextView) headerView
					.findViewById(R.id.tv_qsc_content);
			tv_qsc_issolved = (TextView) headerView
					.findViewById(R.id.tv_qsc_issolved);
			tv_qsc_date = (TextView) headerView.findViewById(R.id.tv_qsc_date);
			tv_qsc_commentcount = (TextView) headerView
					.findViewById(R.id.tv_qsc_commentcount);
			// 是否已经解决
			if (myQsItem.myQsIsSol.equals("1")) {
				tv_qsc_issolved.setText("已解决");
			} else {
				tv_qsc_issolved.setText("未解决");
			}
			bitmapUtils.display(ll_qsc_header, myQsItem.icon);
			// 内容
			tv_qsc_user.setText(myQsItem.name);
			tv_qsc_content.setText(myQsItem.myQsCon);
			tv_qsc_commentcount.setText(myQsItem.myQsReplyCount);
			tv_qsc_date.setText(myQsItem.myQsDate);
			// myQsThu is a comma-separated list of file names, each given the imgPath prefix, so
			// a.jpg,b.jpg becomes two URLs. The final array copy lets the click listener hand the
			// whole set to the pager.
			if (!TextUtils.isEmpty(myQsItem.myQsThu)) {
				String[] split = myQsItem.myQsThu.split(",");
				lists = new ArrayList<String>();
				for (String string : split) {
					lists.add(imgPath + string);
				}
				final String[] newLists = lists.toArray(new String[lists.size()]);
				myGridViewAdapter = new MyGridViewAdapter(
						getApplicationContext(), lists);
				mgv_qsc.setAdapter(myGridViewAdapter);
				mgv_qsc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent(getApplicationContext(),
								ImagePagerActivity.class);
						intent.putExtra("images", newLists);
						// The tapped grid position becomes the pager's starting index, which
						// matches the array order.
						intent.putExtra("image_index", arg2);
						startActivity(intent);
					}
				});
			}
		}
		// The header is attached before processData sets any adapter, because older ListView
		// versions reject headers added after setAdapter.
		elv_qs_detail.addHeaderView(headerView);
		// 获取数据
		getData();
	}

	/**
	 * Reloads the answers every time the screen returns, for example after ReplyQsActivity, so new
	 * replies appear. On first launch both onCreate and onResume run, so two requests go out and
	 * the later response sets the final adapter.
	 */
	@Override
	protected void onResume() {
		getData();
		super.onResume();
	}

	// 获取文件名
	public String getFileName(String file) {
		// Takes everything after the last slash, so a/b/c.mp3 gives c.mp3; with no slash
		// lastIndexOf returns -1 and the whole string comes back.
		return file.substring(file.lastIndexOf("/") + 1,
				file.length());
	}

	// 设置音频保存路径
	public String audioSavePath(String file) {
		// Cached files are keyed only by file name, so two URLs that end in the same name share
		// one cached file.
		return CommenUtil.headerImgPath() + "/" + getFileName(file);
	}

	// 下载音频
	public void downLoadAudio(final String url, final int flag) {
		// Saves the file at its cache path. On success it records that path and posts the same
		// what code playAudio would have posted, so playback always begins in msgHandler. On
		// failure only a toast appears and no message is posted, so nothing plays.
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
						tempAudioFile = audioSavePath(url);
						Message msg = msgHandler.obtainMessage(flag);
						msgHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "读取录音文件失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 播放语音
	public void playAudio(String audioUrl, int flag) {
		// 判断是否下载过音频
		File file = new File(CommenUtil.headerImgPath() + "/"
				+ getFileName(audioUrl));
		// 判断文件是否存在
		if (file.exists()) {
			// A cached copy skips the network: its path is recorded and the code is posted at
			// once, with the same effect as a finished download.
			tempAudioFile = CommenUtil.headerImgPath() + "/"
					+ getFileName(audioUrl);
			Message msg = msgHandler.obtainMessage(flag);
			msgHandler.sendMessage(msg);
		} else {
			LogUtils.i("audioUrl--------------------------");
			LogUtils.i(audioUrl);
			// Not cached yet, so the download callback posts the code once the file is saved.
			downLoadAudio(audioUrl, flag);
		}
	}

	/**
	 * 使用MediaPlayer播放本地MP3文件
	 * 
	 * @param audioPathStr
	 *            音频文件(本地)的路径
	 */
	public void playCAudio(final String audioPathStr) {
		// Plays reply audio on a fresh player. Any earlier cplayer is released rather than paused,
		// prepare runs synchronously, and isCPlaying becomes true only after start. Any exception
		// is swallowed, so a bad file leaves nothing playing and shows no message.
		try {
			// 如果正在播放，把播放资源停止掉(暂停并没有把资源释放掉，只是保留下来，所以只能暂停一次)
			if (cplayer != null) {
				cplayer.release();// 不能暂停
			}
			cplayer = new MediaPlayer();
			cplayer.setDataSource(audioPathStr);
			cplayer.prepare();
			cplayer.start();
			isCPlaying = true;
			// Clearing the flag on completion makes the next tap on the same reply start it again
			// rather than try to stop it.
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
	 * 使用MediaPlayer播放本地MP3文件
	 * 
	 * @param audioPathStr
	 *            音频文件(本地)的路径
	 */
	public void playGAudio(final String audioPathStr) {
		// Same sequence as playCAudio, but for answer audio on gplayer and isGPlaying.
		try {
			// 如果正在播放，把播放资源停止掉(暂停并没有把资源释放掉，只是保留下来，所以只能暂停一次)
			if (gplayer != null) {
				gplayer.release();// 不能暂停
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

	// 获取数据，根据问题id
	public void getData() {
		// Posts the question id with the user's id and type. Both outcomes hide the loading
		// overlay, and only success passes the body to processData.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("myQsId", myQsItem.myQsId);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("userType", userType);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://app.example/interface/aquestion/queryAllAnswerByQues.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out
								.println("--------------------------------");
						System.out.println(responseInfo.result);
						// 隐藏loading
						fl_myqsdetail_process.setVisibility(View.GONE);
						// 解析数据
						processData(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 隐藏loading
						fl_myqsdetail_process.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "error",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 解析数据
	public void processData(String result) {
		// Rebuilds the list from a response. items is emptied first so repeated loads don't
		// duplicate answers, and the bean is kept for the collect menu. iv_more is revealed only
		// here, which guarantees collect never runs before a bean exists.
		items.clear();
		myQsDetailBean = GsonUtil.jsonToBean(result, MyQsDetailBean.class);
		iv_more.setVisibility(View.VISIBLE);
		// Expects data to be a non-null list. hasAdopt is only ever set to true and never cleared,
		// so once any answer has been adopted the adopt buttons stay hidden for the life of the
		// screen.
		if (myQsDetailBean.data.size() > 0) {
			items.addAll(myQsDetailBean.data);
			// 判断回答中是否已经有采纳的
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).isAdopt == 1) {
					hasAdopt = true;
					break;
				}
			}
		}
		// Each load creates a new adapter instead of notifying the old one, so every row view is
		// rebuilt.
		myAdapter = new MyAdapter();
		elv_qs_detail.setAdapter(myAdapter);
		// 展开列表
		for (int i = 0; i < items.size(); i++) {
			elv_qs_detail.expandGroup(i);
		}
		// 去掉前面的图标
		elv_qs_detail.setGroupIndicator(null);
		elv_qs_detail.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}

	/**
	 * Bound to the back and more icons by the annotation when ViewUtils.inject runs.
	 */
	@OnClick({ R.id.iv_back, R.id.iv_more })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_more:
			collect();
			break;
		default:
			break;
		}
	}

	// 更多菜单：分享、收藏问题
	public void collect() {
		// isCollection must parse as an integer: 0 adds a collect entry, 1 adds a cancel entry,
		// and any other value leaves share as the only entry. The status is captured here, so the
		// popup acts on the state at the moment it opened.
		int collectStatus = Integer.parseInt(myQsDetailBean.isCollection);
		popList = new ArrayList<String>();
		
		popList.add("分享");
		switch (collectStatus) {
		case 0:
			popList.add("收藏");
			break;
		case 1:
			popList.add("取消收藏");
			break;
		default:
			break;
		}
		View popview = View.inflate(getApplicationContext(),
				R.layout.popwindow, null);
		final PopupWindow pw = new PopupWindow(popview,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set because older PopupWindow versions dismiss on an outside
		// touch only when one is present.
		pw.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.eduinfo_more_bg));
		pw.setOutsideTouchable(true);
		// 动画
		pw.setAnimationStyle(android.R.style.Animation_Dialog);
		pw.update();
		pw.setTouchable(true);
		pw.setFocusable(true);
		pw.showAsDropDown(iv_more);
		ListView lv_pop_more = (ListView) popview
				.findViewById(R.id.lv_pop_more);
		lv_pop_more.setAdapter(new PoPAdapter(getApplicationContext(), popList));
		// 按钮点击事件
		lv_pop_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is always share and position 1 the collect toggle, matching the order
				// in which popList was filled; the share link carries this question's id.
				String shareUrl = null;
				switch (arg2) {
				case 0:// 分享
					shareUrl = "http://app.example/interface/iquestion/shareHtml.do?questionId="
							+ myQsItem.myQsId
							+ "&appSrc=com.cn.telnoza.szdt_v2&type=android"
							+ "&downloadPath=/download/downloadPage.do?schoolId=108";
					showShare(shareUrl);
					break;
				case 1:// 收藏
					// Each collect branch dismisses the popup itself and returns early; the
					// dismiss after the switch covers share and any other position.
					switch (collectStatus) {
					case 0:// 未收藏
						addCollect();
						pw.dismiss();
						return;
					case 1:// 已收藏
						cancelCollect();
						pw.dismiss();
						return;
					default:
						pw.dismiss();
						return;
					}
				default:
					break;
				}
				pw.dismiss();
			}
		});
	}

	// 添加收藏
	public void addCollect() {
		// Sends a collect request for this question with type 0. Only an errorCode of 1 sets
		// isCollection to 1, so the next popup shows the cancel entry; failures are silent and
		// leave the flag unchanged.
		LogUtils.i("添加收藏");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("tableId", myQsItem.myQsId);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("userType", userType);
		params.addBodyParameter("type", "0");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://app.example/interface/aCollection/saveCollectAV2.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result
								+ "---------------------");
						if (responseInfo.result != null) {
							commenBean = GsonUtil.jsonToBean(
									responseInfo.result, CommenBean.class);
							if (commenBean.errorCode.equals("1")) {
								Toast.makeText(getApplicationContext(), "收藏成功",
										Toast.LENGTH_SHORT).show();
								myQsDetailBean.isCollection = "1";
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	// 取消收藏
	public void cancelCollect() {
		// Mirror of addCollect using the delete endpoint; success with errorCode 1 sets
		// isCollection back to 0.
		LogUtils.i("取消收藏");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("tableId", myQsItem.myQsId);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("userType", userType);
		params.addBodyParameter("type", "0");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://app.example/interface/aCollection/deleteCollectAV2.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result != null) {
							commenBean = GsonUtil.jsonToBean(
									responseInfo.result, CommenBean.class);
							if (commenBean.errorCode.equals("1")) {
								Toast.makeText(getApplicationContext(),
										"取消收藏成功", Toast.LENGTH_SHORT).show();
								myQsDetailBean.isCollection = "0";
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	// 分享
	private void showSysShare(String url) {
		// Offers the link as plain text through the system chooser, titled with the activity
		// title.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享到");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	/**
	 * Initialises ShareSDK and opens its one-key share panel. The same link fills the title link,
	 * text, url and site url, and the image path points at header.png in the cache directory.
	 */
	private void showShare(String url) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle(getString(R.string.share));
		// 标题链接
		oks.setTitleUrl(url);
		// 分享文本
		oks.setText(url);
		// 图片的本地路径
		oks.setImagePath(CommenUtil.headerImgPath() + "/header.png");
		oks.setUrl(url);
		// 评论
		oks.setComment("");
		// 网站名称
		oks.setSite(getString(R.string.app_name));
		// 网站地址
		oks.setSiteUrl(url);

		// 启动分享界面
		oks.show(this);
	}


	// 设置点踩值
	public void setDcValue(int itemd, int itemc, TextView tvd, TextView tvc) {
		// Writes the agree and against counts to the two labels as decimal text.
		tvd.setText(String.valueOf(itemd));
		tvc.setText(String.valueOf(itemc));
	}

	// 设置点踩背景
	public void setDcBg(String isGood, ImageView ivd, ImageView ivc) {
		// isGood holds the user's vote on an answer: 0 none, 1 agree, 2 against. Any other value
		// leaves both backgrounds as they are.
		if (isGood.equals("0")) {
			// 没点 和没踩
			ivd.setBackgroundResource(R.drawable.up);
			ivc.setBackgroundResource(R.drawable.down);
		} else if (isGood.equals("1")) {
			// 点
			ivd.setBackgroundResource(R.drawable.uped);
			ivc.setBackgroundResource(R.drawable.down);
		} else if (isGood.equals("2")) {
			// 踩
			ivd.setBackgroundResource(R.drawable.up);
			ivc.setBackgroundResource(R.drawable.downed);
		}
	}

	// 点赞或踩
	public void dc(String statu, String infoId) {
		// Records a vote, where the callers use statu 1 for agree and 2 for against. The reply is
		// only logged, and callers have already changed the local counts, so the shown counts
		// don't depend on this request succeeding.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("statu", statu);
		params.addBodyParameter("infoId", infoId);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("isZambia", isZambia);
		params.addBodyParameter("userType", userType);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://app.example/interface/aquestion/zambia.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("----------------------------------------");
						LogUtils.i(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i(msg);
					}
				});
	}

	// 取消赞或踩
	public void cdc(String statu, String infoId) {
		// Withdraws a vote with the same parameters as dc, where statu names the vote being
		// removed; the reply is only logged.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("statu", statu);
		params.addBodyParameter("infoId", infoId);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("isZambia", isZambia);
		params.addBodyParameter("userType", userType);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://app.example/interface/aquestion/cancelZambia.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("cancel----------------------------------------");
						LogUtils.i(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i(msg);
					}
				});
	}

	// 采纳
	public void adopt(String answerId, final int position) {
		// Marks answerId as adopted for this question. The response's data needs at least one
		// entry; a first msg other than 0 counts as success, which sets hasAdopt, flags the answer
		// at position and refreshes the rows so adopt buttons hide and the badge shows.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("answerId", answerId);
		params.addBodyParameter("questionId", myQsItem.myQsId);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://app.example/interface/aquestion/adopt.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("result:-----------------------------------------");
						LogUtils.i(responseInfo.result);
						List<CommenMsg.CommenMsgItem> msgItems = new ArrayList<CommenMsg.CommenMsgItem>();
						CommenMsg msg = GsonUtil.jsonToBean(responseInfo.result,
								CommenMsg.class);
						if (msg.data != null) {
							msgItems.addAll(msg.data);
							if (!msgItems.get(0).msg.equals("0")) {
								Toast.makeText(getApplicationContext(), "采纳成功",
										Toast.LENGTH_SHORT).show();
								hasAdopt = true;
								items.get(position).isAdopt = 1;
								myAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "error",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 回答列表adapter
	 * 
	 */
	public class MyAdapter extends BaseExpandableListAdapter {

		/**
		 * Groups are the answers in items and children are the replies in each child list, which
		 * must not be null. Item and id accessors return fixed values because rows read items
		 * directly by position.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			return items.get(groupPosition).child.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		/**
		 * Always inflates a fresh view and ignores convertView, because a recycled view could hold
		 * the other layout and the wrong holder type in its tag. A non-empty ansSound selects
		 * qsd_g_audio; otherwise qsd_g_commen is used.
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// 判断回答方式
			if (!TextUtils.isEmpty(items.get(groupPosition).ansSound)) {
				vHolder2 = new viewHolder2();
				convertView = View.inflate(getApplicationContext(),
						R.layout.qsd_g_audio, null);
				vHolder2.ll_qsd_g_aheader = (LinearLayout) convertView
						.findViewById(R.id.ll_qsd_g_aheader);
				vHolder2.iv_qsd_g_aisadopt = (ImageView) convertView
						.findViewById(R.id.iv_qsd_g_aisadopt);
				vHolder2.iv_qsd_g_ad = (ImageView) convertView
						.findViewById(R.id.iv_qsd_g_ad);
				vHolder2.iv_qsd_g_ac = (ImageView) convertView
						.findViewById(R.id.iv_qsd_g_ac);
				vHolder2.iv_qsd_g_acontent = (ImageView) convertView
						.findViewById(R.id.iv_qsd_g_acontent);
				vHolder2.tv_qsd_g_auser = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_auser);
				vHolder2.tv_qsd_g_adate = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_adate);
				vHolder2.tv_qsd_g_aask = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_aask);
				vHolder2.tv_qsd_g_aadopt = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_aadopt);
				vHolder2.tv_qsd_g_ad = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_ad);
				vHolder2.tv_qsd_g_ac = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_ac);
				vHolder2.tv_qsd_g_aaudiotime = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_aaudiotime);
				convertView.setTag(vHolder2);
			} else {
				vHolder = new viewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.qsd_g_commen, null);
				vHolder.ll_qsd_g_header = (LinearLayout) convertView
						.findViewById(R.id.ll_qsd_g_header);
				vHolder.iv_qsd_g_isadopt = (ImageView) convertView
						.findViewById(R.id.iv_qsd_g_isadopt);
				vHolder.iv_qsd_g_d = (ImageView) convertView
						.findViewById(R.id.iv_qsd_g_d);
				vHolder.iv_qsd_g_c = (ImageView) convertView
						.findViewById(R.id.iv_qsd_g_c);
				vHolder.mgv_qsd_g = (MyGridView) convertView
						.findViewById(R.id.mgv_qsd_g);
				vHolder.tv_qsd_g_user = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_user);
				vHolder.tv_qsd_g_content = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_content);
				vHolder.tv_qsd_g_date = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_date);
				vHolder.tv_qsd_g_ask = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_ask);
				vHolder.tv_qsd_g_adopt = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_adopt);
				vHolder.tv_qsd_g_d = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_d);
				vHolder.tv_qsd_g_c = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_c);
				convertView.setTag(vHolder);
			}
			if (!TextUtils.isEmpty(items.get(groupPosition).ansSound)) {
				// A final local shadows the shared field, so the listeners created below keep this
				// row's holder even after later rows overwrite vHolder2.
				final viewHolder2 vHolder2 = (viewHolder2) convertView.getTag();
				// Once any answer is adopted, every row hides its adopt button and only the
				// adopted answer shows the badge; elsewhere the badge keeps the visibility set in
				// the layout.
				if (hasAdopt) {
					vHolder2.tv_qsd_g_aadopt.setVisibility(View.GONE);
					if (items.get(groupPosition).isAdopt == 1) {
						vHolder2.iv_qsd_g_aisadopt.setVisibility(View.VISIBLE);
					}
				}
				bitmapUtils.display(vHolder2.ll_qsd_g_aheader,
						items.get(groupPosition).ansUserImg);
				vHolder2.tv_qsd_g_auser.setText(items.get(groupPosition).name);
				// 设置赞踩数
				vHolder2.tv_qsd_g_ad.setText(items.get(groupPosition).ansAgree);
				vHolder2.tv_qsd_g_ac.setText(items.get(groupPosition).ansAgainst);
				vHolder2.tv_qsd_g_adate
						.setText(items.get(groupPosition).ansDate);
				vHolder2.iv_qsd_g_acontent
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 判断是不是同一条语音
								if (gPosition == Integer
										.parseInt(items.get(groupPosition).ansId)) {
									isGSame = true;
								} else {
									gPosition = Integer
											.parseInt(items.get(groupPosition).ansId);
									isGSame = false;
								}
								String audioUrl = audioPath
										+ items.get(groupPosition).ansSound;
								LogUtils.i("audioUrl--------------------------");
								LogUtils.i(audioUrl);
								playAudio(audioUrl, 1);
								gPosition = Integer
										.parseInt(items.get(groupPosition).ansId);
							}
						});
				vHolder2.tv_qsd_g_aaudiotime
						.setText(items.get(groupPosition).ansSoundTime + "\"");
				// 当前用户是不是发起者，是的话隐藏回复按钮
				if (items.get(groupPosition).ansUserId.equals(userId)) {
					vHolder2.tv_qsd_g_aask.setVisibility(View.GONE);
				} else {
					vHolder2.tv_qsd_g_aask.setVisibility(View.VISIBLE);
				}
				vHolder2.tv_qsd_g_aask.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						intent = new Intent(getApplicationContext(),
								ReplyQsActivity.class);
						intent.putExtra("answerId",
								items.get(groupPosition).ansId);
						intent.putExtra("questionId", myQsItem.myQsId);
						startActivity(intent);
					}
				});
				// 判断当前用户跟本次提问的发布人是不是同一个人，是：显示采纳按钮
				if (!myQsItem.myQsUserId.equals(userId)) {
					vHolder2.tv_qsd_g_aadopt.setVisibility(View.GONE);
				}
				vHolder2.tv_qsd_g_aadopt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						adopt(items.get(groupPosition).ansId, groupPosition);
					}
				});
				// 判断用户点踩状况
				setDcBg(items.get(groupPosition).isGood, vHolder2.iv_qsd_g_ad,
						vHolder2.iv_qsd_g_ac);
				vHolder2.iv_qsd_g_ad.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Agree tap, updating the server and the local strings together. From 0:
						// dc 1, agree +1, state 1. From 1: cdc 1, agree -1, state 0. From 2: cdc 2
						// then dc 1, agree +1 and against -1, state 1, so 5 and 3 become 6 and 2.
						// New icons and counts go straight into this row's views, without
						// rebuilding the list.
						String isGood = items.get(groupPosition).isGood;
						String ansId = items.get(groupPosition).ansId;
						if (isGood.equals("0")) {
							LogUtils.i("赞");
							// 增一
							dc("1", ansId);
							items.get(groupPosition).ansAgree = String
									.valueOf(Integer.parseInt(items
											.get(groupPosition).ansAgree) + 1);
							items.get(groupPosition).isGood = "1";
						} else if (isGood.equals("1")) {
							LogUtils.i("取消赞");
							cdc("1", ansId);
							items.get(groupPosition).ansAgree = String
									.valueOf(Integer.parseInt(items
											.get(groupPosition).ansAgree) - 1);
							items.get(groupPosition).isGood = "0";
						} else if (isGood.equals("2")) {
							LogUtils.i("取消踩 再赞");
							cdc("2", ansId);
							dc("1", ansId);
							items.get(groupPosition).ansAgree = String
									.valueOf(Integer.parseInt(items
											.get(groupPosition).ansAgree) + 1);
							items.get(groupPosition).ansAgainst = String
									.valueOf(Integer.parseInt(items
											.get(groupPosition).ansAgainst) - 1);
							items.get(groupPosition).isGood = "1";
						}
						// 判断用户点踩状况
						setDcBg(items.get(groupPosition).isGood,
								vHolder2.iv_qsd_g_ad, vHolder2.iv_qsd_g_ac);
						// 设置赞踩数
						setDcValue(
								Integer.parseInt(items.get(groupPosition).ansAgree),
								Integer.parseInt(items.get(groupPosition).ansAgainst),
								vHolder2.tv_qsd_g_ad, vHolder2.tv_qsd_g_ac);
					}
				});
				vHolder2.iv_qsd_g_ac.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Against tap. From 0: dc 2, against +1, state 2. From 1: cdc 1 then dc 2,
						// agree -1 and against +1, state 2. From 2: cdc 2, against -1, state 0.
						// Counts must hold numeric strings for parseInt.
						String isGood = items.get(groupPosition).isGood;
						String ansId = items.get(groupPosition).ansId;
						if (isGood.equals("0")) {
							LogUtils.i("反对");
							dc("2", ansId);
							items.get(groupPosition).ansAgainst = String
									.valueOf(Integer.parseInt(items
											.get(groupPosition).ansAgainst) + 1);
							items.get(groupPosition).isGood = "2";
						} else if (isGood.equals("1")) {
							LogUtils.i("取消赞再反对");
							cdc("1", ansId);
							dc("2", ansId);
							items.get(groupPosition).ansAgree = String
									.valueOf(Integer.parseInt(items
											.get(groupPosition).ansAgree) - 1);
							items.get(groupPosition).ansAgainst = String
									.valueOf(Integer.parseInt(items
											.get(groupPosition).ansAgainst) + 1);
							items.get(groupPosition).isGood = "2";
						} else if (isGood.equals("2")) {
							LogUtils.i("取消反对");
							cdc("2", ansId);
							items.get(groupPosition).ansAgainst = String
									.valueOf(Integer.parseInt(items
											.get(groupPosition).ansAgainst) - 1);
							items.get(groupPosition).isGood = "0";
						}
						// 判断用户点踩状况
						setDcBg(items.get(groupPosition).isGood,
								vHolder2.iv_qsd_g_ad, vHolder2.iv_qsd_g_ac);
						// 设置赞踩数
						setDcValue(
								Integer.parseInt(items.get(groupPosition).ansAgree),
								Integer.parseInt(items.get(groupPosition).ansAgainst),
								vHolder2.tv_qsd_g_ad, vHolder2.tv_qsd_g_ac);
					}
				});
			} else {
				// Text answer row: the holder field is shadowed the same way, and the row adds
				// content text and an optional image grid.
				final viewHolder vHolder = (viewHolder) convertView.getTag();
				// 设置数据
				bitmapUtils.display(vHolder.ll_qsd_g_header,
						items.get(groupPosition).ansUserImg);
				vHolder.tv_qsd_g_user.setText(items.get(groupPosition).name);
				vHolder.tv_qsd_g_content
						.setText(items.get(groupPosition).ansContent);
				vHolder.tv_qsd_g_d.setText(items.get(groupPosition).ansAgree);
				vHolder.tv_qsd_g_c.setText(items.get(groupPosition).ansAgainst);
				vHolder.tv_qsd_g_date.setText(items.get(groupPosition).ansDate);
				if (hasAdopt) {
					vHolder.tv_qsd_g_adopt.setVisibility(View.GONE);
					if (items.get(groupPosition).isAdopt == 1) {
						vHolder.iv_qsd_g_isadopt.setVisibility(View.VISIBLE);
					}
				}
				// ansThu lists comma-separated image names, each given the imgPath prefix; each
				// row gets its own grid adapter, and a tap opens the pager at that index.
				if (!TextUtils.isEmpty(items.get(groupPosition).ansThu)) {
					String[] split = items.get(groupPosition).ansThu
							.split(",");
					List<String> imgs = new ArrayList<String>();
					imgs.clear();
					for (String string : split) {
						imgs.add(imgPath + string);
					}
					final String[] newImgs = imgs.toArray(new String[imgs
							.size()]);
					myGridViewAdapter = new MyGridViewAdapter(
							getApplicationContext(), imgs);
					vHolder.mgv_qsd_g.setAdapter(myGridViewAdapter);
					vHolder.mgv_qsd_g
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									Intent intent = new Intent(
											getApplicationContext(),
											ImagePagerActivity.class);
									intent.putExtra("images", newImgs);
									intent.putExtra("image_index", arg2);
									startActivity(intent);
								}
							});
				}
				// 当前用户是不是发起者，是的话隐藏回复按钮
				if (items.get(groupPosition).ansUserId.equals(userId)) {
					vHolder.tv_qsd_g_ask.setVisibility(View.GONE);
				} else {
					vHolder.tv_qsd_g_ask.setVisibility(View.VISIBLE);
				}
				vHolder.tv_qsd_g_ask.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						intent = new Intent(getApplicationContext(),
								ReplyQsActivity.class);
						intent.putExtra("answerId",
								items.get(groupPosition).ansId);
						intent.putExtra("questionId", myQsItem.myQsId);
						startActivity(intent);
					}
				});
				// 判断当前用户跟本次提问的发布人是不是同一个人，是：显示采纳按钮
				if (!myQsItem.myQsUserId.equals(userId)) {
					vHolder.tv_qsd_g_adopt.setVisibility(View.GONE);
				}
				vHolder.tv_qsd_g_adopt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						adopt(items.get(groupPosition).ansId, groupPosition);
					}
				});
				// 判断用户点踩状况
				setDcBg(items.get(groupPosition).isGood, vHolder.iv_qsd_g_d,
						vHolder.iv_qsd_g_c);
				// Same agree transitions as the audio row, applied to this layout's views.
				vHolder.iv_qsd_g_d.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String isGood = items.get(groupPosition).isGood;
						String ansId = items.get(groupPosition).ansId;
						if (isGood.equals("0")) {
							LogUtils.i("赞");
							// 增一
							dc("1", ansId);
							items.get(groupPosition).ansAgree = String
									.valueOf(Integer.parseInt(items
											.get(groupPosition).ansAgree) + 1);
							items.get(groupPosition).isGood = "1";
						} else if (isGood.equals("1")) {
							LogUtils.i("取消赞");
							cdc("1", ansId);
							items.get(groupPosition).ansAgree = String
									.valueOf(Integer.parseInt(items
											.get(groupPosition).ansAgree) - 1);
							items.get(groupPosition).isGood = "0";
						} else if (isGood.equals("2")) {
							LogUtils.i("取消踩 再赞");
							cdc("2", ansId);
							dc("1", ansId);
							items.get(groupPosition).ansAgree = String
									.valueOf(Integer.parseInt(items
											.get(groupPosition).ansAgree) + 1);
							items.get(groupPosition).ansAgainst = String
									.valueOf(Integer.parseInt(items
											.get(groupPosition).ansAgainst) - 1);
							items.get(groupPosition).isGood = "1";
						}
						// 判断用户点踩状况
						setDcBg(items.get(groupPosition).isGood,
								vHolder.iv_qsd_g_d, vHolder.iv_qsd_g_c);
						// 设置赞踩数
						setDcValue(
								Integer.parseInt(items.get(groupPosition).ansAgree),
								Integer.parseInt(items.get(groupPosition).ansAgainst),
								vHolder.tv_qsd_g_d, vHolder.tv_qsd_g_c);
					}
				});
				// Same against transitions as the audio row, applied to this layout's views.
				vHolder.iv_qsd_g_c.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String isGood = items.get(groupPosition).isGood;
						String ansId = items.get(groupPosition).ansId;
						if (isGood.equals("0")) {
							LogUtils.i("反对");
							dc("2", ansId);
							items.get(groupPosition).ansAgainst = String
									.valueOf(Integer.parseInt(items
											.get(groupPosition).ansAgainst) + 1);
							items.get(groupPosition).isGood = "2";
						} else if (isGood.equals("1")) {
							LogUtils.i("取消赞再反对");
							cdc("1", ansId);
							dc("2", ansId);
							items.get(groupPosition).ansAgree = String
									.valueOf(Integer.parseInt(items
											.get(groupPosition).ansAgree) - 1);
							items.get(groupPosition).ansAgainst = String
									.valueOf(Integer.parseInt(items
											.get(groupPosition).ansAgainst) + 1);
							items.get(groupPosition).isGood = "2";
						} else if (isGood.equals("2")) {
							LogUtils.i("取消反对");
							cdc("2", ansId);
							items.get(groupPosition).ansAgainst = String
									.valueOf(Integer.parseInt(items
											.get(groupPosition).ansAgainst) - 1);
							items.get(groupPosition).isGood = "0";
						}
						// 判断用户点踩状况
						setDcBg(items.get(groupPosition).isGood,
								vHolder.iv_qsd_g_d, vHolder.iv_qsd_g_c);
						// 设置赞踩数
						setDcValue(
								Integer.parseInt(items.get(groupPosition).ansAgree),
								Integer.parseInt(items.get(groupPosition).ansAgainst),
								vHolder.tv_qsd_g_d, vHolder.tv_qsd_g_c);
					}
				});
			}
			return convertView;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Builds a reply row from the two answer layouts and hides the avatar, vote, reply and
		 * adopt controls. The avatar uses INVISIBLE rather than GONE, so it still takes up its
		 * space in the row.
		 */
		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			LogUtils.i("getChildView");
			// Re-pointed at this group's replies on every call, before indexing.
			itemChilds = items.get(groupPosition).child;
			if (!TextUtils.isEmpty(itemChilds.get(childPosition).ansSound)) {
				vHolder2 = new viewHolder2();
				convertView = View.inflate(getApplicationContext(),
						R.layout.qsd_g_audio, null);
				vHolder2.ll_qsd_g_aheader = (LinearLayout) convertView
						.findViewById(R.id.ll_qsd_g_aheader);
				vHolder2.iv_qsd_g_aisadopt = (ImageView) convertView
						.findViewById(R.id.iv_qsd_g_aisadopt);
				vHolder2.iv_qsd_g_ad = (ImageView) convertView
						.findViewById(R.id.iv_qsd_g_ad);
				vHolder2.iv_qsd_g_ac = (ImageView) convertView
						.findViewById(R.id.iv_qsd_g_ac);
				vHolder2.iv_qsd_g_acontent = (ImageView) convertView
						.findViewById(R.id.iv_qsd_g_acontent);
				vHolder2.tv_qsd_g_auser = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_auser);
				vHolder2.tv_qsd_g_adate = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_adate);
				vHolder2.tv_qsd_g_aask = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_aask);
				vHolder2.tv_qsd_g_aadopt = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_aadopt);
				vHolder2.tv_qsd_g_ad = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_ad);
				vHolder2.tv_qsd_g_ac = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_ac);
				vHolder2.tv_qsd_g_aaudiotime = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_aaudiotime);
				convertView.setTag(vHolder2);
			} else {
				vHolder = new viewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.qsd_g_commen, null);
				vHolder.ll_qsd_g_header = (LinearLayout) convertView
						.findViewById(R.id.ll_qsd_g_header);
				vHolder.iv_qsd_g_isadopt = (ImageView) convertView
						.findViewById(R.id.iv_qsd_g_isadopt);
				vHolder.iv_qsd_g_d = (ImageView) convertView
						.findViewById(R.id.iv_qsd_g_d);
				vHolder.iv_qsd_g_c = (ImageView) convertView
						.findViewById(R.id.iv_qsd_g_c);
				vHolder.mgv_qsd_g = (MyGridView) convertView
						.findViewById(R.id.mgv_qsd_g);
				vHolder.tv_qsd_g_user = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_user);
				vHolder.tv_qsd_g_content = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_content);
				vHolder.tv_qsd_g_date = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_date);
				vHolder.tv_qsd_g_ask = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_ask);
				vHolder.tv_qsd_g_adopt = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_adopt);
				vHolder.tv_qsd_g_d = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_d);
				vHolder.tv_qsd_g_c = (TextView) convertView
						.findViewById(R.id.tv_qsd_g_c);
				convertView.setTag(vHolder);
			}
			if (!TextUtils.isEmpty(itemChilds.get(childPosition).ansSound)) {
				vHolder2 = (viewHolder2) convertView.getTag();
				// 隐藏子回答不需要的控件
				vHolder2.ll_qsd_g_aheader.setVisibility(View.INVISIBLE);
				vHolder2.iv_qsd_g_ad.setVisibility(View.GONE);
				vHolder2.tv_qsd_g_ad.setVisibility(View.GONE);
				vHolder2.iv_qsd_g_ac.setVisibility(View.GONE);
				vHolder2.tv_qsd_g_ac.setVisibility(View.GONE);
				vHolder2.tv_qsd_g_aask.setVisibility(View.GONE);
				vHolder2.tv_qsd_g_aadopt.setVisibility(View.GONE);
				// 设置数据
				vHolder2.tv_qsd_g_auser.setText(itemChilds.get(childPosition).name);
				vHolder2.tv_qsd_g_adate
						.setText(itemChilds.get(childPosition).ansDate);
				vHolder2.iv_qsd_g_acontent
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 判断是不是同一条语音
								if (cPosition == Integer
										.parseInt(items.get(groupPosition).child.get(childPosition).ansId)) {
									isCSame = true;
								} else {
									isCSame = false;
									cPosition = Integer
											.parseInt(items.get(groupPosition).child.get(childPosition).ansId);
								}
								String audioUrl = audioPath
										+ items.get(groupPosition).child.get(childPosition).ansSound;
								playAudio(audioUrl, 2);
							}
						});
				vHolder2.tv_qsd_g_aaudiotime
						.setText(itemChilds.get(childPosition).ansSoundTime + "\"");
			} else {
				vHolder = (viewHolder) convertView.getTag();
				// 隐藏子回答不需要的控件
				vHolder.ll_qsd_g_header.setVisibility(View.INVISIBLE);
				vHolder.iv_qsd_g_d.setVisibility(View.GONE);
				vHolder.tv_qsd_g_d.setVisibility(View.GONE);
				vHolder.iv_qsd_g_c.setVisibility(View.GONE);
				vHolder.tv_qsd_g_c.setVisibility(View.GONE);
				vHolder.tv_qsd_g_ask.setVisibility(View.GONE);
				vHolder.tv_qsd_g_adopt.setVisibility(View.GONE);
				// 设置数据
				vHolder.tv_qsd_g_user
						.setText(itemChilds.get(childPosition).name);
				vHolder.tv_qsd_g_content
						.setText(itemChilds.get(childPosition).ansContent);
				vHolder.tv_qsd_g_date
						.setText(itemChilds.get(childPosition).ansDate);
				// Reply thumbnails get a grid but no click listener, so tapping them does not open
				// the pager.
				if (!TextUtils.isEmpty(itemChilds.get(childPosition).ansThu)) {
					String[] split = itemChilds.get(childPosition).ansThu
							.split(",");
					List<String> imgs = new ArrayList<String>();
					imgs.clear();
					for (String string : split) {
						imgs.add(imgPath + string);
					}
					myGridViewAdapter = new MyGridViewAdapter(
							getApplicationContext(), imgs);
					vHolder.mgv_qsd_g.setAdapter(myGridViewAdapter);
				}
			}
			return convertView;
		}

		/**
		 * Returning false keeps reply rows from being selected.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

	// 图片网格的
	public class MyGridViewAdapter extends MyBaseAdapter<String> {

		/**
		 * Keeps the URL list in the base adapter, which getView reads through its list field.
		 */
		public MyGridViewAdapter(Context context, List<String> list) {
			super(context, list);
		}

		/**
		 * Reuses a recycled ImageView when one is given. New ones are thumbSize square and
		 * center-cropped, and BitmapUtils loads the URL into the view either way.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(getApplicationContext());
				imageView.setLayoutParams(new AbsListView.LayoutParams(thumbSize,
						thumbSize));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}
			bitmapUtils.display(imageView, list.get(position));
			return imageView;
		}
	}

	// 文字回答的
	public class viewHolder {
		/**
		 * Views of the qsd_g_commen layout; the d and c pairs are the agree and against icons and
		 * counts.
		 */
		public LinearLayout ll_qsd_g_header;
		public ImageView iv_qsd_g_isadopt;
		public ImageView iv_qsd_g_d;
		public ImageView iv_qsd_g_c;
		public MyGridView mgv_qsd_g;
		public TextView tv_qsd_g_user;
		public TextView tv_qsd_g_content;
		public TextView tv_qsd_g_date;
		public TextView tv_qsd_g_ask;
		public TextView tv_qsd_g_adopt;
		public TextView tv_qsd_g_d;
		public TextView tv_qsd_g_c;
	}

	// 语音回答的
	public class viewHolder2 {
		/**
		 * Views of the qsd_g_audio layout; ad and ac are the agree and against pairs, and
		 * aaudiotime shows the duration.
		 */
		public ImageView iv_qsd_g_aisadopt;
		public ImageView iv_qsd_g_ad;
		public ImageView iv_qsd_g_ac;
		// 内容
		public ImageView iv_qsd_g_acontent;
		public LinearLayout ll_qsd_g_aheader;
		public TextView tv_qsd_g_auser;
		public TextView tv_qsd_g_adate;
		public TextView tv_qsd_g_aask;
		public TextView tv_qsd_g_aadopt;
		public TextView tv_qsd_g_ad;
		public TextView tv_qsd_g_ac;
		public TextView tv_qsd_g_aaudiotime;
	}

	/**
	 * Renders the popup menu labels, reusing recycled rows through their PopHolder tags.
	 */
	public class PoPAdapter extends MyBaseAdapter<String> {

		public PoPAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				popHolder = new PopHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.pop_item, null);
				popHolder.tv_pop_item = (TextView) convertView
						.findViewById(R.id.tv_pop_item);
				convertView.setTag(popHolder);
			} else {
				popHolder = (PopHolder) convertView.getTag();
			}
			popHolder.tv_pop_item.setText(list.get(position));
			return convertView;
		}
	}

	/**
	 * Holder for a single popup label.
	 */
	public class PopHolder {
		public TextView tv_pop_item;
	}

	/**
	 * Stops and resets each player flagged as playing, so audio ends when the screen leaves the
	 * foreground; the players stay allocated until onDestroy.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (isGPlaying) {
			gplayer.stop();// 停止播放
			isGPlaying = false;
			gplayer.reset();
		}
		if (isCPlaying) {
			cplayer.stop();// 停止播放
			isCPlaying = false;
			cplayer.reset();
		}
		if (isTPlaying) {
			tplayer.stop();// 停止播放
			isTPlaying = false;
			tplayer.reset();
		}
	}

	// 语音播放Handler
	Handler msgHandler = new Handler() {

		// The handler is created with the activity on the main thread, so every playback start
		// runs there. The what code picks the target: 0 question, 1 answer, 2 reply. Each case
		// first silences the other two players, then toggles or starts its own from tempAudioFile.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 播放问题语音
			case 0:
				// Question case: a tap while the question plays stops it. Otherwise the old
				// tplayer is released and a new one is prepared synchronously and started.
				// Exceptions are swallowed, which leaves isTPlaying false.
				try {
					if (isGPlaying) {
						gplayer.stop();// 停止播放
						isGPlaying = false;
						gplayer.reset();
					} 
					if (isCPlaying) {
						cplayer.stop();// 停止播放
						isCPlaying = false;
						cplayer.reset();
					} 
					if (isTPlaying) {
						tplayer.stop();// 停止播放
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
			// 播放回答语音
			case 1:
				// Answer case: the same answer tapped while playing stops, as with a second tap on
				// answer 12. A different answer, or the same one after it finished, starts through
				// playGAudio, which releases the previous gplayer first.
				if (isTPlaying) {
					tplayer.stop();// 停止播放
					isTPlaying = false;
					tplayer.reset();
				}
				if (isCPlaying) {
					cplayer.stop();// 停止播放
					isCPlaying = false;
					cplayer.reset();
				}
				// 是否是相同的语音
				if (isGSame) {
					// 相同
					if (isGPlaying) {
						gplayer.stop();// 停止播放
						isGPlaying = false;
						gplayer.reset();
					} else {
						playGAudio(tempAudioFile);
					}
				} else {
					// 不同
					playGAudio(tempAudioFile);
				}
				break;
			// 播放子回答语音
			case 2:
				// Reply case mirrors the answer case, using cplayer and isCSame.
				if (isTPlaying) {
					tplayer.stop();// 停止播放
					isTPlaying = false;
					tplayer.reset();
				}
				if (isGPlaying) {
					gplayer.stop();// 停止播放
					isGPlaying = false;
					gplayer.reset();
				}
				// 是否是相同的语音
				if (isCSame) {
					// 相同
					if (isCPlaying) {
						cplayer.stop();// 停止播放
						isCPlaying = false;
						cplayer.reset();
					} else {
						playCAudio(tempAudioFile);
					}
				} else {
					// 不同
					playCAudio(tempAudioFile);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Repeats the stop-and-reset from onPause. It has an effect only if a message started playback
	 * after onPause had cleared the flags.
	 */
	@Override
	protected void onStop() {

		super.onStop();
		if (isGPlaying) {
			gplayer.stop();// 停止播放
			isGPlaying = false;
			gplayer.reset();
		}
		if (isCPlaying) {
			cplayer.stop();// 停止播放
			isCPlaying = false;
			cplayer.reset();
		}
		if (isTPlaying) {
			tplayer.stop();// 停止播放
			isTPlaying = false;
			tplayer.reset();
		}
	}

	/**
	 * Releases all three players; onPause and onStop only reset them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gplayer != null) {
			gplayer.release();
		}
		if (cplayer != null) {
			cplayer.release();
		}
		if (tplayer != null) {
			tplayer.release();
		}
	}
}
