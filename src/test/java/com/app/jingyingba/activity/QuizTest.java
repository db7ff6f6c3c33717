/*
 * Tests the question features against the backend: listing a user's questions, asking one through
 * Activity_Quiz and Activity_QuizType, adding a supplement, the expert tabs of
 * FgActivity_Mentoring, the home page and expert certification. Tests sign in as u_id 2 with user
 * 201 or u_id 1 with user 101. When an expert is needed, makeExpert first edits user 1's record.
 * Screens are built one at a time with open(), and their results are handed back by hand with
 * receiveResult.
 */
package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.AppTest;
import com.app.jingyingba.R;
import com.app.jingyingba.fragment.Fragment_MBase;
import com.app.jingyingba.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Asking a question, the question lists with their red dots, the home page and expert certification. */
public class QuizTest extends AppTest {

	/** 王老师 as a certified expert. */
	private static void makeExpert() {
		// experts_status 2 marks a certified expert here; the certification test expects 1 after
		// applying.
		backend.find("users", "u_id", "1").put("experts_status", "2");
		backend.find("users", "u_id", "1").put("skills_experience", "数学 5年以上");
	}

	/**
	 * Builds the activity and runs it through setup; a null intent leaves Robolectric's default
	 * intent in place.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void askedQuestionShowsInMyQuestions() {
		signIn("2", "201");
		Activity_MyQuiz my = open(Activity_MyQuiz.class, null);
		// User 2 has three questions, and all must be loaded before rows are checked.
		await(() -> my.lists.size() == 3);
		// newest first; the answered question 2 has a reply not read yet
		assertEquals("3", my.lists.get(0).getQuestion_id());
		// The red marker is visible on row 1, question 2 with an unread reply, and invisible
		// rather than gone on row 2.
		assertEquals(View.VISIBLE, my.lvAdapter.getView(1, null, null).findViewById(R.id.red).getVisibility());
		assertEquals(View.INVISIBLE, my.lvAdapter.getView(2, null, null).findViewById(R.id.red).getVisibility());
		((PullToRefreshListView) my.findViewById(R.id.listview)).getRefreshableView().performItemClick(null, 0, 0);
		// Tapping the newest row passes question_id 3 and question_state 3 as extras.
		Intent detail = shadowOf(my).getNextStartedActivity();
		assertEquals("3", detail.getStringExtra("question_id"));
		assertEquals("3", detail.getStringExtra("question_state"));

		// clickAdd opens Activity_Quiz in ask mode, with 下一步 on its right button.
		my.clickAdd(null);
		Activity_Quiz quiz = open(Activity_Quiz.class, shadowOf(my).getNextStartedActivity());
		assertEquals("下一步", ((TextView) quiz.findViewById(R.id.textView_Right)).getText().toString());
		((EditText) quiz.findViewById(R.id.editText_Content)).setText("勾股定理怎么证明？");
		quiz.findViewById(R.id.textView_Right).performClick();
		// The ask screen starts the type picker for a result, so its intent comes from the
		// for-result queue.
		ShadowActivity.IntentForResult toType = shadowOf(quiz).getNextStartedActivityForResult();
		Activity_QuizType type = open(Activity_QuizType.class, toType.intent);
		ListView types = (ListView) type.findViewById(R.id.list);
		await(() -> types.getCount() == 3);
		// Choosing the first type and confirming stores question 4 for user 2 and starts the
		// success screen with tag 数学.
		types.performItemClick(null, 0, 0);
		type.findViewById(R.id.textView_Right).performClick();
		await(type::isFinishing);
		Intent success = shadowOf(type).getNextStartedActivity();
		assertEquals("数学", success.getStringExtra("tag"));
		JSONObject asked = backend.find("questions", "question_id", "4");
		assertEquals("2", asked.getString("u_id"));
		assertEquals("勾股定理怎么证明？", asked.getString("question_content"));
		// Returning RESULT_OK to the ask screen must finish it.
		shadowOf(quiz).receiveResult(toType.intent, Activity.RESULT_OK, null);
		assertTrue(quiz.isFinishing());

		// the success screen's broadcast reloads the list
		Activity_QuizSuccess done = open(Activity_QuizSuccess.class, success);
		assertEquals("数学", ((TextView) done.findViewById(R.id.textView_Tag)).getText().toString());
		await(() -> my.lists.size() == 4 && "4".equals(my.lists.get(0).getQuestion_id()));
	}

	@Test
	public void emptyQuestionIsNotSent() {
		signIn("2", "201");
		// The type extra 下一步 opens ask mode directly, and empty content is refused before the type
		// picker starts.
		Activity_Quiz quiz = open(Activity_Quiz.class, new Intent().putExtra("type", "下一步"));
		quiz.findViewById(R.id.textView_Right).performClick();
		await(() -> "请输入问题内容".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(quiz).getNextStartedActivityForResult());
	}

	@Test
	public void supplementIsAddedToTheQuestionAndShowsItsTag() {
		signIn("2", "201");
		// The type extra 提交, with a tag and question_id 1, opens supplement mode; the text is
		// stored as the second entry in question 1's supplements.
		Activity_Quiz quiz = open(Activity_Quiz.class, new Intent().putExtra("type", "提交").putExtra("tag", "数学")
				.putExtra("tag_id", "1").putExtra("question_id", "1"));
		assertEquals("数学", ((TextView) quiz.findViewById(R.id.textView_Tag)).getText().toString());
		((EditText) quiz.findViewById(R.id.editText_Content)).setText("是求最小值吗？");
		quiz.findViewById(R.id.textView_Right).performClick();
		await(quiz::isFinishing);
		assertEquals("数学", shadowOf(quiz).getNextStartedActivity().getStringExtra("tag"));
		assertEquals("是求最小值吗？", backend.find("questions", "question_id", "1").getJSONArray("supplements")
				.getJSONObject(1).getString("supplement_content"));
	}

	@Test
	public void expertTabsListPushedQuestionsAndRedDotsFollowUnreadReplies() {
		// User 2 adds a reply to the thread of the first answer to question 1. The answer tab's
		// red dot must show it, while the question tab's dot stays invisible.
		makeExpert();
		// 李明 writes again in 王老师's answer thread
		backend.find("questions", "question_id", "1").getJSONArray("answers").getJSONObject(0).getJSONArray("thread")
				.add(JSON.parseObject("{\"u_id\":\"2\",\"answer_type\":\"1\",\"answer_content\":\"还有一问\",\"answer_time\":\"2016-04-20 12:00:00\"}"));
		signIn("1", "101");
		FgActivity_Mentoring m = open(FgActivity_Mentoring.class, null);
		// Tab1 is the fragment that lists the two pushed questions.
		Fragment_MBase push = (Fragment_MBase) m.getSupportFragmentManager().findFragmentByTag("Tab1");
		// others' questions not yet adopted
		await(() -> push.lists.size() == 2);
		await(() -> m.findViewById(R.id.imageView_NewMsgAnswer).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, m.findViewById(R.id.imageView_NewMsgQuiz).getVisibility());

		((RadioButton) m.findViewById(R.id.RadioButton_Quiz)).performClick();
		// Switching tabs changes the title and shows the add button. Tab3 and its view may not
		// exist yet, so the wait checks both before reading the empty-list text.
		assertEquals("我的提问", ((TextView) m.findViewById(R.id.textView_Title)).getText().toString());
		assertEquals(View.VISIBLE, m.findViewById(R.id.imageView_Add).getVisibility());
		await(() -> m.getSupportFragmentManager().findFragmentByTag("Tab3") != null
				&& m.getSupportFragmentManager().findFragmentByTag("Tab3").getView() != null
				&& "还没有提过问题".equals(((TextView) m.getSupportFragmentManager().findFragmentByTag("Tab3").getView()
						.findViewById(R.id.textView_Info)).getText().toString()));
	}

	@Test
	public void homePageListsAnExpertsAnswersElseTheUsersQuestions() {
		makeExpert();
		signIn("1", "101");
		Activity_HomePage expert = open(Activity_HomePage.class, null);
		// lvAdapter is set asynchronously, so the wait checks it for null first. An expert's page
		// lists two items and shows the name, experience and expert label.
		await(() -> expert.lvAdapter != null && expert.lists.size() == 2);
		assertEquals("王老师", ((TextView) expert.findViewById(R.id.textView_Name)).getText().toString());
		assertEquals("数学 5年以上", ((TextView) expert.findViewById(R.id.textView_Experience)).getText().toString());
		assertEquals(View.VISIBLE, expert.findViewById(R.id.textView_Experts).getVisibility());

		signIn("2", "201");
		Activity_HomePage student = open(Activity_HomePage.class, null);
		// The non-expert's page lists the user's three questions and hides the experience line.
		await(() -> student.lvAdapter != null && student.lists.size() == 3);
		assertEquals(View.GONE, student.findViewById(R.id.textView_Experience).getVisibility());
	}

	@Test
	public void aPageThatFailsToLoadEndsTheLoading() throws Exception {
		signIn("2", "201");
		Activity_MyQuiz my = open(Activity_MyQuiz.class, null);
		Activity_HomePage home = open(Activity_HomePage.class, null);
		await(() -> my.lists.size() == 3 && home.lvAdapter != null && home.lists.size() == 3);
		// Both lists run loadMore inside offline, then the expert's push tab is checked the same
		// way.
		offline(() -> {
			loadMore((PullToRefreshListView) my.findViewById(R.id.listview));
			loadMore((PullToRefreshListView) home.findViewById(R.id.listView));
		});

		makeExpert();
		signIn("1", "101");
		FgActivity_Mentoring m = open(FgActivity_Mentoring.class, null);
		Fragment_MBase push = (Fragment_MBase) m.getSupportFragmentManager().findFragmentByTag("Tab1");
		await(() -> push.lists.size() == 2);
		offline(() -> loadMore((PullToRefreshListView) push.getView().findViewById(R.id.listview)));
	}

	@Test
	public void certificationSendsTheFormWithTheChosenExperience() {
		signIn("2", "201");
		Activity_OCP ocp = open(Activity_OCP.class, null);
		EditText name = (EditText) ocp.findViewById(R.id.editText_Name);
		// The name is filled in from the server, and submitting with the other fields empty is
		// refused with a toast.
		await(() -> "李明".equals(name.getText().toString()));
		ocp.clickOk(null);
		await(() -> "请填写完整的认证信息".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) ocp.findViewById(R.id.editText_Card)).setText("110101199001011234");
		((EditText) ocp.findViewById(R.id.editText_Specialty)).setText("数学竞赛");
		// Tapping the experience field starts Activity_Experience for a result, and confirming
		// with nothing chosen is refused.
		ocp.findViewById(R.id.textView_Experience).performClick();
		ShadowActivity.IntentForResult toChoose = shadowOf(ocp).getNextStartedActivityForResult();
		Activity_Experience choose = open(Activity_Experience.class, toChoose.intent);
		choose.clickOk(null);
		await(() -> "必须选择实战经验！".equals(ShadowToast.getTextOfLatestToast()));
		((ListView) choose.findViewById(R.id.list)).performItemClick(null, 2, 0);
		// Position 2 is the 3-5年 entry; confirming returns result code 20, and the backend later
		// stores its value as 3.
		choose.clickOk(null);
		assertEquals(20, shadowOf(choose).getResultCode());
		shadowOf(ocp).receiveResult(toChoose.intent, 20, shadowOf(choose).getResultIntent());
		assertEquals("3-5年", ((TextView) ocp.findViewById(R.id.textView_Experience)).getText().toString());

		// System.out is swapped for a buffer during the submit and restored in finally, so the
		// card number can be searched in printed output as well as in ShadowLog.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			ocp.clickOk(null);
			await(ocp::isFinishing);
		} finally {
			System.setOut(out);
		}
		// the card number goes to the backend only, not to the log
		assertFalse(printed.toString().contains("110101199001011234"));
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("110101199001011234")));
		// A successful submit returns result 1 with experts_id 1, sets user 2's experts_status to
		// 1 and stores the application with experience 3.
		assertEquals(1, shadowOf(ocp).getResultCode());
		assertEquals("1", shadowOf(ocp).getResultIntent().getStringExtra("experts_id"));
		JSONObject user = backend.find("users", "u_id", "2");
		assertEquals("1", user.getString("experts_status"));
		assertEquals("3", backend.find("expert_applications", "u_id", "2").getString("experience"));
	}
}
