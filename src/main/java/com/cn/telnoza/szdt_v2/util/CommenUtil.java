/*
 * Small helpers: the path of the app's private files directory, a phone number format check, and
 * writing a Bitmap as a PNG.
 */
package com.cn.telnoza.szdt_v2.util;

import android.graphics.Bitmap;

import com.cn.telnoza.szdt_v2.base.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 通用工具
 */
public class CommenUtil {

	/**
	 * The app's own files directory, created if needed, without a trailing slash.
	 */
	public static String headerImgPath() {
		File dir = MyApplication.getInstance().getFilesDir();
		// The result is ignored; a directory that already exists is fine.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * 11 digits starting with 1.
	 */
	public static boolean isPhoneNum(String num) {
		// matches tests the whole string, so "12345678901" passes, while 10 digits or a leading
		// "+" fail.
		return num.matches("1\\d{10}");
	}

	public static void saveBitmap(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
