/*
 * Backend stand-in (see Backend): asking questions, the question lists (my questions, my answers,
 * the questions pushed to an expert), their red dots, the personal home page and the expert
 * certification. Questions live in "questions" (see the Q&A detail actions) and their types in
 * "question_types". What each user has read of a question is kept in its "read" {u_id: number of
 * replies by others seen}: markRead stores it when the user opens the question or the answer.
 * Expert certification: "experiences" {experience_id, experience} are the choices; an application
 * goes into "expert_applications" {experts_id, u_id, name, phone, identity_card_id, specialty, experience,
 * description} and sets the user's experts_status "1" (审核中); "2" is a certified expert, who gets
 * the pushed questions and whose home page shows "skills_experience".
 */
package com.app.jingyingba.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Quiz {

	static void register(final Backend b) {
		b.on("app_question_type", p -> {
			b.session(p);
			JSONArray list = new JSONArray();
			for (Object o : b.list("question_types")) {
				JSONObject t = (JSONObject) o;
				JSONObject item = new JSONObject();
				item.put("question_type", t.getString("question_type"));
				item.put("question_type_id", t.getString("question_type_id"));
				list.add(item);
			}
			JSONObject o = Backend.ok();
			o.put("question_list", list);
			return o;
		});
		b.on("app_question_submit", p -> {
			Backend.Session s = b.session(p);
			String uId = s.user.getString("u_id");
			String content = p.get("question_content") == null ? "" : p.get("question_content").trim();
			if (content.isEmpty()) {
				throw Backend.fail("问题内容不能为空");
			}
			String image = p.get("question_image") == null || p.get("question_image").isEmpty() ? ""
					: Questions.saveImage(p.get("question_image"));
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			JSONObject q;
			if (p.get("question_id") == null || p.get("question_id").isEmpty()) {
				JSONObject type = b.find("question_types", "question_type_id", p.get("question_type_id"));
				if (type == null) {
					throw Backend.fail("请选择问题类型");
				}
				q = new JSONObject();
				int id = 0;
				for (Object o : b.list("questions")) {
					id = Math.max(id, ((JSONObject) o).getIntValue("question_id"));
				}
				q.put("question_id", String.valueOf(id + 1));
				q.put("u_id", uId);
				q.put("institutions_id", s.institutionsId);
				q.put("question_type_id", type.getString("question_type_id"));
				q.put("question_type", type.getString("question_type"));
				q.put("question_content", content);
				q.put("question_image", image);
				q.put("submit_time", time);
				q.put("question_adopt", "0");
				q.put("supplements", new JSONArray());
				q.put("answers", new JSONArray());
				b.list("questions").add(q);
			} else {
				// 补充问题
				q = b.find("questions", "question_id", p.get("question_id"));
				if (q == null || !uId.equals(q.getString("u_id"))) {
					throw Backend.fail("问题不存在");
				}
				JSONObject sup = new JSONObject();
				sup.put("supplement_content", content);
				sup.put("supplement_image", image);
				sup.put("submit_time", time);
				q.getJSONArray("supplements").add(sup);
			}
			int pushed = 0;
			for (Object o : b.list("users")) {
				JSONObject u = (JSONObject) o;
				if ("2".equals(u.getString("experts_status")) && !uId.equals(u.getString("u_id"))) {
					pushed++;
				}
			}
			JSONObject o = Backend.ok();
			o.put("submit_time", time);
			o.put("push_number", String.valueOf(pushed));
			return o;
		});
		b.on("app_question_list", p -> {
			String uId = b.session(p).user.getString("u_id");
			return page(b, p, uId, q -> uId.equals(q.getString("u_id")));
		});
		b.on("app_myanswer_list", p -> {
			String uId = b.session(p).user.getString("u_id");
			return page(b, p, uId, q -> Questions.mine(q, uId) != null);
		});
		b.on("app_pushquestion_list", p -> {
			Backend.Session s = b.session(p);
			String uId = s.user.getString("u_id");
			boolean expert = "2".equals(s.user.getString("experts_status"));
			return page(b, p, uId, q -> expert && !uId.equals(q.getString("u_id")) && !"1".equals(q.getString("question_adopt")));
		});
		b.on("app_question_reddot", p -> {
			String uId = b.session(p).user.getString("u_id");
			boolean questions = false, answers = false;
			for (Object o : b.list("questions")) {
				JSONObject q = (JSONObject) o;
				boolean unread = unread(q, uId);
				questions |= unread && uId.equals(q.getString("u_id"));
				answers |= unread && !uId.equals(q.getString("u_id"));
			}
			JSONObject o = Backend.ok();
			o.put("my_questions", questions ? "1" : "0");
			o.put("my_answer", answers ? "1" : "0");
			return o;
		});
		b.on("app_personal_homepage", p -> {
			JSONObject u = b.session(p).user;
			JSONObject o = Backend.ok();
			o.put("header_image", u.getString("header_image"));
			o.put("name", u.getString("name"));
			o.put("experts_type", "2".equals(u.getString("experts_status")) ? "1" : "0");
			o.put("skills_experience", u.getString("skills_experience"));
			return o;
		});
		b.on("app_identificat", p -> {
			JSONObject u = b.session(p).user;
			JSONObject o = Backend.ok();
			o.put("name", u.getString("name"));
			o.put("phone", u.getString("phone"));
			o.put("experience_list", b.list("experiences"));
			return o;
		});
		b.on("app_identificat_expert", p -> {
			JSONObject u = b.session(p).user;
			if (!"0".equals(u.getString("experts_status"))) {
				throw Backend.fail("已提交过认证申请");
			}
			for (String f : new String[] { "name", "phone", "identity_card_id", "specialty" }) {
				if (p.get(f) == null || p.get(f).trim().isEmpty()) {
					throw Backend.fail("请填写完整的认证信息");
				}
			}
			JSONObject experience = b.find("experiences", "experience_id", p.get("experience"));
			if (experience == null) {
				throw Backend.fail("请选择实战经验");
			}
			JSONObject e = new JSONObject();
			e.put("experts_id", String.valueOf(b.list("expert_applications").size() + 1));
			e.put("u_id", u.getString("u_id"));
			for (String f : new String[] { "name", "phone", "identity_card_id", "specialty", "experience", "description" }) {
				e.put(f, p.get(f));
			}
			b.list("expert_applications").add(e);
			u.put("experts_status", "1");
			u.put("experts", "审核中");
			u.put("experts_id", e.getString("experts_id"));
			u.put("skills_experience", p.get("specialty") + " " + experience.getString("experience"));
			JSONObject o = Backend.ok();
			o.put("info", "认证申请已提交，请等待审核");
			o.put("experts_id", e.getString("experts_id"));
			return o;
		});
	}

	/** Records that the user has now seen every reply by others on the question (or on their answer). */
	static void markRead(JSONObject q, String uId) {
		if (q.getJSONObject("read") == null) {
			q.put("read", new JSONObject());
		}
		q.getJSONObject("read").put(uId, replies(q, uId));
	}

	/** Replies by others the user can see: on all answers for the asker, on their own answer for a respondent. */
	private static int replies(JSONObject q, String uId) {
		int n = 0;
		for (Object o : Questions.array(q, "answers")) {
			JSONObject a = (JSONObject) o;
			if (uId.equals(q.getString("u_id")) || uId.equals(a.getString("u_id"))) {
				for (Object t : Questions.array(a, "thread")) {
					n += uId.equals(((JSONObject) t).getString("u_id")) ? 0 : 1;
				}
			}
		}
		return n;
	}

	private static boolean unread(JSONObject q, String uId) {
		JSONObject read = q.getJSONObject("read");
		int seen = read == null ? 0 : read.getIntValue(uId);
		return replies(q, uId) > seen;
	}

	/** One page (start_num from 1, page_count) of the matching questions, newest first. */
	private static JSONObject page(Backend b, Map<String, String> p, String uId, Predicate<JSONObject> match) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object o : b.list("questions")) {
			if (match.test((JSONObject) o)) {
				found.add((JSONObject) o);
			}
		}
		found.sort((x, y) -> y.getIntValue("question_id") - x.getIntValue("question_id"));
		int start = Math.max(1, num(p.get("start_num"), 1)), count = num(p.get("page_count"), 10);
		JSONArray list = new JSONArray();
		for (int i = start - 1; i < found.size() && i < start - 1 + count; i++) {
			JSONObject q = found.get(i);
			JSONObject asker = b.find("users", "u_id", q.getString("u_id"));
			JSONObject item = new JSONObject();
			item.put("question_id", q.getString("question_id"));
			item.put("question_content", q.getString("question_content"));
			item.put("question_type", q.getString("question_type"));
			item.put("submit_time", q.getString("submit_time"));
			item.put("reply_number", String.valueOf(Questions.array(q, "answers").size()));
			item.put("question_state", "1".equals(q.getString("question_adopt")) ? "2" : Questions.array(q, "answers").isEmpty() ? "3" : "1");
			item.put("red_flag", unread(q, uId) ? "0" : "1");
			item.put("questioner", asker == null ? "" : asker.getString("name"));
			item.put("questioner_image", asker == null ? "" : asker.getString("header_image"));
			list.add(item);
		}
		JSONObject o = Backend.ok();
		o.put("question_list", list);
		return o;
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
