package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.AppTest;
import com.app.jingyingba.R;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Work;
import com.app.jingyingba.entity.FeedBack;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.limitedittext.LimitedEditText;
import com.app.jingyingba.view.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback and the feedback history tabs; the student 李明 (u_id 2) is logged in. */
public class ActivityFeedBackTest extends AppTest {
	/**
	 * The session preferences, also holding the saved draft under "feedback".
	 */
	private SharedPreferences sp;

	@Before
	public void logIn() {
		signIn("2", "201");
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	@Test
	public void sentFeedbackIsListedUnderWaitingAndOtherTabsListTheirOwn() {
		Activity_FeedBack fb = Robolectric.buildActivity(Activity_FeedBack.class).setup().get();
		LimitedEditText edt = (LimitedEditText) fb.findViewById(R.id.limitedEditText);
		// The padded text shows that the stored content is trimmed.
		edt.setText("  宿舍热水不稳定  ");
		fb.findViewById(R.id.commit).performClick();
		// The form clears its field only after a successful send, so an empty field marks the
		// reply.
		await(() -> edt.getText().length() == 0);
		JSONArray stored = backend.list("feedbacks");
		assertEquals("宿舍热水不稳定", stored.getJSONObject(stored.size() - 1).getString("content"));

		fb.clickMyFeedBack(null);
		Intent open = shadowOf(fb).getNextStartedActivity();
		FgActivity_MyFeedBack my = Robolectric.buildActivity(FgActivity_MyFeedBack.class, open).setup().get();
		ListView waiting = rows(my, 0);
		// one feedback and the load-more footer
		await(() -> waiting.getCount() == 2);
		assertEquals("宿舍热水不稳定", ((FeedBack) waiting.getItemAtPosition(0)).getContent());

		((ViewPager) my.findViewById(R.id.pager)).setCurrentItem(1);
		ListView dealing = rows(my, 1);
		await(() -> dealing.getCount() == 2);
		assertEquals("希望食堂延长晚餐时间", ((FeedBack) dealing.getItemAtPosition(0)).getContent());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageAndPullingDownReloads() {
		// Twelve waiting entries give a first page of 10 rows plus the footer, a count of 11,
		// newest first so 反馈12 is at 0.
		for (int i = 1; i <= 12; i++) {
			backend.list("feedbacks").add(feedback("反馈" + i));
		}
		FgActivity_MyFeedBack my = Robolectric.buildActivity(FgActivity_MyFeedBack.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) rows(my, 0).getParent();
		ListView waiting = rows(my, 0);
		await(() -> waiting.getCount() == 11);
		assertEquals("反馈12", ((FeedBack) waiting.getItemAtPosition(0)).getContent());
		// Selecting row 9 and laying out again puts the last data row in view; an idle scroll
		// state then triggers the next page, giving 12 rows plus footer, a count of 13, with the
		// oldest 反馈1 at 11.
		waiting.setSelection(9);
		nextFrame(waiting);
		pull.onScrollStateChanged(waiting, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> waiting.getCount() == 13);
		assertEquals("反馈1", ((FeedBack) waiting.getItemAtPosition(11)).getContent());

		backend.list("feedbacks").add(feedback("新的反馈"));
		waiting.setSelection(0);
		nextFrame(waiting);
		// A drag from y 10 down to 500 in steps of 50 while the list is at its top pulls to
		// refresh; the reload starts from the first page, so the count is back to 11 with the
		// newest entry first.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 50; y <= 500; y += 50) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
		await(() -> "新的反馈".equals(((FeedBack) waiting.getItemAtPosition(0)).getContent()));
		assertEquals(11, waiting.getCount());
	}

	@Test
	public void aPageThatFailsToLoadEndsTheLoading() throws Exception {
		backend.list("feedbacks").add(feedback("反馈1"));
		FgActivity_MyFeedBack my = Robolectric.buildActivity(FgActivity_MyFeedBack.class).setup().get();
		ListView waiting = rows(my, 0);
		// One row plus the footer must be loaded before the failing page is asked for.
		await(() -> waiting.getCount() == 2);
		offline(() -> loadMore((PullToRefreshListView) waiting.getParent()));
	}

	@Test
	public void blankFeedbackIsNotSent() {
		Activity_FeedBack fb = Robolectric.buildActivity(Activity_FeedBack.class).setup().get();
		((LimitedEditText) fb.findViewById(R.id.limitedEditText)).setText("   ");
		fb.findViewById(R.id.commit).performClick();
		await(() -> "反馈内容不能为空！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, backend.list("feedbacks").size());
	}

	@Test
	public void draftSavedOnBackIsRestoredNextTime() {
		Activity_FeedBack fb = Robolectric.buildActivity(Activity_FeedBack.class).setup().get();
		((LimitedEditText) fb.findViewById(R.id.limitedEditText)).setText("草稿内容");
		fb.clickBack(null);
		// Backing out with text shows a save dialog; its positive button stores the draft and
		// finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(fb::isFinishing);
		assertEquals("草稿内容", sp.getString("feedback", ""));

		Activity_FeedBack again = Robolectric.buildActivity(Activity_FeedBack.class).setup().get();
		assertEquals("草稿内容", ((LimitedEditText) again.findViewById(R.id.limitedEditText)).getText().toString());
	}

	@Test
	public void aSentDraftIsNotRestoredAgain() {
		// The preset draft fills the form, which is then sent; after a send, back finishes the
		// screen at once with no dialog, and the draft is gone.
		sp.edit().putString("feedback", "草稿内容").commit();
		Activity_FeedBack fb = Robolectric.buildActivity(Activity_FeedBack.class).setup().get();
		LimitedEditText edt = (LimitedEditText) fb.findViewById(R.id.limitedEditText);
		fb.findViewById(R.id.commit).performClick();
		await(() -> edt.getText().length() == 0);
		fb.clickBack(null);
		assertTrue(fb.isFinishing());

		Activity_FeedBack again = Robolectric.buildActivity(Activity_FeedBack.class).setup().get();
		assertEquals("", ((LimitedEditText) again.findViewById(R.id.limitedEditText)).getText().toString());
	}

	@Test
	public void loginOnAnotherDeviceSendsTheUserBackToLogin() {
		backend.login(backend.find("users", "u_id", "2"), "another-device");
		Activity_FeedBack fb = Robolectric.buildActivity(Activity_FeedBack.class).setup().get();
		((LimitedEditText) fb.findViewById(R.id.limitedEditText)).setText("反馈");
		fb.findViewById(R.id.commit).performClick();
		await(() -> EntityHeader.REPEAT_INFO.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Activity_Login.class.getName(), shadowOf(fb).getNextStartedActivity().getComponent().getClassName());
		// The app removes its token and starts the login screen, and the feedback is not stored.
		assertFalse(sp.contains("token"));
		assertEquals(2, backend.list("feedbacks").size());
	}

	@Test
	public void theWorkFeedbackHistoryPagesTheChosenKind() {
		JSONObject newer = feedback("新的处理中反馈");
		newer.put("type", "deal");
		backend.list("feedbacks").add(newer);
		// A one-element array lets the handler store the reply where the test thread can read it.
		JSONObject[] reply = new JSONObject[1];
		new Entity_Work().myFeedback(Tool.getImei(RuntimeEnvironment.getApplication()), sp.getString("token", ""),
				sp.getString("institutions_id", ""), sp.getString("role", ""), "deal", 2, 1, new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						reply[0] = (JSONObject) msg.obj;
					}
				});
		await(() -> reply[0] != null);
		JSONArray history = reply[0].getJSONArray("history");
		assertEquals(1, history.size());
		assertEquals("希望食堂延长晚餐时间", history.getJSONObject(0).getString("content"));
	}

	/** Lets the list lay out its rows again, as the next frame does. */
	private static JSONObject feedback(String content) {
		JSONObject fb = new JSONObject();
		fb.put("u_id", "2");
		fb.put("institutions_id", "1");
		fb.put("content", content);
		fb.put("date", "2024-03-05 10:00");
		fb.put("type", "wait");
		return fb;
	}

	private static ListView rows(FgActivity_MyFeedBack my, int tab) {
		// The tag follows the fragment pager's "android:switcher:<pager id>:<position>" naming, so
		// a tab's fragment is found only once the pager has created it.
		View page = my.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
		// Returns the inner ListView; tests reach the pull-to-refresh wrapper through its parent.
		return ((PullToRefreshListView) page.findViewById(R.id.listView_Information)).getRefreshableView();
	}

	@Test
	public void backKeyLeavesTheScreenOpenBehindTheSaveDialog() {
		Activity_FeedBack fb = Robolectric.buildActivity(Activity_FeedBack.class).setup().get();
		((LimitedEditText) fb.findViewById(R.id.limitedEditText)).setText("草稿内容");
		// A full down and up back key press shows the save dialog while the screen stays open.
		fb.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		fb.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(fb.isFinishing());
	}
}
