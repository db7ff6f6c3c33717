package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jingyingba.AppTest;
import com.app.jingyingba.entity.EntityHeader;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J21 settings (logout, password, phone, identity) and J20 profile and avatar; 王老师 (u_id 1) is logged in at 第一中学. */
public class AccountSettingsTest extends AppTest {
	/**
	 * The main screen built in logIn; tests click its My-tab entries and check the screens it
	 * starts.
	 */
	private Activity_Main_new main;

	/**
	 * The "user" preferences file holds the app's session; tests read login, token, resetpwd and
	 * institutions_id from it to see what a reply changed.
	 */
	private static SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	@Before
	public void logIn() {
		signIn("1", "101");
		main = Robolectric.buildActivity(Activity_Main_new.class).setup().get();
		// Selecting the My tab first makes the my_setting and my_user entries that later tests
		// click the ones on screen.
		main.findViewById(R.id.RadioButton_My).performClick();
	}

	/** Builds the next screen the activity starts, once it has started it, checking its class. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = started(from);
		// Comparing class names fails the test at the click that opened the wrong screen, before
		// that screen is built and used.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private Activity_Setting setting() {
		// Most settings tests begin here, so opening the settings screen is shared.
		main.findViewById(R.id.my_setting).performClick();
		return next(main, Activity_Setting.class);
	}

	@Test
	public void logoutEndsTheSessionAndReturnsToLogin() {
		String token = user().getString("token", "");
		setting().findViewById(R.id.setting_logout).performClick();
		await(() -> "".equals(user().getString("login", "")));
		assertNull(backend.sessionOf(token));
		assertEquals(Activity_Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Fills both password fields and saves; the same helper serves the matching case and the
	 * mismatch case.
	 */
	private static void enterPasswords(Activity_ChangePwd pwd, String first, String again) {
		((EditText) pwd.findViewById(R.id.editText_ChangePwd_New)).setText(first);
		((EditText) pwd.findViewById(R.id.editText_ChangePwd_Again)).setText(again);
		pwd.findViewById(R.id.button_Save).performClick();
	}

	@Test
	public void changingThePasswordLogsOut() {
		String token = user().getString("token", "");
		Activity_Setting setting = setting();
		setting.findViewById(R.id.setting_change_pwd).performClick();
		// The request intent is kept so that the result can later be delivered to the settings
		// screen as the answer to exactly this request.
		Intent open = shadowOf(setting).peekNextStartedActivityForResult().intent;
		Activity_ChangePwd pwd = next(setting, Activity_ChangePwd.class);
		enterPasswords(pwd, "654321", "654321");
		await(() -> "".equals(user().getString("token", "")));
		assertEquals("654321", backend.find("users", "u_id", "1").getString("password"));
		assertNull(backend.sessionOf(token));
		assertEquals(Activity_Login.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
		// Answering the change-password request with EntityHeader.OK is what makes the settings
		// screen finish, which the next line checks.
		shadowOf(setting).receiveResult(open, EntityHeader.OK, null);
		assertTrue(setting.isFinishing());
	}

	@Test
	public void aForcedChangeKeepsTheSession() {
		user().edit().putString("resetpwd", "1").commit();
		Intent intent = new Intent(main, Activity_ChangePwd.class).putExtra("reset", "1");
		Activity_ChangePwd pwd = Robolectric.buildActivity(Activity_ChangePwd.class, intent).setup().get();
		enterPasswords(pwd, "654321", "654321");
		await(() -> "0".equals(user().getString("resetpwd", "")));
		assertEquals("654321", backend.find("users", "u_id", "1").getString("password"));
		assertNotNull(backend.sessionOf(user().getString("token", "")));
	}

	@Test
	public void differingPasswordsAreNotSent() {
		Activity_ChangePwd pwd = Robolectric.buildActivity(Activity_ChangePwd.class).setup().get();
		enterPasswords(pwd, "654321", "654322");
		await(() -> "两次密码要一致".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("123456", backend.find("users", "u_id", "1").getString("password"));
	}

	/**
	 * Returns the same activity so a test can chain the request with building the screen.
	 */
	private static Activity_BindPhone requestBindCode(Activity_BindPhone bind, String phone) {
		((EditText) bind.findViewById(R.id.editText_BindPhone)).setText(phone);
		bind.findViewById(R.id.button_BindCheckNum).performClick();
		return bind;
	}

	@Test
	public void bindingAPhoneWithItsCodeShowsItInTheProfile() {
		Activity_Setting setting = setting();
		setting.findViewById(R.id.setting_bind_phone).performClick();
		Activity_BindPhone bind = requestBindCode(next(setting, Activity_BindPhone.class), "13900000001");
		Button send = bind.findViewById(R.id.button_BindCheckNum);
		await(() -> send.getText().toString().endsWith("s后重新获取"));
		((EditText) bind.findViewById(R.id.editText_BindCheckNum))
				.setText(backend.find("sms_codes", "phone", "13900000001").getString("code"));
		bind.findViewById(R.id.bind).performClick();
		ActivityMyUserDate profile = next(bind, ActivityMyUserDate.class);
		assertEquals("13900000001", backend.find("users", "u_id", "1").getString("phone"));
		TextView phone = profile.findViewById(R.id.my_user_message_phone);
		await(() -> "13900000001".equals(phone.getText().toString()));
	}

	@Test
	public void aWrongBindCodeOrAnEmptyPhoneIsRefused() {
		Activity_BindPhone bind = requestBindCode(Robolectric.buildActivity(Activity_BindPhone.class).setup().get(), "");
		await(() -> "手机号不能为空".equals(ShadowToast.getTextOfLatestToast()));

		requestBindCode(bind, "13900000001");
		await(() -> ((Button) bind.findViewById(R.id.button_BindCheckNum)).getText().toString().endsWith("s后重新获取"));
		String code = backend.find("sms_codes", "phone", "13900000001").getString("code");
		((EditText) bind.findViewById(R.id.editText_BindCheckNum)).setText(code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
		bind.findViewById(R.id.bind).performClick();
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13800000001", backend.find("users", "u_id", "1").getString("phone"));
	}

	@Test
	public void switchingIdentityActsInTheOtherInstitution() {
		Activity_Setting setting = setting();
		setting.findViewById(R.id.setting_elect_user).performClick();
		ActivityElectUser elect = next(setting, ActivityElectUser.class);
		ListView list = elect.findViewById(R.id.my_setting_elect_list);
		// Both identities must be listed before clicking, or position 1 would not exist yet.
		await(() -> list.getAdapter() != null && list.getCount() == 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		await(() -> "2".equals(user().getString("institutions_id", "")));
		assertEquals("102", backend.sessionOf(user().getString("token", "")).userId);
	}

	@Test
	public void theProfileShowsTheUserAndANewAvatar() throws Exception {
		main.findViewById(R.id.my_user).performClick();
		ActivityMyUserDate profile = next(main, ActivityMyUserDate.class);
		TextView name = profile.findViewById(R.id.my_user_message_name);
		await(() -> "王老师".equals(name.getText().toString()));
		assertEquals("班主任", ((TextView) profile.findViewById(R.id.my_user_message_jod)).getText().toString());
		assertEquals("JY100001", ((TextView) profile.findViewById(R.id.my_user_message_jyname)).getText().toString());

		((android.view.View) profile.findViewById(R.id.my_user_message_touxiang_image).getParent()).performClick();
		Intent open = shadowOf(profile).peekNextStartedActivityForResult().intent;
		Activity_UserPortrait portrait = next(profile, Activity_UserPortrait.class);
		portrait.findViewById(R.id.portrait_album).performClick();
		Intent pick = shadowOf(portrait).getNextStartedActivity();
		// A 20 by 20 PNG in a temporary file serves as the photo the album returns.
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(portrait).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		await(() -> portrait.isFinishing());
		// The portrait screen reports MY_USERDATA to the profile once the upload is done.
		assertEquals(ActivityMyUserDate.MY_USERDATA, shadowOf(portrait).getResultCode());
		String stored = backend.find("users", "u_id", "1").getString("header_image");
		// header_image is stored as a file URI whose file must hold the uploaded bytes.
		assertTrue(new File(Uri.parse(stored).getPath()).length() > 0);

		shadowOf(profile).receiveResult(open, ActivityMyUserDate.MY_USERDATA, null);
		// the reloaded profile loads the stored avatar
		await(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(stored)));
		profile.clickBack(null);
		// The profile's back button sets result code 5 for whoever opened it.
		assertEquals(5, shadowOf(profile).getResultCode());
	}
}
