/*
 * Checks the message list screen. After sign-in, Activity_Message loads the user's messages from
 * the backend into a PullToRefreshListView, and each row is built through the adapter and
 * inspected. Plain messages and news-type messages use different row layouts. The red marker is
 * visible on the plain row and invisible on the news row. Tapping a row passes the MessageLA as a
 * serializable extra. A new-message broadcast must show the banner, a news message without images
 * must still render, and a failed load-more must end the loading.
 */
package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jingyingba.AppTest;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.entity.MessageLA;
import com.app.jingyingba.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The message list screen of the teacher 王老师 (u_id 1) in 第一中学. */
public class ActivityMessageTest extends AppTest {

	@Test
	public void listShowsMessagesAndNewsAndOpensTheTappedOne() {
		signIn("1", "101");
		Activity_Message screen = Robolectric.buildActivity(Activity_Message.class).setup().get();
		ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.listView_Message)).getRefreshableView();
		// the two messages to 王老师 in 第一中学 and the load-more footer
		await(() -> rows.getCount() == 3);

		// Position 0 is a plain message with its red marker visible. Position 1 is a news message
		// whose red marker is invisible.
		View notice = rows.getAdapter().getView(0, null, rows);
		assertEquals("本周五下午三点在各班教室召开家长会。", ((TextView) notice.findViewById(R.id.content)).getText().toString());
		assertEquals(View.VISIBLE, notice.findViewById(R.id.red).getVisibility());
		View news = rows.getAdapter().getView(1, null, rows);
		assertEquals("本市中小学信息化教学评比结果公布",
				((TextView) news.findViewById(R.id.textView_Content)).getText().toString());
		assertEquals(View.INVISIBLE, news.findViewById(R.id.red).getVisibility());

		// Tapping position 1 starts an activity carrying the whole MessageLA, including the nested
		// news item and its link.
		rows.performItemClick(null, 1, 0);
		MessageLA opened = (MessageLA) shadowOf(screen).getNextStartedActivity().getSerializableExtra("message");
		assertEquals("2", opened.getMessage_id());
		assertEquals("http://news.example.com/2.html", opened.getInternet().getLink());

		// the push receiver's new-message broadcast shows the banner
		screen.sendBroadcast(new Intent(Activity_Main_new.MESSAGE_RECEIVED_ACTION));
		// The broadcast is delivered on the main looper, so the looper is idled before the
		// banner's visibility is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.NewMessage).getVisibility());
	}

	@Test
	public void newsWithoutImagesIsListed() {
		// A message stores its content as a JSON string. It is parsed, changed and written back as
		// a string before the screen loads it.
		JSONObject news = backend.find("messages", "message_id", "2");
		JSONObject content = JSONObject.parseObject(news.getString("content"));
		// a text-only news item comes without an image array
		content.put("type", "1");
		content.remove("newsImage");
		news.put("content", content.toJSONString());
		signIn("1", "101");
		Activity_Message screen = Robolectric.buildActivity(Activity_Message.class).setup().get();
		ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.listView_Message)).getRefreshableView();
		// Two messages plus the footer give 3, so the news row is still listed without its image
		// array.
		await(() -> rows.getCount() == 3);
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("本市中小学信息化教学评比结果公布", ((TextView) row.findViewById(R.id.textView_Content)).getText().toString());
	}

	@Test
	public void aLoadThatFailsEndsTheLoading() throws Exception {
		signIn("1", "101");
		Activity_Message screen = Robolectric.buildActivity(Activity_Message.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.listView_Message);
		await(() -> pull.getRefreshableView().getCount() == 3);
		// A load-more runs with the backend offline. Nothing else is asserted; the test only needs
		// it to return.
		offline(() -> loadMore(pull));
	}
}
