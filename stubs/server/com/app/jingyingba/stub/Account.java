/*
 * Backend stand-in (see Backend): logging in and choosing the institution to act in.
 */
package com.app.jingyingba.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Account {

	static void register(final Backend b) {
		b.on("app_login", p -> {
			JSONObject user = b.find("users", "username", p.get("username"));
			if (user == null || !user.getString("password").equals(p.get("password"))) {
				throw Backend.fail("用户名或密码错误");
			}
			return loginReply(b, user, p);
		});
		b.on("app_select_institutions", p -> {
			Backend.Session s = b.session(p);
			JSONObject identity = identity(b, s, p.get("institutions_id"), p.get("user_id"));
			if (identity == null) {
				throw Backend.fail("没有该机构的身份");
			}
			s.institutionsId = identity.getString("institutions_id");
			s.userId = identity.getString("user_id");
			s.role = identity.getString("role");
			return Backend.ok();
		});
	}

	/** The reply of a successful login: the session and the user's identities in each institution. */
	static JSONObject loginReply(Backend b, JSONObject user, Map<String, String> p) {
		Backend.Session s = b.login(user, p.get("cime"));
		JSONObject o = Backend.ok();
		o.put("name", user.getString("name"));
		o.put("token", s.token);
		o.put("u_id", user.getString("u_id"));
		o.put("school_administrators", user.getString("school_administrators"));
		o.put("school_title", user.getString("school_title"));
		o.put("institutions", institutions(b, user));
		return o;
	}

	static JSONArray institutions(Backend b, JSONObject user) {
		JSONArray list = new JSONArray();
		for (Object o : b.list("identities")) {
			JSONObject id = (JSONObject) o;
			if (id.getString("u_id").equals(user.getString("u_id"))) {
				JSONObject inst = b.find("institutions", "institutions_id", id.getString("institutions_id"));
				JSONObject item = new JSONObject();
				item.put("institutions_id", id.getString("institutions_id"));
				item.put("institutions_name", inst.getString("institutions_name"));
				item.put("institutions_logo", inst.getString("institutions_logo"));
				item.put("institutions_job", id.getString("institutions_job"));
				item.put("user_id", id.getString("user_id"));
				item.put("role", id.getString("role"));
				list.add(item);
			}
		}
		return list;
	}

	/** The session user's identity with that institution and user id, or null. */
	static JSONObject identity(Backend b, Backend.Session s, String institutionsId, String userId) {
		for (Object o : b.list("identities")) {
			JSONObject id = (JSONObject) o;
			if (id.getString("u_id").equals(s.user.getString("u_id"))
					&& id.getString("institutions_id").equals(institutionsId)
					&& id.getString("user_id").equals(userId)) {
				return id;
			}
		}
		return null;
	}
}
