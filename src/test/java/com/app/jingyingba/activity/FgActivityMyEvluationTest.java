/*
 * Tests the my-evaluations screen for user 1 with identity 101. open passes edu_role, which
 * decides what the pending tab offers: with TP a row has approve buttons, with T its action area
 * is hidden. The three pager tabs (pending, history, added) are found by their
 * FragmentPagerAdapter tags, and each test waits for the lists it uses to load. Approving a
 * pending item must update the backend, move the item to history and open its details. A history
 * tab whose first load failed offline must fill on upDate.
 */
package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.jingyingba.AppTest;
import com.app.jingyingba.R;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.fragment.Fragment_EduEBase;
import com.app.jingyingba.fragment.Fragment_EvluHistory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My evaluations; the teacher 王老师 (identity 101) is logged in. */
public class FgActivityMyEvluationTest extends AppTest {

	@Before
	public void logIn() {
		signIn("1", "101");
	}

	@Test
	public void approverDeductsPendingItemWhichMovesToHistoryAndOpensItsDetails() {
		FgActivity_MyEvluation my = open("TP");
		// This role gets three tabs.
		assertEquals(3, ((ViewPager) my.findViewById(R.id.pager)).getAdapter().getCount());
		Fragment_EduEBase pending = tab(my, 0), history = tab(my, 1), added = tab(my, 2);
		// Each tab loads separately, so all three counts are awaited together.
		await(() -> pending.lv.getCount() == 1 && history.lv.getCount() == 1 && added.lv.getCount() == 1);

		// button_yes on the only pending row deducts it. The backend state becomes 1, pending
		// empties, history grows to 2 and the line view shows.
		pending.lv.getAdapter().getView(0, null, pending.lv).findViewById(R.id.button_yes).performClick();
		await(() -> pending.lv.getCount() == 0 && history.lv.getCount() == 2);
		assertEquals("1", backend.find("assessments", "assessment_id", "1").getString("state"));
		assertEquals(View.VISIBLE, pending.getView().findViewById(R.id.line).getVisibility());

		// The first history row is assessment 1. Its details show the title, the student, a
		// placeholder when there is no note, and the photo, since it is a deduction.
		history.lv.performItemClick(null, 0, 0);
		Intent details = shadowOf(my).getNextStartedActivity();
		assertEquals("1", details.getStringExtra("assessment_id"));
		ActivityAssessmentDetails page = Robolectric.buildActivity(ActivityAssessmentDetails.class, details).setup().get();
		await(() -> "迟到".equals(((TextView) page.findViewById(R.id.assessment_title)).getText().toString()));
		assertEquals("李明", ((TextView) page.findViewById(R.id.assessment_name)).getText().toString());
		assertEquals("暂无备注", ((TextView) page.findViewById(R.id.assessment_note)).getText().toString());
		// a deduction shows its photo
		assertEquals(View.VISIBLE, page.findViewById(R.id.assessment_img).getVisibility());

		// An added-points item opens details with no photo.
		added.lv.performItemClick(null, 0, 0);
		ActivityAssessmentDetails plus = Robolectric.buildActivity(ActivityAssessmentDetails.class,
				shadowOf(my).getNextStartedActivity()).setup().get();
		await(() -> "课堂表现好".equals(((TextView) plus.findViewById(R.id.assessment_title)).getText().toString()));
		assertEquals(View.GONE, plus.findViewById(R.id.assessment_img).getVisibility());
	}

	@Test
	public void teacherWithoutDeductRightSeesPendingItemsWithoutActions() {
		FgActivity_MyEvluation my = open("T");
		Fragment_EduEBase pending = tab(my, 0);
		await(() -> pending.lv.getCount() == 1);
		View row = pending.lv.getAdapter().getView(0, null, pending.lv);
		assertEquals(View.GONE, row.findViewById(R.id.caozuo).getVisibility());
	}

	@Test
	public void historyWhoseFirstLoadFailedShowsItsItemsWhenUpdated() throws Exception {
		// A one-element array lets the lambda hand the activity out, because locals captured by a
		// lambda must be effectively final.
		FgActivity_MyEvluation[] my = new FgActivity_MyEvluation[1];
		offline(() -> {
			my[0] = open("TP");
			// The offline load must end with ERROR_INFO toasted.
			await(() -> EntityHeader.ERROR_INFO.equals(ShadowToast.getTextOfLatestToast()));
		});
		Fragment_EvluHistory history = (Fragment_EvluHistory) tab(my[0], 1);
		// Back online, upDate reloads history, which must fill with its one item.
		history.upDate();
		await(() -> history.lv.getCount() == 1);
	}

	private static FgActivity_MyEvluation open(String eduRole) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FgActivity_MyEvluation.class).putExtra("edu_role", eduRole);
		return Robolectric.buildActivity(FgActivity_MyEvluation.class, intent).setup().get();
	}

	private static Fragment_EduEBase tab(FgActivity_MyEvluation my, int position) {
		return (Fragment_EduEBase) my.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}
}
