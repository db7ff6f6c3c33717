/*
 * Tests a contact group's list and the person card it opens, signed in as user 1. The list loads a
 * group by contact_id and contact_type, shows people under letter headers, and narrows its rows as
 * the filter text changes. Tapping a row starts ActivityContact with the person's extras. The
 * card's call action logs a call in the backend and starts ACTION_CALL, unless the phone is empty.
 */
package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jingyingba.AppTest;
import com.app.jingyingba.R;
import com.app.jingyingba.entity.Contact;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** A contacts group's people and a person's card; the teacher 王老师 (u_id 1) is logged in at 第一中学. */
public class ContactListTest extends AppTest {

	@Before
	public void logIn() {
		signIn("1", "101");
	}

	@Test
	public void groupListsPeopleByLetterFiltersAndCallsFromTheCard() {
		Intent open = new Intent().putExtra("contact_id", "2").putExtra("contact_type", "2");
		Activity_Contact_List list = Robolectric.buildActivity(Activity_Contact_List.class, open).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.list_view_user_list);
		// Group 2 holds three people, and the first row carries the letter header L.
		await(() -> rows.getCount() == 3);
		assertEquals("李明", ((Contact) rows.getItemAtPosition(0)).getName());
		assertEquals("L", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.letters)).getText().toString());

		((TextView) list.findViewById(R.id.txt_filter_edit)).setText("赵");
		assertEquals(1, rows.getCount());
		rows.performItemClick(null, 0, 0);
		Intent card = shadowOf(list).getNextStartedActivity();
		assertEquals("13800000003", card.getStringExtra("user_phone"));

		ActivityContact contact = Robolectric.buildActivity(ActivityContact.class, card).setup().get();
		assertEquals("赵校长", ((TextView) contact.findViewById(R.id.name)).getText().toString());
		contact.clickCall(null);
		// The test waits for the call to be logged before checking the dial intent. The log's
		// user_id is the called person's id, 301.
		await(() -> backend.list("calls").size() == 1);
		Intent dial = started(contact);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800000003", dial.getData().toString());
		assertEquals("301", backend.list("calls").getJSONObject(0).getString("user_id"));
	}

	@Test
	public void cardWithoutPhoneSaysSoAndDoesNotCall() {
		// An empty user_phone shows the no-contact text. Clicking call must neither start an
		// activity nor log a call.
		Intent card = new Intent().putExtra("user_name", "李明").putExtra("user_phone", "").putExtra("user_id", "201")
				.putExtra("user_role", "S").putExtra("user_headImage", "");
		ActivityContact contact = Robolectric.buildActivity(ActivityContact.class, card).setup().get();
		assertEquals("暂无联系方式", ((TextView) contact.findViewById(R.id.phone)).getText().toString());
		contact.clickCall(null);
		assertNull(shadowOf(contact).getNextStartedActivity());
		assertEquals(0, backend.list("calls").size());
	}
}
