/*
 * Shows one question with its answers and the replies under each answer, and lets the user vote on
 * answers, adopt one, collect the question, share it and play voice clips. onCreate builds a fixed
 * header from a CommNewQues.NewQue or a MyQsBean.MyQsItem passed in the intent, with a voice
 * layout or a text-and-pictures layout. getData posts to the server, and processData fills the
 * shared items list, which MyAdapter shows as expanded groups (answers) with children (replies).
 * Every voice clip goes through playAudio: it caches the file, then sends a Handler message whose
 * what value (0, 1 or 2) picks one of three MediaPlayer instances to start or stop. onResume reads
 * the login values again and reloads the answers.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.cn.telnoza.szdt_v2.bean.CommNewQues;
import com.cn.telnoza.szdt_v2.bean.CommenBean;
import com.cn.telnoza.szdt_v2.bean.CommenMsg;
import com.cn.telnoza.szdt_v2.bean.MyQsBean;
import com.cn.telnoza.szdt_v2.bean.MyQsDetailBean2;
import com.cn.telnoza.szdt_v2.util.CommenUtil;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.NetWorkUtil;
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
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 提问详情界面，显示提问及其回答，并提供点赞、采纳、收藏和分享操作
 */
public class CommunityQuesDesActivity extends Activity {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_main_title)
    private TextView tv_main_title;
    @ViewInject(R.id.iv_more)
    private ImageView iv_more;
    /**
     * Loading overlay. It is hidden when a load succeeds or fails, or at once when onCreate finds
     * no network.
     */
    @ViewInject(R.id.fl_myqsdetail_process)
    private FrameLayout fl_myqsdetail_process;
    /**
     * Groups are answers and children are the replies to each answer. The question header is added
     * on top in onCreate, and processData sets a new adapter after every load.
     */
    @ViewInject(R.id.elv_qs_detail)
    private ExpandableListView elv_qs_detail;
    @ViewInject(R.id.rl_qsdetail_btm)
    private RelativeLayout rl_qsdetail_btm;
    /**
     * Login identity read from SharedPreferences; both are null when nothing is stored. A user
     * counts as the asker only when both the id and the type equal myQsUserId and myQsUserType.
     */
    private String userType;
    private String userId;
    /**
     * Stored as a decimal string under imgWidth and parsed in onCreate; thumbSize is the side
     * length in pixels of each square picture thumbnail that MyGridViewAdapter lays out.
     */
    private String imgWidth;
    private int imgWidthValue;
    private int thumbSize;
    /**
     * One Intent field reused by several click handlers. Each handler assigns it just before
     * calling startActivity, so no value carries over between clicks.
     */
    Intent intent;
    private MyAdapter myAdapter;
    /**
     * Inflated once in onCreate from one of two layouts. The iv_qsa_/tv_qsa_ fields below belong
     * to the voice layout and the iv_qsc_/tv_qsc_ fields to the text layout, so only one of the
     * two sets is ever assigned.
     */
    private View headerView;
    private ImageView iv_qsa_header;
    private LinearLayout ll_qdesa;
    private TextView tv_qsa_user;
    private ImageView iv_qsa_content;
    private TextView tv_qsa_issolved;
    private TextView tv_qsa_date;
    private TextView tv_qsa_commentcount;
    private TextView tv_qsa_comment;
    private ImageView iv_qsa_commentcount_d;
    private TextView tv_qsa_soundtime_d;

    private ImageView iv_qsc_header;
    private LinearLayout ll_qdesp;
    private MyGridView mgv_qsc;
    private TextView tv_qsc_user;
    private TextView tv_qsc_content;
    private TextView tv_qsc_issolved;
    private TextView tv_qsc_date;
    private TextView tv_qsc_commentcount;
    private TextView tv_qsc_comment;
    private ImageView iv_qsc_commentcount_de;

    /**
     * Overwritten with the current group's reply list on every getChildView call. It holds no
     * state between calls.
     */
    private List<MyQsDetailBean2.QsDetailItemChild2> itemChilds;
    /**
     * Exactly one of myQsItem and newQue is set, chosen by key in onCreate. Both carry the same
     * question fields, which are copied into myQsId, myQsUserId and myQsUserType.
     */
    private MyQsBean.MyQsItem myQsItem;
    private CommNewQues.NewQue newQue;



    /**
     * Intent extra. "0" means the items extra is a CommNewQues.NewQue and any other value means a
     * MyQsBean.MyQsItem. In the MyQsItem branch, "2" also makes the header reply button only log
     * instead of opening a reply screen.
     */
    private String key;
    /**
     * Prefixes from the intent. Thumbnail names and voice file names from the server are appended
     * to them to form full addresses.
     */
    private String imgPath;
    private String audioPath;
    /**
     * Read from SharedPreferences and sent unchanged by cz with every vote.
     */
    private String isZambia;

    /**
     * Answers from the last load. processData clears and refills it, and MyAdapter reads it on
     * every redraw. Vote and adopt handlers change its entries in place before calling
     * notifyDataSetChanged.
     */
    private List<MyQsDetailBean2.QsDetailItem2> items = new ArrayList<>();

    /**
     * Identity of the question and its asker, copied from the intent object. They are used for the
     * reply guard, the request bodies and the share link.
     */
    private String myQsUserId;
    private String myQsUserType;
    private String myQsId;

    /**
     * tplayer plays the question's voice, gplayer an answer's and cplayer a reply's. Each is
     * released and replaced whenever it is about to play a new clip.
     */
    private MediaPlayer tplayer;
    private MediaPlayer gplayer;
    private MediaPlayer cplayer;
    /**
     * Each flag is set after its player starts and cleared on completion or on a stop. The Handler
     * checks these flags to stop whatever is playing before the next clip starts.
     */
    boolean isTPlaying = false;
    boolean isGPlaying = false;
    boolean isCPlaying = false;
    /**
     * isGSame and isCSame record whether the latest tap hit the same answer or reply id as the tap
     * before it. The Handler uses that to treat a second tap as stop instead of restart.
     */
    boolean isGSame = false;
    boolean isCSame = false;
    /**
     * Last tapped answer and reply ids, parsed from ansId. The value -1 means nothing has been
     * tapped yet.
     */
    int gPosition = -1;
    int cPosition = -1;

    /**
     * True once any answer is adopted, either from the loaded data or after a successful adopt. It
     * is only ever set to true, so it stays true for the life of the activity.
     */
    boolean hasAdopt = false;

    /**
     * The last parsed answer response. Its isCollection string drives the menu, and addCollection
     * and cancelCollect overwrite it so the next menu shows the opposite action.
     */
    private MyQsDetailBean2 myQsDetailBean;
    private CommenBean commenBean;

    private BitmapUtils bitmapUtils;
    /**
     * Read from SharedPreferences and sent only with addCollection.
     */
    private String newFlag;

    private MyGridViewAdapter myGridViewAdapter;
    private List<String> lists;

    /**
     * Set again on every getGroupView call; they only point at the holder of the row being built.
     */
    private viewHolder vHolder;
    private viewHolder2 vHolder2;
    private PopupWindow pw;
    /**
     * 0 means not collected and 1 means collected, parsed from isCollection when the menu opens.
     * It keeps its last value, initially 0, when isCollection is empty.
     */
    private int collectStatus;
    private List<String> popList;
    private View popview;
    private ListView lv_pop_more;
    /**
     * Built at the end of onCreate from myQsId and the package name, and read only when the share
     * item is chosen.
     */
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myqs_detail);
        // Fills the @ViewInject fields and binds the @OnClick handler. It must run after
        // setContentView and before iv_back is used on the next lines.
        ViewUtils.inject(this);
        bitmapUtils = new BitmapUtils(getApplicationContext());
        iv_back.setVisibility(View.VISIBLE);
        tv_main_title.setText("提问详情");
        userType = SharedPreferencesUtil.getStringData(getApplicationContext(), "userType", null);
        userId = SharedPreferencesUtil.getStringData(getApplicationContext(), "userId", null);
        newFlag = SharedPreferencesUtil.getStringData(getApplicationContext(), "newFlag", null);
        isZambia = SharedPreferencesUtil.getStringData(getApplicationContext(), "isZambia", null);
        imgWidth = SharedPreferencesUtil.getStringData(getApplicationContext(), "imgWidth",
                null);
        // imgWidth must have been stored as a decimal string; parseInt throws on null or
        // non-numeric text, which would end onCreate here.
        imgWidthValue = Integer.parseInt(imgWidth);
        // The border taken off the width grows in steps. For example, 120 gives 110, 200 gives 170
        // and 300 gives 240. Above 330 no branch runs, so thumbSize keeps its default of 0.
        if (imgWidthValue < 140) {
            thumbSize = imgWidthValue - 10;
        } else if (imgWidthValue < 215) {
            thumbSize = imgWidthValue - 30;
        } else if (imgWidthValue <= 330) {
            thumbSize = imgWidthValue - 60;
        }
        // getExtras requires the intent to carry a bundle, and key must be present, since equals
        // is called on it below.
        key = getIntent().getExtras().getString("key");
        imgPath = getIntent().getStringExtra("imgPath");
        audioPath = getIntent().getStringExtra("audioPath");

//            创建界面上面static部分
        if (key.equals("0")) {
            // The items extra must be a CommNewQues.NewQue when key is "0"; the cast fails for any
            // other type.
            newQue = (CommNewQues.NewQue) getIntent().getSerializableExtra("items");
            myQsId = newQue.myQsId;
            myQsUserId = newQue.myQsUserId;
            myQsUserType = newQue.myQsUserType;
            // A non-empty sound name selects the voice header layout; otherwise the text layout
            // with a picture grid is used.
            if (!TextUtils.isEmpty(newQue.myQsSound)) {
                headerView = View.inflate(getApplicationContext(), R.layout.qs_des_item_audio, null);
                iv_qsa_header = (ImageView) headerView.findViewById(R.id.iv_qsa_header_d);
                ll_qdesa = (LinearLayout) headerView.findViewById(R.id.ll_qdesa_d);
                tv_qsa_user = (TextView) headerView.findViewById(R.id.tv_qsa_user_d);
                iv_qsa_content = (ImageView) headerView.findViewById(R.id.iv_qsa_content_d);
                tv_qsa_issolved = (TextView) headerView.findViewById(R.id.tv_qsa_issolved_d);
                tv_qsa_date = (TextView) headerView.findViewById(R.id.tv_qsa_date_d);
                tv_qsa_commentcount = (TextView) headerView.findViewById(R.id.tv_qsa_comment_dcount_d);
                tv_qsa_comment = (TextView) headerView.findViewById(R.id.tv_qsa_comment_d);
                tv_qsa_soundtime_d = (TextView) headerView.findViewById(R.id.tv_qsa_soundtime_d);
                iv_qsa_commentcount_d = (ImageView) headerView.findViewById(R.id.iv_qsa_commentcount_d);
                // A myQsIsSol value of "0" shows 未解决 (unsolved); any other value shows 已解决
                // (solved). myQsIsSol must be non-null.
                if (newQue.myQsIsSol.equals("0")) {
                    tv_qsa_issolved.setText("未解决");
                } else {
                    tv_qsa_issolved.setText("已解决");
                }
                // An empty icon leaves the default avatar drawable as the background instead of
                // loading an image.
                if (!TextUtils.isEmpty(newQue.icon)) {
                    bitmapUtils.display(ll_qdesa, newQue.icon);
                } else {
                    ll_qdesa.setBackgroundResource(R.drawable.uc_headerimg);
                }

                tv_qsa_user.setText(newQue.name);
                tv_qsa_commentcount.setText(newQue.myQsReplyCount);
                tv_qsa_date.setText(newQue.myQsDate);
                // The duration gets a seconds mark appended, so 12 becomes 12″.
                tv_qsa_soundtime_d.setText(newQue.myQsSoundTime + "″");
                // Flag 0 sends the clip to the question player in msgHandler. Tapping again while
                // it plays stops it.
                iv_qsa_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String audioUrl = audioPath + newQue.myQsSound;
                        playAudio(audioUrl, 0);
                    }
                });
                // Replying to the question itself sends answerId "0" to ReplyQsActivity, which
                // sets it apart from a reply to a specific answer.
                iv_qsa_commentcount_d.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(userId)) {
                            // The reply is blocked only when both id and type match the asker's.
                            // The same id with a different user type is treated as another user
                            // and may reply.
                            if (!userId.equals(myQsUserId) || !userType.equals(myQsUserType)) {
                                intent = new Intent(getApplicationContext(), ReplyQsActivity.class);
                                intent.putExtra("answerId", "0");
                                intent.putExtra("questionId", myQsId);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), "无法回答自己的问题", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // With no stored userId, the tap goes to LoginActivity. onResume then
                            // reads the login values again when this screen returns.
                            intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.putExtra("login", "quesdes");
                            startActivity(intent);
                        }
                    }
                });
            } else {
                // Text layout: the question text plus an optional picture grid below it.
                headerView = View.inflate(getApplicationContext(), R.layout.qs_des_item_commen, null);
                iv_qsc_header = (ImageView) headerView.findViewById(R.id.iv_qsc_header);
                ll_qdesp = (LinearLayout) headerView.findViewById(R.id.ll_qdesp_de);
                mgv_qsc = (MyGridView) headerView.findViewById(R.id.mgv_qsc_de);
                tv_qsc_user = (TextView) headerView.findViewById(R.id.tv_qsc_user_de);
                tv_qsc_content = (TextView) headerView.findViewById(R.id.tv_qsc_content_de);
                tv_qsc_issolved = (TextView) headerView.findViewById(R.id.tv_qsc_issolved_de);
                tv_qsc_date = (TextView) headerView.findViewById(R.id.tv_qsc_date_de);
                tv_qsc_commentcount = (TextView) headerView.findViewById(R.id.tv_qsc_comment_decount_de);
                tv_qsc_comment = (TextView) headerView.findViewById(R.id.tv_qsc_comment_de);
                iv_qsc_commentcount_de = (ImageView) headerView.findViewById(R.id.iv_qsc_commentcount_de);

                if (newQue.myQsIsSol.equals("0")) {
                    tv_qsc_issolved.setText("未解决");
                } else {
                    tv_qsc_issolved.setText("已解决");
                }
                if (!TextUtils.isEmpty(newQue.icon)) {
                    bitmapUtils.display(ll_qdesp, newQue.icon);
                } else {
                    ll_qdesp.setBackgroundResource(R.drawable.uc_headerimg);
                }

                tv_qsc_user.setText(newQue.name);
                tv_qsc_content.setText(newQue.myQsCon);
                tv_qsc_commentcount.setText(newQue.myQsReplyCount);
                tv_qsc_date.setText(newQue.myQsDate);
                // myQsThu is a comma-separated list of thumbnail file names. Each name is turned
                // into a full-size name before the grid and the pager get them.
                if (!TextUtils.isEmpty(newQue.myQsThu)) {
                    String[] split = newQue.myQsThu.split(",");
                    for (int i = 0; i < split.length; i++) {
                        // The part from the last underscore up to the last dot is cut out, so
                        // img_7_s.jpg becomes img_7.jpg. Every entry must contain both characters
                        // after each other, or substring throws.
                        split[i] = split[i].substring(0, split[i].lastIndexOf("_")) + split[i].substring(split[i].lastIndexOf("."));
                    }
                    lists = new ArrayList<>();
                    for (String string : split) {
                        lists.add(imgPath + string);
                    }
                    // A fixed array copy of the addresses, captured by the click listener and
                    // passed to ImagePagerActivity with the tapped index.
                    final String[] newLists = lists.toArray(new String[lists.size()]);
                    myGridViewAdapter = new MyGridViewAdapter(getApplicationContext(), lists);
                    mgv_qsc.setAdapter(myGridViewAdapter);
                    // arg2 is the tapped cell's position, which ImagePagerActivity receives as
                    // image_index so it opens on that picture.
                    mgv_qsc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {
                            Intent intent = new Intent(getApplicationContext(),
                                    ImagePagerActivity.class);
                            intent.putExtra("images",
                                    newLists);
                            intent.putExtra("image_index",
                                    arg2);
                            startActivity(intent);
                        }
                    });
                }

                iv_qsc_commentcount_de.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(userId)) {
                            if (!userId.equals(myQsUserId) || !userType.equals(myQsUserType)) {
                                intent = new Intent(getApplicationContext(), ReplyQsActivity.class);
                                intent.putExtra("answerId", "0");
                                intent.putExtra("questionId", myQsId);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), "无法回答自己的问题", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.putExtra("login", "quesdes");
                            startActivity(intent);
                        }
                    }
                });
            }

        } else {
            // Any key other than "0" expects a MyQsBean.MyQsItem. The header is built the same way
            // as above, except that key "2" disables replying.
            myQsItem = (MyQsBean.MyQsItem) getIntent().getSerializableExtra("items");
            myQsId = myQsItem.myQsId;
            myQsUserId = myQsItem.myQsUserId;
            myQsUserType = myQsItem.myQsUserType;
            if (!TextUtils.isEmpty(myQsItem.myQsSound)) {
                headerView = View.inflate(getApplicationContext(), R.layout.qs_des_item_audio, null);
                iv_qsa_header = (ImageView) headerView.findViewById(R.id.iv_qsa_header_d);
                ll_qdesa = (LinearLayout) headerView.findViewById(R.id.ll_qdesa_d);
                tv_qsa_user = (TextView) headerView.findViewById(R.id.tv_qsa_user_d);
                iv_qsa_content = (ImageView) headerView.findViewById(R.id.iv_qsa_content_d);
                tv_qsa_issolved = (TextView) headerView.findViewById(R.id.tv_qsa_issolved_d);
                tv_qsa_date = (TextView) headerView.findViewById(R.id.tv_qsa_date_d);
                tv_qsa_commentcount = (TextView) headerView.findViewById(R.id.tv_qsa_comment_dcount_d);
                tv_qsa_comment = (TextView) headerView.findViewById(R.id.tv_qsa_comment_d);
                tv_qsa_soundtime_d = (TextView) headerView.findViewById(R.id.tv_qsa_soundtime_d);
                iv_qsa_commentcount_d = (ImageView) headerView.findViewById(R.id.iv_qsa_commentcount_d);
                if (myQsItem.myQsIsSol.equals("0")) {
                    tv_qsa_issolved.setText("未解决");
                } else {
                    tv_qsa_issolved.setText("已解决");
                }
                if (!TextUtils.isEmpty(myQsItem.icon)) {
                    bitmapUtils.display(ll_qdesa, myQsItem.icon);
                } else {
                    ll_qdesa.setBackgroundResource(R.drawable.uc_headerimg);
                }

                tv_qsa_user.setText(myQsItem.name);
                tv_qsa_commentcount.setText(myQsItem.myQsReplyCount);
                tv_qsa_date.setText(myQsItem.myQsDate);
                tv_qsa_soundtime_d.setText(myQsItem.myQsSoundTime + "″");
                iv_qsa_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String audioUrl = audioPath + myQsItem.myQsSound;
                        playAudio(audioUrl, 0);
                    }
                });
                iv_qsa_commentcount_d.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With key "2" the reply button only writes a log line and opens nothing.
                        if (key.equals("2")) {
                            LogUtils.e("-----key------" + key);
                        } else {
                            if (!TextUtils.isEmpty(userId)) {
                                if (!userId.equals(myQsUserId) || !userType.equals(myQsUserType)) {
                                    intent = new Intent(getApplicationContext(), ReplyQsActivity.class);
                                    intent.putExtra("answerId", "0");
                                    intent.putExtra("questionId", myQsId);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "无法回答自己的问题", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                intent = new Intent(getApplicationContext(), LoginActivity.class);
                                intent.putExtra("login", "quesdes");
                                startActivity(intent);
                            }
                        }
                    }
                });

            } else {
                headerView = View.inflate(getApplicationContext(), R.layout.qs_des_item_commen, null);
                iv_qsc_header = (ImageView) headerView.findViewById(R.id.iv_qsc_header);
                ll_qdesp = (LinearLayout) headerView.findViewById(R.id.ll_qdesp_de);
                mgv_qsc = (MyGridView) headerView.findViewById(R.id.mgv_qsc_de);
                tv_qsc_user = (TextView) headerView.findViewById(R.id.tv_qsc_user_de);
                tv_qsc_content = (TextView) headerView.findViewById(R.id.tv_qsc_content_de);
                tv_qsc_issolved = (TextView) headerView.findViewById(R.id.tv_qsc_issolved_de);
                tv_qsc_date = (TextView) headerView.findViewById(R.id.tv_qsc_date_de);
                tv_qsc_commentcount = (TextView) headerView.findViewById(R.id.tv_qsc_comment_decount_de);
                tv_qsc_comment = (TextView) headerView.findViewById(R.id.tv_qsc_comment_de);
                iv_qsc_commentcount_de = (ImageView) headerView.findViewById(R.id.iv_qsc_commentcount_de);

                if (myQsItem.myQsIsSol.equals("0")) {
                    tv_qsc_issolved.setText("未解决");
                } else {
                    tv_qsc_issolved.setText("已解决");
                }
                if (!TextUtils.isEmpty(myQsItem.icon)) {
                    bitmapUtils.display(ll_qdesp, myQsItem.icon);
                } else {
                    ll_qdesp.setBackgroundResource(R.drawable.uc_headerimg);
                }

                tv_qsc_user.setText(myQsItem.name);
                tv_qsc_content.setText(myQsItem.myQsCon);
                tv_qsc_commentcount.setText(myQsItem.myQsReplyCount);
                tv_qsc_date.setText(myQsItem.myQsDate);
                if (!TextUtils.isEmpty(myQsItem.myQsThu)) {
                    String[] split = myQsItem.myQsThu.split(",");
                    for (int i = 0; i < split.length; i++) {
                        // Same name conversion as the NewQue branch: the suffix from the last
                        // underscore to the extension is dropped.
                        split[i] = split[i].substring(0, split[i].lastIndexOf("_")) + split[i].substring(split[i].lastIndexOf("."));
                    }
                    lists = new ArrayList<>();
                    for (String string : split) {
                        lists.add(imgPath + string);
                    }
                    final String[] newList = lists.toArray(new String[lists.size()]);
                    myGridViewAdapter = new MyGridViewAdapter(getApplicationContext(), lists);
                    mgv_qsc.setAdapter(myGridViewAdapter);
                    mgv_qsc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {
                            Intent intent = new Intent(getApplicationContext(),
                                    ImagePagerActivity.class);
                            intent.putExtra("images",
                                    newList);
                            intent.putExtra("image_index",
                                    arg2);
                            startActivity(intent);
                        }
                    });
                }

                iv_qsc_commentcount_de.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As in the voice layout, key "2" turns the reply tap into a log call
                        // only.
                        if (key.equals("2")) {
                            LogUtils.e("-----key------" + key);
                        } else {
                            if (!TextUtils.isEmpty(userId)) {
                                if (!userId.equals(myQsUserId) || !userType.equals(myQsUserType)) {
                                    intent = new Intent(getApplicationContext(), ReplyQsActivity.class);
                                    intent.putExtra("answerId", "0");
                                    intent.putExtra("questionId", myQsId);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "无法回答自己的问题", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                intent = new Intent(getApplicationContext(), LoginActivity.class);
                                intent.putExtra("login", "quesdes");
                                startActivity(intent);
                            }
                        }


                    }
                });
            }
        }




        // The header is attached here, before processData first calls setAdapter. ListView on
        // older platform versions only accepts header views before an adapter is set.
        elv_qs_detail.addHeaderView(headerView);
        // A result of 0 means no connection. The overlay is then hidden and nothing is requested
        // here, though onResume still calls getData.
        if (NetWorkUtil.hasNetWork(getApplicationContext()) == 0) {
            Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
            fl_myqsdetail_process.setVisibility(View.GONE);
        } else {
            getData();
        }
        // The address carries the question id and this app's package name. showSysShare uses it as
        // the link, the text and the site address.
        shareUrl = "http://server.example/interface/iquestion/shareHtml.do?questionId=" + myQsId + "&appSrc=" + getPackageName() + "&type=android&downloadPath=http://server.example/download/downloadPage.do?schoolId=108";
    }



    /**
     * Runs after onCreate and on every return, for example from LoginActivity or ReplyQsActivity.
     * It reads the login values again and reloads the answers, so new replies and the login state
     * show up.
     */
    @Override
    protected void onResume() {
        userType = SharedPreferencesUtil.getStringData(getApplicationContext(), "userType", null);
        userId = SharedPreferencesUtil.getStringData(getApplicationContext(), "userId", null);
        newFlag = SharedPreferencesUtil.getStringData(getApplicationContext(), "newFlag", null);
        isZambia = SharedPreferencesUtil.getStringData(getApplicationContext(), "isZambia", null);
        getData();
        super.onResume();
    }

    /**
     * Playback source is always a local file. A cached copy under CommenUtil.headerImgPath() with
     * the same last path segment is used directly. Otherwise the clip is downloaded first and the
     * same message is sent on success. flag becomes msg.what: 0 for the question, 1 for an answer,
     * 2 for a reply.
     */
    public void playAudio(String audioUrl, int flag) {
        File file = new File(CommenUtil.headerImgPath() + "/" + getFileName(audioUrl));
        if (file.exists()) {
            tempAudioFile = CommenUtil.headerImgPath() + "/" + getFileName(audioUrl);
            // obtainMessage(flag) sets what to flag, which is all the Handler reads. The file path
            // goes through the tempAudioFile field, not the message.
            Message msg = msgHandler.obtainMessage(flag);
            msgHandler.sendMessage(msg);
        } else {
            downLoadAudio(audioUrl, flag);
        }
    }

    /**
     * Returns everything after the last slash, so dir/sub/voice.amr gives voice.amr. A string
     * without a slash is returned whole, because lastIndexOf gives -1 and the start becomes 0.
     */
    public String getFileName(String file) {
        return file.substring(
                file.lastIndexOf("/") + 1, file.length());
    }

    /**
     * Path of the most recent clip that is ready to play. playAudio or a finished download sets
     * it, and the Handler reads it. A later tap can overwrite it before an earlier download
     * finishes.
     */
    private String tempAudioFile = null;

    /**
     * Cache path for a clip: the local directory plus the last path segment of its address. Two
     * addresses with the same file name map to the same cache file.
     */
    public String audioSavePath(String file) {
        return CommenUtil.headerImgPath()+"/"+getFileName(file);
    }

    public void downLoadAudio(final String url,final int flag){
        HttpUtils httpUtils = new HttpUtils();
        // The true argument asks xUtils to resume a partial file at the target path. The callback
        // runs on the UI thread, where the message is queued.
        httpUtils.download(url, audioSavePath(url), true, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The path is set only after the download completes, so the Handler never reads a
                // partial file from this call.
                tempAudioFile = audioSavePath(url);
                Message msg = msgHandler.obtainMessage(flag);
                msgHandler.sendMessage(msg);
            }

            // A failed download sends no message, so nothing plays and no message is shown to the
            // user.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }


    /**
     * Created on the main thread, so handleMessage runs there. Each case first stops the other two
     * players, so only one clip plays at a time.
     */
    Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
//				播放提问语音
                    try {
                        // Stop is followed by reset so the player can be released and replaced
                        // cleanly by the next playback.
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
                        // The question has a single clip, so a tap while tplayer plays always
                        // means stop; otherwise a fresh player is prepared and started.
                        if (isTPlaying) {
                            tplayer.stop();
                            isTPlaying = false;
                            tplayer.reset();
                        } else {
                            // The previous player is released before it is replaced, so its native
                            // resources are not held.
                            if (tplayer != null) {
                                tplayer.release();
                            }
                            tplayer = new MediaPlayer();
                            tplayer.setDataSource(tempAudioFile);
                            // prepare is synchronous, which is acceptable here because
                            // tempAudioFile is always a local file by this point.
                            tplayer.prepare();
                            tplayer.start();
                            isTPlaying = true;
                            // Clears the flag when the clip ends on its own, so the next tap plays
                            // again instead of trying to stop.
                            tplayer.setOnCompletionListener(
                                    new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            isTPlaying = false;

                                        }
                                    });

                        }
                    } catch (Exception e) {
                        // Any failure to set the source, prepare or start shows this message
                        // (failed to read recording) and leaves isTPlaying false.
                        Toast.makeText(getApplicationContext(), "读取录音文件失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
//				播放回答语音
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
                    // isGSame is set by the answer row's click listener before playAudio. A repeat
                    // tap on the playing answer stops it, while a tap on another answer, or a
                    // repeat after it stopped, starts the clip in tempAudioFile.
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
//				播放回复的语音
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
                    // Same toggle as for answers, driven by isCSame and cPosition from the reply
                    // row listener.
                    if (isCSame) {
                        if (isCPlaying) {
                            cplayer.stop();
                            isCPlaying = false;
                            cplayer.reset();
                        } else {
                            playCAudio(tempAudioFile);
                        }
                    }else {
                        playCAudio(tempAudioFile);
                    }
                    break;
            }
        }
    };

    /**
     * Always builds a new player for the given local path. The completion listener clears
     * isCPlaying so the Handler's toggle stays in step with the audio.
     */
    public void playCAudio(String audioPathStr){
        try {
            if (cplayer != null) {
                cplayer.release();
            }
        cplayer = new MediaPlayer();
            cplayer.setDataSource(audioPathStr);
            cplayer.prepare();
            cplayer.start();
        isCPlaying = true;
        cplayer.setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isCPlaying = false;

                    }
                });
     }catch (Exception e){
            Toast.makeText(getApplicationContext(), "读取录音文件失败", Toast.LENGTH_SHORT).show();
     }
    }

    /**
     * Twin of playCAudio for answer clips; it works on gplayer and isGPlaying.
     */
    public void playGAudio(String audioPathStr){
        try {
            if (gplayer != null) {
                gplayer.release();
            }
            gplayer = new MediaPlayer();
            gplayer.setDataSource(audioPathStr);
            gplayer.prepare();
            gplayer.start();
            isGPlaying = true;
            gplayer.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                    public void onCompletion(MediaPlayer mp) {
                        isGPlaying = false;

                    }
                });
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), "读取录音文件失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Description: 请求该问题的全部回答
     */
    public void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // userId and userType are sent as they are and may be null when logged out. The shown code
        // does not use them in processData, and the response's isCollection, isGood and isAdopt
        // fields depend on what the server does with them.
        params.addBodyParameter("myQsId", myQsId);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("userType", userType);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://server.example/interface/aquestion/queryAllAnswerByQues.do",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // iv_more is shown only after a successful load, because its click
                        // listener reads myQsDetailBean, which processData fills.
                        fl_myqsdetail_process.setVisibility(View.GONE);
                        iv_more.setVisibility(View.VISIBLE);
                        LogUtils.e("-----" + responseInfo.result);
                        processData(responseInfo.result);

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        fl_myqsdetail_process.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Rebuilds everything from one response. It parses the JSON, refills items, sets hasAdopt if
     * any answer has isAdopt 1, binds the more-menu to the new bean, and sets a fresh adapter with
     * every group expanded.
     */
    public void processData(String result) {
        items.clear();
        myQsDetailBean = GsonUtil.jsonToBean(result,
                MyQsDetailBean2.class);
        // The parsed data list must be non-null. An empty list leaves items empty and the list
        // shows only the header.
        if (myQsDetailBean.data.size() > 0) {
            items.addAll(myQsDetailBean.data);
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isAdopt == 1) {
                    hasAdopt = true;
                    break;
                }
            }
        }
        //        设置popwindow
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is rebuilt on each tap. Position 0 is always share, and position 1 is
                // collect or uncollect depending on the current isCollection.
                popList = new ArrayList<>();
                popList.add("分享");

                // An empty isCollection leaves collectStatus at its previous value, 0 at first.
                // Any other value must be numeric for parseInt.
                if (!myQsDetailBean.isCollection.equals("")){
                    collectStatus = Integer.parseInt(myQsDetailBean.isCollection);
                }
                switch (collectStatus){
                    case 0:
                        popList.add("收藏");
                        break;
                    case 1:
                        popList.add("取消收藏");
                        break;
                }


                popview = View.inflate(getApplicationContext(), R.layout.popwindow, null);
                // A new PopupWindow is created per tap, sized to its content and dropped below
                // iv_more.
                pw = new PopupWindow(popview,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                pw.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.eduinfo_more_bg));
                // A background drawable together with setOutsideTouchable lets a tap outside the
                // popup close it.
                pw.setOutsideTouchable(true);
                pw.setAnimationStyle(android.R.style.Animation_Dialog);
                pw.update();
                pw.setTouchable(true);
                pw.setFocusable(true);
                pw.showAsDropDown(iv_more);
                lv_pop_more = (ListView) popview
                        .findViewById(R.id.lv_pop_more);
                lv_pop_more.setAdapter(new MyAdapterMore(getApplicationContext(), popList));

                lv_pop_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // Position 0 shares and then falls through to dismiss. Position 1 starts
                        // the collection request for the current state, dismisses, and returns
                        // early.
                        switch (arg2) {
                            case 0:
                                showSysShare(shareUrl);
                                break;
                            case 1:
                                switch (collectStatus) {
                                    case 0:
                                        addCollection();
                                        pw.dismiss();
                                        return;
                                    case 1:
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
        });
        // A new adapter replaces the old one on each load, so all group and child views are built
        // again from items.
        myAdapter = new MyAdapter();
        elv_qs_detail.setAdapter(myAdapter);
        // Groups start expanded, so replies are always visible under their answers.
        for (int i = 0; i < items.size(); i++) {
            elv_qs_detail.expandGroup(i);
        }
        // Removes the default expand arrow; groups never collapse, so it would have no use.
        elv_qs_detail.setGroupIndicator(null);
        elv_qs_detail
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v,
                                                int groupPosition, long id) {
                        // Returning true consumes the tap, so ExpandableListView never collapses a
                        // group.
                        return true;
                    }
                });
    }


    /**
     * Bound by ViewUtils.inject to iv_back. finish only schedules the close, so the stop calls
     * below still run and silence any clip at once.
     */
    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                if (isGPlaying) {
                    gplayer.stop();
                    gplayer.reset();
                }
                if (isCPlaying) {
                    cplayer.stop();
                    cplayer.reset();
                }
                if (isTPlaying) {
                    tplayer.stop();
                    tplayer.reset();
                }

                break;

        }
    }

    /**
     * Releases every player that was created, whether playing or not, so no native player outlives
     * the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tplayer != null) {
            tplayer.release();
            isTPlaying = false;
        }
        if (gplayer != null) {
            gplayer.release();
            isGPlaying = false;
        }
        if (cplayer != null) {
            cplayer.release();
            isCPlaying = false;
        }
    }

    /**
     * Switches a vote in one direction. It first cancels the statu vote on cancelZambia, and only
     * when that succeeds does it submit statu2 through cz, so the server never holds both votes.
     * If the cancel fails, the new vote is not sent, although the caller has already changed the
     * local counts.
     */
    public void cz3(final String statu, final String infoId,final String statu2){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("statu", statu);
        params.addBodyParameter("infoId", infoId);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("userType", userType);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://server.example/interface/aquestion/cancelZambia.do",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Chaining inside onSuccess keeps the two requests in order; sending both
                        // at once could let the new vote arrive before the cancel.
                        cz(statu2,infoId);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * Withdraws the current vote ("1" up, "2" down) without placing another. The response is
     * ignored, and the caller has already updated the counts.
     */
    public void cz2(final String statu,final String infoId){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("statu", statu);
        params.addBodyParameter("infoId", infoId);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("userType", userType);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://server.example/interface/aquestion/cancelZambia.do",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

//本方法用于提交点赞或者点踩
    public void cz(final String statu,final String infoId){
        // statu "1" is an up vote and "2" a down vote, matching isGood. The response is ignored,
        // because the row was already updated locally before this call.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // isZambia comes from SharedPreferences and may be null.
        params.addBodyParameter("isZambia", isZambia);
        params.addBodyParameter("statu", statu);
        params.addBodyParameter("infoId", infoId);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("userType", userType);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://server.example/interface/aquestion/zambia.do",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    //以下方法用于采纳
    public void adopt(final String answerId,final int position){
        // Marks one answer as adopted for this question. position is the group index; on success
        // the local entry and hasAdopt change, so every row hides its adopt button and this row
        // shows the adopted badge.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("answerId", answerId);
        params.addBodyParameter("questionId", myQsId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://server.example/interface/aquestion/adopt.do",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        List<CommenMsg.CommenMsgItem> msgItems = new ArrayList<CommenMsg.CommenMsgItem>();
                        // The response's data list carries a msg code. The first entry decides:
                        // anything but "0" counts as success, and a null data list changes
                        // nothing.
                        CommenMsg msg = GsonUtil.jsonToBean(responseInfo.result, CommenMsg.class);
                        if (msg.data != null) {
                            msgItems.addAll(msg.data);
                            if (!msgItems.get(0).msg.equals("0")){
                                Toast.makeText(getApplicationContext(), "采纳成功", Toast.LENGTH_SHORT).show();
                                hasAdopt = true;
                                // The change is made on the current items list, which the next
                                // getData reload replaces.
                                items.get(position).isAdopt=1;
                                myAdapter.notifyDataSetChanged();
                            }

                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Opens the ShareSDK share dialog with the question link as title link, text, link and site
     * link. The image is header.png from the same local directory used as the audio cache.
     */
    private void showSysShare(String url){
        // Initializing just before each share makes sure the SDK is ready no matter how the screen
        // was opened.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.share));
        oks.setTitleUrl(url);
        oks.setText(url);
        // Points at a file in the shared cache directory; the shown code does not create it.
        oks.setImagePath(CommenUtil.headerImgPath() + "/header.png");
        oks.setUrl(url);
        oks.setComment("");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Saves the question (type "0", tableId myQsId) to the user's collection. A null userId sends
     * the user to LoginActivity instead. On errorCode "1" it sets isCollection to "1", so the next
     * menu offers uncollect.
     */
    public void addCollection() {
        // This checks only for null; an empty stored userId would still send the request.
        if (userId!=null) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("newFlag", newFlag);
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("tableId", myQsId);
            params.addBodyParameter("type", "0");
            params.addBodyParameter("userType", userType);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://server.example/interface/aCollection/saveCollectAV2.do", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            commenBean = GsonUtil.jsonToBean(responseInfo.result, CommenBean.class);
                            // Only errorCode "1" counts as success; other codes change nothing and
                            // show nothing.
                            if (commenBean.errorCode.equals("1")){
                                Toast.makeText(getApplicationContext(),"收藏成功",Toast.LENGTH_SHORT).show();
                                myQsDetailBean.isCollection = "1";
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }
                    });
        } else {
            Intent intent = new Intent(CommunityQuesDesActivity.this, LoginActivity.class);
            intent.putExtra("login", "quesdes");
            startActivity(intent);
        }
    }

    /**
     * Counterpart of addCollection on the delete endpoint. On errorCode "1" it sets isCollection
     * back to "0", so the next menu offers collect again.
     */
    public void cancelCollect() {
        if (userId!=null) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("tableId", myQsId);
            params.addBodyParameter("type", "0");
            params.addBodyParameter("userType", userType);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://server.example/interface/aCollection/deleteCollectAV2.do", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            commenBean = GsonUtil.jsonToBean(responseInfo.result, CommenBean.class);
                            if (commenBean.errorCode.equals("1")){
                                Toast.makeText(getApplicationContext(),"取消收藏成功",Toast.LENGTH_SHORT).show();
                                myQsDetailBean.isCollection = "0";
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }
                    });
        } else {
            intent=new Intent(CommunityQuesDesActivity.this,LoginActivity.class);
            intent.putExtra("login", "quesdes");
            startActivity(intent);
        }
    }

    /**
     * Adapter for the answer list. Every row is built straight from the enclosing items list, so
     * changing an entry and calling notifyDataSetChanged is enough to redraw it.
     */
    public class MyAdapter extends BaseExpandableListAdapter {
        private viewHolder3 vHolder3;
        private viewHolder4 vHolder4;



        @Override
        public int getGroupCount() {

            return items.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Each answer's child list must be non-null; an empty list gives an answer with no
            // replies.
            return items.get(groupPosition).child.size();
        }

        @Override
        public Object getGroup(int groupPosition) {

            // Null items and zero ids are returned because the view methods read items directly
            // and the adapter reports no stable ids.
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {

            return 0;
        }

        @Override
        public boolean hasStableIds() {

            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            final MyQsDetailBean2.QsDetailItem2 group = items.get(groupPosition);
            // 每次都新建视图：语音回答与文字回答使用不同布局
            if (!TextUtils.isEmpty(group.ansSound)) {
                // A new view is inflated on every call and convertView is never reused, so a
                // recycled row never carries the other layout or old listeners.
                vHolder2 = new viewHolder2();
                convertView = View.inflate(getApplicationContext(),
                        R.layout.qsd_g_audio, null);
                vHolder2.iv_qsd_g_aisadopt = (ImageView) convertView.findViewById(R.id.iv_qsd_g_aisadopt);
                vHolder2.iv_qsd_g_ad = (ImageView) convertView.findViewById(R.id.iv_qsd_g_ad);
                vHolder2.iv_qsd_g_ac = (ImageView) convertView.findViewById(R.id.iv_qsd_g_ac);
                vHolder2.iv_qsd_g_acontent = (ImageView) convertView.findViewById(R.id.iv_qsd_g_acontent);
                vHolder2.tv_qsd_g_auser = (TextView) convertView.findViewById(R.id.tv_qsd_g_auser);
                vHolder2.tv_qsd_g_adate = (TextView) convertView.findViewById(R.id.tv_qsd_g_adate);
                vHolder2.tv_qsd_g_aask = (TextView) convertView.findViewById(R.id.tv_qsd_g_aask);
                vHolder2.tv_qsd_g_aadopt = (TextView) convertView.findViewById(R.id.tv_qsd_g_aadopt);
                vHolder2.tv_qsd_g_ad = (TextView) convertView.findViewById(R.id.tv_qsd_g_ad);
                vHolder2.tv_qsd_g_ac = (TextView) convertView.findViewById(R.id.tv_qsd_g_ac);
                vHolder2.ll_qsd_g_aheader = (LinearLayout) convertView.findViewById(R.id.ll_qsd_g_aheader);
                vHolder2.tv_qsd_g_aaudiotime = (TextView) convertView.findViewById(R.id.tv_qsd_g_aaudiotime);
                convertView.setTag(vHolder2);
            } else {
                vHolder = new viewHolder();
                convertView = View.inflate(getApplicationContext(),
                        R.layout.qsd_g_commen, null);
                vHolder.iv_qsd_g_isadopt = (ImageView) convertView.findViewById(R.id.iv_qsd_g_isadopt);
                vHolder.iv_qsd_g_d = (ImageView) convertView.findViewById(R.id.iv_qsd_g_d);
                vHolder.iv_qsd_g_c = (ImageView) convertView.findViewById(R.id.iv_qsd_g_c);
                vHolder.mgv_qsd_g = (MyGridView) convertView.findViewById(R.id.mgv_qsd_g);
                vHolder.tv_qsd_g_user = (TextView) convertView.findViewById(R.id.tv_qsd_g_user);
                vHolder.tv_qsd_g_content = (TextView) convertView.findViewById(R.id.tv_qsd_g_content);
                vHolder.tv_qsd_g_date = (TextView) convertView.findViewById(R.id.tv_qsd_g_date);
                vHolder.tv_qsd_g_ask = (TextView) convertView.findViewById(R.id.tv_qsd_g_ask);
                vHolder.tv_qsd_g_adopt = (TextView) convertView.findViewById(R.id.tv_qsd_g_adopt);
                vHolder.tv_qsd_g_d = (TextView) convertView.findViewById(R.id.tv_qsd_g_d);
                vHolder.tv_qsd_g_c = (TextView) convertView.findViewById(R.id.tv_qsd_g_c);
                vHolder.ll_qsd_g_header = (LinearLayout) convertView.findViewById(R.id.ll_qsd_g_header);
                convertView.setTag(vHolder);
            }
            // Voice answer path. The adopt button, avatar, counts and vote icons are set first,
            // then the click listeners, each of which captures groupPosition.
            if (!TextUtils.isEmpty(group.ansSound)) {
                vHolder2 = (viewHolder2) convertView.getTag();

                // The adopt button is shown only to the asker, and only while no answer is
                // adopted. With no userId, the layout's default visibility stays as it is.
                if (!TextUtils.isEmpty(userId)){
                    if (userId.equals(myQsUserId) && userType.equals(myQsUserType)){
                        vHolder2.tv_qsd_g_aadopt.setVisibility(View.VISIBLE);
                    }else{
                        vHolder2.tv_qsd_g_aadopt.setVisibility(View.GONE);
                    }
                }
                // Once any answer is adopted, adopt buttons are hidden on all rows and the badge
                // appears only where isAdopt is 1.
                if (hasAdopt){
                    vHolder2.tv_qsd_g_aadopt.setVisibility(View.GONE);
                    if (items.get(groupPosition).isAdopt==1) {
                        vHolder2.iv_qsd_g_aisadopt.setVisibility(View.VISIBLE);
                    }
                }
                // The avatar loads only when the address has a file name after its last slash. For
                // example, a value ending in a slash gives an empty name and the default drawable.
                // ansUserImg must be non-null.
                if (items.get(groupPosition).ansUserImg.substring(items.get(groupPosition).ansUserImg.lastIndexOf("/")+1).length()>0){
                bitmapUtils.display(vHolder2.ll_qsd_g_aheader, items.get(groupPosition).ansUserImg);
                }else{
                    vHolder2.ll_qsd_g_aheader.setBackgroundResource(R.drawable.uc_headerimg);
                }
                vHolder2.tv_qsd_g_auser.setText(items.get(groupPosition).name);
                vHolder2.tv_qsd_g_ad.setText(String.valueOf(items.get(groupPosition).ansAgree));
                vHolder2.tv_qsd_g_ac.setText(String.valueOf(items.get(groupPosition).ansAgainst));
                vHolder2.tv_qsd_g_adate.setText(items.get(
                        groupPosition).ansDate);
                vHolder2.tv_qsd_g_aaudiotime.setText(items.get(
                        groupPosition).ansSoundTime + "″");
                vHolder2.iv_qsd_g_acontent
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Compares the tapped answer id with the last one to set isGSame
                                // for the Handler. ansId must parse as an int.
                                if (gPosition == Integer.parseInt(items.get(
                                        groupPosition).ansId)){
                                    isGSame = true;
                                }else{
                                    gPosition = Integer.parseInt(items.get(
                                            groupPosition).ansId);
                                    isGSame = false;
                                }
                                String audioUrl = audioPath+items.get(groupPosition).ansSound;
                                playAudio(audioUrl,1);
                                // Leaves gPosition at this answer's id whichever branch ran, so
                                // the next tap is compared with this one.
                                gPosition = Integer.parseInt(items.get(
                                        groupPosition).ansId);
                            }
                        });
                // The reply-to-answer link is hidden on the user's own answers. Only the id is
                // compared here, not the user type.
                if (!TextUtils.isEmpty(userId)){
                    if (items.get(groupPosition).ansUserId.equals(userId)){
                        vHolder2.tv_qsd_g_aask.setVisibility(View.GONE);
                    }else{
                        vHolder2.tv_qsd_g_aask.setVisibility(View.VISIBLE);
                    }
                }
                // Voice answers open ReplyQsActivity with this answer's id, while text answers
                // below open ReplyQsActivity2.
                vHolder2.tv_qsd_g_aask
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(userId)) {
                                    intent = new Intent(getApplicationContext(), ReplyQsActivity.class);
                                    intent.putExtra("answerId", items.get(
                                            groupPosition).ansId);
                                    intent.putExtra("questionId", myQsId);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    intent.putExtra("login", "quesdes");
                                    startActivity(intent);
                                }
                            }
                        });
                // The adopt button is visible only to the asker, but the tap itself checks only
                // that someone is logged in.
                vHolder2.tv_qsd_g_aadopt
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(userId)) {
                                    adopt(items.get(
                                            groupPosition).ansId,groupPosition);
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    intent.putExtra("login", "quesdes");
                                    startActivity(intent);
                                }
                            }
                        });
                // isGood holds this user's vote: "0" none, "1" up, "2" down. The vote icons follow
                // it, and any other value leaves the layout's defaults.
                if (items.get(groupPosition).isGood.equals("0")) {
                    vHolder2.iv_qsd_g_ad
                            .setBackgroundResource(R.drawable.up);
                    vHolder2.iv_qsd_g_ac
                            .setBackgroundResource(R.drawable.down);
                }else if (items.get(groupPosition).isGood.equals("1")) {
                    vHolder2.iv_qsd_g_ad
                            .setBackgroundResource(R.drawable.uped);
                    vHolder2.iv_qsd_g_ac
                            .setBackgroundResource(R.drawable.down);
                } else if (items.get(groupPosition).isGood.equals("2")) {
                    vHolder2.iv_qsd_g_ad
                            .setBackgroundResource(R.drawable.up);
                    vHolder2.iv_qsd_g_ac
                            .setBackgroundResource(R.drawable.downed);
                }
                // Up tap works as a three-way switch. From "0" it adds an up vote; from "1" it
                // withdraws it; from "2" it swaps the down vote for an up vote. Counts change at
                // once without waiting for the server. For example, agree 4, against 2 and isGood
                // "2" become agree 5, against 1 and isGood "1".
                vHolder2.iv_qsd_g_ad.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(userId)) {
                            if (items.get(groupPosition).isGood
                                    .equals("0")) {
                                cz("1",items.get(groupPosition).ansId);
                                items.get(groupPosition).isGood = "1";
                                items.get(groupPosition).ansAgree = items.get(groupPosition).ansAgree + 1;
                                myAdapter.notifyDataSetChanged();

                            } else if (items.get(groupPosition).isGood
                                    .equals("1")) {
                                cz2("1",items.get(groupPosition).ansId);
                                items.get(groupPosition).isGood = "0";
                                items.get(groupPosition).ansAgree = items.get(groupPosition).ansAgree - 1;
                                myAdapter.notifyDataSetChanged();

                            } else if (items.get(groupPosition).isGood
                                    .equals("2")) {
                                // The down vote is cancelled first, then the up vote is sent; see
                                // cz3.
                                cz3("2", items.get(groupPosition).ansId, "1");
                                items.get(groupPosition).ansAgainst = items
                                        .get(groupPosition).ansAgainst - 1;
                                items.get(groupPosition).isGood = "1";
                                items.get(groupPosition).ansAgree = items.get(groupPosition).ansAgree + 1;
                                myAdapter.notifyDataSetChanged();

                            }
                        } else {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.putExtra("login", "quesdes");
                            startActivity(intent);
                        }
                    }
                });
                // Mirror of the up handler. From "0" it adds a down vote, from "1" it swaps up for
                // down, and from "2" it withdraws the down vote, with ansAgainst and ansAgree
                // adjusted to match.
                vHolder2.iv_qsd_g_ac.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(userId)) {
                            if (items.get(groupPosition).isGood
                                    .equals("0")) {
                                cz("2",items.get(groupPosition).ansId);
                                items.get(groupPosition).isGood = "2";
                                items.get(groupPosition).ansAgainst = items.get(groupPosition).ansAgainst + 1;
                                myAdapter.notifyDataSetChanged();

                            } else if (items.get(groupPosition).isGood
                                    .equals("1")) {
                                cz3("1", items.get(groupPosition).ansId, "2");
                                items.get(groupPosition).ansAgree = items
                                        .get(groupPosition).ansAgree - 1;
                                items.get(groupPosition).isGood = "2";
                                items.get(groupPosition).ansAgainst = items.get(groupPosition).ansAgainst + 1;
                                myAdapter.notifyDataSetChanged();

                            } else if (items.get(groupPosition).isGood
                                    .equals("2")) {
                                cz2("2",items.get(groupPosition).ansId);
                                items.get(groupPosition).ansAgainst = items
                                        .get(groupPosition).ansAgainst - 1;
                                items.get(groupPosition).isGood = "0";
                                myAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.putExtra("login", "quesdes");
                            startActivity(intent);
                        }
                    }
                });
            } else {
                // Text answer path: the same adopt, avatar, vote and reply logic as the voice
                // path, plus the answer text and an optional picture grid.
                vHolder = (viewHolder) convertView.getTag();
                if (!TextUtils.isEmpty(userId)){
                    if (userId.equals(myQsUserId) && userType.equals(myQsUserType)){
                        vHolder.tv_qsd_g_adopt.setVisibility(View.VISIBLE);
                    }else{
                        vHolder.tv_qsd_g_adopt.setVisibility(View.GONE);
                    }
                }
                if (hasAdopt){
                    vHolder.tv_qsd_g_adopt.setVisibility(View.GONE);
                    if (items.get(groupPosition).isAdopt==1) {
                        vHolder.iv_qsd_g_isadopt.setVisibility(View.VISIBLE);
                    }
                }

                vHolder.tv_qsd_g_user.setText(group.name);
                vHolder.tv_qsd_g_content.setText(items.get(
                        groupPosition).ansContent);
                vHolder.tv_qsd_g_d
                        .setText(String.valueOf(items.get(groupPosition).ansAgree));
                vHolder.tv_qsd_g_c
                        .setText(String.valueOf(items.get(groupPosition).ansAgainst));
                vHolder.tv_qsd_g_date.setText(group.ansDate);
                if (items.get(groupPosition).ansUserImg.substring(items.get(groupPosition).ansUserImg.lastIndexOf("/")+1).length()>0){
                bitmapUtils.display(vHolder.ll_qsd_g_header,
                        items.get(groupPosition).ansUserImg);
                }else{
                    vHolder.ll_qsd_g_header.setBackgroundResource(R.drawable.uc_headerimg);
                }

                // ansThu is a comma-separated list of thumbnail names. The grid shows them
                // unchanged, but the pager gets full-size names.
                if (!TextUtils.isEmpty(items.get(groupPosition).ansThu)
                        ) {
                    String[] split = items.get(groupPosition).ansThu.split(",");
                    List<String> imgs = new ArrayList<String>();
                    imgs.clear();
                    for (String string : split) {
                        imgs.add(imgPath + string);
                    }
                    myGridViewAdapter = new MyGridViewAdapter(getApplicationContext(), imgs);
                    vHolder.mgv_qsd_g.setAdapter(myGridViewAdapter);
                    // Each full-size address is the thumbnail address without the part from its
                    // last underscore up to the extension, so a_1_s.png becomes a_1.png. Every
                    // entry must contain an underscore before its last dot.
                    final String[] newImgs = new String[split.length];

                    for (int i = 0; i < split.length; i++) {
                        newImgs[i] = imgs.get(i);
                        newImgs[i] = newImgs[i].substring(0, newImgs[i].lastIndexOf("_")) + newImgs[i].substring(newImgs[i].lastIndexOf("."));
                    }
                    // The pager receives the full-size addresses and the tapped cell index in one
                    // Bundle.
                    vHolder.mgv_qsd_g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {
                            Intent intent = new Intent(getApplicationContext(),
                                    ImagePagerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("image_index",
                                    arg2);
                            bundle.putStringArray("images", newImgs);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }

                // Own answers hide the reply link, using the same id-only comparison as the voice
                // path.
                if (!TextUtils.isEmpty(userId)){
                    if (items.get(groupPosition).ansUserId.equals(userId)) {
                        vHolder.tv_qsd_g_ask.setVisibility(View.GONE);
                    }else{
                        vHolder.tv_qsd_g_ask.setVisibility(View.VISIBLE);
                    }
                }

                vHolder.tv_qsd_g_ask
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(userId)) {
                                    // Replies to text answers go to ReplyQsActivity2; replies to
                                    // voice answers go to ReplyQsActivity.
                                    intent = new Intent(getApplicationContext(), ReplyQsActivity2.class);
                                    intent.putExtra("answerId", items.get(
                                            groupPosition).ansId);
                                    intent.putExtra("questionId", myQsId);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    intent.putExtra("login", "quesdes");
                                    startActivity(intent);
                                }
                            }
                        });
                vHolder.tv_qsd_g_adopt
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(userId)) {
                                    adopt(items.get(
                                            groupPosition).ansId,groupPosition);
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    intent.putExtra("login", "quesdes");
                                    startActivity(intent);
                                }
                            }
                        });
                if (items.get(groupPosition).isGood.equals("0")) {
                    vHolder.iv_qsd_g_d
                            .setBackgroundResource(R.drawable.up);
                    vHolder.iv_qsd_g_c
                            .setBackgroundResource(R.drawable.down);
                } else if (items.get(groupPosition).isGood.equals("1")) {
                    vHolder.iv_qsd_g_d
                            .setBackgroundResource(R.drawable.uped);
                    vHolder.iv_qsd_g_c
                            .setBackgroundResource(R.drawable.down);
                } else if (items.get(groupPosition).isGood.equals("2")) {
                    vHolder.iv_qsd_g_d
                            .setBackgroundResource(R.drawable.up);
                    vHolder.iv_qsd_g_c
                            .setBackgroundResource(R.drawable.downed);
                }
                // Same three-way up vote switch as the voice path, working on this row's entry in
                // items.
                vHolder.iv_qsd_g_d.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(userId)) {
                            if (items.get(groupPosition).isGood
                                    .equals("0")) {
                                cz("1",items.get(groupPosition).ansId);
                                items.get(groupPosition).isGood = "1";
                                items.get(groupPosition).ansAgree = items
                                        .get(groupPosition).ansAgree + 1;
                                myAdapter.notifyDataSetChanged();

                            } else if (items.get(groupPosition).isGood
                                    .equals("1")) {
                                cz2("1",items.get(groupPosition).ansId);
                                items.get(groupPosition).isGood = "0";
                                items.get(groupPosition).ansAgree = items
                                        .get(groupPosition).ansAgree - 1;

                                myAdapter.notifyDataSetChanged();

                            } else if (items.get(groupPosition).isGood
                                    .equals("2")) {
                                cz3("2",items.get(groupPosition).ansId,"1");
                                items.get(groupPosition).ansAgainst = items
                                        .get(groupPosition).ansAgainst - 1;
                                items.get(groupPosition).isGood = "1";
                                items.get(groupPosition).ansAgree = items
                                        .get(groupPosition).ansAgree + 1;
                                myAdapter.notifyDataSetChanged();

                            }
                        } else {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.putExtra("login", "quesdes");
                            startActivity(intent);
                        }
                    }
                });
                // Same three-way down vote switch as the voice path.
                vHolder.iv_qsd_g_c.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(userId)) {
                            if (items.get(groupPosition).isGood
                                    .equals("0")) {
                                cz("2",items.get(groupPosition).ansId);
                                items.get(groupPosition).isGood = "2";
                                items.get(groupPosition).ansAgainst = items
                                        .get(groupPosition).ansAgainst + 1;
                                myAdapter.notifyDataSetChanged();

                            } else if (items.get(groupPosition).isGood
                                    .equals("1")) {
                                cz3("1",items.get(groupPosition).ansId,"2");
                                items.get(groupPosition).ansAgree = items
                                        .get(groupPosition).ansAgree - 1;
                                items.get(groupPosition).isGood = "2";
                                items.get(groupPosition).ansAgainst = items
                                        .get(groupPosition).ansAgainst + 1;
                                myAdapter.notifyDataSetChanged();

                            } else if (items.get(groupPosition).isGood
                                    .equals("2")) {
                                cz2("2",items.get(groupPosition).ansId);
                                items.get(groupPosition).ansAgainst = items
                                        .get(groupPosition).ansAgainst - 1;
                                items.get(groupPosition).isGood = "0";
                                myAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.putExtra("login", "quesdes");
                            startActivity(intent);
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Builds one reply row under an answer, inflating a new view each time. The layout depends
         * on whether the reply has a sound name.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            itemChilds = items.get(groupPosition).child;
            final MyQsDetailBean2.QsDetailItemChild2 commenChild = itemChilds.get(childPosition);
            // 每次都新建视图：语音回复与文字回复使用不同布局
            if (!TextUtils.isEmpty(commenChild.ansSound)) {
                vHolder3 = new viewHolder3();
                convertView = View.inflate(getApplicationContext(),
                        R.layout.child_qsd_g_audio, null);
                vHolder3.tv_qsd_g_auser = (TextView) convertView.findViewById(R.id.tv_qsd_g_auser);
                vHolder3.iv_qsd_g_acontent = (ImageView) convertView.findViewById(R.id.iv_qsd_g_acontent);
                vHolder3.tv_qsd_g_adate = (TextView) convertView.findViewById(R.id.tv_qsd_g_adate);
                vHolder3.tv_qsd_g_aaudiotime = (TextView) convertView.findViewById(R.id.tv_qsd_g_aaudiotime);
                convertView.setTag(vHolder3);
            }else {
                vHolder4 = new viewHolder4();
                convertView = View.inflate(getApplicationContext(),
                        R.layout.child_qsd_g_commen, null);
                vHolder4.tv_qsd_g_commen = (TextView) convertView.findViewById(R.id.tv_qsd_g_commen);
                vHolder4.tv_qsd_g_date = (TextView) convertView.findViewById(R.id.tv_qsd_g_date);
                convertView.setTag(vHolder4);
            }

            // A voice reply shows its author, date and duration; tapping the clip plays it through
            // flag 2.
            if (!TextUtils.isEmpty(commenChild.ansSound)) {
                vHolder3 = (viewHolder3) convertView.getTag();
                vHolder3.tv_qsd_g_auser.setText(commenChild.name+" :");
                vHolder3.tv_qsd_g_adate.setText(commenChild.ansDate);
                vHolder3.tv_qsd_g_aaudiotime
                        .setText(commenChild.ansSoundTime + "″");
                vHolder3.iv_qsd_g_acontent
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sets isCSame for the Handler. cPosition changes only when the id
                                // differs, so repeat taps on the same reply keep comparing against
                                // it. ansId must parse as an int.
                                if (cPosition == Integer.parseInt(commenChild.ansId)){
                                    isCSame = true;
                                }else{
                                    isCSame = false;
                                    cPosition = Integer.parseInt(commenChild.ansId);
                                }
                                String audioUrl = audioPath+commenChild.ansSound;
                                playAudio(audioUrl,2);
                            }
                        });
            } else {
                vHolder4 = (viewHolder4) convertView.getTag();
                // A text reply shows the author and the content in one line, separated by a colon.
                vHolder4.tv_qsd_g_commen.setText(commenChild.name+" :"+commenChild.ansContent);
                vHolder4.tv_qsd_g_commen.setTextColor(Color.BLACK);
                vHolder4.tv_qsd_g_date.setText(commenChild.ansDate);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            // Reply rows take no selection; voice replies act only through their own clip button.
            return false;
        }

    }

    /**
     * Holds the views of a text answer row in qsd_g_commen. It is stored as the row's tag and read
     * back in the same getGroupView call.
     */
    public class viewHolder {
        public TextView tv_qsd_g_user;
        public TextView tv_qsd_g_content;
        public TextView tv_qsd_g_date;
        public MyGridView mgv_qsd_g;
        public TextView tv_qsd_g_ask;
        public TextView tv_qsd_g_adopt;
        public TextView tv_qsd_g_d;
        public TextView tv_qsd_g_c;
        public ImageView iv_qsd_g_d;
        public ImageView iv_qsd_g_c;
        public LinearLayout ll_qsd_g_header;
        public ImageView iv_qsd_g_isadopt;

    }

    /**
     * Holds the views of a voice answer row in qsd_g_audio; the field meanings match viewHolder.
     */
    public class viewHolder2 {
        public TextView tv_qsd_g_auser;
        public ImageView iv_qsd_g_acontent;
        public TextView tv_qsd_g_adate;
        public TextView tv_qsd_g_aaudiotime;
        public TextView tv_qsd_g_aask;
        public TextView tv_qsd_g_aadopt;
        public TextView tv_qsd_g_ad;
        public TextView tv_qsd_g_ac;
        public ImageView iv_qsd_g_ad;
        public ImageView iv_qsd_g_ac;
        public LinearLayout ll_qsd_g_aheader;
        public ImageView iv_qsd_g_aisadopt;
    }

    /**
     * Holds the views of a voice reply row in child_qsd_g_audio.
     */
    public class viewHolder3 {
        public TextView tv_qsd_g_auser;
        public ImageView iv_qsd_g_acontent;
        public TextView tv_qsd_g_adate;
        public TextView tv_qsd_g_aaudiotime;
    }

    /**
     * Holds the views of a text reply row in child_qsd_g_commen.
     */
    public class viewHolder4 {
        public TextView tv_qsd_g_commen;
        public TextView tv_qsd_g_date;
    }

    /**
     * Grid adapter over full image addresses, shared by the question header and text answers. Each
     * cell is a square thumbSize image.
     */
    public class MyGridViewAdapter extends MyBaseAdapter<String> {


        public MyGridViewAdapter(Context context, List<String> list) {
            super(context, list);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = null;
            // Cells are created in code, not inflated, so size and crop are set here. A recycled
            // cell keeps them and only gets the new image.
            if (convertView == null) {
                imageView = new ImageView(getApplicationContext());
                // A thumbSize of 0, which is the case when the stored width is above 330, gives
                // zero-sized cells.
                imageView.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView = (ImageView) convertView;
            }

            // BitmapUtils loads the address at this position into the cell, whether the cell is
            // new or recycled.
            bitmapUtils.display(imageView, list.get(position));
            return imageView;
        }
    }

    /**
     * Rows of the more-menu popup, one text per entry of popList.
     */
    class MyAdapterMore extends MyBaseAdapter<String> {
        public MyAdapterMore(Context context, List<String> list) {
            super(context, list);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard convertView reuse; the holder is kept in the activity-level holder field
            // and on the row's tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(getApplicationContext(),
                        R.layout.pop_item, null);
                holder.tv_pop_item = (TextView) convertView
                        .findViewById(R.id.tv_pop_item);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv_pop_item.setText(list.get(position));
            return convertView;
        }
    }

    /**
     * Holds the single text view of a more-menu row.
     */
    public class Holder {
        public TextView tv_pop_item;

    }

    /**
     * Shared by MyAdapterMore.getView. It only holds the holder of the row being built.
     */
    private Holder holder;



    /**
     * Description: 初始化ImageLoader
     */
    public void initImageLoader(Context context) {
        // Sets up the ImageLoader singleton: loader threads run two steps below normal priority,
        // memory keeps one size per image, disk cache names are MD5 hashes, newest tasks load
        // first, and debug logs are on.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

}
