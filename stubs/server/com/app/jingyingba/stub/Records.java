/*
 * Backend stand-in (see Backend): the student's records (scores, curve, ranking, rules, score,
 * attendance and discipline details, for the student, a teacher and a school admin) and the
 * teacher's tools (class, student and item lists, adding and deducting points, talk records, my
 * students and student details). Everything is computed from "assessments" (see Feedback: a score
 * counts once its state is "1"), the check-ins in "attendance", "classes" {class_id, class_name,
 * institutions_id, teachers[] and students[] of identity user_ids} and "point_items" {title_id,
 * title, score, kind "plus"/"minus", title_type, category "attendance"/"discipline"/"study"}. A
 * student's identity may hold "details" (the profile fields of app_student_details and subjects[]).
 * Attendance and discipline scores start at 100 and take the points of their category.
 */
package com.app.jingyingba.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Records {

	static void register(final Backend b) {
		b.on("app_student_educational", p -> {
			JSONObject me = student(b, p);
			String id = me.getString("user_id");
			JSONObject o = Backend.ok();
			o.put("today_score", sum(b, id, null, today()) - sum(b, id, null, yesterday()));
			o.put("total_score", sum(b, id, null, null));
			o.put("class_rank", rank(b, id, null));
			o.put("attendance_score", 100 + sum(b, id, "attendance", null));
			o.put("discipline_score", 100 + sum(b, id, "discipline", null));
			return o;
		});
		b.on("app_score_curve", p -> {
			String id = student(b, p).getString("user_id");
			String type = String.valueOf(p.get("type"));
			LocalDate now = LocalDate.now();
			JSONArray list = new JSONArray();
			// 从旧到新：周7天、月30天按日，年12个月按月；分值为到该日（月）底的累计学分
			int n = "3".equals(type) ? 12 : "2".equals(type) ? 30 : 7;
			for (int i = n - 1; i >= 0; i--) {
				LocalDate end = "3".equals(type) ? now.minusMonths(i).withDayOfMonth(1).plusMonths(1).minusDays(1) : now.minusDays(i);
				JSONObject dot = new JSONObject();
				dot.put("date", "3".equals(type) ? end.getMonthValue() + "月" : end.format(DateTimeFormatter.ofPattern("MM-dd")));
				dot.put("score", sum(b, id, null, end.toString()));
				list.add(dot);
			}
			JSONObject o = Backend.ok();
			o.put("list", list);
			return o;
		});
		b.on("app_score_rank", p -> {
			String id = student(b, p).getString("user_id");
			List<String> mates = new ArrayList<String>(classmates(b, id));
			mates.sort((x, y) -> rank(b, x, null) - rank(b, y, null));
			int beaten = 0;
			for (String m : mates) {
				if (sum(b, m, null, null) < sum(b, id, null, null)) {
					beaten++;
				}
			}
			JSONArray list = new JSONArray();
			for (String m : mates) {
				JSONObject row = new JSONObject();
				row.put("state", trend(b, m));
				row.put("ranking", String.valueOf(rank(b, m, null)));
				row.put("score", String.valueOf(sum(b, m, null, null)));
				row.put("student_name", Feedback.name(b, m));
				row.put("head_image", user(b, m).getString("header_image"));
				list.add(row);
			}
			JSONObject o = Backend.ok();
			o.put("today_ranking", rank(b, id, null));
			o.put("today_state", new String[] {"", "上升", "持平", "下降"}[Integer.parseInt(trend(b, id))]);
			o.put("class_rank", (mates.size() > 1 ? beaten * 100 / (mates.size() - 1) : 100) + "%");
			o.put("list", list);
			return o;
		});
		b.on("app_score_rules", p -> {
			JSONObject me = Feedback.identity(b, b.session(p), Feedback.inst(b.session(p), p));
			JSONArray list = new JSONArray();
			for (Object o : b.list("point_items")) {
				JSONObject item = (JSONObject) o;
				if (item.getString("institutions_id").equals(me.getString("institutions_id"))) {
					JSONObject rule = new JSONObject();
					rule.put("title", item.getString("title"));
					rule.put("score", signed(points(item)));
					list.add(rule);
				}
			}
			JSONObject o = Backend.ok();
			o.put("list", list);
			return o;
		});
		b.on("app_score_details", p -> records(b, student(b, p).getString("user_id"), null, false));
		b.on("app_attendance_details", p -> records(b, student(b, p).getString("user_id"), "attendance", false));
		b.on("app_discipline_details", p -> records(b, student(b, p).getString("user_id"), "discipline", false));
		b.on("app_score_details_teacher", p -> records(b, taught(b, p).getString("user_id"), null, true));
		b.on("app_attendance_details_teacher", p -> records(b, taught(b, p).getString("user_id"), "attendance", false));
		b.on("app_discipline_details_teacher", p -> records(b, taught(b, p).getString("user_id"), "discipline", false));
		b.on("app_score_details_school", p -> records(b, school(b, p).getString("user_id"), null, true));
		b.on("app_attendance_details_school", p -> records(b, school(b, p).getString("user_id"), "attendance", false));
		b.on("app_discipline_details_school", p -> records(b, school(b, p).getString("user_id"), "discipline", false));
		b.on("app_student_details", p -> details(b, taught(b, p)));
		b.on("app_student_details_school", p -> details(b, school(b, p)));

		b.on("app_class_list_aboutplus", p -> classList(b, p, "plus"));
		b.on("app_class_list_aboutminus", p -> classList(b, p, "minus"));
		b.on("app_myclass_list", p -> classList(b, p, null));
		b.on("app_student_list", p -> {
			JSONArray list = new JSONArray();
			for (Object id : myClass(b, p).getJSONArray("students")) {
				JSONObject row = new JSONObject();
				row.put("student_id", id);
				row.put("student_name", Feedback.name(b, (String) id));
				list.add(row);
			}
			JSONObject o = Backend.ok();
			o.put("list", list);
			return o;
		});
		b.on("app_mystudent_list", p -> {
			List<String> students = new ArrayList<String>();
			for (Object id : myClass(b, p).getJSONArray("students")) {
				students.add((String) id);
			}
			students.sort((x, y) -> rank(b, x, null) - rank(b, y, null));
			int start = Math.max(Feedback.num(p.get("start_num"), 1) - 1, 0), count = Feedback.num(p.get("page_count"), 10);
			JSONArray list = new JSONArray();
			for (int i = start; i < students.size() && i < start + count; i++) {
				String id = students.get(i);
				JSONObject row = new JSONObject();
				row.put("student_head_image", user(b, id).getString("header_image"));
				row.put("student_name", Feedback.name(b, id));
				row.put("student_id", id);
				row.put("student_score", String.valueOf(sum(b, id, null, null)));
				row.put("student_ranking", String.valueOf(rank(b, id, null)));
				list.add(row);
			}
			JSONObject o = Backend.ok();
			o.put("list", list);
			return o;
		});
		// 加分即时生效；扣分待有"P"教务身份的人处理；沟通记录不计分
		b.on("app_bonus_points", p -> give(b, p, "plus", "1", "", 1));
		b.on("app_points", p -> give(b, p, "minus", "0", p.get("photo"), 1));
		b.on("app_communication", p -> give(b, p, "minus", "1", p.get("image"), 0));
	}

	/** The session's identity in the request's institution, which must be a student's. */
	static JSONObject student(Backend b, Map<String, String> p) throws Backend.Reply {
		JSONObject me = Feedback.identity(b, b.session(p), Feedback.inst(b.session(p), p));
		if (!"S".equals(me.getString("role"))) {
			throw Backend.fail("您不是学员");
		}
		return me;
	}

	/** The student of the request, who must be in one of the session teacher's classes. */
	static JSONObject taught(Backend b, Map<String, String> p) throws Backend.Reply {
		JSONObject me = Feedback.identity(b, b.session(p), Feedback.inst(b.session(p), p));
		for (JSONObject c : classes(b, me)) {
			if (c.getJSONArray("students").contains(p.get("student_id"))) {
				return b.find("identities", "user_id", p.get("student_id"));
			}
		}
		throw Backend.fail("没有该学员");
	}

	/** The student of the request, in the institution a school administrator asks about. */
	static JSONObject school(Backend b, Map<String, String> p) throws Backend.Reply {
		Backend.Session s = b.session(p);
		JSONObject st = b.find("identities", "user_id", p.get("student_id"));
		if (!"1".equals(s.user.getString("school_administrators"))) {
			throw Backend.fail("您不是学校管理员");
		}
		if (st == null || !"S".equals(st.getString("role")) || !st.getString("institutions_id").equals(p.get("institutions_id"))
				|| st.getString("school_title") != null && !st.getString("school_title").equals(s.user.getString("school_title"))) {
			throw Backend.fail("没有该学员");
		}
		return st;
	}

	/** The classes a teacher teaches; an approver ("P" in edu_role) sees all of the institution's. */
	static List<JSONObject> classes(Backend b, JSONObject me) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (Object o : b.list("classes")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("institutions_id").equals(me.getString("institutions_id"))
					&& (c.getJSONArray("teachers").contains(me.getString("user_id")) || Feedback.approver(me))) {
				mine.add(c);
			}
		}
		return mine;
	}

	/** The request's class, which must be one of the session teacher's. */
	static JSONObject myClass(Backend b, Map<String, String> p) throws Backend.Reply {
		JSONObject me = Feedback.identity(b, b.session(p), Feedback.inst(b.session(p), p));
		for (JSONObject c : classes(b, me)) {
			if (c.getString("class_id").equals(p.get("class_id"))) {
				return c;
			}
		}
		throw Backend.fail("没有该班级");
	}

	/** The teacher's classes, with the institution's point items of that kind unless kind is null. */
	static JSONObject classList(Backend b, Map<String, String> p, String kind) throws Backend.Reply {
		JSONObject me = Feedback.identity(b, b.session(p), Feedback.inst(b.session(p), p));
		JSONArray list = new JSONArray(), items = new JSONArray();
		for (JSONObject c : classes(b, me)) {
			JSONObject row = new JSONObject();
			row.put("class", c.getString("class_name"));
			row.put("class_id", c.getString("class_id"));
			list.add(row);
		}
		for (Object o : b.list("point_items")) {
			JSONObject item = (JSONObject) o;
			if (item.getString("kind").equals(kind) && item.getString("institutions_id").equals(me.getString("institutions_id"))) {
				JSONObject row = new JSONObject();
				row.put("title", item.getString("title"));
				row.put("title_id", item.getString("title_id"));
				if ("minus".equals(kind)) {
					row.put("title_type", item.getString("title_type"));
				}
				items.add(row);
			}
		}
		JSONObject o = Backend.ok();
		o.put("list", list);
		if (kind != null) {
			o.put("points_list", items);
		}
		return o;
	}

	/** Stores points (times the item's score) given to a student of the teacher's class. */
	static JSONObject give(Backend b, Map<String, String> p, String kind, String state, String image, int times)
			throws Backend.Reply {
		JSONObject me = Feedback.identity(b, b.session(p), Feedback.inst(b.session(p), p));
		JSONObject c = myClass(b, p);
		if (!c.getJSONArray("students").contains(p.get("student_id"))) {
			throw Backend.fail("该学员不在此班级");
		}
		JSONObject item = b.find("point_items", "title_id", p.get("title_id"));
		if (item == null || !kind.equals(item.getString("kind"))) {
			throw Backend.fail("没有该事项");
		}
		String note = p.get("note") == null ? "" : p.get("note").trim();
		if (times > 0 && "2".equals(item.getString("title_type")) && (note.isEmpty() || image == null || image.isEmpty())) {
			throw Backend.fail("请填写描述并添加图片");
		}
		int max = 0;
		for (Object o : b.list("assessments")) {
			max = Math.max(max, Feedback.num(((JSONObject) o).getString("assessment_id"), 0));
		}
		JSONObject a = new JSONObject();
		a.put("assessment_id", String.valueOf(max + 1));
		a.put("institutions_id", me.getString("institutions_id"));
		a.put("class_id", c.getString("class_id"));
		a.put("student_id", p.get("student_id"));
		a.put("teacher_id", me.getString("user_id"));
		a.put("title_id", item.getString("title_id"));
		a.put("title", item.getString("title"));
		a.put("cause", note);
		a.put("score", points(item) * times);
		a.put("time", Feedback.now());
		a.put("state", state);
		a.put("note", "");
		a.put("image", image == null ? "" : image);
		b.list("assessments").add(a);
		JSONObject o = Backend.ok();
		o.put("info", "1".equals(state) ? "提交成功" : "已提交，等待处理");
		return o;
	}

	/** The item's points with their sign. */
	static int points(JSONObject item) {
		return "minus".equals(item.getString("kind")) ? -item.getIntValue("score") : item.getIntValue("score");
	}

	static String signed(int score) {
		return score > 0 ? "+" + score : String.valueOf(score);
	}

	/** The category of an assessment's item ("" when it has none). */
	static String category(Backend b, JSONObject a) {
		JSONObject item = a.getString("title_id") != null ? b.find("point_items", "title_id", a.getString("title_id"))
				: b.find("point_items", "title", a.getString("title"));
		return item == null || item.getString("category") == null ? "" : item.getString("category");
	}

	/** The student's counted assessments (of the category, if any) up to the end of that day (or all). */
	static List<JSONObject> counted(Backend b, String studentId, String category, String untilDay) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : b.list("assessments")) {
			JSONObject a = (JSONObject) o;
			if (a.getString("student_id").equals(studentId) && "1".equals(a.getString("state"))
					&& (category == null || category.equals(category(b, a)))
					&& (untilDay == null || a.getString("time").substring(0, 10).compareTo(untilDay) <= 0)) {
				list.add(a);
			}
		}
		return list;
	}

	static int sum(Backend b, String studentId, String category, String untilDay) {
		int sum = 0;
		for (JSONObject a : counted(b, studentId, category, untilDay)) {
			sum += a.getIntValue("score");
		}
		return sum;
	}

	/** The students of the student's class (just the student when in none). */
	static List<String> classmates(Backend b, String studentId) {
		for (Object o : b.list("classes")) {
			JSONArray students = ((JSONObject) o).getJSONArray("students");
			if (students.contains(studentId)) {
				return students.toJavaList(String.class);
			}
		}
		return Collections.singletonList(studentId);
	}

	/** 1 + the classmates with a higher total up to the end of that day (or now). */
	static int rank(Backend b, String studentId, String untilDay) {
		int rank = 1;
		for (String m : classmates(b, studentId)) {
			if (sum(b, m, null, untilDay) > sum(b, studentId, null, untilDay)) {
				rank++;
			}
		}
		return rank;
	}

	/** "1" up, "2" same, "3" down: today's rank against yesterday's. */
	static String trend(Backend b, String studentId) {
		int now = rank(b, studentId, null), before = rank(b, studentId, yesterday());
		return now < before ? "1" : now == before ? "2" : "3";
	}

	/** The student's records (of a category) by date, newest first; check-ins count as attendance. */
	static JSONObject records(Backend b, String studentId, String category, boolean totals) {
		TreeMap<String, JSONArray> days = new TreeMap<String, JSONArray>(Collections.reverseOrder());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : counted(b, studentId, category, null)) {
			rows.add(row(a.getString("time"), a.getString("title"), a.getString("cause"), signed(a.getIntValue("score"))));
		}
		if ("attendance".equals(category)) {
			JSONObject st = b.find("identities", "user_id", studentId);
			for (Object o : b.list("attendance")) {
				JSONObject r = (JSONObject) o;
				if (r.getString("user_id").equals(studentId) && r.getString("institutions_id").equals(st.getString("institutions_id"))) {
					rows.add(row(r.getString("time"), "签到", "扫码签到", "0"));
				}
			}
		}
		rows.sort((x, y) -> y.getString("at").compareTo(x.getString("at")));
		for (JSONObject row : rows) {
			String day = row.getString("at").substring(0, 10);
			if (!days.containsKey(day)) {
				days.put(day, new JSONArray());
			}
			row.remove("at");
			days.get(day).add(row);
		}
		JSONObject o = Feedback.byDate(days);
		if (totals) {
			o.put("total_score", String.valueOf(sum(b, studentId, null, null)));
			o.put("today_score", String.valueOf(sum(b, studentId, null, today()) - sum(b, studentId, null, yesterday())));
		}
		return o;
	}

	static JSONObject row(String at, String title, String cause, String score) {
		JSONObject row = new JSONObject();
		row.put("at", at);
		row.put("time", at.substring(11));
		row.put("title", title);
		row.put("cause", cause);
		row.put("score", score);
		return row;
	}

	/** A student's profile, in-school scores and latest records. */
	static JSONObject details(Backend b, JSONObject st) {
		String id = st.getString("user_id");
		JSONObject u = user(b, id), d = st.getJSONObject("details") == null ? new JSONObject() : st.getJSONObject("details");
		JSONObject o = Backend.ok();
		for (String f : new String[] {"student_sex", "student_educational_level", "student_region", "student_qq",
				"student_emergency_contact", "student_emergency_contact_phone", "student_graduation_time",
				"student_graduation_school", "student_professional"}) {
			o.put(f, d.getString(f) == null ? "" : d.getString(f));
		}
		o.put("student_name", u.getString("name"));
		o.put("student_phone", u.getString("phone"));
		o.put("student_image", u.getString("header_image"));
		o.put("student_attendance_score", String.valueOf(100 + sum(b, id, "attendance", null)));
		o.put("student_discipline_score", String.valueOf(100 + sum(b, id, "discipline", null)));
		o.put("list", d.getJSONArray("subjects") == null ? new JSONArray() : d.getJSONArray("subjects"));
		List<JSONObject> latest = counted(b, id, null, null);
		latest.sort((x, y) -> y.getString("time").compareTo(x.getString("time")));
		JSONArray status = new JSONArray();
		for (int i = 0; i < latest.size() && i < 3; i++) {
			JSONObject s = new JSONObject();
			s.put("status_title", latest.get(i).getString("title"));
			s.put("status_detail", latest.get(i).getString("time") + " " + signed(latest.get(i).getIntValue("score")));
			status.add(s);
		}
		o.put("status_list", status);
		return o;
	}

	static JSONObject user(Backend b, String userId) {
		return b.find("users", "u_id", b.find("identities", "user_id", userId).getString("u_id"));
	}

	static String today() {
		return LocalDate.now().toString();
	}

	static String yesterday() {
		return LocalDate.now().minusDays(1).toString();
	}
}
