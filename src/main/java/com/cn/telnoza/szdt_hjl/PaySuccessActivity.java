/*
 * Shows the payment-success layout full screen with no title bar and does nothing else; it reads
 * no extras and starts no network request.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class PaySuccessActivity extends Activity{
    
	@ViewInject(R.id.pay_success)
	private ImageView pay_success;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_paysuccess);
	}
}
