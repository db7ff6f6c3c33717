/*
 * Checks the attendance record screen for user 2 with identity 201. Tests add check-ins straight
 * to the backend's attendance list, then open FgActivity_AttendanceRecord. Its ViewPager tabs are
 * found by the tag FragmentPagerAdapter gives them: tab 0 is this month and tab 1 the month
 * before. Each day row shows the date with its first and last check-in, and an empty month shows a
 * view with a reload control.
 */
package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.AppTest;
import com.app.jingyingba.R;
import com.app.jingyingba.entity.History;
import com.app.jingyingba.fragment.Fragment_ARBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/** The attendance record of this and last month; the student 李明 (identity 201) is logged in. */
public class FgActivityAttendanceRecordTest extends AppTest {

	@Before
	public void logIn() {
		signIn("2", "201");
	}

	@Test
	public void eachMonthTabListsItsDaysWithFirstAndLastCheckIn() {
		checkIn(0, "07:55");
		checkIn(0, "17:30");
		// A single check-in last month gives a day whose last time is empty, as asserted below.
		checkIn(-1, "08:01");
		FgActivity_AttendanceRecord record = Robolectric.buildActivity(FgActivity_AttendanceRecord.class).setup().get();
		Fragment_ARBase current = tab(record, 0), last = tab(record, 1);
		await(() -> current.lv.getCount() == 1 && last.lv.getCount() == 1);
		History day = (History) current.lv.getItemAtPosition(0);
		assertEquals(Arrays.asList(month(0) + "-01", "07:55", "17:30"), Arrays.asList(day.getDate(), day.getFirstTime(), day.getLastTime()));
		day = (History) last.lv.getItemAtPosition(0);
		assertEquals(Arrays.asList(month(-1) + "-01", "08:01", ""), Arrays.asList(day.getDate(), day.getFirstTime(), day.getLastTime()));
	}

	@Test
	public void emptyMonthOffersReloadWhichShowsNewCheckIns() {
		FgActivity_AttendanceRecord record = Robolectric.buildActivity(FgActivity_AttendanceRecord.class).setup().get();
		Fragment_ARBase current = tab(record, 0);
		View empty = current.getView().findViewById(R.id.empty);
		// The empty view shows once the first load has returned with no days.
		await(() -> empty.getVisibility() == View.VISIBLE);
		// This check-in is added after the first load, so only the reload can show it.
		checkIn(0, "08:00");
		current.getView().findViewById(R.id.fresh).performClick();
		await(() -> current.lv.getVisibility() == View.VISIBLE && current.lv.getCount() == 1);
		assertEquals(View.GONE, empty.getVisibility());
	}

	/** A check-in of identity 201 on the first day of this month (0) or of an earlier one (-1). */
	private static void checkIn(int monthsAgo, String time) {
		JSONObject r = new JSONObject();
		r.put("user_id", "201");
		r.put("institutions_id", "1");
		// The time is stored as "yyyy-MM-dd HH:mm", on the first day of the month.
		r.put("time", month(monthsAgo) + "-01 " + time);
		backend.list("attendance").add(r);
	}

	private static String month(int offset) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls the year as needed, so an offset of -1 in January gives December of
		// the year before.
		c.add(Calendar.MONTH, offset);
		return new SimpleDateFormat("yyyy-MM").format(c.getTime());
	}

	private static Fragment_ARBase tab(FgActivity_AttendanceRecord record, int position) {
		// FragmentPagerAdapter tags each page "android:switcher:" followed by the pager id and the
		// position.
		return (Fragment_ARBase) record.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}
}
