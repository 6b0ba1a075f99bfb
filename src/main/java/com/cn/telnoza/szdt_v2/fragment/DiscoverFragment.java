/*
 * Builds a discovery screen from one POST response that carries three feeds: questions, coupons
 * and votes. Each feed is parsed by its own method, which fills a list, shows or hides its section
 * and sets an empty flag; getData then shows the no-data panel only when all three flags say
 * empty. Taps on rows open detail activities; a vote tap first fetches the vote's details to
 * choose the activity. Voice questions are cached as local files or downloaded first. The file
 * path goes into tempAudioFile and a message goes to msgHandler, which drives three MediaPlayers
 * so that at most one plays at a time. userId, userType and userName are read in initData before
 * any request, so initView and initData must run before getData.
 */
package com.cn.telnoza.szdt_v2.fragment;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_hjl.CommunityQuesActivity;
import com.cn.telnoza.szdt_hjl.CommunityQuesDesActivity;
import com.cn.telnoza.szdt_hjl.ContactSchoolActivity;
import com.cn.telnoza.szdt_hjl.CouponsActivity;
import com.cn.telnoza.szdt_hjl.CouponsFunctionAvtivity;
import com.cn.telnoza.szdt_hjl.ImagePagerActivity;
import com.cn.telnoza.szdt_hjl.LoginActivity;
import com.cn.telnoza.szdt_hjl.MessageActivity;
import com.cn.telnoza.szdt_hjl.VoteActivity;
import com.cn.telnoza.szdt_hjl.VoteImgActivity;
import com.cn.telnoza.szdt_hjl.VoteListActivity;
import com.cn.telnoza.szdt_v2.base.BaseFragment;
import com.cn.telnoza.szdt_v2.base.MyBaseAdapter;
import com.cn.telnoza.szdt_v2.bean.CommNewQues;
import com.cn.telnoza.szdt_v2.bean.NewCouponsBean;
import com.cn.telnoza.szdt_v2.bean.NewVoteListBean;
import com.cn.telnoza.szdt_v2.bean.VoteItemDetailBean;
import com.cn.telnoza.szdt_v2.util.BaseApi;
import com.cn.telnoza.szdt_v2.util.CommenUtil;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.NetWorkUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.cn.telnoza.szdt_v2.view.MyGridView;
import com.cn.telnoza.szdt_v2.view.NewListView;
import com.cn.telnoza.szdt_v3.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
import java.util.Map;

/**
 * Fragment hosting the three feed sections, their adapters and row holders, and the shared audio
 * state used by the question voice buttons.
 */
public class DiscoverFragment extends BaseFragment {
    private View commView;
    /**
     * Every field marked with ViewInject is filled by ViewUtils.inject in initView and stays null
     * until that call has run.
     */
    @ViewInject(R.id.tv_main_title)
    private TextView tv_comm_title;
    @ViewInject(R.id.rg_comm_nav)
    private RadioGroup rg_comm_nav;

    @ViewInject(R.id.rb_comm_coupons)
    private RadioButton rb_comm_coupons;
    @ViewInject(R.id.rb_comm_edu)
    private RadioButton rb_edu;
    @ViewInject(R.id.rb_comm_ques)
    private RadioButton rb_ques;
    @ViewInject(R.id.rb_comm_vote)
    private RadioButton rb_comm_vote;

    @ViewInject(R.id.ll_ques)
    private LinearLayout ll_ques;
    @ViewInject(R.id.list_news_ques)
    private NewListView listQues;
    @ViewInject(R.id.ll_newscoupans)
    private LinearLayout ll_newscoupans;
    @ViewInject(R.id.list_news_coupans)
    private NewListView list_news_coupans;
    @ViewInject(R.id.ll_vote)
    private LinearLayout ll_vote; //投票组建整体布局
    @ViewInject(R.id.list_vote_info)
    private NewListView list_vote_info; //投票条目

    @ViewInject(R.id.ll_message)
    private LinearLayout ll_message; //消息图标
    @ViewInject(R.id.iv_have_messaage)
    private ImageView iv_have_messaage;
    @ViewInject(R.id.iv_no_messaage)
    private ImageView iv_no_messaage;

    @ViewInject(R.id.nodata)
    private FrameLayout nodata;
    @ViewInject(R.id.sl_comm)
    private PullToRefreshScrollView sl_comm;

    /**
     * Backing list handed to MyCouspansAdapter; getCouspansData clears and refills it in place, so
     * the adapter keeps pointing at the same list object.
     */
    private List<NewCouponsBean.CouponsItem> couponsItems = new ArrayList<NewCouponsBean.CouponsItem>();
    @ViewInject(R.id.fl_co_f)
    private FrameLayout fl_co_f;

    /**
     * Read from shared preferences in initData and absent (null) until then; userId and userType
     * go into every request body, and userName is the display fallback for question rows without a
     * name.
     */
    private String userId;
    private String userName;
    private String userType;

    /**
     * Set by the three section parsers: 1 means the section had no data, 0 means it was shown;
     * getData reads all three after parsing.
     */
    private int couponEmpty;
    private int answerEmpty;
    private int voteEmpty;


    /**
     * Holders shared across every getView call of MyAdapter; each call overwrites them, so they
     * only ever describe the row currently being bound.
     */
    private viewHolder vHolder;
    private viewHolder2 vHolder2;
    private viewHolder3 vHolder3;
    /**
     * The list MyAdapter holds; processData clears and refills it instead of replacing it, so
     * notifyDataSetChanged sees the new rows.
     */
    private List<CommNewQues.NewQue> items = new ArrayList<>();
    @ViewInject(R.id.textView2)
    private TextView textView2;
    @ViewInject(R.id.tv_newsvote)
    private TextView tv_newsvote;

    private BitmapUtils bitmapUtils;
    private MyGridViewAdapter myGridViewAdapter;
    private List<String> gList;
    /**
     * Last parsed question response; its imagePath and audioPath are prefixes joined to the
     * relative file names stored in each question.
     */
    private CommNewQues que;
    private String imgWidth;
    /**
     * Parsed from the stored imgWidth string; gridItemSize derives from it and sets the square
     * cell size in MyGridViewAdapter.
     */
    private int imgWidthPx;
    private int gridItemSize;
    private NewVoteListBean newVoteListBean;
    private MyAdapter myAdapter;
    private MyCouspansAdapter mycouspansAdapter;
    private MyVoteAdapter myVoteAdapter;
    /**
     * Three players: tplayer serves handler case 0, gplayer question recordings (case 1), cplayer
     * comment recordings (case 2).
     */
    private MediaPlayer tplayer, gplayer, cplayer;
    /**
     * Local path of the audio to play; it is always set immediately before a message is sent to
     * msgHandler, which reads it.
     */
    private String tempAudioFile;//下载的临时音频文件
    boolean isTPlaying = false;
    boolean isGPlaying = false;
    boolean isCPlaying = false;
    /**
     * isGSame is set by the question voice click before playAudio, so handler case 1 can tell a
     * repeat tap (toggle) from a new question (restart).
     */
    boolean isGSame = false;// 是不是同一条数据点击
    boolean isCSame = false;// 是不是同一条数据点击
    /**
     * Last question id whose voice button was tapped, parsed from myQsId; -1 means none yet, so
     * the first tap never counts as the same question.
     */
    int gPosition = -1;
    int cPosition = -1;

    /**
     * Receives the play requests sent by playAudio and the download callback; msg.what picks the
     * player, and each case first stops the other two so that only one recording sounds at a time.
     */
    Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //播放或停止音频
                case 0:
                    // Exceptions are swallowed here, so a failed setDataSource or prepare leaves
                    // isTPlaying false and the next message simply tries again.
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
                        // Toggle: a playing tplayer is stopped and reset; otherwise the old
                        // instance is released and a new one plays tempAudioFile.
                        if (isTPlaying) {
                            tplayer.stop();
                            isTPlaying = false;
                            tplayer.reset();
                        } else {
                            // Releasing the previous instance before replacing the reference frees
                            // its native player, which would otherwise stay allocated with nothing
                            // pointing at it.
                            if (tplayer != null) {
                                tplayer.release();
                            }
                            tplayer = new MediaPlayer();
                            tplayer.setDataSource(tempAudioFile);
                            tplayer.prepare();
                            tplayer.start();
                            isTPlaying = true;
                            // When playback ends naturally the flag is cleared, so the next
                            // message starts playback again instead of trying to stop a finished
                            // player.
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
                //播放或停止问答录音
                case 1:

                    if (isTPlaying) {
                        tplayer.stop();
                        isTPlaying = false;
                        tplayer.reset();
                    }
                    if (isCPlaying) {
                        cplayer.stop();
                        isCPlaying = false;
                        cplayer.reset();
                    }
                    // Trace: tap question id 7 with gPosition -1, so isGSame is false and it
                    // plays; tap it again while playing, so isGSame and isGPlaying are true and it
                    // stops; tap a third time, so isGSame is true, nothing is playing, and it
                    // plays again.
                    if (isGSame) {
                        // 如果当前正在播放
                        if (isGPlaying) {
                            gplayer.stop();
                            isGPlaying = false;
                            gplayer.reset();
                        } else {
                            playGAudio(tempAudioFile);
                        }
                    } else {
                        // A different question always restarts playback; playGAudio releases the
                        // old gplayer even while it is still playing.
                        playGAudio(tempAudioFile);
                    }
                    break;
                //播放或停止点评录音
                case 2:
                    if (isTPlaying) {
                        tplayer.stop();
                        isTPlaying = false;
                        tplayer.reset();
                    }
                    if (isGPlaying) {
                        gplayer.stop();
                        isGPlaying = false;
                        gplayer.reset();
                    }
                    // Same toggle rule as case 1, applied to cplayer and driven by isCSame.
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
    public View initView(LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout parameters come from the fragment
        // container, not from the layout file.
        commView = inflater.inflate(R.layout.discover_module, null);
        // Must run before any injected field is touched; every later line in initView depends on
        // it.
        ViewUtils.inject(this, commView);
        ll_message.setVisibility(View.VISIBLE);
        tv_comm_title.setText("发现");
        ll_message.setVisibility(View.VISIBLE);
        // With a stored userId, the unread marker is cleared from preferences and the icons are
        // flipped before opening messages; without one, the login screen opens with an extra
        // naming "message" as the source.
        ll_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getActivity(), "userId", null))) {
                    SharedPreferencesUtil.removeStringData(getActivity(), "message_notice");
                    iv_have_messaage.setVisibility(View.GONE);
                    iv_no_messaage.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("login", "message");
                    startActivity(intent);
                }
            }
        });
        return commView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Shared by every adapter in this fragment to load remote images into rows and grid cells.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils = new BitmapUtils(context);
        userId = SharedPreferencesUtil.getStringData(context, "userId", null);
        userName = SharedPreferencesUtil.getStringData(context, "userName", null);
        userType = SharedPreferencesUtil.getStringData(context, "userType", null);
        imgWidth = SharedPreferencesUtil.getStringData(getActivity(), "imgWidth", null);
        // imgWidth must already be saved as an integer string; Integer.parseInt throws
        // NumberFormatException on null or non-numeric text.
        imgWidthPx = Integer.parseInt(imgWidth);
        // Cell size shrinks more on wider screens: 120 gives 115, 200 gives 180, 300 gives 240.
        // Above 330 no branch matches, so gridItemSize keeps its previous value (0 on the first
        // run).
        if (imgWidthPx < 140) {
            gridItemSize = imgWidthPx - 5;
        } else if (imgWidthPx < 215) {
            gridItemSize = imgWidthPx - 20;
        } else if (imgWidthPx <= 330) {
            gridItemSize = imgWidthPx - 60;
        }

        // hasNetWork returning 0 means no connection: the fetch is skipped and the progress frame
        // is hidden so it does not spin forever.
        if (NetWorkUtil.hasNetWork(getActivity()) == 0) {
            Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
            fl_co_f.setVisibility(View.GONE);
        } else {
            getData();
        }
        // A pull refetches everything; the header is closed by a fixed 1600 ms timer, not by the
        // response, so it can close before the data arrives or after it.
        sl_comm.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        sl_comm.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (NetWorkUtil.hasNetWork(getActivity()) == 0) {
                    Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
                } else {
                    getData();
                }
                sl_comm.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sl_comm.onRefreshComplete();
                    }
                }, 1600);
            }
        });
    }

    @Override
    public void onResume() {
        // Gives focus to tv_newsvote on every resume, so none of the embedded lists holds focus
        // when the screen returns.
        tv_newsvote.setFocusable(true);
        tv_newsvote.setFocusableInTouchMode(true);
        tv_newsvote.requestFocus();
        showMessageNotice();
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            showMessageNotice();
        }
        super.onHiddenChanged(hidden);
    }

    // 未读消息标记：每次回到发现页时按 message_notice 显示
    private void showMessageNotice() {
        // Defaults to an empty string, so a missing key shows the no-message icon; any non-empty
        // value other than "have" leaves both icons as they were.
        String message_notice = SharedPreferencesUtil.getStringData(getActivity(), "message_notice", "");
        if (TextUtils.isEmpty(message_notice)) {
            iv_have_messaage.setVisibility(View.GONE);
            iv_no_messaage.setVisibility(View.VISIBLE);
        } else if (message_notice.equals("have")) {
            iv_no_messaage.setVisibility(View.GONE);
            iv_have_messaage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The navigation radio buttons act only as launch buttons: each one opens its own activity and
     * holds no selection state on this screen.
     */
    @OnClick({R.id.rb_comm_edu, R.id.rb_comm_ques, R.id.rb_comm_vote, R.id.rb_comm_coupons, R.id.ll_message})
    public void rbClick(View v) {
        switch (v.getId()) {
            case R.id.rb_comm_coupons:
                Intent intent = new Intent(getActivity(), CouponsActivity.class);
                startActivity(intent);
                break;
            case R.id.rb_comm_edu:
                Intent intent_edu = new Intent(getActivity(), ContactSchoolActivity.class);
                startActivity(intent_edu);
                break;
            case R.id.rb_comm_ques:
                Intent intent_ques = new Intent(getActivity(), CommunityQuesActivity.class);
                startActivity(intent_ques);
                break;
            case R.id.rb_comm_vote:
                Intent intent_vote = new Intent(getActivity(), VoteListActivity.class);
                startActivity(intent_vote);
                break;
            case R.id.ll_message:
                Intent intent_message = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent_message);
                break;
            default:
                break;
        }
    }

    /**
     * One request feeds all three sections. The parsers run in the order coupons, questions,
     * votes, and each sets its empty flag before the no-data check below. On failure nothing
     * changes on screen, including the progress frame.
     */
    public void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("userType", userType);
        params.addBodyParameter("schoolId", String.valueOf(BaseApi.SCHOOL_ID));
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.community.example/interface/aCommunity/jumpIcomm.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("----" + responseInfo.result);
                fl_co_f.setVisibility(View.GONE); //优惠券版块 进度
                getCouspansData(responseInfo.result);
                processData(responseInfo.result);
                getVoteData(responseInfo.result);

                // The empty panel appears only when all three sections are empty; one non-empty
                // section is enough to hide it.
                if (answerEmpty == 1 && couponEmpty == 1 && voteEmpty == 1) {
                    nodata.setVisibility(View.VISIBLE);
                } else {
                    nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * 3、投票版块
     *
     * @param result
     */
    protected void getVoteData(String result) {
        // Rebuilt from the whole response on each refresh; the vote list sits under the "data" key
        // of voteData.
        newVoteListBean = GsonUtil.jsonToBean(result, NewVoteListBean.class);
        Map<String, List<NewVoteListBean.voteList>> map = newVoteListBean.voteData;
        // When the map exists it must hold a "data" entry; map.get returns null for a missing key
        // and size() would then throw.
        if (map == null || map.get("data").size() <= 0) {
            ll_vote.setVisibility(View.GONE);
            voteEmpty = 1;
        } else {
            ll_vote.setVisibility(View.VISIBLE);
            voteEmpty = 0;
            LogUtils.e("--map.size----" + map.get("data").size());
            // Copies the list into the bean's data field; a new adapter is built on every refresh,
            // unlike the question and coupon sections, which reuse theirs.
            newVoteListBean.data = map.get("data");
            myVoteAdapter = new MyVoteAdapter(context, newVoteListBean.data);
            list_vote_info.setAdapter(myVoteAdapter);
        }
    }

    /**
     * 1、答疑解惑版块
     *
     * @param result
     */
    public void processData(String result) {
        // Cleared first, so a refresh with an empty questionData leaves no stale rows in the list.
        // questionData must be non-null for the size check below.
        items.clear();
        que = GsonUtil.jsonToBean(result, CommNewQues.class);
        // The raw response is kept under COMM_QUE in preferences every time it is parsed, whether
        // or not it holds questions.
        SharedPreferencesUtil.saveStringData(getActivity(), "COMM_QUE", result);
        if (que.questionData.size() > 0) {
            ll_ques.setVisibility(View.VISIBLE);
            answerEmpty = 0;
            items.addAll(que.questionData);
            // The adapter is created once and later refreshes only notify it, because items is the
            // same list object it already holds.
            if (myAdapter == null) {
                myAdapter = new MyAdapter(context, items);
                listQues.setAdapter(myAdapter);
            } else {
                myAdapter.notifyDataSetChanged();
            }
        } else {
            ll_ques.setVisibility(View.GONE);
            answerEmpty = 1;
        }
        // Re-registered on every parse; it reads que and items when the tap happens, so it always
        // uses the latest response's image and audio path prefixes.
        listQues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(getActivity(), CommunityQuesDesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key", "0");
                bundle.putSerializable("items", items.get(arg2));
                bundle.putString("imgPath", que.imagePath);
                bundle.putString("audioPath", que.audioPath);
                intent.putExtras(bundle);
                startActivity(intent); // 跳转到答疑解惑详情页面
            }
        });

    }

    /**
     * 2、问答适配器内部类 需要判断 GridView 显示不同的type类型
     */
    public class MyAdapter extends MyBaseAdapter<CommNewQues.NewQue> {

        public MyAdapter(Context context, List<CommNewQues.NewQue> list) {
            super(context, list);
        }

        // 3种不同的type
        @Override
        public int getItemViewType(int position) {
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
            int type = getItemViewType(position);
            switch (type) {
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
            }

            // 文字数据初始化
            switch (type) {
                case 0:
                    vHolder2 = (viewHolder2) convertView.getTag();
                    // An empty icon shows the default header drawable as the container's
                    // background; otherwise bitmapUtils loads the icon URL into that container.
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
                    // myQsIsSol must be non-null; "0" shows the unresolved label and any other
                    // value shows the resolved one.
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

                    // myQsThu is a comma-separated list of file names; each name gets
                    // que.imagePath prepended to form the URLs shown in the grid.
                    String[] s_img = list.get(position).myQsThu.split(",");

                    gList = new ArrayList<String>();
                    for (String aS_img : s_img) { //拼接回答图片 path
                        gList.add(que.imagePath + aS_img);
                    }
                    //因此传递String数组和参数 加载图片
                    myGridViewAdapter = new MyGridViewAdapter(context, gList);
                    vHolder.list_item_mygridview.setAdapter(myGridViewAdapter);
                    // Builds the full-size paths for the pager by removing everything from the
                    // last "_" up to the extension: prefix + "a_s.jpg" becomes prefix + "a.jpg".
                    // Each name needs both characters, or substring gets -1 and throws. Empty
                    // names leave a null slot.
                    final String[] s = new String[s_img.length];
                    for (int i = 0; i < s_img.length; i++) {
                        if (!TextUtils.isEmpty(s_img[i])) {
                            s[i] = gList.get(i);
                            s[i] = s[i].substring(0, s[i].lastIndexOf("_")) + s[i].substring(s[i].lastIndexOf("."));
                        }
                    }
                    // Opens the image pager at the tapped cell's index with the full-size path
                    // array, not the thumbnail list shown in the grid.
                    vHolder.list_item_mygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            Intent intent = new Intent(getActivity(),
                                    ImagePagerActivity.class);
                            Bundle bundle = new Bundle();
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
                    // The double-prime mark after myQsSoundTime shows the duration in seconds.
                    vHolder3.tv_soundtime3.setText(list.get(position).myQsSoundTime + "″");
                    if (list.get(position).myQsIsSol.equals("0")) {
                        vHolder3.tv_list_item03.setText("未解决");
                    } else {
                        vHolder3.tv_list_item03.setText("已解决");
                    }
                    vHolder3.tv_userplcount3.setText(list.get(position).myQsReplyCount);

                    // myQsId must parse as an int. Comparing it with gPosition before playAudio
                    // sets isGSame, which decides in handler case 1 whether this tap toggles or
                    // restarts. Flag 1 routes the request to gplayer.
                    vHolder3.iv_usercontent3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (gPosition == Integer.parseInt(list.get(position).myQsId)) {
                                isGSame = true;
                            } else {
                                gPosition = Integer.parseInt(list.get(position).myQsId);
                                isGSame = false;
                            }
                            String audioUrl = que.audioPath + list.get(position).myQsSound;
                            playAudio(audioUrl, 1);
                            gPosition = Integer.parseInt(list.get(position).myQsId);
                        }
                    });

                    break;
            }

            return convertView;
        }
    }

    /**
     * Row views for layout type 1, the question with an image grid.
     */
    public class viewHolder {
        public ImageView iv_userimg;
        public TextView tv_usercontent;
        public TextView tv_list_item01;
        public MyGridView list_item_mygridview;
        public TextView tv_usertime;
        public TextView tv_userplcount;
        public TextView tv_qs_username;
        public LinearLayout ll_c;
    }

    /**
     * Row views for layout type 0, the text-only question.
     */
    public class viewHolder2 {
        public ImageView iv_userimg2;
        public TextView tv_usercontent2;
        public TextView tv_list_item02;
        public TextView tv_username2;
        public TextView tv_usertime2;
        public TextView tv_userplcount2;
        public LinearLayout ll_c2;
    }

    /**
     * Row views for layout type 2, the voice question.
     */
    public class viewHolder3 {
        public ImageView iv_userimg3;
        public TextView tv_username3;
        public ImageView iv_usercontent3;
        public TextView tv_soundtime3;
        public TextView tv_list_item03;
        public TextView tv_userplcount3;
        public TextView tv_usertime3;
        public LinearLayout ll_c3;
    }

    /**
     * Grid cells are square ImageViews of gridItemSize pixels with center crop; recycled cells are
     * reused and only their image is reloaded.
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

    // 4、获取优惠券的数据
    private void getCouspansData(String result) {
        // A null bean or an empty couponsData hides the section and marks it empty. Otherwise
        // couponsItems is refilled in place and the adapter is created only once.
        NewCouponsBean couponsBean = GsonUtil.jsonToBean(result, NewCouponsBean.class);
        if (couponsBean == null || couponsBean.couponsData.size() <= 0) {
            ll_newscoupans.setVisibility(View.GONE);
            couponEmpty = 1;
        } else {
            ll_newscoupans.setVisibility(View.VISIBLE);
            couponEmpty = 0;
            couponsItems.clear();
            couponsItems.addAll(couponsBean.couponsData);
            if (mycouspansAdapter == null) {
                mycouspansAdapter = new MyCouspansAdapter(getActivity(), couponsItems);
                list_news_coupans.setAdapter(mycouspansAdapter);
            } else {
                mycouspansAdapter.notifyDataSetChanged();
            }
        }
    }

    //===========================================优惠券adapter===================================

    public class MyCouspansAdapter extends MyBaseAdapter<NewCouponsBean.CouponsItem> {
        private CousViewHolder holder;

        public MyCouspansAdapter(Context context, List<NewCouponsBean.CouponsItem> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new CousViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.couponshistory_item, null);
                holder.couponsh_title = (TextView) convertView.findViewById(R.id.couponsh_title);
                holder.couponsh_cre = (TextView) convertView.findViewById(R.id.couponsh_cre);
                holder.couponsh_star = (TextView) convertView.findViewById(R.id.couponsh_star);
                holder.couponsh_end = (TextView) convertView.findViewById(R.id.couponsh_end);
                holder.couponsh_status = (TextView) convertView.findViewById(R.id.couponsh_status);
                holder.couponsh_imageView0 = (ImageView) convertView.findViewById(R.id.couponsh_imageView0);
                convertView.setTag(holder);
            } else {
                holder = (CousViewHolder) convertView.getTag();
            }

            // Keeps the text before the last space, so "day 12:00" shows as "day". Both time
            // strings must contain a space, or substring(0, -1) throws.
            String star = list.get(position).startTimeName.substring(0, list.get(position).startTimeName.lastIndexOf(" "));
            String end = list.get(position).endTimeName.substring(0, list.get(position).endTimeName.lastIndexOf(" "));
            holder.couponsh_title.setText(list.get(position).title);
            holder.couponsh_star.setText(star);
            holder.couponsh_end.setText(end);
            holder.couponsh_cre.setText(list.get(position).createTimeName);
            holder.couponsh_status.setText(list.get(position).statusName);

            holder.couponsh_imageView0.setVisibility(View.VISIBLE);

            // Set on the list from inside getView, so it is replaced on every bind; the last
            // listener wins, and all of them read couponsItems by tapped position and pass that
            // coupon's id.
            list_news_coupans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Intent intent = new Intent(getActivity(), CouponsFunctionAvtivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", couponsItems.get(arg2).id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    public class CousViewHolder {
        public TextView couponsh_title;
        public TextView couponsh_cre;
        public TextView couponsh_star;
        public TextView couponsh_end;
        public TextView couponsh_status;
        public ImageView couponsh_imageView0;
    }

    //获取指定路径下的文件名
    public String getFileName(String file) {
        // Returns the text after the last "/"; with no slash, lastIndexOf gives -1, the start
        // becomes 0, and the whole string comes back.
        return file.substring(file.lastIndexOf("/") + 1, file.length());
    }

    //录音存放目录
    public String audioSavePath(String file) {
        // Same path that playAudio checks, so a file downloaded once is played from disk on later
        // taps.
        return CommenUtil.headerImgPath() + "/" + getFileName(file);
    }

    //下载音频并播放
    public void downLoadAudio(String url, final int flag) {
        // The true argument asks xUtils to resume a partial download to the same target path.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(url, audioSavePath(url), true, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // tempAudioFile is set before the message is sent, because the handler reads it
                // when the message arrives. A failed download only shows a toast and sends no
                // message.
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

    //播放音频
    public void playAudio(String audioUrl, int flag) {
        //音频对应的文件
        final File file = new File(CommenUtil.headerImgPath() + "/" + getFileName(audioUrl));
        // Flag 0, 1 or 2 selects the handler case, and through it the player; a cached file goes
        // straight to the handler, otherwise it is downloaded first.
        if (file.exists()) {//文件已存在直接使用
            tempAudioFile = CommenUtil.headerImgPath() + "/" + getFileName(audioUrl);
            Message msg = msgHandler.obtainMessage(flag);
            msgHandler.sendMessage(msg);
        } else {
            //下载音频文件
            downLoadAudio(audioUrl, flag);
        }
    }

    //播放点评录音
    public void playCAudio(String audioPathStr) {
        // Releases any previous instance, then prepares synchronously and starts. Errors are
        // swallowed without a toast and leave isCPlaying unchanged.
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

    //播放回答录音
    public void playGAudio(String audioPathStr) {
        // Same steps as playCAudio, but a failure clears isGPlaying and shows a read-failure
        // toast.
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
            isGPlaying = false;
            Toast.makeText(getActivity(), "读取录音文件失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only players that are still playing are stopped and released, and their flags are cleared;
     * players that are idle or finished are left as they are.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isGPlaying) {
            gplayer.stop();
            isGPlaying = false;
            gplayer.release();
        }
        if (isCPlaying) {
            cplayer.stop();
            isCPlaying = false;
            cplayer.release();
        }
        if (isTPlaying) {
            tplayer.stop();
            isTPlaying = false;
            tplayer.release();
        }
    }

    //投票信息
    public class MyVoteAdapter extends MyBaseAdapter<NewVoteListBean.voteList> {

        private VoteViewHolder viewHolder;

        public MyVoteAdapter(Context context, List<NewVoteListBean.voteList> list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            LogUtils.e("tessss" + list.size());
            return super.getCount();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new VoteViewHolder();
                convertView = View.inflate(getActivity(), R.layout.votelist_item, null);
                viewHolder.iv_vli = (ImageView) convertView.findViewById(R.id.iv_vli);
                viewHolder.tv_vli_title = (TextView) convertView.findViewById(R.id.tv_vli_title);
                viewHolder.tv_vli_time = (TextView) convertView.findViewById(R.id.tv_vli_time);
                viewHolder.tv_vli_content = (TextView) convertView.findViewById(R.id.tv_vli_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (VoteViewHolder) convertView.getTag();
            }

            // The tag was just set to the same image value, so the check passes whenever image is
            // non-null; a null image leaves only the default background.
            viewHolder.iv_vli.setTag(list.get(position).image);
            viewHolder.iv_vli.setBackgroundResource(R.drawable.img_vote_default);
            if (viewHolder.iv_vli.getTag() != null && viewHolder.iv_vli.getTag().equals(list.get(position).image)) {
                bitmapUtils.display(viewHolder.iv_vli, list.get(position).image);
            }
            viewHolder.tv_vli_title.setText(list.get(position).title);
            viewHolder.tv_vli_time.setText(list.get(position).createTime);
            viewHolder.tv_vli_content.setText(list.get(position).descript);

            // A tap posts voteId, userId and userType and opens a screen based on the reply:
            // votetype "0" opens VoteActivity with type 0; otherwise optiontype "0", "1" or "2"
            // gives types 1, 2 (VoteImgActivity) or 3. Any other value, or a failed request, opens
            // nothing.
            list_vote_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0,
                                        View arg1, int arg2, long arg3) {
                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("voteId", String.valueOf(list.get(arg2).id));
                    params.addBodyParameter("userId", userId);
                    params.addBodyParameter("userType", userType);
                    httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.community.example/interface/avote/voteInfo.do", params, new RequestCallBack<String>() {
                        private Intent intent;
                        private VoteItemDetailBean voteItemDetailBean;

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.e(responseInfo.result + "----toupiapo-----------");
                            voteItemDetailBean = GsonUtil.jsonToBean(responseInfo.result, VoteItemDetailBean.class);
                            if (voteItemDetailBean.votetype.equals("0")) {
                                intent = new Intent(getActivity(), VoteActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("voteItemDetail", voteItemDetailBean);
                                intent.putExtras(bundle);
                                intent.putExtra("type", 0);
                                startActivity(intent);
                            } else if (voteItemDetailBean.optiontype.equals("0")) {
                                intent = new Intent(getActivity(), VoteActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("voteItemDetail", voteItemDetailBean);
                                intent.putExtras(bundle);
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            } else if (voteItemDetailBean.optiontype.equals("1")) {
                                intent = new Intent(getActivity(), VoteImgActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("voteItemDetail", voteItemDetailBean);
                                intent.putExtras(bundle);
                                intent.putExtra("type", 2);
                                startActivity(intent);
                            } else if (voteItemDetailBean.optiontype.equals("2")) {
                                intent = new Intent(getActivity(), VoteActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("voteItemDetail", voteItemDetailBean);
                                intent.putExtras(bundle);
                                intent.putExtra("type", 3);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }
                    });

                }
            });
            return convertView;
        }
    }

    /**
     * Row views for a vote entry, reused through the row's tag.
     */
    public class VoteViewHolder {
        public ImageView iv_vli;
        public TextView tv_vli_title;
        public TextView tv_vli_time;
        public TextView tv_vli_content;
    }
}
