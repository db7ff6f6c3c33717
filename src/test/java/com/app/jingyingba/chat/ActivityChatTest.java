/*
 * Robolectric tests of the thread screen for one answer, opened with question and answer ids and
 * chatting allowed. send types into the custom keyboard's edit box and presses its send button.
 * thread reads the stored answer's thread array from the backend. Each test checks both the list
 * on screen and what the backend stored, after awaiting the asynchronous load or send.
 */
package com.app.jingyingba.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.AppTest;
import com.app.jingyingba.R;
import com.app.jingyingba.chat.bean.Message;
import com.app.jingyingba.chat.widget.KJChatKeyboard;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.PhotoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The thread of one answer: reading it, sending text and photos, and failed sends. */
public class ActivityChatTest extends AppTest {

	/**
	 * An empty answerId opens a question that has no answer yet.
	 */
	private static Activity_Chat open(String questionId, String answerId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Chat.class)
				.putExtra("question_id", questionId).putExtra("answer_id", answerId).putExtra("can_chat", true);
		return Robolectric.buildActivity(Activity_Chat.class, intent).setup().get();
	}

	private static ListView list(Activity_Chat chat) {
		return (ListView) chat.findViewById(R.id.chat_listview);
	}

	private static void send(Activity_Chat chat, String text) {
		KJChatKeyboard box = (KJChatKeyboard) chat.findViewById(R.id.chat_msg_input_box);
		box.getEditTextBox().setText(text);
		chat.findViewById(R.id.toolbox_btn_send).performClick();
	}

	/**
	 * The answer index picks an entry of the question's answers array, not an id.
	 */
	private static JSONArray thread(String questionId, int answer) {
		return backend.find("questions", "question_id", questionId).getJSONArray("answers").getJSONObject(answer)
				.getJSONArray("thread");
	}

	@Test
	public void threadIsListedAndASentTextIsKeptWhole() {
		signIn("2", "201");
		Activity_Chat chat = open("1", "1");
		await(() -> list(chat).getCount() == 4);
		send(chat, "看 www.example.com 上的题");
		// The thread starts with four messages, so the new one is stored at index 4.
		await(() -> thread("1", 0).size() == 5);
		assertEquals("看 www.example.com 上的题", thread("1", 0).getJSONObject(4).getString("answer_content"));

		// A second screen reloads the thread, so the check sees the text as read back from the
		// backend.
		Activity_Chat again = open("1", "1");
		await(() -> list(again).getCount() == 5);
		View mine = list(again).getAdapter().getView(4, null, list(again));
		// the asker's own message, with the characters around the link kept
		assertEquals("看 www.example.com 上的题", ((TextView) mine.findViewById(R.id.chat_item_content_text)).getText().toString());
		// A hidden progress indicator shows that the reloaded message is not pending.
		assertEquals(View.GONE, mine.findViewById(R.id.chat_item_progress).getVisibility());
	}

	@Test
	public void emptyTextIsNotSent() {
		signIn("2", "201");
		Activity_Chat chat = open("1", "1");
		await(() -> list(chat).getCount() == 4);
		send(chat, "");
		await(() -> "输入内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, list(chat).getCount());
		// Neither the screen nor the backend gains a message.
		assertEquals(4, thread("1", 0).size());
	}

	@Test
	public void firstAnswerIsCreatedAndItsIdUsedForTheNextSend() {
		signIn("1", "101");
		Activity_Chat chat = open("3", "");
		// no answer yet: an empty thread
		await(() -> MyProgressDialog.instance.mProgressDialog == null);
		assertEquals(0, list(chat).getCount());
		send(chat, "中心思想是父爱。");
		// The second message is sent only after the first reaches state 1. Then it can reuse the
		// answer the first send created, and the final check finds a single answer.
		await(() -> ((Message) list(chat).getAdapter().getItem(0)).getState() == 1);
		send(chat, "体现在买橘子的背影里。");
		await(() -> thread("3", 0).size() == 2);
		assertEquals("1", thread("3", 0).getJSONObject(0).getString("u_id"));
		assertEquals(1, backend.find("questions", "question_id", "3").getJSONArray("answers").size());
	}

	@Test
	public void aPushWhileAMessageIsBeingSentShowsTheNewAnswerAndKeepsTheMessage() {
		signIn("2", "201");
		Activity_Chat chat = open("1", "1");
		await(() -> list(chat).getCount() == 4);
		// the answerer writes again from another device, and its push arrives
		JSONObject more = (JSONObject) thread("1", 0).getJSONObject(2).clone();
		more.put("answer_content", "再看一道类似的题。");
		thread("1", 0).add(more);
		chat.sendBroadcast(new Intent(Activity_Chat.CHAT_RECEIVED_ACTION).putExtra("m_id", "1"));
		// Idling the main looper delivers the broadcast, so its reload is under way when the text
		// is sent.
		shadowOf(Looper.getMainLooper()).idle();
		// sent while the thread is being reloaded
		send(chat, "好的");
		// Six items are the four loaded messages, the pushed one and the sent one, and the sent
		// one must reach state 1.
		await(() -> list(chat).getCount() == 6 && ((Message) list(chat).getAdapter().getItem(5)).getState() == 1);
		assertEquals("再看一道类似的题。", ((Message) list(chat).getAdapter().getItem(4)).getContent());
		assertEquals("好的", ((Message) list(chat).getAdapter().getItem(5)).getContent());
	}

	/** In the graphics mode of the app's start, where decoding a photo file needs java.io opened to the host. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void albumPhotoIsSentAsBase64AndStored() throws Exception {
		signIn("2", "201");
		Activity_Chat chat = open("1", "1");
		await(() -> list(chat).getCount() == 4);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The album result is fed straight in with the photo's file Uri as data and the ALBUM
		// request code.
		chat.onActivityResult(PhotoUtil.getInstance().ALBUM, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		await(() -> thread("1", 0).size() == 5);
		JSONObject sent = thread("1", 0).getJSONObject(4);
		// A photo is stored with answer_type "2", and its content is a Uri of a non-empty file.
		assertEquals("2", sent.getString("answer_type"));
		assertTrue(new File(Uri.parse(sent.getString("answer_content")).getPath()).length() > 0);
	}

	@Test
	public void sendRefusedByTheServerIsMarkedForResend() {
		signIn("2", "201");
		// Question 2 has a one-message thread that the server refuses to extend.
		Activity_Chat chat = open("2", "2");
		await(() -> list(chat).getCount() == 1);
		send(chat, "还有问题");
		await(() -> "问题已采纳，不能再回答".equals(ShadowToast.getTextOfLatestToast()));
		View mine = list(chat).getAdapter().getView(1, null, list(chat));
		// The refused message stays on screen with its failure mark shown, and the backend thread
		// keeps one entry.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.chat_item_fail).getVisibility());
		assertEquals(1, thread("2", 0).size());
	}
}
