/*
 * Tests the push receiver under Robolectric by playing the push service: each test broadcasts one
 * push action carrying the same JSON notice, then checks one effect. The effects checked are a
 * stored notice row, an announcement broadcast, a started screen, or the isUp flag. The screens'
 * static foreground and instance flags are shared by every test in the JVM, so they are reset
 * before each test and isUp again after it.
 */
package com.app.jingyingba.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jingyingba.AppTest;
import com.app.jingyingba.R;
import com.app.jingyingba.activity.Activity_Main_new;
import com.app.jingyingba.activity.Activity_MsgDetail;
import com.app.jingyingba.activity.Activity_Notice;
import com.app.jingyingba.db.SQLOperateImpl;
import com.app.jingyingba.fragment.Fragment_Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** Push broadcasts as the push service sends them, with the notice as the JSON extra. */
public class NoticeReceiverTest extends AppTest {
	/**
	 * The m_id "1" and this title are the values the tests read back from the database, the
	 * announcement, the started intent and the rendered list row.
	 */
	private static final String NOTICE = "{\"title\":\"家长会通知\",\"type\":\"message\",\"content\":\"周五下午三点\",\"m_type\":\"1001\",\"m_id\":\"1\"}";
	private Application app;

	/**
	 * With every flag false and no main screen instance, each test starts from the state where no
	 * app screen is open or in front.
	 */
	@Before
	public void mainScreenNotOpen() {
		app = RuntimeEnvironment.getApplication();
		Activity_Main_new.instance = null;
		Activity_Main_new.isForeground = false;
		Activity_Main_new.isUp = false;
		Activity_Notice.isForeground = false;
		Fragment_Message.isForeground = false;
		Activity_MsgDetail.isForeground = false;
	}

	/**
	 * The registration test leaves isUp true; clearing it keeps later tests from starting with it
	 * set.
	 */
	@After
	public void noVersionCheckLeftForLaterTests() {
		Activity_Main_new.isUp = false;
	}

	private void push(String action) {
		// The notice travels as a string under EXTRA_EXTRA, as the push service sends it.
		app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, NOTICE));
		await(() -> true);
	}

	@Test
	public void receivedMessageNoticeIsStoredAndAnnounced() {
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		// Reads the first stored notice, so this throws if the receiver stored nothing.
		assertEquals("家长会通知", new SQLOperateImpl(app).queryNoti().get(0).getTitle());
		Intent announced = null;
		// Keeps the last matching broadcast; if none was sent, announced stays null and the m_id
		// check fails with a NullPointerException.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (Activity_Main_new.MESSAGE_RECEIVED_ACTION.equals(sent.getAction())) {
				announced = sent;
			}
		}
		assertEquals("1", announced.getStringExtra("m_id"));
	}

	@Test
	public void noticeOnTheLockScreenOpensTheStoredNoticesList() {
		// Makes the keyguard report restricted input mode, so the device looks locked when the
		// notice arrives.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		// Returns null when no activity was started, so a missing start fails on the next line.
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(Activity_Notice.class.getName(), shown.getComponent().getClassName());
		assertEquals("1", shown.getStringExtra("m_id"));

		// The notice screen is built from the exact intent the receiver started, so its list
		// reflects what was just stored.
		Activity_Notice notice = Robolectric.buildActivity(Activity_Notice.class, shown).setup().get();
		ListView list = (ListView) notice.findViewById(R.id.listView_Noti);
		// Renders row 0 straight from the adapter, without a layout pass.
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView_Title);
		assertEquals("家长会通知", title.getText().toString());
	}

	@Test
	public void openedNoticeOpensTheMainScreen() {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Activity_Main_new.class.getName(), opened.getComponent().getClassName());
		// The start comes from a receiver rather than an activity, hence the NEW_TASK check.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void registrationBeforeTheMainScreenLeavesTheVersionCheckToIt() {
		push(JPushInterface.ACTION_REGISTRATION_ID);
		assertTrue(Activity_Main_new.isUp);
	}

	@Test
	public void tappedNoticeInTheListOpensTheMainScreenAsAnOpenedNoticeDoes() {
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		Activity_Notice notice = Robolectric.buildActivity(Activity_Notice.class, shadowOf(app).getNextStartedActivity()).setup().get();
		((ListView) notice.findViewById(R.id.listView_Noti)).performItemClick(null, 0, 0);
		Intent opened = started(notice);
		assertEquals(Activity_Main_new.class.getName(), opened.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		// Masking with both flags ignores any other flags and still requires both to be set.
		assertEquals(flags, opened.getFlags() & flags);
	}
}
