/*
 * Shows a course list screen that, while building its view, first pops a notice dialog whose two
 * buttons both leave for MainActivity with a ctflag chosen from the stored couresejump value.
 * Behind the dialog, a pull-to-refresh list loads courses page by page. Pulls, the category popup
 * and the all-categories button set currNo, courseListTitle, isUp and isDown, then getData posts
 * them and hands the reply to processData. processData merges the page into courseLists, caches
 * the raw reply, takes the server's nowDate and starts a single one-second Timer whose ticks,
 * passed through handler, advance nowDate and redraw the rows. Each row's getView sets the shared
 * viewHolder field and then calls showTime, which writes the days, hours and minutes left into
 * that holder; onDestroy cancels the Timer.
 */
package com.cn.telnoza.szdt_v2.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_hjl.CourseDetailActivity;
import com.cn.telnoza.szdt_hjl.LoginActivity;
import com.cn.telnoza.szdt_hjl.MainActivity;
import com.cn.telnoza.szdt_hjl.MessageActivity;
import com.cn.telnoza.szdt_hjl.SearchClassActivity;
import com.cn.telnoza.szdt_v2.base.BaseFragment;
import com.cn.telnoza.szdt_v2.base.MyBaseAdapter;
import com.cn.telnoza.szdt_v2.bean.CourseBean;
import com.cn.telnoza.szdt_v2.bean.QuerySubjectBean;
import com.cn.telnoza.szdt_v2.util.BaseApi;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.NetWorkUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.cn.telnoza.szdt_v2.view.SmartImageView;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CourseFragmentNoOpen extends BaseFragment {

    @ViewInject(R.id.tv_main_title)
    private TextView tv_main_title;
    @ViewInject(R.id.course_message_ll)
    private LinearLayout course_message_ll;
    @ViewInject(R.id.course_message_iv)
    private ImageView course_message_iv;
    @ViewInject(R.id.course_serach_iv)
    private ImageView course_serach_iv;
    @ViewInject(R.id.course_category_ll)
    private LinearLayout course_category_ll;
    @ViewInject(R.id.course_category_tv)
    private TextView course_category_tv;
    @ViewInject(R.id.course_category_iv)
    private ImageView course_category_iv;
    @ViewInject(R.id.course_category_all)
    private TextView course_category_all;
    @ViewInject(R.id.course_content_ptr)
    private PullToRefreshListView course_content_ptr;
    @ViewInject(R.id.course_fragment_process)
    private FrameLayout course_fragment_process;
    @ViewInject(R.id.course_fragment_nodata)
    private FrameLayout course_fragment_nodata;

    private ListView refreshableView;
    /**
     * Category popup. A new one is built on every tap of the category bar, and its item-click and
     * subject-request handlers reach it through this field, so they act on the most recently
     * opened popup.
     */
    private PopupWindow pw;

    /**
     * Category name sent as the title parameter of every list request; set to a subject's name
     * when one is picked and back to null by the all-categories button.
     */
    private String courseListTitle;


    /**
     * Current time in milliseconds as the countdowns see it. It is reset from the server's nowDate
     * on each processData and moved ahead 1000 ms by each handler tick.
     */
    private long nowDate;
    private Timer timer;
    /**
     * Guards the one-time scheduling in processData, so repeated loads don't add more tick tasks
     * to the same Timer.
     */
    private boolean isTimerStarted = false;

    /**
     * 1-based page number of the list. It is set to 1 on pull-down or filter change, raised on
     * pull-up, and lowered only by a failed request when above 1, so it never goes below 1.
     */
    private int currNo = 1;
    private CourseBean courseBean;

    /**
     * Read once in initView; the dialog buttons pick MainActivity's ctflag extra from it.
     */
    private String couresejump;
    private Intent intent;

    private MyAdapter myAdapter;
    /**
     * All rows shown so far, across pages; emptied by pull-down results, filter changes and an
     * offline pull-up.
     */
    private List<CourseBean.CourseList> courseLists = new ArrayList<CourseBean.CourseList>();
    private BitmapUtils bitmapUtils;

    /**
     * Direction of the last pull. isDown makes processData replace the list, and isUp makes an
     * empty page report no more data instead of showing the no-data view. Both stay false until
     * the first pull.
     */
    private boolean isUp = false;
    private boolean isDown = false;

    /**
     * Holder of the row currently being bound. getView sets it and showTime writes into it, so
     * showTime only draws correctly right after getView has assigned it.
     */
    private ViewHolder viewHolder;

    /**
     * Cached views of one course row, stored as the row's tag so a reused row skips the
     * findViewById lookups.
     */
    public class ViewHolder {
        public TextView course_content_title;
        public TextView course_content_day1;
        public TextView course_content_day2;
        public TextView course_content_hour1;
        public TextView course_content_hour2;
        public TextView course_content_minute1;
        public TextView course_content_minute2;
        public TextView course_content_price;
        public TextView course_content_price_discount;
        public ImageView course_content_icon;
        public ImageView course_content_process;
        public SmartImageView course_content_picture;
    }

    // Advances the local clock by one second and redraws the countdowns
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled, and that is what the Timer task sends. The Timer is
            // started only in processData after myAdapter exists, so myAdapter is set by the time
            // a tick arrives. Each redraw runs getView and showTime against the advanced nowDate,
            // so the rows on screen count down together.
            if (msg.what == 1) {
                nowDate += 1000;
                myAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with no parent. ViewUtils.inject then fills the @ViewInject fields and binds
        // the @OnClick method, and every field use below depends on that call.
        View view = inflater.inflate(R.layout.course_fragment, null);
        ViewUtils.inject(this, view);

        tv_main_title.setText("课程");
        course_message_ll.setVisibility(View.VISIBLE);
        course_serach_iv.setVisibility(View.VISIBLE);
        // Created here and cancelled in onDestroy. processData schedules on it, so processData can
        // only run after initView.
        timer = new Timer();
        bitmapUtils = new BitmapUtils(context);
        // Forgets any category chosen earlier, so the category popup of a freshly built view
        // starts with nothing highlighted.
        SharedPreferencesUtil.removeStringData(context, "pw");
        course_fragment_process.setVisibility(View.GONE);
        refreshableView = course_content_ptr.getRefreshableView();
        String message_notice = SharedPreferencesUtil.getStringData(getActivity(), "message_notice", "");

        // An empty notice shows the no-message icon and "have" shows the new-message icon; any
        // other stored value keeps the layout's default image.
        if (TextUtils.isEmpty(message_notice)) {
            course_message_iv.setImageResource(R.drawable.course_message_no);
        } else if (message_notice.equals("have")) {
            course_message_iv.setImageResource(R.drawable.course_message_have);
        }
        course_message_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A stored userId counts as logged in: the notice is cleared and the icon reset
                // before MessageActivity opens. Otherwise LoginActivity opens with login=message.
                if (!TextUtils.isEmpty(SharedPreferencesUtil
                        .getStringData(getActivity(), "userId", null))) {
                    SharedPreferencesUtil.removeStringData(getActivity(),
                            "message_notice");
                    course_message_iv
                            .setImageResource(R.drawable.course_message_no);
                    Intent intent = new Intent(getActivity(),
                            MessageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    intent.putExtra("login", "message");
                    startActivity(intent);
                }
            }
        });
        // Read only here, so a later change to the stored value doesn't reach the dialog buttons
        // until the view is rebuilt.
        couresejump = SharedPreferencesUtil.getStringData(getActivity(),
                "couresejump", "0");
        // Shown every time the view is built. Its confirm and cancel buttons both start
        // MainActivity, and the list code in initData still runs behind it.
        new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示").setMessage("暂未开通！敬请期待！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intent = new Intent(getActivity(), MainActivity.class);
                        // Confirm maps a stored 2 to ctflag 2, 5 to 5 and 3 to 1. Anything else,
                        // including the default 0, gives ctflag 0.
                        if (couresejump.equals("2")) {
                            intent.putExtra("ctflag", "2");
                        } else if (couresejump.equals("5")) {
                            intent.putExtra("ctflag", "5");
                        } else if (couresejump.equals("3")) {
                            intent.putExtra("ctflag", "1");
                        } else {
                            intent.putExtra("ctflag", "0");
                        }
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intent = new Intent(getActivity(), MainActivity.class);
                        // Cancel passes 2 and 5 through unchanged and turns everything else into
                        // 0, so a stored 3 gives ctflag 0 here but 1 on confirm.
                        if (couresejump.equals("2")) {
                            intent.putExtra("ctflag", "2");
                        } else if (couresejump.equals("5")) {
                            intent.putExtra("ctflag", "5");
                        } else {
                            intent.putExtra("ctflag", "0");
                        }
                        startActivity(intent);
                    }
                }).show();
        return view;
    }

    /**
     * Uses course_content_ptr, which initView injects, so this must run after initView. No request
     * is sent here: the list fills only after a pull or a category choice.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        // hasNetWork returning 0 means no connection. When online, any rows left from before are
        // dropped.
        if (NetWorkUtil.hasNetWork(getActivity()) == 0) {
            Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
            course_content_ptr.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            courseLists.clear();
        }
        course_content_ptr.setMode(PullToRefreshBase.Mode.BOTH);
        course_content_ptr
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Marks a downward pull so processData replaces the rows rather than
                        // appending to them.
                        isUp = false;
                        isDown = true;
                        if (NetWorkUtil.hasNetWork(getActivity()) == 0) {
                            Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            currNo = 1;
                            getData();
                        }

                        // The refresh indicator closes after a fixed 1.3 s, whether or not the
                        // request has answered by then.
                        course_content_ptr.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                course_content_ptr.onRefreshComplete();
                            }
                        }, 1300);

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // Offline, a pull-up empties the list instead of keeping the old rows.
                        // Online, it asks for the next page, which processData appends.
                        isUp = true;
                        isDown = false;
                        if (NetWorkUtil.hasNetWork(getActivity()) == 0) {
                            courseLists.clear();
                            if (myAdapter != null) {
                                myAdapter.notifyDataSetChanged();
                            }
                            Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            currNo++;
                            getData();
                        }
                        course_content_ptr.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                course_content_ptr.onRefreshComplete();
                            }
                        }, 1300);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the countdown's Timer thread, which would otherwise outlive the fragment.
        timer.cancel();
    }

    /**
     * Handles taps bound by ViewUtils.inject. course_message_ll has no case in this switch, so
     * this method does nothing for it.
     */
    @OnClick({R.id.course_message_ll, R.id.course_serach_iv, R.id.course_category_ll, R.id.course_category_all})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_category_all:
                // Clears the filter and restarts at page 1. The old rows are dropped before the
                // request, so a failed request leaves the list empty.
                currNo = 1;
                courseLists.clear();
                courseListTitle = null;
                getData();
                break;
            case R.id.course_category_ll:
                course_category_tv.setTextColor(getResources().getColor(
                        R.color.course_category));
                course_category_iv
                        .setImageResource(R.drawable.course_arrow_bottom);
                View pwView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.course_category_pw, null);
                // A new popup is built on every tap and shown before the subject request answers,
                // so it first appears with an empty list.
                pw = new PopupWindow(pwView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // With a background set and outside touches allowed, a touch outside the popup
                // closes it. Being focusable, it also takes the back key, and each close runs the
                // dismiss listener below.
                pw.setBackgroundDrawable(new ColorDrawable());
                pw.setFocusable(true);
                pw.setOutsideTouchable(true);

                pw.setTouchable(true);
                pw.setAnimationStyle(android.R.style.Animation_Dialog);

                WindowManager.LayoutParams lp = getActivity().getWindow()
                        .getAttributes();
                // Dims the whole activity window to 70% while the popup is open; the dismiss
                // listener sets alpha back to 1.
                lp.alpha = 0.7f;

                getActivity().getWindow().setAttributes(lp);
                pw.showAsDropDown(course_category_ll);

                final ListView lv_pw = (ListView) pwView
                        .findViewById(R.id.lv_pw);

                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                // The subject list is fetched again on every opening of the popup, and nothing is
                // kept between openings.
                params.addBodyParameter("schoolId", String.valueOf(BaseApi.SCHOOL_ID));
                httpUtils.send(HttpRequest.HttpMethod.POST,
                        "http://b.example/interface/aOnline/querySubject.do", params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {

                                QuerySubjectBean querySubjectBean = GsonUtil
                                        .jsonToBean(responseInfo.result,
                                                QuerySubjectBean.class);
                                final List<QuerySubjectBean.SubjectList> subjectLists = querySubjectBean.data;
                                // An empty subject list closes the popup at once and shows a toast
                                // instead of an empty list.
                                if (subjectLists.size() == 0) {
                                    pw.dismiss();
                                    Toast.makeText(context, "暂无分类列表哦", Toast.LENGTH_SHORT).show();
                                } else {
                                    SubjectAdapter subjectAdapter = new SubjectAdapter(
                                            context, subjectLists);

                                    lv_pw.setAdapter(subjectAdapter);
                                }
                                // Picking a category sends its name as the title and restarts at
                                // page 1 with an empty list. It also stores the name under "pw",
                                // so the next popup's SubjectAdapter highlights it.
                                lv_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent, View view,
                                            int position, long id) {
                                        QuerySubjectBean.SubjectList subjectList = subjectLists
                                                .get(position);
                                        courseListTitle = subjectList.name;
                                        currNo = 1;
                                        courseLists.clear();
                                        getData();
                                        SharedPreferencesUtil.removeStringData(
                                                context, "pw");
                                        SharedPreferencesUtil
                                                .saveStringData(
                                                        context,
                                                        "pw",
                                                        subjectList.name);
                                        pw.dismiss();
                                    }
                                });
                            }

                            // A failed subject request leaves the popup open with its list empty.
                            @Override
                            public void onFailure(HttpException error,
                                                  String msg) {

                            }
                        });

                // Undoes what opening the popup changed: the text colour, the arrow image and the
                // window alpha.
                pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        course_category_tv.setTextColor(getResources().getColor(
                                R.color.black));
                        course_category_iv
                                .setImageResource(R.drawable.course_arrow_top);
                        WindowManager.LayoutParams lp = getActivity()
                                .getWindow().getAttributes();
                        lp.alpha = 1f;
                        getActivity().getWindow().setAttributes(lp);
                    }
                });

                break;

            case R.id.course_serach_iv:
                Intent intent = new Intent(getActivity(), SearchClassActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Feeds the last reply that processData stored under "coursecontent" back through processData;
     * nothing happens when no reply is stored.
     */
    private void getCache() {
        String data = SharedPreferencesUtil.getStringData(getActivity(),
                "coursecontent", null);
        if (!TextUtils.isEmpty(data)) {
            processData(data);
        }
    }

    private void getData() {

        // Sends the current page, school and category title. A reply goes to processData, and a
        // failure goes to the handler below.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("currNo", String.valueOf(currNo));
        params.addBodyParameter("schoolId", String.valueOf(BaseApi.SCHOOL_ID));
        params.addBodyParameter("title", courseListTitle);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://b.example/interface/aOnline/queryOnlineList.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("test", responseInfo.result);
                        processData(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Only a pull-up advances currNo past 1, so a failed page is asked again
                        // on the next pull-up.
                        if (currNo > 1) {
                            currNo--;
                        }
                        Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void processData(String data) {
        // After a pull-down the old rows are dropped only now, once the new page has arrived, so a
        // failed refresh keeps the list on screen.
        if (isDown) {
            courseLists.clear();
        }
        course_fragment_nodata.setVisibility(View.GONE);
        courseBean = GsonUtil.jsonToBean(data, CourseBean.class);
        // The server's clock replaces the local one on every load, which undoes any drift built up
        // from the one-second ticks.
        nowDate = courseBean.nowDate;
        // The raw reply is stored as it came, so getCache can rebuild the list from it.
        SharedPreferencesUtil.saveStringData(getActivity(), "coursecontent",
                data);
        course_fragment_process.setVisibility(View.GONE);
        Log.i("test", (courseBean.data == null ? 0 : courseBean.data.size()) + "");
        // A non-empty page is appended. An empty page leaves currNo advanced, since only onFailure
        // steps it back.
        if (courseBean.data != null && courseBean.data.size() > 0) {
            courseLists.addAll(courseBean.data);
        } else {
            // currNo never drops below 1 in this class, so this test comes down to isUp. Any other
            // empty reply shows the no-data view.
            if (isUp && currNo > 0) {
                Toast.makeText(getActivity(), "没有更多数据了哦，亲", Toast.LENGTH_SHORT)
                        .show();
            } else {
                course_fragment_nodata.setVisibility(View.VISIBLE);
                Toast.makeText(context, "未找到相关的课程哦", Toast.LENGTH_SHORT).show();
            }
        }
        // The adapter is made on the first load only. Later loads change courseLists and only ask
        // the adapter to redraw.
        if (myAdapter == null) {
            myAdapter = new MyAdapter(getActivity(), courseLists);
            course_content_ptr.setAdapter(myAdapter);
        } else {
            myAdapter.notifyDataSetChanged();
        }

        // A single one-second tick drives all countdowns
        if (!isTimerStarted) {
            isTimerStarted = true;
            // The Timer calls run on its own thread with a fixed one-second delay. Each call only
            // posts a message, and the handler then updates nowDate and the list.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }, 1000, 1000);
        }

        // Attached again on every load. It reads courseLists when a row is tapped, so it always
        // uses the rows present at that moment.
        course_content_ptr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(context, CourseDetailActivity.class);
                // position 0 is the pull-to-refresh header
                intent.putExtra("id", courseLists.get(position - 1).id);
                startActivity(intent);
            }
        });
    }

    public class MyAdapter extends MyBaseAdapter<CourseBean.CourseList> {
        public MyAdapter(Context context, List<CourseBean.CourseList> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused through their tag. Either way, the shared
            // viewHolder field points at this row before showTime is called.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(),
                        R.layout.course_content_item, null);
                viewHolder.course_content_title = (TextView) convertView
                        .findViewById(R.id.course_content_title);
                viewHolder.course_content_day1 = (TextView) convertView
                        .findViewById(R.id.course_content_day1);
                viewHolder.course_content_day2 = (TextView) convertView
                        .findViewById(R.id.course_content_day2);
                viewHolder.course_content_hour1 = (TextView) convertView
                        .findViewById(R.id.course_content_hour1);
                viewHolder.course_content_hour2 = (TextView) convertView
                        .findViewById(R.id.course_content_hour2);
                viewHolder.course_content_minute1 = (TextView) convertView
                        .findViewById(R.id.course_content_minute1);
                viewHolder.course_content_minute2 = (TextView) convertView
                        .findViewById(R.id.course_content_minute2);
                viewHolder.course_content_price = (TextView) convertView
                        .findViewById(R.id.course_content_price);
                viewHolder.course_content_price_discount = (TextView) convertView
                        .findViewById(R.id.course_content_price_discount);
                viewHolder.course_content_process = (ImageView) convertView
                        .findViewById(R.id.course_content_process);
                viewHolder.course_content_icon = (ImageView) convertView
                        .findViewById(R.id.course_content_icon);

                viewHolder.course_content_picture = (SmartImageView) convertView
                        .findViewById(R.id.course_content_picture);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CourseBean.CourseList courseList = list.get(position);
            viewHolder.course_content_title.setText(courseList.title);
            // Must come after the holder is set above, because showTime writes into the viewHolder
            // field rather than taking the row as an argument.
            showTime(courseList.endTime, courseList.beginTime);

            viewHolder.course_content_price.setText("￥" + courseList.originalPrice);
            viewHolder.course_content_price_discount.setText("￥" + courseList.price);
            viewHolder.course_content_picture.setRatio(1.0f);
            // The cover URL is kept as the image view's tag, and the image is requested only when
            // the URL differs, so the once-a-second redraws don't reload pictures.
            if (!courseList.cover
                    .equals(viewHolder.course_content_picture.getTag())) {
                bitmapUtils.display(viewHolder.course_content_picture,
                        courseList.cover);
                viewHolder.course_content_picture.setTag(courseList.cover);
            }

            // isLootAll equal to 1 shows the extra icon. Any other value hides it, which also
            // clears it from a reused row.
            if (courseList.isLootAll == 1) {
                viewHolder.course_content_icon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.course_content_icon.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Fills the six countdown cells and the progress badge of the row held in viewHolder, from
     * endTime minus nowDate. Whole days, then whole hours, are peeled off with integer division,
     * minutes are shown from what is left and seconds are dropped. Example: 2 d 5 h 37 min 20 s
     * left is 193040000 ms. Two days give 0 2 and leave 20240000 ms, five hours give 0 5 and leave
     * 2240000 ms, and 37 minutes give 3 7.
     */
    public void showTime(long endTime, long beginTime) {
        // Full length of the course in ms. A zero span makes the ratios below infinite for any
        // remainTime of 61 s or more, which picks the first badge.
        long allRemainTime = endTime - beginTime;
        long remainTime = (endTime - nowDate);
        // With under 61 s left, or after the end has passed, the else branch shows 00 00 00 and
        // the course_process_end badge.
        if (remainTime >= 61 * 1000) {
            // The share of the span still left, as a fraction: 3 days left of a 10-day span gives
            // 0.3, which takes neither badge.
            if ((double) remainTime / allRemainTime > 0.9) {
                // A ratio above 0.9, for example 9.5 of 10 days left giving 0.95, shows the
                // course_process_end image.
                viewHolder.course_content_process.setVisibility(View.VISIBLE);
                viewHolder.course_content_process
                        .setImageResource(R.drawable.course_process_end);
            } else if ((double) remainTime / allRemainTime < 0.1) {
                viewHolder.course_content_process.setVisibility(View.VISIBLE);
                viewHolder.course_content_process
                        .setImageResource(R.drawable.course_process_start);
            } else {
                viewHolder.course_content_process.setVisibility(View.GONE);
            }
            // Long division gives whole days. For 1 to 9 days the tens cell shows 0, and the units
            // cell takes the first character of Math.floor's text, so 7.0 becomes 7. Those days
            // are then subtracted, leaving under 24 h.
            if (remainTime / 1000 / 3600 / 24 >= 1
                    && remainTime / 1000 / 3600 / 24 < 10) {
                viewHolder.course_content_day1.setText(String.valueOf(0));
                viewHolder.course_content_day2.setText(String.valueOf(Math.floor(remainTime / 1000 / 3600 / 24))
                        .substring(0, 1));
                remainTime = remainTime
                        - Integer.parseInt(String
                        .valueOf(
                                Math.floor(remainTime / 1000 / 3600 / 24))
                        .substring(0, 1))
                        * 24
                        * 3600
                        * 1000;
            } else if (remainTime / 1000 / 3600 / 24 >= 10) {

                // From 10 days on, the tens cell comes from days/10 and the units cell from days
                // minus ten times that. For example, 23 days gives 2, and 23 - 20 = 3.0, shown as
                // 3.
                viewHolder.course_content_day1.setText(String.valueOf(Math.floor(remainTime / 1000 / 3600 / 24 / 10)).substring(0,
                                1));
                viewHolder.course_content_day2.setText(String.valueOf(
                        Math.floor(remainTime / 1000 / 3600 / 24)
                                - Math.floor(remainTime / 1000 / 3600 / 24 / 10)
                                * 10).substring(0, 1));
                remainTime = remainTime
                        - remainTime / 1000 / 3600 / 24
                        * 24
                        * 3600
                        * 1000;
            } else {
                // Under one day, both day cells show 0 and remainTime is left as it is for the
                // hours.
                viewHolder.course_content_day1.setText(String.valueOf(0));
                viewHolder.course_content_day2.setText(String.valueOf(0));
            }
            // Hours repeat the day pattern on the remainder: 5 h gives 0 5 and 14 h gives 1 4, and
            // the whole hours are then subtracted.
            if (remainTime / 1000 / 3600 >= 1 && remainTime / 1000 / 3600 < 10) {
                viewHolder.course_content_hour1.setText(String.valueOf(0));
                viewHolder.course_content_hour2.setText(String.valueOf(Math.floor(remainTime / 1000 / 3600)).substring(0,
                                1));
                remainTime = remainTime
                        - Integer.parseInt(String
                        .valueOf(Math.floor(remainTime / 1000 / 3600))
                        .substring(0, 1)) * 3600 * 1000;
            } else if (remainTime / 1000 / 3600 >= 10) {
                viewHolder.course_content_hour1.setText(String.valueOf(Math.floor(remainTime / 1000 / 3600 / 10)).substring(0,
                                1));
                viewHolder.course_content_hour2.setText(String.valueOf(
                        Math.floor(remainTime / 1000 / 3600)
                                - Math.floor(remainTime / 1000 / 3600 / 10)
                                * 10).substring(0, 1));
                remainTime = remainTime
                        - remainTime / 1000 / 3600 * 3600 * 1000;
            } else {
                viewHolder.course_content_hour1.setText(String.valueOf(0));
                viewHolder.course_content_hour2.setText(String.valueOf(0));
            }
            // Less than one hour remains here, so minutes run from 0 to 59 and are not subtracted
            // further. The else branch covers both 0 minutes, which gives 0 0, and 10 or more,
            // where 37 gives 3 and 7.
            if (remainTime / 1000 / 60 >= 1 && remainTime / 1000 / 60 < 10) {
                viewHolder.course_content_minute1.setText(String.valueOf(0));
                viewHolder.course_content_minute2.setText(String.valueOf(Math.floor(remainTime / 1000 / 60)).substring(0,
                                1));
            } else {
                viewHolder.course_content_minute1.setText(String.valueOf(Math.floor(remainTime / 1000 / 60 / 10)).substring(0,
                                1));
                viewHolder.course_content_minute2
                        .setText(String.valueOf(
                                Math.floor(remainTime / 1000 / 60)
                                        - Math.floor(remainTime / 1000 / 60 / 10)
                                        * 10).substring(0, 1));
            }
        } else {
            viewHolder.course_content_day1.setText(String.valueOf(0));
            viewHolder.course_content_day2.setText(String.valueOf(0));
            viewHolder.course_content_hour1.setText(String.valueOf(0));
            viewHolder.course_content_hour2.setText(String.valueOf(0));
            viewHolder.course_content_minute1.setText(String.valueOf(0));
            viewHolder.course_content_minute2.setText(String.valueOf(0));
            viewHolder.course_content_process.setVisibility(View.VISIBLE);
            viewHolder.course_content_process
                    .setImageResource(R.drawable.course_process_end);
        }
    }

    /**
     * Category rows for the popup. It reads the stored "pw" name once at construction and
     * highlights the row whose text equals it.
     */
    public class SubjectAdapter extends BaseAdapter {
        private List<QuerySubjectBean.SubjectList> list;
        private Context context;
        private String pwContent;

        public SubjectAdapter(Context context, List<QuerySubjectBean.SubjectList> list) {
            super();
            this.context = context;
            this.list = list;
            pwContent = SharedPreferencesUtil.getStringData(context, "pw", null);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // ViewHolder2's constructor injects the row's views and stores itself as the row's
                // tag, which getTag reads just below.
                convertView = View.inflate(context, R.layout.pw_item, null);
                new ViewHolder2(convertView);

            }
            ViewHolder2 viewHolder2 = (ViewHolder2) convertView.getTag();
            QuerySubjectBean.SubjectList subjectList = list.get(position);
            viewHolder2.pw_item_tv.setText(subjectList.name);
            // The icon and text colour are reset on every bind so that a reused row that was
            // highlighted before loses its highlight.
            viewHolder2.pw_item_iv.setVisibility(View.INVISIBLE);
            viewHolder2.pw_item_tv.setTextColor(Color.BLACK);

            // Highlight the currently selected category
            if (pwContent != null
                    && viewHolder2.pw_item_tv.getText().toString()
                    .equals(pwContent)) {
                viewHolder2.pw_item_iv.setVisibility(View.VISIBLE);
                viewHolder2.pw_item_tv.setTextColor(getResources().getColor(
                        R.color.course_category));
            }
            return convertView;
        }

        private class ViewHolder2 {
            @ViewInject(R.id.pw_item_tv)
            public TextView pw_item_tv;
            @ViewInject(R.id.pw_item_iv)
            public ImageView pw_item_iv;

            public ViewHolder2(View view) {
                ViewUtils.inject(this, view);
                view.setTag(this);
            }
        }
    }
}
