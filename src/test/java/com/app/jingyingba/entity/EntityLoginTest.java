package com.app.jingyingba.entity;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.AppTest;

import org.junit.Test;

public class EntityLoginTest extends AppTest {
	private Message reply;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			reply = Message.obtain(msg);
		}
	};

	@Test
	public void loginRepliesWithTheUsersInstitutions() {
		new Entity_Login().login("13800000001", "123456", "dev-1", "rid", handler);
		await(() -> reply != null);
		assertEquals(1, reply.what);
		JSONObject json = (JSONObject) reply.obj;
		assertEquals("1010", json.getString("status"));
		assertEquals(2, json.getJSONArray("institutions").size());
	}
}
