package com.app.jingyingba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.app.jingyingba.activity.Activity_Welcome;
import com.app.jingyingba.stub.Backend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: runs the app in Robolectric with the backend stand-in running. It launches
 * Activity_Welcome as the launcher would, lets the app's own start sequence run (each screen the
 * app starts is opened in turn), and writes a PNG of each screen it lands on under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Runs the walk outside a test runner; the exit status is 0 only when the test passed, and
	 * each failure's stack trace is printed first.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Backend backend = new Backend(new File("stubs/data.json"));
		backend.start(0);
		backend.pointApp();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Welcome.class);
		// At most 10 screens are visited; the walk also ends as soon as a screen starts no further
		// activity.
		for (int n = 1; intent != null && n <= 10; n++) {
			// The next screen is only known from the started intent, so its class is loaded by
			// name; this needs an explicit intent with a component.
			Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
					.loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// Gives the screen's posted work 300 ms of simulated time before it is drawn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			// A screen that finished during setup is passed through without a picture.
			if (!activity.isFinishing()) {
				View root = activity.getWindow().getDecorView();
				// Bitmap.createBitmap rejects a zero width or height, so an unlaid-out view still
				// gets a 1x1 bitmap.
				Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
						Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				// The step number keeps the files in order and apart even when one screen class
				// appears twice.
				File png = new File("target/start-" + n + "-" + activity.getClass().getSimpleName() + ".png");
				png.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(png)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println(png.getAbsolutePath());
			}
			// the app's own timers and the backend's replies run on until it starts its next screen
			for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(10);
			}
			// Takes the intent off the queue; null ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		backend.stop();
	}
}
