/*
 * main() lets this run without a test runner: it runs the start test through JUnitCore and exits 0
 * or 1, so a script can check the result. The test follows the real launch path, taking the
 * activity from the package manager's launch intent rather than naming it. It lets background work
 * run for three seconds, then reads the decor view twice: once for its visible texts and once
 * drawn into a bitmap. NATIVE graphics mode is what makes that bitmap hold real pixels.
 */
package com.cn.telnoza.szdt_v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import schoolserver.SchoolServer;

/**
 * Starts the app: the school server stand-in, then the manifest's LAUNCHER activity in Robolectric;
 * prints the texts on the screen and saves a PNG of it (path in -Dstart.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		// JUnitCore.runClasses reports nothing by itself, so each failure's trace is printed here.
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		SchoolServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent is also handed to the activity, so it starts with the same action and
		// category as from a launcher; asSubclass throws ClassCastException if the named class is
		// not an Activity.
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		// A fixed wait with no condition, so replies slower than three seconds are missing from
		// the printed texts and the picture.
		Ui.settle(3000);
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Screen of " + type.getSimpleName() + ":\n" + texts);
		// Uses the root's size after layout; a width or height of 0 would make createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Without -Dstart.png, the file is start.png in the working directory.
		String png = System.getProperty("start.png", "start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// A view that is not VISIBLE is skipped together with all its children, so only what is
		// shown gets listed; empty texts are left out too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
