/*
 * Exercises Activity_Main_new and the screens reached from it: the splash, the tabs, message
 * threads, the version check, contact search, the push broadcast, the update download and failed
 * loads. Most tests sign in first and edit the backend's JSON records beforehand. They then build
 * the screen with main(), which waits until progressNum is back at 0. Navigation is checked
 * through the shadow's started intents, and next() turns each one into a class name or null. Two
 * tests build a screen while holding the backend's lock, so its replies come only after that block
 * ends.
 */
package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.AppTest;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.view.book.views.SearchEditText;
import com.app.jingyingba.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

public class MainTest extends AppTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Waiting for progressNum to reach 0 means the loads started during setup have ended before
	 * any tab is inspected.
	 */
	private static Activity_Main_new main() {
		Activity_Main_new main = Robolectric.buildActivity(Activity_Main_new.class).setup().get();
		await(() -> main.progressNum == 0);
		return main;
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls step through the
	 * started screens and give null once none are left.
	 */
	private static String next(android.app.Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Tab lists are PullToRefreshListView wrappers; adapters and item clicks belong to the inner
	 * ListView that getRefreshableView returns.
	 */
	private static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	@Test
	public void aNewUserGoesFromTheSplashToLogin() {
		Activity_Welcome welcome = Robolectric.buildActivity(Activity_Welcome.class).setup().get();
		// Advancing the main looper by 1300 ms lets the splash's delayed start of the main screen
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertEquals(Activity_Main_new.class.getName(), next(welcome));
		assertTrue(welcome.isFinishing());
		// With no signIn, the main screen starts Activity_Login and finishes at once.
		Activity_Main_new main = Robolectric.buildActivity(Activity_Main_new.class).setup().get();
		assertEquals(Activity_Login.class.getName(), next(main));
		assertTrue(main.isFinishing());
	}

	@Test
	public void theSplashShowsTheStoredInstitutionLogo() throws Exception {
		// An 8×8 PNG in the cache directory serves as the logo, and its path is stored under
		// "logo" before the splash is built.
		File logo = new File(app().getCacheDir(), "logo.png");
		try (FileOutputStream out = new FileOutputStream(logo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		app().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("logo", logo.getPath()).commit();
		Activity_Welcome welcome = Robolectric.buildActivity(Activity_Welcome.class).setup().get();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.logo_twe).getVisibility());
	}

	@Test
	public void withASessionTheTabsLoadAndSwitch() {
		signIn("1", "101");
		Activity_Main_new main = main();
		ListView messages = list(main.fragment_msg.getView(), R.id.listView_Message);
		// Two message rows once the footer is excluded.
		assertEquals(2, messages.getAdapter().getCount() - messages.getFooterViewsCount());
		assertEquals("王老师", ((TextView) main.fragment_my.getView().findViewById(R.id.my_user_name)).getText().toString());
		assertFalse(main.fragment_msg.isHidden());
		// idle() runs the queued fragment transaction, after which the message fragment is hidden
		// and the contact fragment is shown.
		main.findViewById(R.id.RadioButton_Contact).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.fragment_msg.isHidden());
		assertFalse(main.fragment_contact.isHidden());
	}

	@Test
	public void aMessageRowOpensItsThread() {
		signIn("2", "201");
		JSONObject reply = new JSONObject();
		reply.put("u_id", "1");
		reply.put("content", "收到，准时参加");
		// An extra reply from u_id 1 is added to message 1, so the thread's adapter holds three
		// items with this reply at position 2.
		backend.find("messages", "message_id", "1").getJSONArray("replies").add(reply);
		Activity_Main_new main = main();
		ListView messages = list(main.fragment_msg.getView(), R.id.listView_Message);
		messages.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_MsgDetail.class.getName(), intent.getComponent().getClassName());
		Activity_MsgDetail detail = Robolectric.buildActivity(Activity_MsgDetail.class, intent).setup().get();
		ListView replies = detail.findViewById(R.id.listView_MsgDetail_Replays);
		await(() -> replies.getAdapter().getCount() == 3);
		View row = replies.getAdapter().getView(2, null, replies);
		assertEquals("收到，准时参加", ((TextView) row.findViewById(R.id.textView_MsgDetail_Content)).getText().toString());
		// Tapping the reply opens the reply screen with default_id 101, the user id signIn pairs
		// with u_id 1. Opening the thread must have added user 2 to read_by.
		replies.performItemClick(row, 2, 2);
		Intent send = shadowOf(detail).getNextStartedActivity();
		assertEquals(Activity_MsgReplaySend.class.getName(), send.getComponent().getClassName());
		assertEquals("101", send.getStringExtra("default_id"));
		assertTrue(backend.find("messages", "message_id", "1").getJSONArray("read_by").contains("2"));
	}

	@Test
	public void newsOfAnotherTypeOpensWithItsTitle() {
		JSONObject news = backend.find("messages", "message_id", "2");
		// The type inside message 2's JSON content string is rewritten from 2 to 4, and the detail
		// header must still show the news title.
		news.put("content", news.getString("content").replace("\"type\": \"2\"", "\"type\": \"4\""));
		signIn("2", "201");
		Activity_Main_new main = main();
		list(main.fragment_msg.getView(), R.id.listView_Message).performItemClick(null, 1, 1);
		Activity_MsgDetail detail = Robolectric.buildActivity(Activity_MsgDetail.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		ListView replies = detail.findViewById(R.id.listView_MsgDetail_Replays);
		await(() -> replies.getAdapter() != null);
		View header = replies.getAdapter().getView(0, null, replies);
		assertEquals("本市中小学信息化教学评比结果公布", ((TextView) header.findViewById(R.id.textView_Content)).getText().toString());
	}

	@Test
	public void theVersionCheckPromptsAndForcesOnlyWhenMandatory() {
		signIn("2", "201");
		main();
		// With the server version unchanged, the check stores isnew as "no" and shows no dialog.
		await(() -> "no".equals(app().getSharedPreferences("user", Context.MODE_PRIVATE).getString("isnew", "")));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Each phase edits the backend's version record and builds a new main screen. Version 2.1
		// gives a cancelable dialog with a visible negative button; adding mandatory_update 1
		// gives one that cannot be cancelled and has that button gone.
		backend.data.getJSONObject("version").put("version", "2.1");
		main();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(optional.isShowing());
		assertTrue(shadowOf(optional).isCancelable());
		assertEquals(View.VISIBLE, optional.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		optional.dismiss();

		backend.data.getJSONObject("version").put("mandatory_update", "1");
		main();
		// getLatestAlertDialog keeps returning the dismissed dialog until a new one shows, so the
		// wait compares against it.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != optional);
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(forced).isCancelable());
		assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void aLoginOnAnotherDeviceClosesTheAppToLogin() {
		signIn("1", "101");
		// The screen built after the other device's login must finish, start login and clear the
		// stored token.
		backend.login(backend.find("users", "u_id", "1"), "another-device");
		Activity_Main_new main = Robolectric.buildActivity(Activity_Main_new.class).setup().get();
		await(() -> main.isFinishing());
		assertEquals(Activity_Login.class.getName(), next(main));
		assertEquals("", app().getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", ""));
	}

	@Test
	public void theContactsTabListsGroupsFrequentContactsAndSearches() {
		signIn("1", "101");
		// A calls entry from u_id 1 to user 201 makes that user a frequent contact.
		JSONObject call = new JSONObject();
		call.put("u_id", "1");
		call.put("user_id", "201");
		backend.list("calls").add(call);
		Activity_Main_new main = main();
		View tab = main.fragment_contact.getView();
		ListView list = tab.findViewById(R.id.contact);
		// two groups, the "frequent contacts" row and one frequent contact, between the list's own
		// header and footer
		assertEquals(2 + 1 + 1 + 2, list.getAdapter().getCount());
		// Positions: 0 is the list header, 1 and 2 are groups, 3 is the frequent-contacts row, 4
		// is the contact and 5 is the footer.
		list.performItemClick(null, 1, 1);
		assertEquals(Activity_Contact_List.class.getName(), next(main));
		list.performItemClick(null, 4, 4);
		assertEquals("李明", shadowOf(main).getNextStartedActivity().getStringExtra("user_name"));

		((SearchEditText) tab.findViewById(R.id.search)).setText("赵");
		// until the results arrive the groups are shown, and a tap opens the group tapped
		list.performItemClick(null, 1, 1);
		// Results replace the rows: one match between the header and the footer gives 3.
		assertEquals(Activity_Contact_List.class.getName(), next(main));
		await(() -> list.getAdapter().getCount() == 1 + 2);
		// the search opened no progress bar, so it closes none
		assertEquals(0, main.progressNum);
		((SearchEditText) tab.findViewById(R.id.search)).setText("没有这个人");
		// A name with no match must put the not-found text into the tips view.
		await(() -> "未查到此联系人".equals(((TextView) tab.findViewById(R.id.tips)).getText().toString()));
	}

	@Test
	public void aSearchClearedBeforeTheContactsLoadShowsThemWhenTheyCome() {
		signIn("1", "101");
		Activity_Main_new main;
		// Holding the lock keeps the contacts reply back while the search text is set and cleared,
		// so the reply arrives after the search is empty.
		synchronized (backend) {
			main = Robolectric.buildActivity(Activity_Main_new.class).setup().get();
			SearchEditText search = main.fragment_contact.getView().findViewById(R.id.search);
			search.setText("赵");
			search.setText("");
		}
		ListView list = main.fragment_contact.getView().findViewById(R.id.contact);
		// two groups and the "frequent contacts" row between the list's own header and footer
		await(() -> list.getAdapter().getCount() == 2 + 1 + 2);
	}

	@Test
	public void thePushServicesNewMessageBroadcastShowsTheBar() {
		signIn("1", "101");
		Activity_Main_new main = main();
		// The fragment is paused before the broadcast; after idle() runs the receiver, the
		// NewMessage bar must be visible.
		main.fragment_msg.onPause();
		main.sendBroadcast(new Intent(Activity_Main_new.MESSAGE_RECEIVED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.fragment_msg.getView().findViewById(R.id.NewMessage).getVisibility());
	}

	@Test
	public void theWorkTabOpensTheScreenOfEachEntry() {
		signIn("1", "101");
		Activity_Main_new main = main();
		// User 1's stored edu_role is TP, and the first work entry passes it on as an extra.
		assertEquals("TP", app().getSharedPreferences("user", Context.MODE_PRIVATE).getString("edu_role", ""));
		android.view.ViewGroup rows = main.fragment_work.getView().findViewById(R.id.work_yingyong);
		android.view.ViewGroup first = (android.view.ViewGroup) rows.getChildAt(0);
		// The first row of work_yingyong holds three entries: index 0 opens Activity_EduEIndex and
		// index 1 opens Activity_OA, whose info text appears once its request ends.
		assertEquals(3, first.getChildCount());
		first.getChildAt(0).performClick();
		Intent edu = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_EduEIndex.class.getName(), edu.getComponent().getClassName());
		assertEquals("TP", edu.getStringExtra("edu_role"));
		first.getChildAt(1).performClick();
		Activity_OA oa = Robolectric.buildActivity(Activity_OA.class, shadowOf(main).getNextStartedActivity()).setup().get();
		await(() -> "已进入第一中学OA平台".equals(((TextView) oa.findViewById(R.id.textView_OA_Info)).getText().toString()));
	}

	@Test
	public void theNewsFeedOpensAStoryAndShowsItsPraiseOnReturn() {
		signIn("1", "101");
		Activity_Main_new main = main();
		ListView news = list(main.fragment_increment.getView(), R.id.listView_Internet);
		news.performItemClick(null, 1, 1);
		Intent story = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_InternetWeb.class.getName(), story.getComponent().getClassName());
		// A RESULT_OK with praise 7 is fed back as if the story screen returned, and row 1 is
		// rebuilt to read the count.
		shadowOf(main).receiveResult(story, android.app.Activity.RESULT_OK, new Intent().putExtra("praise", "7"));
		View row = news.getAdapter().getView(1, null, news);
		assertEquals("7", ((TextView) row.findViewById(R.id.textView_Support)).getText().toString());
	}

	/** A student opens the main screen while a mandatory 2.1 is offered from the server, and accepts it. */
	private static Activity_Main_new acceptUpdateFrom(HttpServer files) {
		// The package is saved under external storage, so that storage is marked mounted first.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		signIn("2", "201");
		JSONObject version = backend.data.getJSONObject("version");
		version.put("version", "2.1");
		version.put("mandatory_update", "1");
		// The url points at the local HttpServer on the port it was bound to.
		version.put("url", "http://127.0.0.1:" + files.getAddress().getPort() + "/app.apk");
		Activity_Main_new main = main();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Clicking the positive button starts the download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return main;
	}

	@Test
	public void aDownloadedPackageThatIsNotThisAppsIsNotInstalled() throws Exception {
		// Port 0 binds any free port; the handler sends a body that is not an Android package.
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/app.apk", ex -> {
			byte[] body = "not an android package".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		files.start();
		Activity_Main_new main = acceptUpdateFrom(files);
		// The main screen finishes after the download, yet no installer is started for a file that
		// is not this app's package.
		await(() -> main.isFinishing());
		files.stop(0);
		// The saved update.apk has the served body's length, so the whole body was written.
		assertEquals("not an android package".length(),
				new File(android.os.Environment.getExternalStorageDirectory(), "update.apk").length());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aFailedDownloadClosesItsProgressAndSaysSo() throws Exception {
		// a server without the package: the download gets 404
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.start();
		Activity_Main_new main = acceptUpdateFrom(files);
		// The progress dialog is taken right after the click, before the failure can close it.
		Dialog progress = ShadowDialog.getLatestDialog();
		await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		files.stop(0);
		assertFalse(progress.isShowing());
		// A failed download leaves the main screen open.
		assertFalse(main.isFinishing());
	}

	@Test
	public void theMyTabOpensItsEntriesAndClosesCertificationOnceApplied() {
		signIn("1", "101");
		Activity_Main_new main = main();
		View my = main.fragment_my.getView();
		my.findViewById(R.id.my_user).performClick();
		assertEquals(ActivityMyUserDate.class.getName(), next(main));
		my.findViewById(R.id.my_what).performClick();
		assertEquals(Activity_HomePage.class.getName(), next(main));
		my.findViewById(R.id.my_setting).performClick();
		assertEquals(Activity_Setting.class.getName(), next(main));
		my.findViewById(R.id.my_authentication).performClick();
		assertEquals(Activity_OCP.class.getName(), next(main));

		// The user's certification is set to pending and getUserInfo reloads it. The entry must
		// then start nothing and toast the status.
		backend.find("users", "u_id", "1").put("experts_status", "1");
		backend.find("users", "u_id", "1").put("experts", "审核中");
		main.fragment_my.getUserInfo();
		await(() -> main.progressNum == 0
				&& "审核中".equals(((TextView) my.findViewById(R.id.textView_UserInfoOCP)).getText().toString()));
		my.findViewById(R.id.my_authentication).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		await(() -> "审核中".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedLoadOfMessagesOrNewsCanBeLoadedAgain() throws Exception {
		signIn("1", "101");
		Activity_Main_new main = main();
		// For the message and news tabs in turn, the test switches to the tab, picks its list and
		// runs loadMore inside offline.
		for (int tab : new int[] {R.id.RadioButton_Msg, R.id.RadioButton_Increment}) {
			main.findViewById(tab).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			PullToRefreshListView pull = tab == R.id.RadioButton_Msg ? main.fragment_msg.getView().findViewById(R.id.listView_Message)
					: main.fragment_increment.getView().findViewById(R.id.listView_Internet);
			offline(() -> loadMore(pull));
		}
	}

	@Test
	public void repliesArrivingAfterTheMainScreenClosedAreDropped() {
		signIn("1", "101");
		// each tab sends its request, and the screen closes before the backend answers any
		synchronized (backend) {
			// The whole lifecycle runs to destroy while the backend is locked, so every tab's
			// reply arrives after the screen is gone.
			Robolectric.buildActivity(Activity_Main_new.class).setup().pause().stop().destroy();
		}
		// The test stays alive two seconds of wall time so the late replies are delivered while it
		// runs.
		long end = System.currentTimeMillis() + 2000;
		await(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void theWorkTabsFirstEntryOpensNothingForAnotherRole() {
		// checkActivities(true) makes starting an activity the manifest does not declare throw.
		// With school_administrators 0, user 3's first work entry must start nothing.
		backend.find("users", "u_id", "3").put("school_administrators", "0");
		signIn("3", "301");
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity_Main_new main = main();
		android.view.ViewGroup rows = main.fragment_work.getView().findViewById(R.id.work_yingyong);
		((android.view.ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
		assertNull(next(main));
	}
}
