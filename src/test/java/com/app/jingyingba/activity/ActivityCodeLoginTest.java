package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.AppTest;
import com.app.jingyingba.util.MyProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J3: logging in with a texted code. */
public class ActivityCodeLoginTest extends AppTest {

	/**
	 * The app's session preferences, read to see whether a login took effect.
	 */
	private static SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	/** Asks for a code for the phone and returns the one the stand-in "texted". */
	private ActivityCodeLogin requestCode(String phone) {
		ActivityCodeLogin activity = Robolectric.buildActivity(ActivityCodeLogin.class).setup().get();
		((EditText) activity.findViewById(R.id.code_phone)).setText(phone);
		activity.findViewById(R.id.code_button).performClick();
		// the code's reply must arrive first: the screen's one Entity_Login answers with the latest request's type
		await(() -> MyProgressDialog.getIntance(activity).mProgressDialog == null);
		return activity;
	}

	private static void logIn(ActivityCodeLogin activity, String code) {
		((EditText) activity.findViewById(R.id.code_pwd)).setText(code);
		activity.findViewById(R.id.code_login).performClick();
	}

	@Test
	public void theTextedCodeLogsInAndSelectsTheOnlyInstitution() {
		ActivityCodeLogin activity = requestCode("13800000002");
		assertTrue(activity.send.getText().toString().endsWith("s后重新获取"));
		// The service-articles link works while a code is pending and opens
		// ActivityServiceArticles.
		activity.findViewById(R.id.book_koudai).performClick();
		assertEquals(ActivityServiceArticles.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		logIn(activity, backend.find("sms_codes", "phone", "13800000002").getString("code"));
		await(() -> "登陆成功".equals(user().getString("login", "")));
		assertEquals(Activity_Main_new.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// With one institution the user is selected into it at once, so the role S and the session
		// user id 201 are set without a choice screen.
		assertEquals("S", user().getString("role", ""));
		assertEquals("201", backend.sessionOf(user().getString("token", "")).userId);
	}

	@Test
	public void aRefusedInstitutionSelectionKeepsTheScreenToLogInAgain() throws Exception {
		ActivityCodeLogin activity = requestCode("13800000002");
		logIn(activity, backend.find("sms_codes", "phone", "13800000002").getString("code"));
		// once the stand-in has logged the user in, the school withdraws the identity it listed
		while (true) {
			synchronized (backend) {
				if (backend.find("sms_codes", "phone", "13800000002") == null) {
					backend.list("identities").remove(backend.find("identities", "user_id", "201"));
					break;
				}
			}
			Thread.sleep(20);
		}
		await(() -> "没有该机构的身份".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the screen stays open with no dialog and no login, so the user can try
		// again.
		assertFalse(activity.isFinishing());
		assertNull(MyProgressDialog.getIntance(activity).mProgressDialog);
		assertEquals("", user().getString("login", ""));
	}

	@Test
	public void aUserWithNoInstitutionGoesStraightToTheMainScreen() {
		// User 9 has a phone but no identity record, so there is no institution to select.
		JSONObject u = new JSONObject();
		u.put("u_id", "9");
		u.put("phone", "13800000009");
		u.put("name", "新用户");
		backend.list("users").add(u);
		ActivityCodeLogin activity = requestCode("13800000009");
		logIn(activity, backend.find("sms_codes", "phone", "13800000009").getString("code"));
		await(() -> "登陆成功".equals(user().getString("login", "")));
		assertEquals(Activity_Main_new.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongCodeIsRefused() {
		ActivityCodeLogin activity = requestCode("13800000002");
		String code = backend.find("sms_codes", "phone", "13800000002").getString("code");
		// Only the first digit is changed, so the code always differs: 1234 becomes 2234, 5678
		// becomes 1678.
		logIn(activity, code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", user().getString("token", ""));
	}

	@Test
	public void anEmptyPhoneGetsNoCode() {
		ActivityCodeLogin activity = Robolectric.buildActivity(ActivityCodeLogin.class).setup().get();
		activity.findViewById(R.id.code_button).performClick();
		await(() -> "请输入正确的手机号！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(backend.data.get("sms_codes"));
	}
}
