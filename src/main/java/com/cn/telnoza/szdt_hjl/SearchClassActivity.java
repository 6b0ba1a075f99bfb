/*
 * Searches courses by title and lists the matches. The search button posts the typed title to
 * BaseApi.COURSE_LIST. onSuccess parses a CourseBean, stores it in courseBean and shows its data
 * through MyAdapter. A row click looks up the same position in courseBean.data, so the adapter and
 * the field must always come from the same response.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_v2.base.MyBaseAdapter;
import com.cn.telnoza.szdt_v2.bean.CourseBean;
import com.cn.telnoza.szdt_v2.util.BaseApi;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 搜索课程
 * Searches courses by title; a row opens CourseDetailActivity with the course's int "id".
 */
public class SearchClassActivity extends Activity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	@ViewInject(R.id.et_search_class)
	private EditText et_search_class;

	@ViewInject(R.id.tv_search_class)
	private TextView tv_search_class;

	@ViewInject(R.id.lv_search_class)
	private ListView lv_search_class;

	/**
	 * Replaced by every successful search. The row listener reads it at click time, so it always
	 * matches the adapter set in the same onSuccess.
	 */
	private CourseBean courseBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_class);

		ViewUtils.inject(this);

		iv_back.setVisibility(View.VISIBLE);
		tv_main_title.setText("搜索课程");

		// Registered once. It keeps working across searches because it reads courseBean when the
		// row is tapped, not when it was registered.
		lv_search_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						CourseDetailActivity.class);
				// position indexes the same data list that the adapter shows; for example, the
				// third row opens the course at index 2.
				intent.putExtra("id", courseBean.data.get(position).id);
				startActivity(intent);
			}
		});
	}

	@OnClick({ R.id.iv_back, R.id.tv_search_class })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_search_class:
			// The title is sent as typed, including an empty string; there is no check on this
			// side.
			getData(et_search_class.getText().toString());
			break;
		default:
			break;
		}
	}

	/** 按标题搜索课程 */
	public void getData(String title) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("title", title);
		httpUtils.send(HttpRequest.HttpMethod.POST, BaseApi.COURSE_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						courseBean = GsonUtil.jsonToBean(responseInfo.result,
								CourseBean.class);
						// Each search installs a new adapter instead of updating the old one, so
						// earlier results disappear.
						lv_search_class.setAdapter(new MyAdapter(
								SearchClassActivity.this, courseBean.data));
						// An empty list leaves the list blank and adds a toast saying no course
						// was found.
						if (courseBean.data.size() == 0) {
							Toast.makeText(getApplicationContext(), "未找到相关的课程哦",
									Toast.LENGTH_SHORT).show();
						}
					}

					// On failure the previous results and courseBean stay as they were.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/** 课程适配器 */
	public class MyAdapter extends MyBaseAdapter<CourseBean.CourseList> {

		public MyAdapter(Context context, List<CourseBean.CourseList> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and only new ones are inflated. Each row then gets its own
			// title, so reused views never show stale text.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						android.R.layout.simple_list_item_1, parent, false);
			}
			((TextView) convertView.findViewById(android.R.id.text1))
					.setText(list.get(position).title);
			return convertView;
		}
	}
}
