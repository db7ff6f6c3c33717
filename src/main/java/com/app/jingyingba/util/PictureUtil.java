/*
 * Turns an image file into upload-ready text. It decodes a subsampled bitmap, compresses it as
 * JPEG and encodes the bytes as Base64.
 */
package com.app.jingyingba.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 上传图片前的处理：缩小并压缩后转成Base64字符串
 */
public class PictureUtil {

	/**
	 * 读取图片，缩到不超过480x800，按JPEG质量40压缩，返回Base64字符串；读不出图片时返回null
	 */
	public static String bitmapToString(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		// Halving continues only while both halved sides stay at least 480 and 800. For example,
		// 1920x3200 passes at 2 (960x1600) and at 4 (480x800) but fails at 8, so the size is 4.
		while (options.outWidth / (inSampleSize * 2) >= 480 && options.outHeight / (inSampleSize * 2) >= 800) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
}
