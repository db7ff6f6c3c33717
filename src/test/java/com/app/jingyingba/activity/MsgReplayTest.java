/*
 * Tests the reply screen and the contact picker against the backend, signed in as u_id 1 with user
 * id 101 before each test. reply() builds the reply screen's intent for message 1, with default
 * recipient 301 in role P. Intents handed from one screen to another pass through parcelled(), so
 * the receiver gets the copied extras a device would deliver. Stored replies and messages are read
 * back from the backend's JSON lists.
 */
package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.AppTest;
import com.app.jingyingba.R;
import com.app.jingyingba.entity.Contact;
import com.app.jingyingba.view.MyScrollView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Replying to message 1 with @ people, and sharing a story; the teacher 王老师 (u_id 1) at 第一中学. */
public class MsgReplayTest extends AppTest {

	@Before
	public void logIn() {
		signIn("1", "101");
	}

	private Intent reply() {
		return new Intent().putExtra("message_id", "1").putExtra("default_id", "301")
				.putExtra("default_person", "赵校长").putExtra("default_role", "P");
	}

	@Test
	public void replyGoesToTheDefaultAndPickedPeopleAndIsStored() {
		Activity_MsgReplaySend send = Robolectric.buildActivity(Activity_MsgReplaySend.class, reply()).setup().get();
		((MyScrollView) send.findViewById(R.id.mScrollView)).tv_Add.performClick();
		// tv_Add on the scroll view opens the picker, and its intent is parcelled before
		// Activity_MsgReplayBook is built from it.
		Intent pick = parcelled(shadowOf(send).getNextStartedActivity());
		Activity_MsgReplayBook book = Robolectric.buildActivity(Activity_MsgReplayBook.class, pick).setup().get();
		ListView rows = (ListView) book.findViewById(R.id.list_view_user_list);
		TextView count = (TextView) book.findViewById(R.id.textView_Count);
		// everyone at 第一中学 but the user; 赵校长 comes already picked
		await(() -> rows.getCount() > 0);
		// The counter reads picked/total: 1 for the preset default recipient, 2 after one more
		// contact is tapped.
		int n = rows.getCount();
		assertEquals("1/" + n, count.getText().toString());
		int li = row(rows, "李明");
		rows.performItemClick(rows.getAdapter().getView(li, null, rows), li, 0);
		assertEquals("2/" + n, count.getText().toString());
		// textView_Right confirms with result code 1, and the parcelled result is delivered back
		// to the reply screen.
		book.findViewById(R.id.textView_Right).performClick();
		assertEquals(1, shadowOf(book).getResultCode());
		shadowOf(send).receiveResult(pick, 1, parcelled(shadowOf(book).getResultIntent()));

		((EditText) send.findViewById(R.id.editText_replayContent)).setText("收到，准时参加");
		send.clickSend(null);
		await(send::isFinishing);
		JSONObject stored = backend.find("messages", "message_id", "1").getJSONArray("replies").getJSONObject(0);
		assertEquals("收到，准时参加", stored.getString("content"));
		JSONArray about = stored.getJSONArray("about");
		assertEquals(2, about.size());
		// Each recipient is stored as role:id: S:201 from the picker and P:301 from the default.
		assertTrue(about.contains("S:201") && about.contains("P:301"));
	}

	@Test
	public void emptyReplyOrNoOneToAtIsNotSent() {
		Activity_MsgReplaySend send = Robolectric.buildActivity(Activity_MsgReplaySend.class, reply()).setup().get();
		send.clickSend(null);
		await(() -> "请输入回复的内容".equals(ShadowToast.getTextOfLatestToast()));

		// After update("301") and some text, sending must still be refused with a toast, and
		// message 1 must keep zero replies.
		send.update("301");
		((EditText) send.findViewById(R.id.editText_replayContent)).setText("收到");
		send.clickSend(null);
		await(() -> "没有@的对象".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, backend.find("messages", "message_id", "1").getJSONArray("replies").size());
	}

	@Test
	public void sharedStoryReachesThePickedPeopleAsANewsMessage() {
		// The internet extra with id 2 makes the picker share story 2, starting from an empty map
		// of picked contacts.
		Intent share = new Intent().putExtra("internet", "internet").putExtra("id", "2")
				.putExtra("ats", new HashMap<String, Contact>());
		Activity_MsgReplayBook book = Robolectric.buildActivity(Activity_MsgReplayBook.class, share).setup().get();
		ListView rows = (ListView) book.findViewById(R.id.list_view_user_list);
		await(() -> rows.getCount() > 0);
		int li = row(rows, "李明");
		rows.performItemClick(rows.getAdapter().getView(li, null, rows), li, 0);
		book.findViewById(R.id.textView_Right).performClick();
		await(book::isFinishing);
		JSONArray messages = backend.list("messages");
		// The last message in the list is the share: type news, addressed to "2", with news_id 2
		// in its JSON content.
		JSONObject sent = messages.getJSONObject(messages.size() - 1);
		assertEquals("news", sent.getString("message_type"));
		assertEquals("[\"2\"]", sent.getJSONArray("to").toJSONString());
		assertEquals("2", JSONObject.parseObject(sent.getString("content")).getString("news_id"));
	}

	/**
	 * Scans positions through getItemAtPosition and returns the first match; if none matches it
	 * throws an AssertionError naming the contact.
	 */
	private static int row(ListView rows, String name) {
		for (int i = 0; i < rows.getCount(); i++) {
			if (name.equals(((Contact) rows.getItemAtPosition(i)).getName())) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** The intent as the other screen gets it on a device: its extras copied through a Parcel. */
	private static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Without rewinding to 0, createFromParcel would read from the end of what was written.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}
}
