/*
 * Handles push broadcasts from the JPush SDK, choosing the work by intent action. Registration and
 * connection changes are only logged. Incoming messages and notifications set the "message_notice"
 * preference to "have". An opened notification is sent to a screen picked by the flag and url
 * parsed from its JSON extra: most flags start an activity directly, while 6 and 8 first POST to
 * the server and open the question or vote screen from the reply, and the vote path then calls
 * SetIsread. userId and userType are read from preferences at the start of every onReceive and
 * reach the network callbacks through fields.
 */
package com.cn.telnoza.szdt_hjl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cn.telnoza.szdt_v2.bean.CommenBean;
import com.cn.telnoza.szdt_v2.bean.JpushBean;
import com.cn.telnoza.szdt_v2.bean.MyQsBean;
import com.cn.telnoza.szdt_v2.bean.VoteItemDetailBean;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Holds the single question item fetched for flag 6; it is cleared before each request and
	 * read at index 0 when the reply arrives.
	 */
	private List<MyQsBean.MyQsItem> items = new ArrayList<MyQsBean.MyQsItem>();

	/**
	 * Set from the opened notification's extra JSON and compared with string codes "0" to "8" to
	 * pick the target screen.
	 */
	private String flag;
	/**
	 * Its meaning depends on flag: the "jpushUrl" extra for 0 and 1, a JSON object with id and
	 * tableId for 6, and the vote id for 8.
	 */
	private String url;

	/**
	 * Replaced by a new instance before each request; the callbacks never read it.
	 */
	private HttpUtils httpUtils;
	/**
	 * Null when the preference is absent, since null is the default passed to getStringData; the
	 * same holds for userType.
	 */
	private String userId;
	private String userType;

	/**
	 * Each branch calls equals on the SDK constant, so a null action matches none of them and
	 * reaches the final "Unhandled intent" log.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		userId = SharedPreferencesUtil.getStringData(context, "userId", null);
		userType = SharedPreferencesUtil.getStringData(context, "userType", null);
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
						
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			LogUtils.e("----推送测试5555555实施啦啦啦啦-----");
			// Custom messages and notifications set the same marker value, so neither can be told
			// apart from the other through this preference.
			SharedPreferencesUtil.saveStringData(context, "message_notice", "have");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			LogUtils.e("----推送测试实施啦啦啦啦-----");
			SharedPreferencesUtil.saveStringData(context, "message_notice", "have");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			// Parses only a non-null, non-empty extra; for example {"flag":"8","url":"12"} sets
			// flag "8" and url "12", which is later sent as voteId.
			if(bundle.getString(JPushInterface.EXTRA_EXTRA)!=null&&!bundle.getString(JPushInterface.EXTRA_EXTRA).equals("")){
				JpushBean jpushBean = GsonUtil.jsonToBean(bundle.getString(JPushInterface.EXTRA_EXTRA), JpushBean.class);
				flag=jpushBean.flag;
				url=jpushBean.url;
			}
			
			LogUtils.e("-----flag-----"+flag);
			LogUtils.e("-----url-----"+url);
				// With no flag, no screen is started and the tap only produces the log lines
				// above.
				if(flag!=null){
					System.out.println("url:"+url);
					System.out.println("flag:"+flag);
					if(flag.equals("0")){
						Intent i = new Intent(context, EduInfoDetailsActivity.class);
						i.putExtra("jpushUrl",url);
						// NEW_TASK is required to start an activity from a receiver's non-Activity
						// Context; CLEAR_TOP removes activities above an existing instance of the
						// target.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					}else if(flag.equals("1")){
						Intent i = new Intent(context, HomeItemDetailActivity.class);
						i.putExtra("jpushUrl", url);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					}else if(flag.equals("2")||flag.equals("3")||flag.equals("5")||flag.equals("7")){
						Intent i = new Intent(context, MainActivity.class);
						i.putExtra("ctflag", "1");
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					}else if(flag.equals("4")){
						Intent i = new Intent(context, MessageListActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					}else if(flag.equals("6")){
						LogUtils.e("---url---"+url);
						// Reads url as a string map; for example {"id":"9","tableId":"3"} supplies
						// id "9" and tableId "3" as body parameters below.
						Map<String, String> urlMap = new Gson().fromJson(url, new TypeToken<Map<String, String>>(){}.getType());
						LogUtils.e("---id---"+urlMap.get("id"));
						LogUtils.e("---tableId---"+urlMap.get("tableId"));
						// Cleared so that items.get(0) in the callback is the item parsed from
						// this reply.
						items.clear();
						httpUtils= new HttpUtils();
						RequestParams params= new RequestParams();
						params.addBodyParameter("id", urlMap.get("id"));
						params.addBodyParameter("type", "5");
						params.addBodyParameter("tableId", urlMap.get("tableId"));
						params.addBodyParameter("userId", userId);
						params.addBodyParameter("userType", userType);
						// The request is asynchronous, so onReceive returns first; the callback
						// then uses the Context captured from onReceive to start the screen.
						httpUtils.send(HttpRequest.HttpMethod.POST, "http://b.edu-app.example/interface/ausermessage/mesInfoAnd.do?", params, new RequestCallBack<String>(){
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								LogUtils.e("-------------你问我答"+responseInfo.result);
								MyQsBean.MyQsItem myqsItem = GsonUtil.jsonToBean(responseInfo.result, MyQsBean.MyQsItem.class);
								items.add(myqsItem);
								// The parsed item goes in twice: whole as the Serializable "items"
								// and split into its image and audio paths, with "key" set to "1".
								Intent i= new Intent(context,CommunityQuesDesActivity.class);
								Bundle bundle=new Bundle();
								bundle.putString("key", "1");
								bundle.putSerializable("items", items.get(0));
								bundle.putString("imgPath",myqsItem.imagePath);
								bundle.putString("audioPath",myqsItem.audioPath);
								
								i.putExtras(bundle);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(i);
							}
							
							@Override
							public void onFailure(HttpException error, String msg) {
								// A failed request only shows a toast; no screen opens.
								Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
							}
						});
					}else if(flag.equals("8")){
						httpUtils= new HttpUtils();
						RequestParams params =new RequestParams();
						// For flag 8, url carries the vote id directly.
						params.addBodyParameter("voteId", url);
						params.addBodyParameter("userId", userId);
						params.addBodyParameter("userType", userType);
						httpUtils.send(HttpRequest.HttpMethod.POST, "http://b.edu-app.example/interface/avote/voteInfo.do", params, new RequestCallBack<String>(){

							private Intent intent;

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								VoteItemDetailBean voteItemDetailBean = GsonUtil.jsonToBean(responseInfo.result, VoteItemDetailBean.class);
								// votetype "0" opens VoteActivity with type 0. Otherwise
								// optiontype decides: "0" gives VoteActivity type 1, "1" gives
								// VoteImgActivity type 2, and "2" gives VoteActivity type 3. Any
								// other optiontype starts nothing.
								if(voteItemDetailBean.votetype.equals("0")){
									intent = new Intent(context, VoteActivity.class);
									Bundle bundle=new Bundle();
									bundle.putSerializable("voteItemDetail", voteItemDetailBean);
									intent.putExtras(bundle);
									intent.putExtra("type",0);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(intent);
								}else{
									if(voteItemDetailBean.optiontype.equals("0")){
										intent = new Intent(context, VoteActivity.class);
										Bundle bundle=new Bundle();
										bundle.putSerializable("voteItemDetail", voteItemDetailBean);
										intent.putExtras(bundle);
										intent.putExtra("type",1);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										context.startActivity(intent);
									}else if(voteItemDetailBean.optiontype.equals("1")){//图片
										intent = new Intent(context, VoteImgActivity.class);
										Bundle bundle=new Bundle();
										bundle.putSerializable("voteItemDetail", voteItemDetailBean);
										intent.putExtras(bundle);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("type",2);
										context.startActivity(intent);
									}else if(voteItemDetailBean.optiontype.equals("2")){
										intent = new Intent(context, VoteActivity.class);
										Bundle bundle=new Bundle();
										bundle.putSerializable("voteItemDetail", voteItemDetailBean);
										intent.putExtras(bundle);
										intent.putExtra("type",3);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										context.startActivity(intent);
									}
								}
								// Runs after every successful reply, whichever branch ran, using
								// the vote id as the id to mark read; a failed request never
								// reaches it.
								SetIsread(url);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
							}
							
						});
					}
				}
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
			
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * POSTs userId, userType and the given id to the set-read endpoint. Failures are ignored, and
	 * on success the reply is parsed into CommenBean without changing any state in either case.
	 */
	public void SetIsread(String id){
		httpUtils= new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("userId", userId);
		requestParams.addBodyParameter("userType", userType);
		requestParams.addBodyParameter("id", id);
		httpUtils.send(HttpRequest.HttpMethod.POST,//使用http请求方式
				"http://b.edu-app.example/interface/ausermessage/setIsRead.do?",
				requestParams, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CommenBean commenBean = GsonUtil.jsonToBean(responseInfo.result, CommenBean.class);
						if(commenBean.errorCode.equals("0")==true){
						}
					}
				});
		
	}
}
