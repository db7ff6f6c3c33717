/*
 * Static helpers with no shared state: a stable device identifier, avatar loading through
 * Universal Image Loader with a default-head placeholder, a mobile-number check, the version name,
 * and dp-to-pixel conversion.
 */
package com.app.jingyingba.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.ImageView;

import com.app.jingyingba.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.UUID;

/**
 * 常用工具：设备编号、头像加载、手机号校验、版本号和尺寸换算
 */
public class Tool {

	/**
	 * 设备编号（请求里的 cime）：系统的 ANDROID_ID，没有时用本机首次生成并保存的编号
	 */
	public static String getImei(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || "".equals(id)) {
			SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
			id = sp.getString("cime", "");
			// The fallback is generated only once: a 32-character hex UUID, with dashes removed,
			// is committed to the private "device" preferences and read back on later calls.
			if ("".equals(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("cime", id).commit();
			}
		}
		return id;
	}

	/**
	 * 显示头像，地址为空或加载失败时显示默认头像
	 */
	public static void setImageHeader(ImageView image, String url) {
		if (url == null || "".equals(url)) {
			image.setImageResource(R.drawable.default_head);
			return;
		}
		ImageLoader.getInstance().displayImage(url, image, new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build());
	}

	/**
	 * 是否为手机号：1 开头的 11 位数字
	 */
	public static boolean isMobile(String phone) {
		// Matches exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. A 10- or
		// 12-digit string, or a second digit of 0 to 2, fails. Null gives false.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * 当前版本名
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package yields an empty string instead of an exception.
			return "";
		}
	}

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 5 dp at density
		// 1.5 is 7.5 + 0.5, which gives 8.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
