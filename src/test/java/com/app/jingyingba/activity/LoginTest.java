/*
 * Drives the login screen and the institution chooser against the test backend, and checks where
 * each outcome leads. The login helper builds Activity_Login, fills in the username and password
 * and clicks the button. Each test then waits on the shared "user" preferences or on the latest
 * toast before it asserts. It reads the next screen from the activity's shadow. When an account
 * has several institutions, the flow goes through ActivityElectUser, where slide() drags an
 * ElectUserSeekBar to pick one. The stored token is looked up with backend.sessionOf to find which
 * user id the session belongs to.
 */
package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;

import com.app.jingyingba.AppTest;
import com.app.jingyingba.view.ElectUserSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends AppTest {

	/**
	 * Returns the activity right after the click, while the login request may still be in flight,
	 * so callers wait with await before checking its effects.
	 */
	private Activity_Login login(String username, String password) {
		Activity_Login activity = Robolectric.buildActivity(Activity_Login.class).setup().get();
		((EditText) activity.findViewById(R.id.editText_LoginUsername)).setText(username);
		((EditText) activity.findViewById(R.id.editText_LoginPassword)).setText(password);
		activity.findViewById(R.id.button_Login).performClick();
		return activity;
	}

	/**
	 * Opens the same private "user" preferences file that the screens write the login text, token,
	 * role and institution into.
	 */
	private static SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	@Test
	public void oneInstitutionIsSelectedAndTheMainScreenOpens() {
		// This account has one institution, so login goes straight to Activity_Main_new and stores
		// institution 1, role S and a session for user id 201.
		Activity_Login activity = login("13800000002", "123456");
		await(() -> "登陆成功".equals(user().getString("login", "")));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Activity_Main_new.class.getName(), next.getComponent().getClassName());
		assertEquals("1", user().getString("institutions_id", ""));
		assertEquals("S", user().getString("role", ""));
		assertEquals("201", backend.sessionOf(user().getString("token", "")).userId);
	}

	@Test
	public void severalInstitutionsAreChosenBySliding() {
		backend.find("institutions", "institutions_id", "2").put("institutions_logo", "127.0.0.1/logo/2.png");
		Activity_Login activity = login("13800000001", "123456");
		// With several institutions the login screen finishes and starts the chooser, passing
		// "login" in the class extra.
		await(() -> activity.isFinishing());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("login", chooser.getStringExtra("class"));

		ActivityElectUser elect = Robolectric.buildActivity(ActivityElectUser.class, chooser).setup().get();
		ListView list = elect.findViewById(R.id.elect_list);
		// The adapter count includes footer views, so they are subtracted to leave the two
		// institution rows.
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		View second = list.getChildAt(1);
		// the slider shows the school's logo from its address
		assertEquals("http://127.0.0.1/logo/2.png", second.findViewById(R.id.image).getTag());
		// a tap beside the slider leaves no row pressed once the finger is lifted
		long t = SystemClock.uptimeMillis();
		// The touch point is 5 pixels inside the list's right edge, at the vertical middle of the
		// second row.
		float x = list.getWidth() - 5, y = second.getTop() + second.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// ListView marks a row pressed only after the tap timeout, so the looper is idled 50 ms
		// past it before pressed is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 50));
		assertTrue(second.isPressed());
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(second.isPressed());
		// The child at index 1 is fetched again for the slide; picking the second institution must
		// log in to institution 2 as user id 102.
		slide((ElectUserSeekBar) list.getChildAt(1).findViewById(R.id.user_elect_item));
		await(() -> "登陆成功".equals(user().getString("login", "")));
		assertEquals("2", user().getString("institutions_id", ""));
		assertEquals("102", backend.sessionOf(user().getString("token", "")).userId);
		assertEquals(Activity_Main_new.class.getName(),
				shadowOf(elect).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLoginOnAnotherDeviceSendsTheChooserBackToLogin() {
		Activity_Login activity = login("13800000001", "123456");
		await(() -> activity.isFinishing());
		ActivityElectUser elect = Robolectric.buildActivity(ActivityElectUser.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// User 1 logs in on another device before the chooser's slide, so the slide's request must
		// end with the token cleared and the login screen started.
		backend.login(backend.find("users", "u_id", "1"), "another-device");
		ListView list = elect.findViewById(R.id.elect_list);
		slide((ElectUserSeekBar) list.getChildAt(0).findViewById(R.id.user_elect_item));
		await(() -> "".equals(user().getString("token", "")));
		assertEquals(Activity_Login.class.getName(),
				shadowOf(elect).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordShowsTheServersInfo() {
		Activity_Login activity = login("13800000001", "wrong");
		// The toast carries the server's text, no screen opens and no token is stored.
		await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("", user().getString("token", ""));
	}

	@Test
	public void aShortUsernameIsRefusedBeforeSending() {
		// A seven-digit username must produce the input toast with no rid stored and no screen
		// started.
		Activity_Login activity = login("1380000", "123456");
		await(() -> "请输入账号和密码".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(user().getString("rid", "").isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Drags the slider's image from its left edge past the right end, as a finger would. */
	private static void slide(ElectUserSeekBar bar) {
		// All three events share downTime t, so they form one gesture: down at (5,5) on the image,
		// move to half the width, up at width minus 1.
		long t = SystemClock.uptimeMillis();
		bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		bar.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, 5, 0));
		bar.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() - 1, 5, 0));
	}
}
