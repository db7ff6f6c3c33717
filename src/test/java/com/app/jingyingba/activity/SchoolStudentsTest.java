/*
 * Tests signed in as the school administrator walk from the institution list to one institution's
 * paged student lists, then into a student's details and score, and through the name search. The
 * private rows helper moves the ViewPager to a tab before it looks up that tab's fragment by the
 * tag FragmentPagerAdapter gives it, so the fragment exists when its list is read. Counts include
 * header rows, so list positions start at 1 for real entries.
 */
package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.jingyingba.AppTest;
import com.app.jingyingba.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** A school's students at each institution, by status and by name; the school administrator 赵校长 (u_id 3). */
public class SchoolStudentsTest extends AppTest {

	@Before
	public void logIn() {
		// Runs before each test, so every test here acts as the school user.
		signIn("3", "301");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void institutionsOpenStudentsByStatusAndAStudentOpensDetailsOrScore() {
		Activity_Agency_student agency = Robolectric.buildActivity(Activity_Agency_student.class).setup().get();
		ListView institutions = (ListView) agency.findViewById(R.id.listview);
		// the spacer header, 培训学校 and the total footer
		await(() -> institutions.getCount() == 3);
		// Position 1 skips the spacer header and reads the institution row.
		View row = institutions.getAdapter().getView(1, null, institutions);
		assertEquals("培训学校", text(row, R.id.type));
		// The row's count of 3 is the number of students listed for that institution.
		assertEquals("3", text(row, R.id.num));
		// The click starts the institution's student screen, and the test builds that screen from
		// the started intent so the institution id carries over.
		institutions.performItemClick(null, 1, 0);
		Intent open = shadowOf(agency).getNextStartedActivity();

		Activity_Sutdent_College college = Robolectric.buildActivity(Activity_Sutdent_College.class, open).setup().get();
		assertEquals("培训学校", ((TextView) college.findViewById(R.id.jigong_name)).getText().toString());
		ListView studying = rows(college, 0);
		// the count header, 张伟 and 张敏
		await(() -> studying.getCount() == 3);
		// Tab 2 holds graduated students. A count of 2 is its header plus one student.
		ListView graduated = rows(college, 2);
		await(() -> graduated.getCount() == 2);
		assertEquals("陈静", text(graduated.getAdapter().getView(1, null, graduated), R.id.textView_Name));

		// Position 1 is the first student after the count header. Clicking the whole row opens
		// details with the student and institution ids.
		View first = studying.getAdapter().getView(1, null, studying);
		first.performClick();
		Intent details = shadowOf(college).getNextStartedActivity();
		assertEquals(Activity_EduEStudentDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("202", details.getStringExtra("student_id"));
		assertEquals("2", details.getStringExtra("institutions_id"));
		// The score text in the same row has its own click, which opens the score detail instead.
		first.findViewById(R.id.textView_Score).performClick();
		assertEquals(Activity_Eduscore_Detail.class.getName(), shadowOf(college).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingTheStudentsBeforeTheyLoadDropsTheReplies() {
		// each page sends its request, and the screen closes before the backend answers any
		synchronized (backend) {
			// The screen is built, paused, stopped and destroyed while the test holds the
			// backend's monitor, so the lifecycle completes before any reply.
			Robolectric.buildActivity(Activity_Sutdent_College.class, new Intent().putExtra("id", "2")).setup()
					.pause().stop().destroy();
		}
		// Two seconds of wall-clock time pass after the lock is released, so late replies reach a
		// destroyed screen. The test passes as long as nothing throws.
		long end = System.currentTimeMillis() + 2000;
		await(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void searchListsMatchingStudentsNumberedFromOne() {
		// The id extra selects institution 2, whose students are searched.
		Activity_Search search = Robolectric.buildActivity(Activity_Search.class, new Intent().putExtra("id", "2")).setup().get();
		ListView rows = (ListView) search.findViewById(R.id.listview);
		((TextView) search.findViewById(R.id.editText)).setText("张");
		// Both matching students are numbered from 1 in their own sort field.
		await(() -> rows.getCount() == 2);
		assertEquals("1", text(rows.getAdapter().getView(0, null, rows), R.id.textView_sort));
		assertEquals("2", text(rows.getAdapter().getView(1, null, rows), R.id.textView_sort));

		((TextView) search.findViewById(R.id.editText)).setText("");
		assertEquals(View.GONE, rows.getVisibility());
		assertEquals("输入关键字查找", ((TextView) search.findViewById(R.id.toast)).getText().toString());
	}

	private static ListView rows(Activity_Sutdent_College college, int tab) {
		((ViewPager) college.findViewById(R.id.pager)).setCurrentItem(tab);
		// The tag has the form android:switcher:<pager id>:<position>, which only matches once the
		// pager has created the page.
		return (ListView) college.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView().findViewById(R.id.listview);
	}

	@Test
	public void aStudentsListedScoreIsTheTotalOfHisScoreDetail() {
		// A counted -5 record for student 202 is added first, so both the search row and the
		// detail total come from it.
		backend.list("assessments").add(JSON.parseObject("{\"assessment_id\": \"4\", \"institutions_id\": \"2\", \"class_id\": \"3\", "
				+ "\"student_id\": \"202\", \"teacher_id\": \"102\", \"title_id\": \"8\", \"title\": \"缺课\", \"cause\": \"周六缺课\", "
				+ "\"score\": -5, \"time\": \"2024-03-02 09:00\", \"state\": \"1\"}"));
		Activity_Search search = Robolectric.buildActivity(Activity_Search.class, new Intent().putExtra("id", "2")).setup().get();
		ListView rows = (ListView) search.findViewById(R.id.listview);
		((TextView) search.findViewById(R.id.editText)).setText("张伟");
		await(() -> rows.getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("-5", text(row, R.id.textView_Score));
		row.findViewById(R.id.textView_Score).performClick();
		// The detail screen is built from the intent the score click started, so it shows the same
		// student.
		Activity_Eduscore_Detail detail = Robolectric.buildActivity(Activity_Eduscore_Detail.class,
				started(search)).setup().get();
		TextView total = (TextView) detail.findViewById(R.id.total_score_count);
		await(() -> total.getText().length() > 0);
		assertEquals("-5", total.getText().toString());
	}
}
