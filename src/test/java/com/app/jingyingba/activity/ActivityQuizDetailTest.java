/*
 * Exercises the question detail screen against the in-memory backend. open builds
 * Activity_QuizDetail from an intent carrying question_id, questioner and type 3. Each test waits
 * until the list holds the question header, the answer-count header and the answers. row adds
 * getHeaderViewsCount, so index 0 is the first answer. Tests sign in either as the asker (user 2)
 * or as another user (user 1). They reopen the screen to check that adoption and praise are stored
 * in the backend and shown after a reload.
 */
package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.jingyingba.AppTest;
import com.app.jingyingba.R;
import com.app.jingyingba.chat.Activity_Chat;
import com.app.jingyingba.entity.EntityHeader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A question's details: answers, praise, adoption, copy, and the ways into an answer's thread. */
public class ActivityQuizDetailTest extends AppTest {

	/**
	 * Every test opens the screen through this intent. The questioner extra feeds the title, which
	 * is checked as the name followed by a fixed suffix.
	 */
	private static Activity_QuizDetail open(String questionId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_QuizDetail.class)
				.putExtra("question_id", questionId).putExtra("questioner", "李明").putExtra("type", 3);
		return Robolectric.buildActivity(Activity_QuizDetail.class, intent).setup().get();
	}

	private static ListView list(Activity_QuizDetail a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	/** The answer row at index i (after the question and answer-count headers). */
	private static View row(Activity_QuizDetail a, int i) {
		ListView lv = list(a);
		// getView takes a raw adapter position, and header views come first, so their count is
		// added. Each call builds a fresh view, which is why tests call row again after a change.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	@Test
	public void askerSeesQuestionAndAnswerAndAdoptionShowsOnReload() {
		signIn("2", "201");
		Activity_QuizDetail detail = open("1");
		// Two headers plus one answer give 3.
		await(() -> list(detail).getCount() == 3);
		assertEquals("李明的提问", ((TextView) detail.findViewById(R.id.textView_Title)).getText().toString());
		View header = list(detail).getAdapter().getView(0, null, list(detail));
		assertEquals("问题补充1", ((TextView) header.findViewById(R.id.textView_Num)).getText().toString());
		View row = row(detail, 0);
		assertEquals("先配方：y=2(x-1)^2-1，顶点是(1,-1)。", ((TextView) row.findViewById(R.id.textView_Content)).getText().toString());
		assertEquals("总共有4条对话", ((TextView) row.findViewById(R.id.textView_Count)).getText().toString());
		// the asker can't answer his own question
		assertEquals(View.GONE, detail.findViewById(R.id.relativeLayout_Bottom).getVisibility());

		// Adoption is checked in two places: the backend's question_adopt must become 1, and the
		// row's accept button must be hidden.
		row.findViewById(R.id.textView_Accept).performClick();
		await(() -> "1".equals(backend.find("questions", "question_id", "1").getString("question_adopt")));
		await(() -> row(detail, 0).findViewById(R.id.textView_Accept).getVisibility() == View.GONE);

		// A fresh screen must rebuild the adopted state from the backend: the adoption mark is
		// shown and the consulting label is hidden.
		Activity_QuizDetail again = open("1");
		await(() -> list(again).getCount() == 3);
		assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.imageView_Adopt).getVisibility());
		assertEquals(View.GONE, row(again, 0).findViewById(R.id.textView_Consulting).getVisibility());
	}

	@Test
	public void praiseCountsOnceAndShowsOnReload() {
		signIn("2", "201");
		Activity_QuizDetail detail = open("1");
		await(() -> list(detail).getCount() == 3);
		// The count starts at 1. A click by user 2 makes it 2 and adds user 2 to the answer's
		// praise array.
		assertEquals("1", ((TextView) row(detail, 0).findViewById(R.id.textView_Support)).getText().toString());
		row(detail, 0).findViewById(R.id.textView_Support).performClick();
		await(() -> "2".equals(((TextView) row(detail, 0).findViewById(R.id.textView_Support)).getText().toString()));
		assertTrue(backend.find("questions", "question_id", "1").getJSONArray("answers").getJSONObject(0)
				.getJSONArray("praise").contains("2"));

		Activity_QuizDetail again = open("1");
		await(() -> list(again).getCount() == 3);
		// A second praise from the reopened screen must be refused with a toast and leave the
		// count at 2.
		row(again, 0).findViewById(R.id.textView_Support).performClick();
		await(() -> "您已经点过赞了，无需重复点赞！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", ((TextView) row(again, 0).findViewById(R.id.textView_Support)).getText().toString());
	}

	@Test
	public void answerRowOpensItsThreadAndTheAnswerButtonOpensANewOne() {
		signIn("1", "101");
		Activity_QuizDetail detail = open("1");
		await(() -> list(detail).getCount() == 3);
		// Position 2 is the first answer after the two headers. As user 1, the chat opens for
		// answer 1 with chatting allowed.
		list(detail).performItemClick(null, 2, 0);
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(Activity_Chat.class.getName(), chat.getComponent().getClassName());
		assertEquals("1", chat.getStringExtra("question_id"));
		assertEquals("1", chat.getStringExtra("answer_id"));
		assertTrue(chat.getBooleanExtra("can_chat", false));

		// Question 3 has no answers, so only the two headers remain and the bottom bar shows for a
		// non-asker. clickChat then starts a new thread with an empty answer_id.
		Activity_QuizDetail unanswered = open("3");
		await(() -> unanswered.findViewById(R.id.relativeLayout_Bottom).getVisibility() == View.VISIBLE);
		assertEquals(2, list(unanswered).getCount());
		unanswered.clickChat(null);
		chat = shadowOf(unanswered).getNextStartedActivity();
		assertEquals("3", chat.getStringExtra("question_id"));
		assertEquals("", chat.getStringExtra("answer_id"));
		assertTrue(chat.getBooleanExtra("can_chat", false));
	}

	@Test
	public void longPressCopiesTheQuestionAndAPhotoOpensEnlarged() {
		// Giving question 1 an image makes the header show a photo that can be tapped.
		backend.find("questions", "question_id", "1").put("question_image", "http://img.example.com/q1.jpg");
		signIn("2", "201");
		Activity_QuizDetail detail = open("1");
		await(() -> list(detail).getCount() == 3);
		View header = list(detail).getAdapter().getView(0, null, list(detail));
		header.findViewById(R.id.textView_Content).performLongClick();
		// The copy menu is the latest popup window, and its first child is the copy action.
		// Clicking it must put the question text on the clipboard and close the popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
		ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("二次函数的顶点坐标怎么求？例题见 www.example.com 第3题", cm.getText().toString());
		assertFalse(popup.isShowing());

		// Tapping the header photo opens Activity_ScaleImage with the image URL as its path extra.
		header.findViewById(R.id.imageView_Photo).performClick();
		Intent scale = shadowOf(detail).getNextStartedActivity();
		assertEquals(Activity_ScaleImage.class.getName(), scale.getComponent().getClassName());
		assertEquals("http://img.example.com/q1.jpg", scale.getStringExtra("path"));
	}

	@Test
	public void failedLoadsTellWhyAndAnotherDeviceLogsOut() {
		signIn("2", "201");
		// Opening an unknown question id shows the backend's error text as a toast.
		open("99");
		await(() -> "问题不存在".equals(ShadowToast.getTextOfLatestToast()));

		// Logging user 2 in again on another device makes the stored token stale. The next load
		// must toast REPEAT_INFO, start the login screen and remove the token from the user
		// preferences.
		backend.login(backend.find("users", "u_id", "2"), "another-device");
		Activity_QuizDetail detail = open("1");
		await(() -> EntityHeader.REPEAT_INFO.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Activity_Login.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertFalse(detail.getSharedPreferences("user", Context.MODE_PRIVATE).contains("token"));
	}
}
