/*
 * Tests of the machine-purchase screen. open signs in and builds it. The type and model drop-downs
 * are picked through the newest popup, and a commit goes through a confirmation dialog whose
 * negative button sends the order. Stored orders are read from the backend's machine_orders list,
 * and rejected commits show a toast and store nothing.
 */
package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.AppTest;
import com.app.jingyingba.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying a machine (福利购机). */
public class UpgradeTest extends AppTest {

	private Activity_Upgrade open(String uId, String userId) {
		signIn(uId, userId);
		return Robolectric.buildActivity(Activity_Upgrade.class).setup().get();
	}

	/** Picks a row of the drop-down list the screen has just opened. */
	private static void pick(int pos) {
		((ListView) popup().getContentView().findViewById(R.id.listview))
				.performItemClick(null, pos, pos);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(Activity_Upgrade a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void orderWithTypeModelPhoneAndQQIsStored() {
		Activity_Upgrade up = open("1", "101");
		// The prefilled phone and the visible activity text show that the screen's data has loaded
		// before any pick.
		await(() -> text(up, R.id.editText_Phone).equals("13800000001") && up.findViewById(R.id.textView_Activity).getVisibility() == View.VISIBLE);
		up.clickSpiFirst(null);
		// The type list opens at once, so no await is needed before picking from it.
		pick(0);
		assertEquals("手机", text(up, R.id.textView_SpiFirst));
		up.clickSpiSecond(null);
		await(() -> popup().isShowing());
		pick(0);
		assertEquals("华为 P9", text(up, R.id.textView_SpiSecond));
		// The price follows the chosen model.
		assertEquals("2988", text(up, R.id.textView_Price));

		// another type clears the model picked for the first one
		up.clickSpiFirst(null);
		pick(1);
		assertEquals("", text(up, R.id.textView_SpiSecond));
		assertEquals("", text(up, R.id.textView_Price));
		up.clickSpiSecond(null);
		await(() -> popup().isShowing());
		// The second type's first model is the one ordered, giving machine_id 21.
		pick(0);

		((EditText) up.findViewById(R.id.editText_QQ)).setText("12345678");
		up.clickCommit(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(up::isFinishing);
		JSONObject order = backend.list("machine_orders").getJSONObject(0);
		assertEquals("21", order.getString("machine_id"));
		assertEquals("13800000001", order.getString("phone_number"));
		assertEquals("12345678", order.getString("qq_number"));
	}

	@Test
	public void badPhoneOrMissingFieldsAreNotSent() {
		Activity_Upgrade up = open("1", "101");
		await(() -> text(up, R.id.editText_Phone).equals("13800000001"));
		((EditText) up.findViewById(R.id.editText_Phone)).setText("1380000");
		up.clickCommit(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) up.findViewById(R.id.editText_Phone)).setText("13800000001");
		((EditText) up.findViewById(R.id.editText_QQ)).setText("12345678");
		// The phone and QQ are valid now, but no type or model was picked, so the order is still
		// incomplete.
		up.clickCommit(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(() -> "请将信息填写完整".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, backend.list("machine_orders").size());
	}

	@Test
	public void userOffThePurchaseListIsTurnedAway() {
		// User 201 is not on the purchase list. The alert's positive button closes the screen.
		Activity_Upgrade up = open("2", "201");
		await(() -> up.findViewById(R.id.whitle).getVisibility() == View.VISIBLE);
		assertEquals("您不在福利购机名单中", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(up::isFinishing);
	}
}
