/*
 * Storage helpers that check whether external storage is mounted and pick a root path from that.
 */
package com.app.jingyingba.lazyloader.cache;

import android.os.Environment;

import java.io.File;

public class CommonUtil {

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 存储根目录：有存储卡时为卡的根目录，否则为数据目录
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		}
		// Without a card, a data directory of "/data" gives "/data/data/", which ends in a
		// separator just like the card path does.
		return Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator;
	}
}
