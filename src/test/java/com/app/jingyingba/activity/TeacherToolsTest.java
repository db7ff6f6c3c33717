/*
 * Tests of the teacher's education menu, the forms that add and deduct points, and the student
 * lists. Most sign in as teacher 101. The forms are driven through drop-downs: pick clicks a field
 * until the newest popup is showing with enough rows, then clicks a row. The tests pick class,
 * then student, then item. Results are read from the backend's assessments list through
 * lastAssessment. The student screens reuse the next, rows and text helpers from RecordsTest.
 */
package com.app.jingyingba.activity;

import static com.app.jingyingba.activity.RecordsTest.next;
import static com.app.jingyingba.activity.RecordsTest.rows;
import static com.app.jingyingba.activity.RecordsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.AppTest;
import com.app.jingyingba.R;
import com.app.jingyingba.util.MyProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J15 the teacher's tools: 王老师 (101) teaches 高一(1)班 (李明, 王芳, 刘洋) at 第一中学. */
public class TeacherToolsTest extends AppTest {

	/**
	 * Returns the newest popup of the whole application. It may still be one from an earlier
	 * field, which is why pick also checks isShowing and the row count.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens a drop-down (once its list has arrived) and picks the row at pos. */
	private static void pick(Activity a, int id, int pos) {
		// The click is repeated on each poll, because a drop-down opened before its list arrives
		// has too few rows to pick from.
		await(() -> {
			a.findViewById(id).performClick();
			return popup() != null && popup().isShowing() && list().getCount() > pos;
		});
		list().performItemClick(null, pos, 0);
	}

	private static ListView list() {
		return (ListView) popup().getContentView().findViewById(R.id.listview);
	}

	private static Activity_EduEIndex menu(String eduRole) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_EduEIndex.class);
		// A null role leaves the edu_role extra out entirely rather than empty.
		return Robolectric.buildActivity(Activity_EduEIndex.class, eduRole == null ? intent : intent.putExtra("edu_role", eduRole))
				.setup().get();
	}

	/**
	 * Submits and awaits that exact toast. Validation messages are matched by text.
	 */
	private static void submit(Activity_EduEAddScore a, String toast) {
		a.clickTiJiao(null);
		await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Reads the last stored assessment, which is where a new submission is appended.
	 */
	private JSONObject lastAssessment() {
		return (JSONObject) backend.list("assessments").get(backend.list("assessments").size() - 1);
	}

	@Test
	public void theMenuFollowsTheEducationRole() {
		signIn("1", "101");
		// Role T shows the add-points entry. P hides it but shows the student list, and no role
		// hides the student list.
		assertEquals(View.VISIBLE, menu("T").findViewById(R.id.add_fen).getVisibility());
		Activity_EduEIndex approver = menu("P");
		assertEquals(View.GONE, approver.findViewById(R.id.add_fen).getVisibility());
		assertEquals(View.VISIBLE, approver.findViewById(R.id.my_student).getVisibility());
		assertEquals(View.GONE, menu(null).findViewById(R.id.my_student).getVisibility());
	}

	@Test
	public void pointsAddedByTheTeacherShowInTheStudentsScores() {
		signIn("1", "101");
		Activity_EduEIndex index = menu("T");
		index.clickEdueAddScore(null);
		Activity_EduEAddScore add = next(index, Activity_EduEAddScore.class);
		// Class row 0, student row 1 (student 205) and item row 0 make a +5 record.
		pick(add, R.id.textView_SpiFirst, 0);
		pick(add, R.id.textView_name_info, 1);
		pick(add, R.id.textView_thing_info, 0);
		((EditText) add.findViewById(R.id.work_add_remark)).setText("主动帮助同学");
		add.clickTiJiao(null);
		// The form closes only after a successful send, so the stored record is read after
		// isFinishing.
		await(add::isFinishing);
		JSONObject given = lastAssessment();
		assertEquals("205", given.getString("student_id"));
		assertEquals(5, given.getIntValue("score"));
		assertEquals("主动帮助同学", given.getString("cause"));

		// 王芳 now leads 李明 (2)
		signIn("7", "205");
		Activity_EducationStudent home = Robolectric.buildActivity(Activity_EducationStudent.class).setup().get();
		await(() -> !text(home, R.id.total_score).isEmpty());
		assertEquals("5", text(home, R.id.today_score));
		assertEquals("1", text(home, R.id.class_rankers));
	}

	@Test
	public void nothingIsSentWithoutClassStudentItemAndNote() {
		signIn("1", "101");
		int before = backend.list("assessments").size();
		Activity_EduEAddScore add = Robolectric.buildActivity(Activity_EduEAddScore.class).setup().get();
		submit(add, "请选择班级");
		pick(add, R.id.textView_SpiFirst, 0);
		// a student drop-down closed without a pick chooses no one
		await(() -> {
			add.findViewById(R.id.textView_name_info).performClick();
			// The class has three students, so the list is ready once it shows 3 rows.
			return popup().isShowing() && list().getCount() == 3;
		});
		popup().dismiss();
		submit(add, "请选择学员");
		pick(add, R.id.textView_name_info, 0);
		submit(add, "请选择事项");
		pick(add, R.id.textView_thing_info, 0);
		submit(add, "请对加分事件加以描述");
		// An unchanged size proves that none of the four rejected submits stored anything.
		assertEquals(before, backend.list("assessments").size());
	}

	@Test
	public void aDeductionNeedsAPhotoAndWaitsForApproval() throws Exception {
		signIn("1", "101");
		Activity_EduESubScore sub = Robolectric.buildActivity(Activity_EduESubScore.class).setup().get();
		pick(sub, R.id.textView_SpiFirst, 0);
		pick(sub, R.id.textView_name_info, 0);
		// Item row 2 is the -5 school-discipline deduction.
		pick(sub, R.id.textView_thing_info, 2);
		((EditText) sub.findViewById(R.id.work_points_remark)).setText("课间打闹");
		sub.clickTiJiao(null);
		await(() -> "请添加图片".equals(ShadowToast.getTextOfLatestToast()));

		Intent camera = takePhoto(sub);
		// The camera intent comes back as RESULT_OK with null data. The screen finds the photo at
		// the EXTRA_OUTPUT path that takePhoto wrote to.
		shadowOf(sub).receiveResult(camera, Activity.RESULT_OK, null);
		// The points image's background turning into a ColorDrawable is what the test awaits as
		// the photo's arrival.
		await(() -> sub.findViewById(R.id.points_img).getBackground() instanceof ColorDrawable);
		sub.clickTiJiao(null);
		await(sub::isFinishing);
		JSONObject deduction = lastAssessment();
		assertEquals("违反校纪", deduction.getString("title"));
		assertEquals(-5, deduction.getIntValue("score"));
		// State "0" marks the deduction as awaiting approval, unlike counted records with state
		// "1".
		assertEquals("0", deduction.getString("state"));
		assertTrue(deduction.getString("image").length() > 0);
	}

	@Test
	public void aPhotoIsKeptOverARecreatedScreenAndAMissingOneIsSkipped() throws Exception {
		signIn("1", "101");
		// The controller is kept so the same screen can be recreated later.
		ActivityController<Activity_EduESubScore> controller = Robolectric.buildActivity(Activity_EduESubScore.class).setup();
		Activity_EduESubScore sub = controller.get();
		// Waiting for the progress dialog to clear makes sure the first load is done before the
		// camera is used.
		await(() -> MyProgressDialog.getIntance(sub).mProgressDialog == null);
		// the camera returns without having saved the photo
		sub.clickPointsImg(null);
		// The result arrives with no file written, and the screen must clear its dialog without
		// failing.
		shadowOf(sub).receiveResult(shadowOf(sub).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		await(() -> MyProgressDialog.getIntance(sub).mProgressDialog == null);

		// the screen is recreated while the camera is open
		takePhoto(sub);
		Activity_EduESubScore again = controller.recreate().get();
		// The result goes straight to the recreated instance, which must have kept the photo path
		// to find the file written before recreation.
		again.onActivityResult(900, Activity.RESULT_OK, null);
		await(() -> again.findViewById(R.id.points_img).getBackground() instanceof ColorDrawable);
	}

	/** Opens the camera from the screen and saves a photo where the camera was asked to. */
	private static Intent takePhoto(Activity_EduESubScore sub) throws Exception {
		sub.clickPointsImg(null);
		Intent camera = shadowOf(sub).getNextStartedActivityForResult().intent;
		// The path comes from the Uri the screen put in EXTRA_OUTPUT, so the file lands where the
		// screen will read it.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The parent directory may not exist yet, and FileOutputStream would fail without it.
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A small 40 by 30 PNG is enough to give the file content.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return camera;
	}

	@Test
	public void myStudentsByRankOpenTheirDetails() {
		signIn("1", "101");
		Activity_EduEIndex index = menu("T");
		index.click_mystudent(null);
		Activity_EduEMystudent mine = next(index, Activity_EduEMystudent.class);
		// The teacher's three students come back, with the first row holding student 201 and a
		// score of 2.
		ListView students = rows(mine, R.id.liststudent, 3);
		View first = students.getAdapter().getView(0, null, students);
		assertEquals("李明", text(first, R.id.textView_Name));
		assertEquals("2", text(first, R.id.textView_Score));
		// Clicking the avatar, not the row, opens the student's details.
		first.findViewById(R.id.imageView_touxiang).performClick();

		Activity_EduEStudentDetails details = next(mine, Activity_EduEStudentDetails.class);
		await(() -> "李明".equals(text(details, R.id.student_name)));
		assertEquals("97", text(details, R.id.dangqian_jilv_num));
		// The on-school section is expected to hold two child views for this student.
		assertEquals(2, ((LinearLayout) details.findViewById(R.id.on_school_details)).getChildCount());
		details.clickJiLv(null);
		Intent discipline = shadowOf(details).getNextStartedActivity();
		// The discipline screen is opened with the teacher role and the same student.
		assertEquals("T", discipline.getStringExtra("role"));
		assertEquals("201", discipline.getStringExtra("student_id"));
	}

	@Test
	public void theSchoolOpensAStudentAtAnInstitution() {
		signIn("3", "301");
		// Role GX with an institution id lets the school open a student of that institution.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_EduEStudentDetails.class).putExtra("role", "GX")
				.putExtra("institutions_id", "2").putExtra("student_id", "202");
		Activity_EduEStudentDetails details = Robolectric.buildActivity(Activity_EduEStudentDetails.class, intent).setup().get();
		await(() -> "张伟".equals(text(details, R.id.student_name)));
	}
}
