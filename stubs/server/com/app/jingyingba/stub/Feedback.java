/*
 * Backend stand-in (see Backend): feedback, the assessments (points given by teachers, deductions
 * waiting for approval) and the attendance record. Feedback is kept in "feedbacks" {u_id,
 * institutions_id, content, date, type "wait"/"deal"/"already"}; assessments in "assessments"
 * {assessment_id, institutions_id, class_id, student_id, teacher_id, title, cause, score, time,
 * state "0" pending / "1" deducted or given / "-1" not deducted, note, image}; check-ins in
 * "attendance" {user_id, institutions_id, time}. An identity whose "edu_role" holds "P" approves
 * deductions.
 */
package com.app.jingyingba.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Feedback {

	static void register(final Backend b) {
		b.on("app_Feedback", p -> {
			Backend.Session s = b.session(p);
			String content = p.get("content") == null ? "" : p.get("content").trim();
			if (content.isEmpty()) {
				throw Backend.fail("反馈内容不能为空");
			}
			JSONObject fb = new JSONObject();
			fb.put("u_id", s.user.getString("u_id"));
			fb.put("institutions_id", inst(s, p));
			fb.put("content", content);
			fb.put("date", now());
			fb.put("type", "wait");
			b.list("feedbacks").add(fb);
			JSONObject o = Backend.ok();
			o.put("info", "感谢您的反馈");
			return o;
		});
		b.on("app_FBHistory", p -> {
			Backend.Session s = b.session(p);
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (Object o : b.list("feedbacks")) {
				JSONObject fb = (JSONObject) o;
				if (fb.getString("u_id").equals(s.user.getString("u_id"))
						&& fb.getString("institutions_id").equals(inst(s, p)) && fb.getString("type").equals(p.get("type"))) {
					mine.add(0, fb);
				}
			}
			int start = Math.max(1, num(p.get("start_num"), 1)), count = num(p.get("page_count"), 10);
			JSONArray history = new JSONArray();
			for (int i = start - 1; i < mine.size() && i < start - 1 + count; i++) {
				JSONObject item = new JSONObject();
				item.put("date", mine.get(i).getString("date"));
				item.put("content", mine.get(i).getString("content"));
				history.add(item);
			}
			JSONObject o = Backend.ok();
			o.put("history", history);
			return o;
		});
		b.on("app_my_assessment", p -> {
			Backend.Session s = b.session(p);
			JSONObject me = identity(b, s, inst(s, p));
			String type = String.valueOf(p.get("type"));
			// 日期 -> 当天的考评，日期新的在前
			TreeMap<String, JSONArray> days = new TreeMap<String, JSONArray>(java.util.Collections.reverseOrder());
			for (Object o : b.list("assessments")) {
				JSONObject a = (JSONObject) o;
				boolean mine = a.getString("teacher_id").equals(me.getString("user_id"));
				boolean minus = a.getIntValue("score") < 0, pending = "0".equals(a.getString("state"));
				boolean show = "1".equals(type) ? minus && pending && (mine || approver(me))
						: "2".equals(type) ? minus && !pending && (mine || approver(me))
						: "3".equals(type) && !minus && mine;
				if (!show || !a.getString("institutions_id").equals(me.getString("institutions_id"))) {
					continue;
				}
				JSONObject d = new JSONObject();
				d.put("title", a.getString("title"));
				d.put("cause", a.getString("cause"));
				d.put("time", a.getString("time").substring(11));
				d.put("score", a.getIntValue("score"));
				d.put("assessment_id", a.getString("assessment_id"));
				d.put("state", a.getString("state"));
				String day = a.getString("time").substring(0, 10);
				if (!days.containsKey(day)) {
					days.put(day, new JSONArray());
				}
				days.get(day).add(0, d);
			}
			return byDate(days);
		});
		b.on("app_appraisal_operation", p -> {
			Backend.Session s = b.session(p);
			JSONObject me = identity(b, s, inst(s, p));
			JSONObject a = assessment(b, me, p.get("assessment_id"));
			if (!approver(me)) {
				throw Backend.fail("没有处理扣分的权限");
			}
			if (!"0".equals(a.getString("state"))) {
				throw Backend.fail("该考评已处理");
			}
			String op = p.get("assessment_operation");
			if (!"1".equals(op) && !"-1".equals(op)) {
				throw Backend.fail("操作无效");
			}
			a.put("state", op);
			JSONObject o = Backend.ok();
			o.put("info", "1".equals(op) ? "已扣分" : "不扣分");
			return o;
		});
		b.on("app_points_details", p -> {
			Backend.Session s = b.session(p);
			JSONObject a = assessment(b, identity(b, s, inst(s, p)), p.get("assessment_id"));
			JSONObject cls = b.find("classes", "class_id", a.getString("class_id"));
			JSONObject o = Backend.ok();
			o.put("note", a.getString("note") == null ? "" : a.getString("note"));
			o.put("class", cls != null && cls.getString("class_name") != null ? cls.getString("class_name") : a.getString("class_id"));
			o.put("student_name", name(b, a.getString("student_id")));
			o.put("title", a.getString("title"));
			o.put("time", a.getString("time"));
			o.put("score", a.getIntValue("score"));
			o.put("assessment_image", a.getString("image") == null ? "" : a.getString("image"));
			return o;
		});
		b.on("app_history", p -> {
			Backend.Session s = b.session(p);
			String inst = inst(s, p);
			String userId = p.get("student_id") == null || p.get("student_id").isEmpty()
					? identity(b, s, inst).getString("user_id") : p.get("student_id");
			String month = String.format("%04d-%02d", num(p.get("year"), 0), num(p.get("month"), 0));
			// 日期 -> 当天的签到时间（记录按时间先后加入）
			TreeMap<String, List<String>> days = new TreeMap<String, List<String>>(java.util.Collections.reverseOrder());
			for (Object o : b.list("attendance")) {
				JSONObject r = (JSONObject) o;
				String time = r.getString("time");
				if (r.getString("user_id").equals(userId) && r.getString("institutions_id").equals(inst) && time.startsWith(month)) {
					if (!days.containsKey(time.substring(0, 10))) {
						days.put(time.substring(0, 10), new ArrayList<String>());
					}
					days.get(time.substring(0, 10)).add(time.substring(11));
				}
			}
			JSONArray history = new JSONArray();
			for (Map.Entry<String, List<String>> e : days.entrySet()) {
				List<String> times = new ArrayList<String>(e.getValue());
				java.util.Collections.sort(times);
				JSONObject day = new JSONObject();
				day.put("day", e.getKey());
				day.put("week", week(e.getKey()));
				day.put("first", times.get(0));
				day.put("last", times.size() > 1 ? times.get(times.size() - 1) : "");
				history.add(day);
			}
			JSONObject o = Backend.ok();
			o.put("history", history);
			return o;
		});
	}

	/** The institution of the request, or the session's when the request sends none. */
	static String inst(Backend.Session s, Map<String, String> p) {
		String inst = p.get("institutions_id");
		return inst == null || inst.isEmpty() ? s.institutionsId : inst;
	}

	/** The session user's identity in that institution. */
	static JSONObject identity(Backend b, Backend.Session s, String inst) throws Backend.Reply {
		for (Object o : b.list("identities")) {
			JSONObject id = (JSONObject) o;
			if (id.getString("u_id").equals(s.user.getString("u_id")) && id.getString("institutions_id").equals(inst)) {
				return id;
			}
		}
		throw Backend.fail("您不是该机构的成员");
	}

	static boolean approver(JSONObject identity) {
		return identity.getString("edu_role") != null && identity.getString("edu_role").contains("P");
	}

	static JSONObject assessment(Backend b, JSONObject me, String id) throws Backend.Reply {
		JSONObject a = b.find("assessments", "assessment_id", id);
		if (a == null || !a.getString("institutions_id").equals(me.getString("institutions_id"))) {
			throw Backend.fail("考评不存在");
		}
		return a;
	}

	static String name(Backend b, String userId) {
		JSONObject id = b.find("identities", "user_id", userId);
		JSONObject user = id == null ? null : b.find("users", "u_id", id.getString("u_id"));
		return user == null ? "" : user.getString("name");
	}

	static String week(String day) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
		} catch (ParseException e) {
			return "";
		}
		return "星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** The reply listing each day's rows, in the map's order: list[] {date, details_list}. */
	static JSONObject byDate(Map<String, JSONArray> days) {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONArray> e : days.entrySet()) {
			JSONObject group = new JSONObject();
			group.put("date", e.getKey());
			group.put("details_list", e.getValue());
			list.add(group);
		}
		JSONObject o = Backend.ok();
		o.put("list", list);
		return o;
	}
}
