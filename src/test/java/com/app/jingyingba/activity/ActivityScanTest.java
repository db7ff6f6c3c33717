/*
 * Runs the QR scanner with its camera driven by hand. open signs in user 2, builds Activity_Scan,
 * waits for the scan-line animation and calls surfaceCreated on each surface callback. feed paints
 * a QR code into a blank NV21 frame and hands it to the camera's preview callback. Location fixes
 * are pushed straight into mLocationListener before a check-in code is fed. The controller field
 * is shared with closeScanner, which tears down any activity a test leaves alive.
 */
package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.app.jingyingba.AppTest;
import com.app.jingyingba.R;
import com.app.jingyingba.entity.History;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.fragment.Fragment_ARBase;
import com.app.jingyingba.zbar.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** The scanner fed, as its camera, preview frames holding QR codes; the student 李明 is logged in. */
public class ActivityScanTest extends AppTest {
	/**
	 * A web-login code. Scanning it must record user 2 against its qcode in web_logins.
	 */
	private static final String WEB_LOGIN = "{\"question\":\"app_sweep_login\",\"qcode\":\"WEB-7F3A9C\"}";
	private ActivityController<Activity_Scan> controller;

	@After
	public void closeScanner() {
		// Teardown is skipped when the test has already destroyed the activity, as the thread test
		// does.
		if (!controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void webLoginCodeConfirmsThatLogin() {
		Activity_Scan scan = open();
		feed(scan, WEB_LOGIN);
		await(scan::isFinishing);
		assertEquals("2", backend.find("web_logins", "qcode", "WEB-7F3A9C").getString("u_id"));
	}

	@Test
	public void checkInCodeWithLocationStoresCheckInAndOpensTheRecord() {
		Activity_Scan scan = open();
		// The AMap client can't locate without its network service here: its listener gets the fix as on a device.
		AMapLocation fix = new AMapLocation("lbs");
		fix.setLatitude(39.9093);
		fix.setLongitude(116.3972);
		// The fix is delivered before the code is fed, so the check-in has a location to send.
		scan.mLocationListener.onLocationChanged(fix);
		feed(scan, "{\"question\":\"app_sweep\",\"qcode\":\"SIGN-1-MAIN\"}");
		await(scan::isFinishing);
		Intent next = started(scan);
		assertEquals(FgActivity_AttendanceRecord.class.getName(), next.getComponent().getClassName());
		// the record screen it opens lists today with the new check-in
		FgActivity_AttendanceRecord record = Robolectric.buildActivity(FgActivity_AttendanceRecord.class, next).setup().get();
		Fragment_ARBase month = (Fragment_ARBase) record.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		// The record screen loads asynchronously, so the test waits for one day in the first tab.
		await(() -> month.lv.getCount() == 1);
		History today = (History) month.lv.getItemAtPosition(0);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), today.getDate());
		JSONArray attendance = backend.list("attendance");
		// Stored times start with "yyyy-MM-dd " (11 characters), so substring(11) leaves the time
		// part. It must equal the day's first check-in.
		assertEquals(attendance.getJSONObject(attendance.size() - 1).getString("time").substring(11), today.getFirstTime());
	}

	@Test
	public void checkInFarFromTheCodesPlaceIsRefused() {
		Activity_Scan scan = open();
		AMapLocation fix = new AMapLocation("lbs");
		// Latitude 39.95 is 0.0407 degrees, about 4.5 km, north of the accepted fix. The check-in
		// must be refused, with no record stored and no screen opened.
		fix.setLatitude(39.95);
		fix.setLongitude(116.3972);
		scan.mLocationListener.onLocationChanged(fix);
		feed(scan, "{\"question\":\"app_sweep\",\"qcode\":\"SIGN-1-MAIN\"}");
		await(() -> "不在签到范围内".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(scan.isFinishing());
		assertTrue(backend.list("attendance").isEmpty());
		assertNull(shadowOf(scan).getNextStartedActivity());
	}

	@Test
	public void checkInCodeWithoutALocationSaysSoAndLeavesNoSpinner() {
		Activity_Scan scan = open();
		AMapLocation failed = new AMapLocation("lbs");
		// A failed fix only toasts. A check-in code fed afterwards is kept in qrcode but not sent,
		// and no progress dialog is left open.
		failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
		scan.mLocationListener.onLocationChanged(failed);
		await(() -> "定位失败".equals(ShadowToast.getTextOfLatestToast()));
		feed(scan, "{\"question\":\"app_sweep\",\"qcode\":\"SIGN-1-MAIN\"}");
		await(() -> "SIGN-1-MAIN".equals(ReflectionHelpers.getField(scan, "qrcode")));
		assertNull(MyProgressDialog.getIntance(scan).mProgressDialog);
		assertTrue(backend.list("attendance").isEmpty());
	}

	@Test
	public void closingTheScannerEndsItsThread() throws Exception {
		Activity_Scan scan = open();
		// The scan thread is taken before teardown. It must have ended within 5 seconds after
		// destroy.
		Thread thread = ReflectionHelpers.getField(scan, "t_Scan");
		controller.pause().stop().destroy();
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void httpLinkOpensTheBrowser() {
		Activity_Scan scan = open();
		// A plain http link is opened with ACTION_VIEW on that URL.
		feed(scan, "http://news.example/a.html");
		Intent view = started(scan);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://news.example/a.html", view.getDataString());
	}

	@Test
	public void scannerKeepsDecodingAfterAnUnrecognisedCode() {
		Activity_Scan scan = open();
		// Text that is neither a known code nor a link shows a toast. Decoding must go on, so a
		// later web-login code is still handled.
		feed(scan, "not a code of ours");
		await(() -> "无法识别此码！".equals(ShadowToast.getTextOfLatestToast()));
		feed(scan, WEB_LOGIN);
		await(scan::isFinishing);
		assertEquals("2", backend.find("web_logins", "qcode", "WEB-7F3A9C").getString("u_id"));
	}

	/** Logs 李明 in, opens the scanner and lets its surface come up, as the device does. */
	private Activity_Scan open() {
		signIn("2", "201");
		// Kept in the field so closeScanner can tear this activity down.
		controller = Robolectric.buildActivity(Activity_Scan.class).setup();
		Activity_Scan scan = controller.get();
		// The test takes the running scan-line animation as its sign that setup has finished.
		await(() -> scan.findViewById(R.id.capture_scan_line).getAnimation() != null);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.capture_preview))
				.getFakeSurfaceHolder();
		// Robolectric's fake holder does not report a surface on its own, so each registered
		// callback is told one was created.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// A positive crop width means the scan frame has been measured, and feed relies on it.
		assertTrue(scan.getCropWidth() > 0);
		return scan;
	}

	/** Hands the camera's preview callback one NV21 frame with a QR code of the text in the scan frame's middle. */
	private void feed(Activity_Scan scan, String text) {
		Point size = CameraManager.get().getCameraResolution();
		// NV21 is a full-size Y plane followed by a half-size interleaved VU plane. For 640×480
		// that is 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[size.x * size.y * 3 / 2];
		// Y 255 is white and chroma 128 is neutral, so the frame starts as a blank white image.
		Arrays.fill(nv21, (byte) 255);
		Arrays.fill(nv21, size.x * size.y, nv21.length, (byte) 128);
		try {
			// The code is a 160×160 module image. Its dark modules become Y 0 below.
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
			// the frame is landscape; the scan frame's middle is given in the portrait view
			int left = scan.getY() + scan.getCropHeight() / 2 - 80;
			// The view's centre is rotated into the landscape frame: the view's y becomes the
			// frame's column, and the frame's row is size.y - 1 - the view's x. Subtracting 80,
			// half of 160, gives the corner. For example, with size.y 480, getX 40 and crop width
			// 400: top = 479 - 240 - 80 = 159.
			int top = size.y - 1 - (scan.getX() + scan.getCropWidth() / 2) - 80;
			for (int y = 0; y < 160; y++) {
				for (int x = 0; x < 160; x++) {
					if (qr.get(x, y)) {
						// The Y plane is indexed row-major: the row (top + y) times the frame
						// width, plus the column.
						nv21[(top + y) * size.x + left + x] = 0;
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// The camera that CameraManager holds is taken by reflection, so its shadow can deliver
		// the frame as a preview callback.
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		shadowOf(camera).invokePreviewCallback(nv21);
	}
}
