/*
 * Helpers for getting images into the app. takePhoto and toAlbum start the camera or the gallery
 * with request codes 1 and 2. A camera result is read from the file at photoSavePath +
 * photoSaveName, and a gallery Uri becomes a file path through getPath. getSDBitmap and
 * revitionImageSize then decode a path, either whole or subsampled. saveLOGO, which shares no
 * state with the rest, starts a background download into a separate logo folder and returns the
 * target path at once.
 */
package com.app.jingyingba.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 图片工具：拍照、相册、压缩读取，以及机构LOGO的本地保存
 */
public class PhotoUtil {
	public final int PHOTOTAKE = 1;// 拍照
	public final int ALBUM = 2;// 相册
	public String photoSavePath = Environment.getExternalStorageDirectory() + File.separator + "LA"
			+ File.separator + "save" + File.separator;
	/**
	 * Overwritten by each takePhoto call, so only the name of the most recent capture is kept.
	 */
	public String photoSaveName;

	private static PhotoUtil instance;

	/**
	 * Creates the single shared instance on first use. It is synchronized so two threads calling
	 * at once cannot both create one.
	 */
	public static synchronized PhotoUtil getInstance() {
		if (instance == null) {
			instance = new PhotoUtil();
		}
		return instance;
	}

	/** 打开相机拍照，照片存到 photoSavePath + photoSaveName */
	public void takePhoto(Activity activity) {
		// The folder is created before the camera is asked to write into it. The file name comes
		// from the current time in milliseconds.
		new File(photoSavePath).mkdirs();
		photoSaveName = System.currentTimeMillis() + ".png";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT asks the camera app to write the full-size image to this file rather than
		// return a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoSavePath, photoSaveName)));
		activity.startActivityForResult(intent, PHOTOTAKE);
	}

	/** 打开相册选图 */
	public void toAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, ALBUM);
	}

	/** 相册返回的 Uri 对应的文件路径 */
	public String getPath(Context context, Uri uri) {
		// A file: Uri already holds the path. Any other Uri is looked up in the media store's DATA
		// column, giving null when there is no cursor or no first row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			// Runs on both returns above, so the cursor is closed whether or not a row was found.
			cursor.close();
		}
	}

	/** 读取本地图片，不存在或无法解码时为 null */
	public static Bitmap getSDBitmap(String path) {
		return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}

	/** 按长边不超过 size 的比例读取图片 */
	public static Bitmap revitionImageSize(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		// The scale doubles until the longer side divided by it is at most size. For example,
		// 3000x2000 with size 800 goes 3000, 1500, 750, giving scale 4 and about 750x500 pixels.
		while (Math.max(options.outWidth, options.outHeight) / scale > size) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 把机构LOGO（不带 http:// 的地址）下载到本地，返回保存的路径；下载在后台进行，
	 * 完成前该路径还没有文件。地址为空时返回空串。
	 */
	public static String saveLOGO(final String logo, SharedPreferences sp) {
		if (logo == null || "".equals(logo)) {
			return "";
		}
		File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "LA"
				+ File.separator + "logo");
		dir.mkdirs();
		// The name is the hex of the address's hashCode, so the same address always maps to the
		// same file and a repeat download overwrites it.
		final File file = new File(dir, Integer.toHexString(logo.hashCode()) + ".png");
		new Thread() {
			@Override
			public void run() {
				try {
					// The scheme is added here, so logo must arrive without one.
					InputStream in = new URL("http://" + logo).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					// Any failure removes the partly written file, so the returned path then names
					// no file.
					file.delete();
				}
			}
		}.start();
		// Returned before the thread finishes, so a reader right after this call may find no file
		// or only part of one.
		return file.getPath();
	}
}
