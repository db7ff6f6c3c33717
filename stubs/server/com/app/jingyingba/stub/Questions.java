/*
 * Backend stand-in (see Backend): one question's details, the thread of one answer, answering
 * (text, or a photo as Base64), praising an answer (once per user) and adopting one (the asker only).
 * Data: the top-level "questions" array, each with its "supplements" and "answers" (each answer's
 * "praise" u_ids and "thread" of entries). Opening a question or an answer marks it read (see Quiz).
 */
package com.app.jingyingba.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

class Questions {

	static void register(final Backend b) {
		b.on("app_question_details", p -> {
			String me = b.session(p).user.getString("u_id");
			JSONObject q = question(b, p);
			JSONObject r = Backend.ok();
			for (String f : new String[] { "question_content", "submit_time", "question_type", "question_type_id",
					"question_image", "question_adopt" }) {
				r.put(f, q.getString(f));
			}
			boolean adopted = "1".equals(q.getString("question_adopt"));
			boolean asker = me.equals(q.getString("u_id"));
			JSONArray supplements = new JSONArray();
			for (Object o : array(q, "supplements")) {
				JSONObject s = (JSONObject) o;
				JSONObject item = new JSONObject();
				item.put("supplement_content", s.getString("supplement_content"));
				item.put("supplement_image", s.getString("supplement_image"));
				supplements.add(item);
			}
			JSONArray answers = new JSONArray();
			for (Object o : array(q, "answers")) {
				JSONObject a = (JSONObject) o;
				JSONArray thread = array(a, "thread");
				JSONObject user = b.find("users", "u_id", a.getString("u_id"));
				JSONObject item = new JSONObject();
				item.put("answer_id", a.getString("answer_id"));
				item.put("respondents_header_image", user.getString("header_image"));
				item.put("respondents_header_name", user.getString("name"));
				// Before adoption "1" means this viewer may adopt it (the asker); after, the adopted one.
				item.put("respondents_adopt", adopted ? a.getString("adopted") : asker ? "1" : "0");
				item.put("respondents_time", thread.getJSONObject(0).getString("answer_time"));
				item.put("respondents_praise_number", String.valueOf(array(a, "praise").size()));
				// "1": this viewer may still praise it.
				item.put("respondents_praise", array(a, "praise").contains(me) ? "0" : "1");
				item.put("respondents_answer_count", String.valueOf(thread.size()));
				JSONArray parts = new JSONArray();
				for (int i = 0; i < thread.size() && i < 3; i++) {
					JSONObject t = thread.getJSONObject(i);
					boolean text = "1".equals(t.getString("answer_type"));
					JSONObject part = new JSONObject();
					part.put("respondents_content", text ? t.getString("answer_content") : "");
					part.put("respondents_image", text ? "" : t.getString("answer_content"));
					parts.add(part);
				}
				item.put("respondents_list", parts);
				answers.add(item);
			}
			r.put("reply_number", String.valueOf(answers.size()));
			r.put("question_supplement", supplements);
			r.put("question_answer", answers);
			r.put("respondents_can_answer", !asker && !adopted ? "1" : "0");
			Quiz.markRead(q, me);
			return r;
		});
		b.on("app_ask_details", p -> {
			String me = b.session(p).user.getString("u_id");
			JSONObject q = question(b, p);
			// No answer_id: the viewer's own answer to the question, if any.
			JSONObject a = p.get("answer_id") == null || p.get("answer_id").isEmpty() ? mine(q, me) : answer(q, p);
			JSONArray list = new JSONArray();
			for (Object o : a == null ? new JSONArray() : array(a, "thread")) {
				JSONObject t = (JSONObject) o;
				JSONObject item = new JSONObject();
				item.put("answer_type", t.getString("answer_type"));
				item.put("header_image", b.find("users", "u_id", t.getString("u_id")).getString("header_image"));
				item.put("answer_content", t.getString("answer_content"));
				// "1": written by this viewer.
				item.put("questioner", me.equals(t.getString("u_id")) ? "1" : "0");
				item.put("answer_time", t.getString("answer_time"));
				list.add(item);
			}
			Quiz.markRead(q, me);
			JSONObject r = Backend.ok();
			r.put("answer_list", list);
			return r;
		});
		b.on("app_question_answer", p -> {
			String me = b.session(p).user.getString("u_id");
			JSONObject q = question(b, p);
			if ("1".equals(q.getString("question_adopt"))) {
				throw Backend.fail("问题已采纳，不能再回答");
			}
			JSONObject a;
			if (p.get("answer_id") == null || p.get("answer_id").isEmpty()) {
				if (me.equals(q.getString("u_id"))) {
					throw Backend.fail("不能回答自己的问题");
				}
				a = mine(q, me);
				if (a == null) {
					a = new JSONObject();
					a.put("answer_id", nextAnswerId(b));
					a.put("u_id", me);
					a.put("adopted", "0");
					a.put("praise", new JSONArray());
					a.put("thread", new JSONArray());
					array(q, "answers").add(a);
				}
			} else {
				a = answer(q, p);
				if (!me.equals(q.getString("u_id")) && !me.equals(a.getString("u_id"))) {
					throw Backend.fail("只有提问者和回答者可以对话");
				}
			}
			String type = p.get("answer_type");
			JSONObject t = new JSONObject();
			t.put("u_id", me);
			t.put("answer_type", type);
			t.put("answer_content", "1".equals(type) ? p.get("answer_content") : saveImage(p.get("answer_content")));
			t.put("answer_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			array(a, "thread").add(t);
			JSONObject r = Backend.ok();
			r.put("answer_id", a.getString("answer_id"));
			return r;
		});
		b.on("app_question_praise", p -> {
			String me = b.session(p).user.getString("u_id");
			JSONArray praise = array(answer(question(b, p), p), "praise");
			if (praise.contains(me)) {
				throw Backend.fail("您已经点过赞了");
			}
			praise.add(me);
			return Backend.ok();
		});
		b.on("app_question_adopt", p -> {
			String me = b.session(p).user.getString("u_id");
			JSONObject q = question(b, p);
			JSONObject a = answer(q, p);
			if (!me.equals(q.getString("u_id"))) {
				throw Backend.fail("只有提问者可以采纳");
			}
			if ("1".equals(q.getString("question_adopt"))) {
				throw Backend.fail("该问题已采纳过回答");
			}
			a.put("adopted", "1");
			q.put("question_adopt", "1");
			return Backend.ok();
		});
	}

	static JSONObject question(Backend b, Map<String, String> p) throws Backend.Reply {
		JSONObject q = b.find("questions", "question_id", p.get("question_id"));
		if (q == null) {
			throw Backend.fail("问题不存在");
		}
		return q;
	}

	static JSONObject answer(JSONObject q, Map<String, String> p) throws Backend.Reply {
		for (Object o : array(q, "answers")) {
			if (((JSONObject) o).getString("answer_id").equals(p.get("answer_id"))) {
				return (JSONObject) o;
			}
		}
		throw Backend.fail("回答不存在");
	}

	/** The user's own answer to the question, or null. */
	static JSONObject mine(JSONObject q, String uid) {
		for (Object o : array(q, "answers")) {
			if (((JSONObject) o).getString("u_id").equals(uid)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static String nextAnswerId(Backend b) {
		int max = 0;
		for (Object q : b.list("questions")) {
			for (Object a : array((JSONObject) q, "answers")) {
				max = Math.max(max, Integer.parseInt(((JSONObject) a).getString("answer_id")));
			}
		}
		return String.valueOf(max + 1);
	}

	/** The object's array of that name, made empty when it has none. */
	static JSONArray array(JSONObject o, String name) {
		JSONArray a = o.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			o.put(name, a);
		}
		return a;
	}

	/** Stores a photo sent as Base64 in a file on this machine and returns its file:// address. */
	static String saveImage(String base64) throws Backend.Reply {
		try {
			byte[] bytes = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
			if (bytes.length == 0) {
				throw Backend.fail("图片为空");
			}
			File dir = new File(System.getProperty("java.io.tmpdir"), "jingyingba-stub-images");
			dir.mkdirs();
			File f = File.createTempFile("img", ".jpg", dir);
			Files.write(f.toPath(), bytes);
			return "file://" + f.getAbsolutePath();
		} catch (IllegalArgumentException | IOException e) {
			throw Backend.fail("图片格式错误");
		}
	}
}
