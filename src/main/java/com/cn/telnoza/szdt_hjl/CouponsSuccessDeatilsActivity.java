/*
 * Shows a fixed confirmation screen with a back button and a jump button; nothing is fetched here.
 * Back finishes the screen. The jump button opens CouponsUserInfoActivity with the string extra
 * "flg" set to "2" and leaves this screen on the back stack beneath it.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.telnoza.szdt_v2.base.MyApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CouponsSuccessDeatilsActivity extends Activity {
      @ViewInject(R.id.tv_main_title)
      private TextView title;
      @ViewInject(R.id.iv_back)
      private ImageView back;
      @ViewInject(R.id.btn_cou_suc_jump)
      private Button btn_cou_suc_jump;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window .FEATURE_NO_TITLE) ;
		setContentView(R.layout.succ_detail_cou);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		
		title.setText("优惠券详情");
	    back.setVisibility(View.VISIBLE);
		
	}
	
	 /**
	  * Both ids reach this method through xUtils click injection, which needs ViewUtils.inject to
	  * have run in onCreate.
	  */
	 @OnClick({R.id.iv_back,R.id.btn_cou_suc_jump})
		public void click(View view){
		   switch(view.getId()){
			   case R.id.iv_back:
				   this.finish();
			   break;
			   case R.id.btn_cou_suc_jump:
			       Intent intent=new Intent(getApplicationContext(),CouponsUserInfoActivity.class);
			        intent.putExtra("flg", "2");
			       startActivity(intent);
			   
			   break;
		   }
		 
	 }
}
