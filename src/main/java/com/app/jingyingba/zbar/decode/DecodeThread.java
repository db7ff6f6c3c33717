/*
 * A background thread with its own Looper, whose handler takes decode and quit messages; a latch
 * makes getHandler wait until run has created that handler. Each decode rotates the frame's
 * luminance plane to portrait, crops it to the activity's scan box when one is set, and runs
 * zxing's MultiFormatReader on the result. It then posts either decode_succeeded with the text or
 * decode_failed back to the result handler.
 */
package com.app.jingyingba.zbar.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.jingyingba.R;
import com.app.jingyingba.activity.Activity_Scan;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：把预览帧转成竖屏、裁出扫描框，交给 zxing 解码，结果发回 CaptureActivityHandler。
 */
final class DecodeThread extends Thread {
	private final Activity_Scan activity;
	private final Handler resultHandler;
	/**
	 * Counted down once the handler exists; callers of getHandler block on it.
	 */
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private final MultiFormatReader reader = new MultiFormatReader();
	private Handler handler;

	DecodeThread(Activity_Scan activity, Handler resultHandler) {
		this.activity = activity;
		this.resultHandler = resultHandler;
	}

	Handler getHandler() {
		try {
			// If interrupted, returns whatever handler is set at that moment, which may still be
			// null.
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			// 继续
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == R.id.quit) {
					// Ends loop(), so run returns and the thread can be joined.
					Looper.myLooper().quit();
				}
			}
		};
		handlerInitLatch.countDown();
		Looper.loop();
	}

	/** data 为横向 width×height 的 NV21 帧 */
	private void decode(byte[] data, int width, int height) {
		// 顺时针转 90 度成竖屏，裁剪坐标按竖屏算
		byte[] rotated = new byte[width * height];
		// Only the first width×height bytes, the luminance plane, are read; the colour data after
		// them is ignored.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Landscape pixel (x,y) moves to row x, column height-1-y of a portrait image that
				// is height pixels wide; with width 4 and height 3, pixel (0,0) lands at index 2,
				// the top-right corner.
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		String text = null;
		try {
			PlanarYUVLuminanceSource source;
			if (activity.getCropWidth() > 0 && activity.getCropHeight() > 0) {
				// The rotated image is height pixels wide and width pixels tall, and the crop box
				// is given in the activity's coordinates on that portrait image.
				source = new PlanarYUVLuminanceSource(rotated, height, width, activity.getX(), activity.getY(),
						activity.getCropWidth(), activity.getCropHeight(), false);
			} else {
				// With no crop size set, the whole portrait frame is decoded.
				source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
			}
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			text = result.getText();
		} catch (ReaderException e) {
			// 本帧没有可识别的码
		} catch (IllegalArgumentException e) {
			// 裁剪框超出画面
		} finally {
			// The reader is reset after every frame, whether or not decoding succeeded.
			reader.reset();
		}
		if (text != null) {
			Message.obtain(resultHandler, R.id.decode_succeeded, text).sendToTarget();
		} else {
			Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
		}
	}
}
