package com.app.jingyingba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.db.SPreference;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.pullrefresh.PullToRefreshListView;

import com.app.jingyingba.stub.Backend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the backend stand-in runs in-process on a free port, the app's two
 * addresses point at it, and each test starts from the seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		// Started once per JVM and shared by every test class. Later classes reuse it.
		if (backend == null) {
			backend = new Backend(new File("stubs/data.json"));
			backend.start(0);
			backend.pointApp();
		}
	}

	@Before
	public void resetBackend() throws Exception {
		// The data goes back to the seed before every test.
		backend.reset();
		// the app keeps one "user" preferences object per process; each test has its own
		// application, so the one kept from an earlier test is dropped
		Field prefs = SPreference.class.getDeclaredField("instance");
		prefs.setAccessible(true);
		prefs.set(null, null);
	}

	/**
	 * Logs the user in on this device with the identity user_id chosen, as the login screen
	 * would, and keeps the session in the "user" preferences the way the login code does.
	 */
	protected static Backend.Session signIn(String uId, String userId) {
		Context context = RuntimeEnvironment.getApplication();
		JSONObject user = backend.find("users", "u_id", uId);
		JSONObject identity = backend.find("identities", "user_id", userId);
		// The login is tied to the same device id value the app computes through Tool.getImei.
		Backend.Session s = backend.login(user, Tool.getImei(context));
		s.institutionsId = identity.getString("institutions_id");
		s.userId = userId;
		s.role = identity.getString("role");
		// commit writes synchronously, so the values are stored before the test continues.
		context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("token", s.token)
				.putString("name", user.getString("name")).putString("u_id", uId)
				.putString("school_administrators", user.getString("school_administrators"))
				.putString("school_title", user.getString("school_title"))
				.putString("institutions_id", s.institutionsId).putString("user_id", userId)
				.putString("role", s.role).putString("institutions_job", identity.getString("institutions_job"))
				.putString("login", "登陆成功").commit();
		return s;
	}

	/** Runs the steps with the backend unreachable, as when the network is down: requests fail. */
	protected static void offline(Runnable steps) throws IOException {
		// The same port is reused on restart, since the app's addresses point at it.
		int port = URI.create(System.getProperty(Backend.URL_M)).getPort();
		backend.stop();
		try {
			steps.run();
		} finally {
			backend.start(port);
		}
	}

	/** The next screen the activity starts, once it has started it: the app starts many after a reply. */
	protected static Intent started(Activity activity) {
		// Peeking leaves the intent queued until it appears, and then it is taken.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Lays the list out as the next frame would. */
	protected static void nextFrame(View list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	/** Scrolls the list to its end, as the next frame lays it out; the next page's load, failing or not, ends the footer's loading. */
	protected static void loadMore(PullToRefreshListView pull) {
		ListView rows = pull.getRefreshableView();
		// The last position is the footer. The list's header and footer adapter returns the footer
		// view itself there.
		TextView footer = (TextView) rows.getAdapter().getView(rows.getCount() - 1, null, rows);
		// count - 2 is the last data row. Selecting it brings the footer into view.
		rows.setSelection(rows.getCount() - 2);
		nextFrame(rows);
		// Called directly with IDLE, which passes the touch-scroll check.
		pull.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("正在加载...", footer.getText().toString());
		await(() -> "上拉加载更多".equals(footer.getText().toString()));
	}

	/** Runs the main looper until the condition holds: the backend's replies are posted to it. */
	protected static void await(BooleanSupplier condition) {
		// Gives up after 10 seconds. Each pass runs posted replies, and the 20 ms sleep lets the
		// backend's thread work.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the backend's reply");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
