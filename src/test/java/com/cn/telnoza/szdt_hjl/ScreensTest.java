/*
 * A Robolectric smoke test over screens that need no server data. Each table row gives a screen
 * class, the extras its callers pass and a text or URL that the screen must show. For each row the
 * test resolves the intent against the manifest, builds the screen, checks it is not finishing,
 * and searches the visible text and WebView URLs gathered by shown().
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cn.telnoza.szdt_v2.util.BaseApi;
import com.cn.telnoza.szdt_v3.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each screen that takes no server data opens from its callers' intent and shows its content. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void eachScreenOpensWithItsCallersExtras() {
		Ui.server();
		Ui.signIn("1");
		// Screens that take jpushUrl must load this URL unchanged, so it is also their expected
		// text.
		String page = "http://server.example/interface/aCommunity/jumpConsult.do?id=9";
		// Each row holds the screen class, the intent with its callers' extras, and the exact text
		// or URL the screen must show.
		Object[][] screens = {
				{ImagePagerActivity.class, new Intent().putExtra("images", new String[] {"http://server.example/upload/images/q2a.png"}).putExtra("image_index", 0), "图片"},
				{HomeItemDetailActivity.class, new Intent().putExtra("jpushUrl", page), page},
				{EduInfoDetailsActivity.class, new Intent().putExtra("jpushUrl", page), page},
				{ContactSchoolActivity.class, new Intent(), BaseApi.CONTACT_SCHOOLL + "schoolId=108"},
				{ServiceAgreementActivity.class, new Intent(), BaseApi.SERVICES_AGREEMENT},
				{CommunityEduInfoActivity.class, new Intent(), BaseApi.EDUINFO},
				{MyInfoActivity.class, new Intent(), "我的资料"},
				{ReplyQsActivity.class, new Intent().putExtra("questionId", "1").putExtra("answerId", "0"), "回复"},
				{ReplyQsActivity2.class, new Intent().putExtra("questionId", "1").putExtra("answerId", "101"), "回复"},
				{CommunityMakeWishActivity.class, new Intent(), "许愿"},
				{ReleaseActivity.class, new Intent(), "提问"},
				{PaySuccessActivity.class, new Intent(), "支付成功"},
				{PayFailActivity.class, new Intent(), "支付失败"},
				{Register1Activity.class, new Intent().putExtra("flag", "0"), "注册"},
				{RegSuccessActivity.class, new Intent(), "注册成功"}};
		Context context = RuntimeEnvironment.getApplication();
		for (Object[] screen : screens) {
			Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
			// setClass points the row's intent at the screen, and a non-null resolveActivity
			// proves the manifest declares it.
			Intent intent = ((Intent) screen[1]).setClass(context, type);
			assertNotNull(type.getSimpleName(), context.getPackageManager().resolveActivity(intent, 0));
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// A screen that dislikes its extras may finish itself in onCreate, which this catches.
			assertFalse(type.getSimpleName(), activity.isFinishing());
			String shown = shown(activity.getWindow().getDecorView());
			// Each piece is wrapped in newlines, so "\n回复\n" matches a whole label only and not a
			// longer text that contains it.
			assertTrue(type.getSimpleName() + " shows " + shown, shown.contains("\n" + screen[2] + "\n"));
		}
	}

	private static String shown(View view) {
		// Hidden views and their subtrees add nothing, as in QaUi.texts.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// WebView is tested before ViewGroup, so a web page adds its last loaded URL and its
		// children are not walked.
		if (view instanceof WebView) {
			return "\n" + shadowOf((WebView) view).getLastLoadedUrl() + "\n";
		}
		if (view instanceof TextView) {
			return "\n" + ((TextView) view).getText() + "\n";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(shown(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
