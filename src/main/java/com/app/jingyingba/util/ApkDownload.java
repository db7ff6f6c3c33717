/*
 * Downloads a file over HTTP to external storage and updates a progress dialog as the bytes
 * arrive.
 */
package com.app.jingyingba.util;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，进度显示在 ProgressDialog 上
 */
public class ApkDownload {

	/**
	 * 把 url 的安装包下载到存储卡，返回文件；没有存储卡时返回 null
	 */
	public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		// The 5000 ms limit applies only to connecting; reads use the connection's default
		// timeout.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		// The dialog's maximum is the length the server reports in bytes, so progress is counted
		// in bytes.
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		// The file is always written to update.apk in the card root, and any earlier download is
		// overwritten.
		File file = new File(Environment.getExternalStorageDirectory(), "update.apk");
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int total = 0;
		for (int len; (len = is.read(buffer)) != -1;) {
			fos.write(buffer, 0, len);
			total += len;
			// Progress is the running byte total, for example 8192 after two full 4096-byte reads.
			pd.setProgress(total);
		}
		fos.close();
		is.close();
		return file;
	}
}
