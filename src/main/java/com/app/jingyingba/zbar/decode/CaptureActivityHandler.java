/*
 * Runs on the UI thread and drives the scan loop with a three-state machine. The constructor
 * starts the decode thread and the preview, then asks for the first frame and focus. Each
 * decode_failed requests another frame, decode_succeeded stops the loop and hands the text to the
 * activity, and restart_preview resumes the loop. quitSynchronously stops the preview, ends the
 * decode thread and waits for it.
 */
package com.app.jingyingba.zbar.decode;

import android.os.Handler;
import android.os.Message;

import com.app.jingyingba.R;
import com.app.jingyingba.activity.Activity_Scan;
import com.app.jingyingba.zbar.camera.CameraManager;

/**
 * 扫码界面的 Handler：开预览，逐帧交给解码线程，解出结果交给 Activity_Scan.handleDecode。
 */
public final class CaptureActivityHandler extends Handler {
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final Activity_Scan activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(Activity_Scan activity) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, this);
		decodeThread.start();
		// Starting in SUCCESS lets restartPreviewAndDecode pass its check and begin the loop.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			// Focus is requested again only while scanning, so the focus cycle stops after a
			// success or a quit.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
		} else if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			activity.handleDecode((String) message.obj);
		} else if (message.what == R.id.decode_failed) {
			// 没解出来，再要一帧
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		// getHandler blocks until the decode thread's handler exists.
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// 继续退出
		}
		// Drops results already posted, so the activity receives none after quitting.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		// Runs only from SUCCESS, so a restart while scanning does not request frames twice.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
		}
	}
}
