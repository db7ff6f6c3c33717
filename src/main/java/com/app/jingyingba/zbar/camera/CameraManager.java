/*
 * A process-wide holder of the camera, created once by init and fetched with get. openDriver opens
 * the default camera, binds the preview surface, picks the supported preview size nearest the
 * screen's landscape size, and rotates the display 90 degrees. Call startPreview next, then
 * requestPreviewFrame and requestAutoFocus; stopPreview and closeDriver undo these steps. Frame
 * and focus requests are one-shot: each callback posts one message to the handler given last and
 * then forgets it, so the caller must ask again for every frame or focus.
 */
package com.app.jingyingba.zbar.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理：打开/关闭相机，开始/停止预览，把预览帧和自动对焦结果交给解码线程或界面的 Handler。
 */
public final class CameraManager {
	/**
	 * Delay between a finished focus and the message that triggers the next one: 1.5 seconds.
	 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	/**
	 * The single instance; get returns null until init has run.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Point cameraResolution;
	private boolean previewing;

	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	/** 一帧预览数据交给 previewHandler：obj 为数据，arg1/arg2 为宽高 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null) {
				// arg1 and arg2 carry the preview width and height in the camera's landscape
				// orientation.
				previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data)
						.sendToTarget();
				// Cleared so that each request delivers at most one frame.
				previewHandler = null;
			}
		}
	};

	/** 对焦完成后隔一会儿再通知 autoFocusHandler，由它再次请求对焦 */
	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage),
						AUTO_FOCUS_INTERVAL_MS);
				// Cleared so that each focus request produces at most one delayed message.
				autoFocusHandler = null;
			}
		}
	};

	public static void init(Context context) {
		// Later calls keep the context from the first call.
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		// Calling this again while the camera is held does nothing.
		if (camera == null) {
			// Camera.open returns null when the device has no back-facing camera.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = bestPreviewSize(parameters);
			parameters.setPreviewSize(size.width, size.height);
			camera.setParameters(parameters);
			// 竖屏显示
			camera.setDisplayOrientation(90);
			cameraResolution = new Point(size.width, size.height);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// Releasing also ends any running preview, so previewing is reset here.
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	/** 预览尺寸（相机横向的宽、高） */
	public Point getCameraResolution() {
		return cameraResolution;
	}

	public void startPreview() {
		// Guarded so that repeated calls do not restart an active preview.
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The pending one-shot callback is removed first, so no frame is delivered after the
			// stop.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/** 请求一帧预览，送到 handler 的 message */
	public void requestPreviewFrame(Handler handler, int message) {
		// Ignored when no preview is running; the handler then gets no message.
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			try {
				// If autoFocus throws, the catch forgets the handler, so no delayed focus message
				// is sent.
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// 不支持自动对焦的相机
				autoFocusHandler = null;
			}
		}
	}

	/** 与屏幕（横向）宽高最接近的预览尺寸 */
	private Camera.Size bestPreviewSize(Camera.Parameters parameters) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The screen size is taken as landscape to match the camera's orientation: 1080×1920
		// becomes 1920×1080.
		int screenW = Math.max(dm.widthPixels, dm.heightPixels);
		int screenH = Math.min(dm.widthPixels, dm.heightPixels);
		// The current preview size is the fallback when the supported-size list is null.
		Camera.Size best = parameters.getPreviewSize();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			int bestDiff = Integer.MAX_VALUE;
			for (Camera.Size s : sizes) {
				// The score is the sum of the width and height gaps. Against 1920×1080, size
				// 1280×720 scores 640+360=1000 and 1920×1088 scores 8. On a tie, the earlier size
				// wins.
				int diff = Math.abs(s.width - screenW) + Math.abs(s.height - screenH);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = s;
				}
			}
		}
		return best;
	}
}
