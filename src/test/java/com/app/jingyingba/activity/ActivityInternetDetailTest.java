/*
 * Tests the in-app browser Activity_InternetDetail: a link in a question's text opens it, an HTML
 * link passes its href as the url extra, and its menu hands the page to an outside browser with
 * ACTION_VIEW. It also checks that on the first page only the back key finishes either browser
 * class.
 */
package com.app.jingyingba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.view.KeyEvent;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.app.jingyingba.AppTest;
import com.app.jingyingba.R;
import com.app.jingyingba.chat.UrlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Links in question and message text open the in-app browser, which can hand the page to another browser. */
public class ActivityInternetDetailTest extends AppTest {

	@Test
	public void linkInAQuestionOpensInTheInAppBrowser() {
		Context context = RuntimeEnvironment.getApplication();
		// A student session is needed for the question detail to load.
		signIn("2", "201");
		Intent intent = new Intent(context, Activity_QuizDetail.class).putExtra("question_id", "1");
		Activity_QuizDetail detail = Robolectric.buildActivity(Activity_QuizDetail.class, intent).setup().get();
		ListView lv = (ListView) detail.findViewById(R.id.listview);
		await(() -> lv.getAdapter() != null);
		// The question row is built straight from the adapter at position 0, and its text is read
		// once it arrives.
		TextView content = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textView_Content);
		await(() -> content.length() > 0);
		// the text around the link is kept whole
		assertEquals("二次函数的顶点坐标怎么求？例题见 www.example.com 第3题", content.getText().toString());
		Spanned text = (Spanned) content.getText();
		// Clicking the first clickable span in the text stands for tapping the link.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);

		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(Activity_InternetDetail.class.getName(), open.getComponent().getClassName());
		Activity_InternetDetail web = Robolectric.buildActivity(Activity_InternetDetail.class, open).setup().get();
		// The address is loaded as written, with no scheme added.
		assertEquals("www.example.com", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		web.findViewById(R.id.imageView_More).performClick();
		// The action sheet's content item opens the page outside the app.
		ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_Content).performClick();
		Intent view = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("www.example.com", view.getDataString());
	}

	@Test
	public void htmlLinkHandsItsAddressAsText() {
		Activity_InternetDetail web = Robolectric.buildActivity(Activity_InternetDetail.class,
				new Intent().putExtra("url", "http://a.example.com/")).setup().get();
		TextView tv = new TextView(web);
		UrlUtils.handleHtmlText(tv, "见<a href=\"http://b.example.com/x\">这里</a>");
		Spanned text = (Spanned) tv.getText();
		// URLSpan instances are skipped so that only the spans the app adds are clicked, and those
		// start the in-app browser.
		for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
			if (!(span instanceof URLSpan)) {
				span.onClick(tv);
			}
		}
		assertEquals("http://b.example.com/x", shadowOf(web).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void onTheFirstPageOnlyTheBackKeyClosesTheBrowser() {
		Intent open = new Intent().putExtra("url", "http://a.example.com/");
		// Both browser classes are built from the same intent and must behave alike.
		Activity_Base[] browsers = { Robolectric.buildActivity(Activity_InternetDetail.class, open).setup().get(),
				Robolectric.buildActivity(Activity_InternetDetail_bak.class, open).setup().get() };
		for (Activity_Base web : browsers) {
			// A volume key does not close the browser; back does, since there is no earlier page.
			web.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			assertFalse(web.isFinishing());
			web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(web.isFinishing());
		}
	}
}
