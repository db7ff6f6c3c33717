/*
 * Tests saving from the enlarged image screen. open builds Activity_ScaleImage with a path extra
 * and returns its TouchImageView. saveFromSheet presses down, long-clicks and taps the action
 * sheet item. A successful save toasts a prefix followed by the saved path; the tests strip the
 * prefix, read the file back and compare bytes. The source is either the image loader's disk cache
 * file for the URL or a file passed as the bitmap extra. With neither, saving fails, and a drag
 * before the long press opens no sheet.
 */
package com.app.jingyingba.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.app.jingyingba.AppTest;
import com.app.jingyingba.R;
import com.app.jingyingba.view.TouchImageView;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The enlarged image: a long press (not a drag) offers to save the image loader's cached copy. */
public class ActivityScaleImageTest extends AppTest {
	private static final String URL = "http://img.example.com/q1.jpg";

	private static TouchImageView open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_ScaleImage.class).putExtra("path", URL);
		return (TouchImageView) Robolectric.buildActivity(Activity_ScaleImage.class, intent).setup().get()
				.findViewById(R.id.image);
	}

	/**
	 * Sends one single-pointer event at (x, y), using the current time as both the down time and
	 * the event time.
	 */
	private static void touch(TouchImageView img, int action, float x, float y) {
		img.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	private static void saveFromSheet(TouchImageView img) {
		// A down event is sent first, so the view has a touch start to measure movement from.
		touch(img, MotionEvent.ACTION_DOWN, 10, 10);
		img.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_Content).performClick();
	}

	@Test
	public void longPressSavesTheCachedImageUnderSave() throws Exception {
		byte[] image = { 1, 2, 3, 4 };
		// The bytes are placed where the cache would hold them: under LA/images on external
		// storage, named by HashCodeFileNameGenerator for the URL. The screen then finds a cached
		// copy without downloading.
		File cached = new File(Environment.getExternalStorageDirectory(), "LA/images/" + new HashCodeFileNameGenerator().generate(URL));
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), image);
		// Activity_Welcome makes the save folder
		new File(Environment.getExternalStorageDirectory(), "LA/save").mkdirs();

		saveFromSheet(open());
		await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功至"));
		// The toast text after the prefix is the saved file's path. Its folder must be save.
		File saved = new File(ShadowToast.getTextOfLatestToast().substring("保存成功至".length()));
		assertEquals("save", saved.getParentFile().getName());
		assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void anImageOpenedFromItsFileIsSavedFromThatFile() throws Exception {
		byte[] image = { 5, 6, 7 };
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		Files.write(photo.toPath(), image);
		new File(Environment.getExternalStorageDirectory(), "LA/save").mkdirs();
		// Opened from a file through the bitmap extra, the saved copy must hold that file's bytes.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_ScaleImage.class).putExtra("bitmap", photo.getPath());
		saveFromSheet((TouchImageView) Robolectric.buildActivity(Activity_ScaleImage.class, intent).setup().get()
				.findViewById(R.id.image));
		await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功至"));
		File saved = new File(ShadowToast.getTextOfLatestToast().substring("保存成功至".length()));
		assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void withoutACachedCopySavingFailsAndADragIsNoLongPress() {
		TouchImageView img = open();
		touch(img, MotionEvent.ACTION_DOWN, 10, 10);
		// A move of 190 px on both axes after the down counts as a drag, so the long press that
		// follows must open no dialog.
		touch(img, MotionEvent.ACTION_MOVE, 200, 200);
		img.performLongClick();
		assertNull(ShadowDialog.getLatestDialog());

		// Nothing is cached for URL, so a real long press and save end with the failure toast.
		saveFromSheet(img);
		await(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
