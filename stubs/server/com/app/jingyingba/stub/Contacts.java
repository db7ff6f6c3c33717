/*
 * Backend stand-in (see Backend): a contacts group's people and the @ picker, logging a call,
 * replying to a message with @ people, sharing a story, buying a machine, and a school's students
 * by institution and status.
 *
 * People are identities: "user_id"/"ID" in replies is the identity's user_id in that institution,
 * and "role:ID" names one (the form the app sends in about_personnel_ID).
 */
package com.app.jingyingba.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Contacts {

	static void register(final Backend b) {
		b.on("app_contact_list", p -> {
			Backend.Session s = b.session(p);
			JSONObject group = null;
			for (Object o : b.list("contact_groups")) {
				JSONObject g = (JSONObject) o;
				if (g.getString("contact_id").equals(p.get("contact_id"))
						&& g.getString("contact_type").equals(p.get("contact_type"))) {
					group = g;
				}
			}
			if (group == null) {
				throw Backend.fail("通讯录不存在");
			}
			String inst = group.getString("institutions_id");
			member(b, s, inst);
			List<JSONObject> people = new ArrayList<JSONObject>();
			for (Object u : group.getJSONArray("members")) {
				JSONObject id = identityOf(b, (String) u, inst);
				if (id != null) {
					people.add(Home.contact(b, id));
				}
			}
			JSONObject o = Backend.ok();
			o.put("list", byLetter(people, "user_name"));
			return o;
		});
		b.on("app_about_personnel", p -> {
			Backend.Session s = b.session(p);
			String inst = p.get("institutions_id");
			member(b, s, inst);
			List<JSONObject> people = new ArrayList<JSONObject>();
			for (Object o : b.list("identities")) {
				JSONObject id = (JSONObject) o;
				if (id.getString("institutions_id").equals(inst) && !id.getString("u_id").equals(s.user.getString("u_id"))) {
					JSONObject user = b.find("users", "u_id", id.getString("u_id"));
					JSONObject d = new JSONObject();
					d.put("ID", id.getString("user_id"));
					d.put("name", user.getString("name"));
					d.put("region", str(user, "region"));
					d.put("department", str(id, "department"));
					d.put("role", id.getString("role"));
					d.put("job", id.getString("institutions_job"));
					people.add(d);
				}
			}
			JSONObject o = Backend.ok();
			o.put("list", byLetter(people, "name"));
			return o;
		});
		b.on("app_call_person", p -> {
			Backend.Session s = b.session(p);
			JSONObject callee = person(b, p.get("user_role") + ":" + p.get("user_id"));
			if (callee == null) {
				throw Backend.fail("联系人不存在");
			}
			JSONObject call = new JSONObject();
			call.put("u_id", s.user.getString("u_id"));
			call.put("institutions_id", p.get("institutions_id"));
			call.put("user_id", callee.getString("user_id"));
			call.put("user_role", callee.getString("role"));
			call.put("time", now());
			b.list("calls").add(call);
			return Backend.ok();
		});
		b.on("app_message_submit", p -> {
			Backend.Session s = b.session(p);
			JSONObject message = b.find("messages", "message_id", p.get("message_id"));
			String uid = s.user.getString("u_id");
			if (message == null || !message.getJSONArray("to").contains(uid)) {
				throw Backend.fail("消息不存在");
			}
			String content = p.get("message_reply");
			if (content == null || content.trim().isEmpty()) {
				throw Backend.fail("请输入回复的内容");
			}
			JSONArray about = about(b, p.get("about_personnel_ID"));
			for (Object a : about) {
				JSONObject id = person(b, (String) a);
				if (!message.getJSONArray("to").contains(id.getString("u_id"))) {
					message.getJSONArray("to").add(id.getString("u_id"));
				}
			}
			JSONObject reply = new JSONObject();
			reply.put("u_id", uid);
			reply.put("content", content);
			reply.put("about", about);
			message.getJSONArray("replies").add(reply);
			return Backend.ok();
		});
		b.on("app_news_share", p -> {
			Backend.Session s = b.session(p);
			JSONObject news = b.find("news", "news_id", p.get("news_id"));
			if (news == null) {
				throw Backend.fail("新闻不存在");
			}
			JSONArray about = about(b, p.get("about_personnel_ID"));
			JSONArray to = new JSONArray();
			for (Object a : about) {
				String u = person(b, (String) a).getString("u_id");
				if (!to.contains(u)) {
					to.add(u);
				}
			}
			// 被@的人收到一条新闻消息，内容为消息列表读取的新闻 JSON
			JSONObject content = new JSONObject();
			for (String f : new String[] { "title", "type", "news_id", "source", "time", "link" }) {
				content.put(f, news.getString(f));
			}
			content.put("praise", String.valueOf(news.getJSONArray("praised_by").size()));
			JSONArray images = new JSONArray();
			for (Object link : news.getJSONArray("images")) {
				JSONObject img = new JSONObject();
				img.put("newsImage_link", link);
				images.add(img);
			}
			content.put("newsImage", images);
			JSONObject message = new JSONObject();
			message.put("message_id", nextId(b, "messages", "message_id"));
			message.put("institutions_id", person(b, about.getString(0)).getString("institutions_id"));
			message.put("to", to);
			message.put("messager", s.user.getString("name"));
			message.put("date", now());
			message.put("title", news.getString("title"));
			message.put("message_type", "news");
			message.put("content", content.toJSONString());
			message.put("read_by", new JSONArray());
			message.put("replies", new JSONArray());
			b.list("messages").add(message);
			return Backend.ok();
		});
		b.on("app_contact_buy", p -> {
			Backend.Session s = b.session(p);
			JSONObject o = Backend.ok();
			o.put("phoneNumber", str(s.user, "phone"));
			o.put("QQ", str(s.user, "qq"));
			// 下过单的用户带出最近一次填写的手机和 QQ
			for (Object x : b.list("machine_orders")) {
				JSONObject order = (JSONObject) x;
				if (order.getString("u_id").equals(s.user.getString("u_id"))) {
					o.put("phoneNumber", order.getString("phone_number"));
					o.put("QQ", order.getString("qq_number"));
				}
			}
			return o;
		});
		b.on("app_machine", p -> {
			JSONObject info = buyer(b, b.session(p));
			String parent = p.get("machine_id");
			if (!"0".equals(parent) && machine(b, parent, "0") == null) {
				throw Backend.fail("购机类型不存在");
			}
			JSONArray list = new JSONArray();
			for (Object x : b.list("machines")) {
				JSONObject m = (JSONObject) x;
				if (m.getString("parent_id").equals(parent)) {
					JSONObject item = new JSONObject();
					item.put("machine_id", m.getString("machine_id"));
					item.put("machine_type", m.getString("machine_type"));
					if (!"0".equals(parent)) {
						item.put("price", m.getString("price"));
						item.put("official_price", m.getString("official_price"));
					}
					list.add(item);
				}
			}
			JSONObject o = Backend.ok();
			o.put("list", list);
			if ("0".equals(parent)) {
				o.put("prompt", info.getString("prompt"));
				o.put("common_problems", info.getString("common_problems"));
				o.put("activity", info.getString("activity"));
			}
			return o;
		});
		b.on("app_machine_order", p -> {
			Backend.Session s = b.session(p);
			buyer(b, s);
			JSONObject model = machine(b, p.get("machine_type"), null);
			if (model == null || "0".equals(model.getString("parent_id"))) {
				throw Backend.fail("请选择机型");
			}
			String phone = p.get("phone_number"), qq = p.get("qq_number");
			if (phone == null || !phone.matches("1\\d{10}")) {
				throw Backend.fail("手机号格式不正确");
			}
			if (qq == null || !qq.matches("\\d{5,12}")) {
				throw Backend.fail("QQ号格式不正确");
			}
			JSONObject order = new JSONObject();
			order.put("order_id", nextId(b, "machine_orders", "order_id"));
			order.put("u_id", s.user.getString("u_id"));
			order.put("machine_id", model.getString("machine_id"));
			order.put("phone_number", phone);
			order.put("qq_number", qq);
			order.put("time", now());
			b.list("machine_orders").add(order);
			JSONObject o = Backend.ok();
			o.put("info", "申请已提交，客服将尽快与您联系");
			return o;
		});
		b.on("app_institutions_students", p -> {
			String school = school(b, b.session(p), p);
			JSONArray list = new JSONArray();
			for (Object x : b.list("institutions")) {
				JSONObject inst = (JSONObject) x;
				int n = students(b, inst.getString("institutions_id"), school, null, null).size();
				if (n > 0) {
					JSONObject item = new JSONObject();
					item.put("institutions_id", inst.getString("institutions_id"));
					item.put("institutions_title", inst.getString("institutions_name"));
					item.put("institutions_number", String.valueOf(n));
					list.add(item);
				}
			}
			JSONObject o = Backend.ok();
			o.put("list", list);
			return o;
		});
		b.on("app_institutions_students_status", p -> {
			String school = school(b, b.session(p), p);
			JSONObject o = Backend.ok();
			o.put("list", students(b, p.get("institutions_id"), school, p.get("student_status"), null));
			return o;
		});
		b.on("app_institutions_students_search", p -> {
			String school = school(b, b.session(p), p);
			JSONObject o = Backend.ok();
			o.put("list", students(b, p.get("institutions_id"), school, null, p.get("search_key")));
			return o;
		});
	}

	/** The user's identity in that institution, or null. */
	static JSONObject identityOf(Backend b, String uid, String inst) {
		for (Object o : b.list("identities")) {
			JSONObject id = (JSONObject) o;
			if (id.getString("u_id").equals(uid) && id.getString("institutions_id").equals(inst)) {
				return id;
			}
		}
		return null;
	}

	/** Fails unless the session user has an identity in the institution. */
	static void member(Backend b, Backend.Session s, String inst) throws Backend.Reply {
		if (identityOf(b, s.user.getString("u_id"), inst) == null) {
			throw Backend.fail("没有该机构的身份");
		}
	}

	/** The identity a "role:ID" names, or null. */
	static JSONObject person(Backend b, String roleId) {
		String[] part = roleId.split(":", 2);
		for (Object o : b.list("identities")) {
			JSONObject id = (JSONObject) o;
			if (part.length == 2 && id.getString("role").equals(part[0]) && id.getString("user_id").equals(part[1])) {
				return id;
			}
		}
		return null;
	}

	/** The "role:ID,..." list the app sends, each checked to name a person. */
	static JSONArray about(Backend b, String ids) throws Backend.Reply {
		JSONArray about = new JSONArray();
		for (String a : (ids == null ? "" : ids).split(",")) {
			if (a.isEmpty()) {
				continue;
			}
			if (person(b, a) == null) {
				throw Backend.fail("@的对象不存在");
			}
			about.add(a);
		}
		if (about.isEmpty()) {
			throw Backend.fail("没有@的对象");
		}
		return about;
	}

	/** People grouped under the first letter of their name's pinyin (key "" for others), A–Z. */
	static JSONArray byLetter(List<JSONObject> people, String nameField) {
		Map<String, JSONArray> groups = new TreeMap<String, JSONArray>();
		for (JSONObject d : people) {
			String key = letter(d.getString(nameField));
			if (!groups.containsKey(key)) {
				groups.put(key, new JSONArray());
			}
			groups.get(key).add(d);
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
			if (!e.getKey().isEmpty()) {
				list.add(group(e.getKey(), e.getValue()));
			}
		}
		// 没有字母的排在最后
		if (groups.containsKey("")) {
			list.add(group("", groups.get("")));
		}
		return list;
	}

	static JSONObject group(String key, JSONArray datas) {
		JSONObject g = new JSONObject();
		g.put("key", key);
		g.put("datas", datas);
		return g;
	}

	static String letter(String name) {
		if (name == null || name.isEmpty()) {
			return "";
		}
		char c = name.charAt(0);
		String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
		String first = py != null && py.length > 0 ? py[0].substring(0, 1) : String.valueOf(c);
		first = first.toUpperCase();
		return first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : "";
	}

	/** The machine settings, or a 3000 reply for a user not on the purchase list. */
	static JSONObject buyer(Backend b, Backend.Session s) throws Backend.Reply {
		JSONObject info = b.data.getJSONObject("machine_info");
		if (!info.getJSONArray("whitelist").contains(s.user.getString("u_id"))) {
			throw new Backend.Reply("3000", "您不在福利购机名单中");
		}
		return info;
	}

	/** The machine with that id (and parent, if given), or null. */
	static JSONObject machine(Backend b, String id, String parent) {
		JSONObject m = b.find("machines", "machine_id", id);
		return m == null || parent != null && !parent.equals(m.getString("parent_id")) ? null : m;
	}

	/** The school a school administrator sees students of; fails for anyone else. */
	static String school(Backend b, Backend.Session s, Map<String, String> p) throws Backend.Reply {
		String school = s.user.getString("school_title");
		if (!"1".equals(s.user.getString("school_administrators")) || !school.equals(p.get("school_title"))) {
			throw Backend.fail("没有查看该学校学生的权限");
		}
		return school;
	}

	/** A school's students in an institution, by status and/or a name key when given. */
	static JSONArray students(Backend b, String inst, String school, String status, String key) {
		JSONArray list = new JSONArray();
		for (Object o : b.list("identities")) {
			JSONObject id = (JSONObject) o;
			if ("S".equals(id.getString("role")) && id.getString("institutions_id").equals(inst)
					&& school.equals(id.getString("school_title"))
					&& (status == null || status.equals(id.getString("student_status")))) {
				JSONObject user = b.find("users", "u_id", id.getString("u_id"));
				if (key == null || user.getString("name").contains(key)) {
					JSONObject item = new JSONObject();
					item.put("student_name", user.getString("name"));
					item.put("student_id", id.getString("user_id"));
					item.put("student_score", String.valueOf(Records.sum(b, id.getString("user_id"), null, null)));
					item.put("student_head_image", user.getString("header_image"));
					list.add(item);
				}
			}
		}
		return list;
	}

	static String str(JSONObject o, String field) {
		String v = o.getString(field);
		return v == null ? "" : v;
	}

	static String nextId(Backend b, String array, String field) {
		int max = 0;
		for (Object o : b.list(array)) {
			max = Math.max(max, Integer.parseInt(((JSONObject) o).getString(field)));
		}
		return String.valueOf(max + 1);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
