/*
 * Drives the news list and article screens under Robolectric against the in-memory backend. Each
 * test builds Activity_InternetList or Activity_InternetWeb and waits until the asynchronous load
 * has filled the view. It then checks rows, started intents and what the backend stored. The first
 * test chains the two screens: a row click gives the article intent, that intent opens the
 * article, and the praise result goes back to the list through receiveResult. Other tests cover a
 * news type with no layout of its own, a failed load-more, an item without images fed straight to
 * the list's handler, and an article already praised.
 */
package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.AppTest;
import com.app.jingyingba.R;
import com.app.jingyingba.view.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The news list and an article's praise; the teacher 王老师 (u_id 1) is logged in. */
public class ActivityInternetTest extends AppTest {

	/**
	 * Runs before each test, so every screen loads as user 1 with identity 101. The praise check
	 * later expects user 1 in the article's praised_by.
	 */
	@Before
	public void logIn() {
		signIn("1", "101");
	}

	@Test
	public void tappedRowOpensItsArticleWhosePraiseIsStoredAndShownInTheList() {
		Activity_InternetList list = Robolectric.buildActivity(Activity_InternetList.class).setup().get();
		// getRefreshableView returns the inner ListView. Its count and positions include the
		// header and footer rows.
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView_Internet)).getRefreshableView();
		// the header row, three news rows and the load-more footer
		await(() -> rows.getCount() == 5);
		// Position 0 is the header, so position 3 is the third news row and its intent carries id
		// 3.
		rows.performItemClick(null, 3, 0);
		assertEquals("3", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
		// Position 2 opens news 2. This intent is kept, used to open the article, and later handed
		// back with the result.
		rows.performItemClick(null, 2, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals("http://news.example.com/2.html", open.getStringExtra("url"));

		Activity_InternetWeb web = Robolectric.buildActivity(Activity_InternetWeb.class, open).setup().get();
		TextView support = (TextView) web.findViewById(R.id.textView_Support);
		// The test waits for the praise view to become clickable before clicking. After a
		// successful praise the view turns unclickable and the count goes from 0 to 1.
		await(support::isClickable);
		assertEquals("0", support.getText().toString());
		support.performClick();
		await(() -> !support.isClickable());
		assertEquals("1", support.getText().toString());
		// The praise must also be stored: the backend's news 2 must list user 1 in praised_by, not
		// only show a new on-screen count.
		assertTrue(backend.find("news", "news_id", "2").getJSONArray("praised_by").contains("1"));

		// clickBack must finish with RESULT_OK. Its result intent is then delivered to the list as
		// the article's result, and the row at position 2 must show the new count 1.
		web.clickBack(null);
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(web).getResultIntent());
		TextView row = (TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.textView_Support);
		assertEquals("1", row.getText().toString());
	}

	@Test
	public void newsOfATypeWithoutItsOwnLayoutShowsAsText() {
		// News 1 is cloned so the added item has every field of a real one. It then gets id 4 and
		// type 4, which has no row layout of its own, so it must fall back to a text row.
		JSONObject video = (JSONObject) backend.find("news", "news_id", "1").clone();
		video.put("news_id", "4");
		video.put("type", "4");
		video.put("title", "新学期开学典礼视频");
		backend.list("news").add(video);
		Activity_InternetList list = Robolectric.buildActivity(Activity_InternetList.class).setup().get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView_Internet)).getRefreshableView();
		// The header, four news rows and the footer make 6, and position 4 is the added item.
		await(() -> rows.getCount() == 6);
		View row = rows.getAdapter().getView(4, null, rows);
		assertEquals("新学期开学典礼视频", ((TextView) row.findViewById(R.id.textView_Content)).getText().toString());
	}

	@Test
	public void aLoadThatFailsEndsTheLoading() throws Exception {
		Activity_InternetList list = Robolectric.buildActivity(Activity_InternetList.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.listView_Internet);
		await(() -> pull.getRefreshableView().getCount() == 5);
		// A load-more is issued while the backend is unreachable. Nothing else is asserted; the
		// test only needs the failing load to return.
		offline(() -> loadMore(pull));
	}

	@Test
	public void newsWithoutImagesIsListed() {
		Activity_InternetList list = Robolectric.buildActivity(Activity_InternetList.class).setup().get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView_Internet)).getRefreshableView();
		await(() -> rows.getCount() == 5);
		// a reloaded page whose one item has no newsImage array
		Message reply = Message.obtain();
		// Calling the handler directly skips the network. Status 1010 with one item that lacks
		// newsImage must replace the list, leaving the header, one row and the footer: a count of
		// 3.
		reply.obj = JSON.parseObject("{\"status\": \"1010\", \"list\": [{\"title\": \"校园开放日\", \"type\": \"1\", "
				+ "\"news_id\": \"4\", \"source\": \"第一中学\", \"time\": \"2016-04-22 10:00\", \"praise\": \"0\", "
				+ "\"link\": \"http://news.example.com/4.html\"}]}");
		list.handler.handleMessage(reply);
		assertEquals(3, rows.getCount());
	}

	@Test
	public void articleAlreadyPraisedByTheUserCannotBePraisedAgain() {
		// Article 3 is opened with praise 2. Because user 1 has already praised it, the count must
		// show 2, stay unclickable and have no click listener.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), Activity_InternetWeb.class)
				.putExtra("url", "http://news.example.com/3.html").putExtra("id", "3").putExtra("praise", "2");
		Activity_InternetWeb web = Robolectric.buildActivity(Activity_InternetWeb.class, open).setup().get();
		TextView support = (TextView) web.findViewById(R.id.textView_Support);
		// The test waits for the left compound drawable, which marks the praise state as applied,
		// before asserting.
		await(() -> support.getCompoundDrawables()[0] != null);
		assertFalse(support.isClickable());
		assertEquals("2", support.getText().toString());
		assertFalse(support.hasOnClickListeners());
	}
}
