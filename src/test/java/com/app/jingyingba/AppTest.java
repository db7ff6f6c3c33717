package com.app.jingyingba;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.db.SPreference;
import com.app.jingyingba.util.Tool;

import com.app.jingyingba.stub.Backend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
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
		if (backend == null) {
			backend = new Backend(new File("stubs/data.json"));
			backend.start(0);
			backend.pointApp();
		}
	}

	@Before
	public void resetBackend() throws Exception {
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
		Backend.Session s = backend.login(user, Tool.getImei(context));
		s.institutionsId = identity.getString("institutions_id");
		s.userId = userId;
		s.role = identity.getString("role");
		context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("token", s.token)
				.putString("name", user.getString("name")).putString("u_id", uId)
				.putString("school_administrators", user.getString("school_administrators"))
				.putString("school_title", user.getString("school_title"))
				.putString("institutions_id", s.institutionsId).putString("user_id", userId)
				.putString("role", s.role).putString("institutions_job", identity.getString("institutions_job"))
				.putString("login", "登陆成功").commit();
		return s;
	}

	/** The next screen the activity starts, once it has started it: the app starts many after a reply. */
	protected static Intent started(Activity activity) {
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static HttpServer failing;

	/**
	 * Runs what sends requests to the second address (the S actions) while that address answers
	 * each with a server error, as a network or server failure would.
	 */
	protected static void whileServerFails(Runnable send) throws IOException {
		if (failing == null) {
			failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			failing.createContext("/", ex -> {
				ex.sendResponseHeaders(500, -1);
				ex.close();
			});
			failing.start();
		}
		System.setProperty(Backend.URL_S, "http://127.0.0.1:" + failing.getAddress().getPort() + "/do/api.php/");
		try {
			send.run();
		} finally {
			backend.pointApp();
		}
	}

	/** Runs the main looper until the condition holds: the backend's replies are posted to it. */
	protected static void await(BooleanSupplier condition) {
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
