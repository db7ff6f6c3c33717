/*
 * Application subclass that runs once per process before any activity starts. It keeps the
 * application context in a static field for code that has no Context of its own. It starts the
 * push SDK with debug logging on, registers a custom notification style for push messages, and
 * makes sure an images folder exists on external storage. initImageLoader also builds the shared
 * image loader setup and fills the static mNormalImageOptions. Anything that reads that field or
 * calls ImageLoader.getInstance() therefore relies on onCreate having run first.
 */
package com.app.jingyingba.activity;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class MyApplication extends Application{
	/**
	 * Set in onCreate and null until then, so getContext returns null if it is called before the
	 * application is created.
	 */
	private static Context context;
	// -------------------------------------------------------------文件夹的初始化
	// 获取存储卡根目录
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().toString();
	/**
	 * Disk cache directory handed to UnlimitedDiscCache in initImageLoader; this path and
	 * SDCARD_PATH are both computed from external storage when the class is loaded.
	 */
	public static final String IMAGES_FOLDER = SDCARD_PATH + File.separator + "LA" + File.separator + "images"
			+ File.separator;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
		JPushInterface.init(getApplicationContext());
		initImageLoader(getApplicationContext());
		
		// 自定义通知
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				MyApplication.this);
		builder.statusBarDrawable = R.mipmap.ic_launcher;
		// Flag bits handed straight to the notification.
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
				| Notification.DEFAULT_LIGHTS;
		// Registers the builder with the push SDK under id 1, the id by which pushes pick this
		// notification style.
		JPushInterface.setPushNotificationBuilder(1, builder);
		// Builds JY/images under external storage; mkdirs also creates any missing parent folders,
		// and its boolean result is not checked.
		File dir = new File(
				Environment.getExternalStorageDirectory().toString()
						+ File.separator + "JY" + File.separator + "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Static access point for code without a Context; it returns the application context, not an
	 * activity.
	 */
	public static Context getContext() {
		return context;
	}



	// --------------------------------加载图片的初始化------------------
	public static DisplayImageOptions mNormalImageOptions;
	public static void initImageLoader(Context context) {
		// One fifth of the heap limit. With a 256 MB limit this is 268435456 / 5 = 53687091 bytes
		// for cached bitmaps.
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 5);
		MemoryCacheAware<String, Bitmap> bitmapCache = null;
		// On API 9 and above LruMemoryCache is used, and older versions fall back to
		// LRULimitedMemoryCache; both are capped at the same size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			bitmapCache = new LruMemoryCache(memoryCacheSize);
		} else {
			bitmapCache = new LRULimitedMemoryCache(memoryCacheSize);
		}

		// RGB_565 uses two bytes per pixel instead of four and drops alpha; the options are stored
		// statically so other code can reuse them.
		mNormalImageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.build();

		// 可以通过自己的ImageLoaderConfiguration配置图片加载和缓存
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release app
				.discCache(new UnlimitedDiscCache(new File(IMAGES_FOLDER)))
				.memoryCache(bitmapCache).build();

		// 初始化ImageLoader
		ImageLoader.getInstance().init(config);
	}
}
