/*
 * Application subclass that stores a static reference to itself for code without a Context. At
 * start it initialises Universal Image Loader with default settings. It also keeps a list of
 * activities that exit() finishes together.
 */
package com.cn.telnoza.szdt_v2.base;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口
 * exit() finishes the kept activities only; the process keeps running, so an activity started
 * just before exit() stays open.
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run in onCreate.
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Nothing here removes an activity except exit(), which empties the whole list. Adding the
	 * same activity twice makes exit() call finish on it twice.
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
