/*
 * Robolectric tests that sign in as a student, a teacher or the school and drive the records
 * screens against the fixtures held by the inherited backend. The static helpers are
 * package-visible so other tests can import them. next checks which screen the previous one
 * started and builds it from that same intent. text reads a TextView, and rows awaits a filled
 * list. Replies fill views asynchronously, so each assertion follows an await on the view it
 * reads.
 */
package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jingyingba.AppTest;
import com.app.jingyingba.R;
import com.app.jingyingba.view.BrokenLineView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J16 the records: the student 李明 (201, 高一(1)班 with 王芳 and 刘洋) has 未交作业 -3 and 课堂表现好 +5
 * counted and 迟到 -2 waiting for approval; his teacher 王老师 (101) and the school 赵校长 see them too.
 */
public class RecordsTest extends AppTest {

	/**
	 * Takes the intent that started returns for from, asserts that it targets type, and builds the
	 * activity from that intent so its extras reach the new screen. It fails at once if the
	 * previous click opened some other screen.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = started(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Searching from the decor view finds ids anywhere in the window, not only in the content
	 * layout.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The rows of an activity's list once the reply has filled them. */
	static ListView rows(Activity a, int id, int count) {
		ListView list = (ListView) a.findViewById(id);
		// Checking the adapter as well as the count matters because a ListView with no adapter
		// reports 0 rows. Without it, an expected count of 0 would pass before any reply arrived.
		await(() -> list.getAdapter() != null && list.getCount() == count);
		return list;
	}

	@Test
	public void aStudentSeesScoresCurveRankingRulesAndRecords() {
		// Signs in as u_id 2, user 201, the student whose records the class comment lists.
		signIn("2", "201");
		Activity_EducationStudent home = Robolectric.buildActivity(Activity_EducationStudent.class).setup().get();
		await(() -> !text(home, R.id.total_score).isEmpty());
		// The total is 2 because only the counted records add up, -3 + 5. The pending -2 is left
		// out.
		assertEquals("2", text(home, R.id.total_score));
		assertEquals("0", text(home, R.id.today_score));
		assertEquals("1", text(home, R.id.class_rankers));
		// attendance 100 (the late arrival is not approved), discipline 97: the lower decides
		assertEquals("优", text(home, R.id.class_ranker));
		BrokenLineView curve = (BrokenLineView) home.findViewById(R.id.brokenLineView);
		// The curve's maximum matches the total of 2 once its data has arrived.
		await(() -> curve.getDataMaxNum() == 2);
		home.findViewById(R.id.RadioButton_Year).performClick();
		// Switching to the year view is awaited through WNum reaching 12.
		await(() -> curve.WNum == 12);

		// The click handlers are called directly with a null View, so they must not read their
		// argument.
		home.clickScoreDetail(null);
		Activity_Eduscore_Detail detail = next(home, Activity_Eduscore_Detail.class);
		// The two rows are the two counted records; the pending one is not listed.
		ListView points = rows(detail, R.id.listView, 2);
		View top = points.getAdapter().getView(0, null, points);
		assertEquals("2024-03-01", text(top, R.id.item_Date));
		assertEquals("-3", text(top, R.id.kaohe_score));
		assertEquals("2", text(detail, R.id.total_score_count));

		home.clickScoreSort(null);
		Activity_EduScoreSort sort = next(home, Activity_EduScoreSort.class);
		rows(sort, R.id.listsort, 4);
		assertEquals("你的求知欲今日排名第 1 名(持平)", text(sort, R.id.sort_above));
		assertEquals("战胜了全班100%的小伙伴", text(sort, R.id.sort_down));

		home.clickGrowRule(null);
		ListView rules = rows(next(home, Activity_EduScore_rule.class), R.id.listrule, 6);
		assertEquals("-2", text(rules.getAdapter().getView(3, null, rules), R.id.addscore));

		home.clickWorkdis(null);
		Activity_EduSWorkAttendance both = next(home, Activity_EduSWorkAttendance.class);
		// The discipline value of 97 is 100 less the 3 of the deduction.
		assertEquals("97", text(both, R.id.textView_discipline));
		both.clickDiscipline(null);
		// Only the homework deduction is listed as a discipline record, so the list has one row.
		ListView discipline = rows(next(both, Activity_EduSAttendance.class), R.id.listwork, 1);
		assertEquals("未交作业", text(discipline.getAdapter().getView(0, null, discipline), R.id.kaohe_title));
	}

	@Test
	public void aTeacherSeesHerStudentsRecordsOnly() {
		signIn("1", "101");
		// This intent has no component yet. setClass gives it one, first for the score detail and
		// later for attendance.
		Intent intent = new Intent().putExtra("role", "T").putExtra("student_id", "201");
		Activity_Eduscore_Detail detail = Robolectric.buildActivity(Activity_Eduscore_Detail.class,
				intent.setClass(RuntimeEnvironment.getApplication(), Activity_Eduscore_Detail.class)).setup().get();
		rows(detail, R.id.listView, 2);
		assertEquals("2", text(detail, R.id.total_score_count));
		assertEquals("0", text(detail, R.id.today_day_score));

		// 张伟 studies at the other institution
		intent.setClass(RuntimeEnvironment.getApplication(), Activity_EduSAttendance.class).putExtra("type", "K")
				.putExtra("student_id", "202");
		// No activity is kept, because the outcome shows only as a toast.
		Robolectric.buildActivity(Activity_EduSAttendance.class, intent).setup();
		await(() -> "没有该学员".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theSchoolSeesAStudentsDisciplineAndCheckIns() {
		signIn("3", "301");
		// The check-in is stored before the screen is built, so the screen's request finds it.
		backend.list("attendance").add(com.alibaba.fastjson.JSON.parseObject(
				"{\"user_id\": \"201\", \"institutions_id\": \"1\", \"time\": \"2024-03-05 07:40\"}"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_EduSAttendance.class).putExtra("role", "GX")
				.putExtra("type", "K").putExtra("institutions_id", "1").putExtra("student_id", "201");
		Activity_EduSAttendance attendance = Robolectric.buildActivity(Activity_EduSAttendance.class, intent).setup().get();
		ListView checkIns = rows(attendance, R.id.listwork, 1);
		assertEquals("考勤详情", text(attendance, R.id.top_text));
		// The row shows only the hour and minute of the stored time.
		assertEquals("07:40", text(checkIns.getAdapter().getView(0, null, checkIns), R.id.kaohe_time));
	}

	@Test
	public void aTeacherSeesTheInstitutionsRulesFromAStudentsScoreDetail() {
		signIn("1", "101");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Eduscore_Detail.class).putExtra("role", "T")
				.putExtra("student_id", "201");
		Activity_Eduscore_Detail detail = Robolectric.buildActivity(Activity_Eduscore_Detail.class, intent).setup().get();
		detail.clickGrowRule(null);
		// Row 3 of the six rules carries the -2 deduction, the same as on the student's own rules
		// screen.
		ListView rules = rows(next(detail, Activity_EduScore_rule.class), R.id.listrule, 6);
		assertEquals("-2", text(rules.getAdapter().getView(3, null, rules), R.id.addscore));
	}
}
