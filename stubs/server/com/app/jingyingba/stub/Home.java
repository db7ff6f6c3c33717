/*
 * Backend stand-in (see Backend): the main screen's actions: version check, message details,
 * the contacts tab and its search, the teacher's education role and entering OA.
 */
package com.app.jingyingba.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Home {

	static void register(final Backend b) {
		b.on("app_Version", p -> {
			JSONObject v = b.data.getJSONObject("version");
			if (v.getString("version").equals(p.get("version"))) {
				return Backend.ok();
			}
			JSONObject o = Backend.ok();
			o.put("status", "2001");
			o.put("info", v.getString("info"));
			o.put("mandatory_update", v.getString("mandatory_update"));
			o.put("version", v.getString("url"));
			return o;
		});
		b.on("app_message_details", p -> {
			Backend.Session s = b.session(p);
			JSONObject m = b.find("messages", "message_id", p.get("message_id"));
			if (m == null || !m.getJSONArray("to").contains(s.user.getString("u_id"))) {
				throw Backend.fail("消息不存在");
			}
			if (!m.getJSONArray("read_by").contains(s.user.getString("u_id"))) {
				m.getJSONArray("read_by").add(s.user.getString("u_id"));
			}
			JSONObject o = Backend.ok();
			person(b, o, m.getString("from"), m.getString("institutions_id"));
			JSONArray replies = new JSONArray();
			for (Object r : m.getJSONArray("replies")) {
				JSONObject reply = (JSONObject) r, item = new JSONObject();
				person(b, item, reply.getString("u_id"), m.getString("institutions_id"));
				item.put("person", item.getString("default_person"));
				item.put("content", reply.getString("content"));
				replies.add(item);
			}
			o.put("message_reply", replies);
			return o;
		});
		b.on("app_contact", p -> {
			Backend.Session s = b.session(p);
			JSONObject o = Backend.ok();
			JSONArray groups = new JSONArray();
			for (Object g : b.list("contact_groups")) {
				JSONObject group = (JSONObject) g;
				if (group.getString("institutions_id").equals(s.institutionsId)) {
					JSONObject item = new JSONObject();
					for (String k : new String[] { "contact_id", "contact_name", "contact_type", "contact_type_title" }) {
						item.put(k, group.getString(k));
					}
					groups.add(item);
				}
			}
			o.put("list", groups);
			JSONArray frequent = new JSONArray();
			for (Object c : b.list("calls")) {
				JSONObject call = (JSONObject) c;
				JSONObject id = b.find("identities", "user_id", call.getString("user_id"));
				if (call.getString("u_id").equals(s.user.getString("u_id")) && id != null
						&& !containsUser(frequent, id.getString("user_id"))) {
					frequent.add(contact(b, id));
				}
			}
			o.put("frequent_contacts", frequent);
			return o;
		});
		b.on("app_contacts_search", p -> {
			Backend.Session s = b.session(p);
			String key = p.get("search_key");
			JSONArray list = new JSONArray();
			for (Object i : b.list("identities")) {
				JSONObject id = (JSONObject) i;
				JSONObject user = b.find("users", "u_id", id.getString("u_id"));
				if (id.getString("institutions_id").equals(s.institutionsId)
						&& (user.getString("name").contains(key) || user.getString("phone").contains(key))) {
					list.add(contact(b, id));
				}
			}
			JSONObject o = Backend.ok();
			o.put("list", list);
			return o;
		});
		b.on("app_edu_role", p -> {
			Backend.Session s = b.session(p);
			JSONObject id = b.find("identities", "user_id", s.userId);
			if (id == null || id.getString("edu_role") == null) {
				throw Backend.fail("没有教务权限");
			}
			JSONObject o = Backend.ok();
			o.put("role", id.getString("edu_role"));
			return o;
		});
		b.on("app_enter_oa", p -> {
			Backend.Session s = b.session(p);
			if ("".equals(s.institutionsId)) {
				throw Backend.fail("请先选择机构");
			}
			JSONObject o = Backend.ok();
			o.put("info", "已进入" + b.find("institutions", "institutions_id", s.institutionsId)
					.getString("institutions_name") + "OA平台");
			return o;
		});
	}

	/** Puts the default_id, default_person and default_role of the user's identity there. */
	static void person(Backend b, JSONObject o, String uId, String institutionsId) {
		JSONObject user = b.find("users", "u_id", uId);
		o.put("default_person", user == null ? "" : user.getString("name"));
		o.put("default_id", "");
		o.put("default_role", "");
		for (Object i : b.list("identities")) {
			JSONObject id = (JSONObject) i;
			if (id.getString("u_id").equals(uId) && id.getString("institutions_id").equals(institutionsId)) {
				o.put("default_id", id.getString("user_id"));
				o.put("default_role", id.getString("role"));
			}
		}
	}

	static JSONObject contact(Backend b, JSONObject id) {
		JSONObject user = b.find("users", "u_id", id.getString("u_id"));
		JSONObject c = new JSONObject();
		c.put("user_headImage", user.getString("header_image"));
		c.put("user_name", user.getString("name"));
		c.put("user_phone", user.getString("phone"));
		c.put("user_role", id.getString("role"));
		c.put("user_job", id.getString("institutions_job"));
		c.put("user_id", id.getString("user_id"));
		return c;
	}

	private static boolean containsUser(JSONArray list, String userId) {
		for (Object o : list) {
			if (userId.equals(((JSONObject) o).getString("user_id"))) {
				return true;
			}
		}
		return false;
	}
}
