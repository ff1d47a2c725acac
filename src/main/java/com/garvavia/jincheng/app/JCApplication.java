/*
 * Application subclass that configures the global ImageLoader once at startup and holds
 * process-wide state. The logged-in user lives on the instance; the network type and the deletion
 * positions live in static fields.
 */
package com.garvavia.jincheng.app;

import android.app.Application;
import android.graphics.Bitmap;

import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：保存登录用户、网络类型和待删除列表，启动时初始化图片加载
 */
public class JCApplication extends Application {

	/** 网络类型：1 wifi，2 有线，0 移动数据，-1 无网络 */
	private static int netType = 1;
	/** 编辑状态下选中要删除的位置 */
	private static List<Integer> shanchuList = new ArrayList<Integer>();

	private UserBean userBean;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).threadPoolSize(3).build();
		// The options above become the defaults for displayImage calls that pass none, and at most
		// three threads load images at once.
		ImageLoader.getInstance().init(config);
	}

	public UserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	public static int getNetType() {
		return netType;
	}

	public static void setNetType(int type) {
		netType = type;
	}

	/**
	 * Returns the live static list, not a copy, so every caller adds to and clears the same
	 * selection.
	 */
	public static List<Integer> getShanchuList() {
		return shanchuList;
	}
}
