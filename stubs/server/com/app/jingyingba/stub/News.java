/*
 * Backend stand-in (see Backend): the news list and its praise (one per user), and the message list.
 */
package com.app.jingyingba.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class News {

	static void register(final Backend b) {
		b.on("app_newslist", p -> {
			b.session(p);
			JSONArray list = new JSONArray();
			for (Object o : page(b.list("news"), p)) {
				list.add(item((JSONObject) o));
			}
			JSONObject r = Backend.ok();
			r.put("list", list);
			return r;
		});
		b.on("app_news_praiseup", p -> {
			Backend.Session s = b.session(p);
			JSONObject news = news(b, p);
			JSONObject r = Backend.ok();
			r.put("praise", String.valueOf(news.getJSONArray("praised_by").size()));
			r.put("praise_up", news.getJSONArray("praised_by").contains(s.user.getString("u_id")) ? "2" : "1");
			return r;
		});
		b.on("app_news_praise", p -> {
			Backend.Session s = b.session(p);
			JSONArray praisedBy = news(b, p).getJSONArray("praised_by");
			if (praisedBy.contains(s.user.getString("u_id"))) {
				throw Backend.fail("已经赞过了");
			}
			praisedBy.add(s.user.getString("u_id"));
			return Backend.ok();
		});
		b.on("app_message", p -> {
			Backend.Session s = b.session(p);
			String uid = s.user.getString("u_id");
			String inst = p.containsKey("institutions_id") ? p.get("institutions_id") : s.institutionsId;
			List<Object> mine = new ArrayList<Object>();
			for (Object o : b.list("messages")) {
				JSONObject m = (JSONObject) o;
				if (m.getJSONArray("to").contains(uid) && (inst.isEmpty() || inst.equals(m.getString("institutions_id")))) {
					mine.add(m);
				}
			}
			JSONArray list = new JSONArray();
			for (Object o : page(mine, p)) {
				JSONObject m = (JSONObject) o;
				JSONObject item = new JSONObject();
				for (String f : new String[] { "messager", "date", "title", "message_id", "message_type", "content" }) {
					item.put(f, m.getString(f));
				}
				item.put("goto", m.containsKey("goto") ? m.getString("goto") : "");
				item.put("red_flag", m.getJSONArray("read_by").contains(uid) ? "0" : "1");
				list.add(item);
			}
			JSONObject r = Backend.ok();
			r.put("list", list);
			return r;
		});
	}

	/** The page of the items that start_num (1-based) and page_count ask for. */
	static List<Object> page(List<Object> all, Map<String, String> p) {
		int from = Math.max(Integer.parseInt(p.get("start_num")) - 1, 0);
		int to = Math.min(from + Integer.parseInt(p.get("page_count")), all.size());
		return from < to ? all.subList(from, to) : new ArrayList<Object>();
	}

	static JSONObject news(Backend b, Map<String, String> p) throws Backend.Reply {
		JSONObject news = b.find("news", "news_id", p.get("news_id"));
		if (news == null) {
			throw Backend.fail("该新闻不存在");
		}
		return news;
	}

	/** A news item as the lists read it: the praise count and the image links. */
	static JSONObject item(JSONObject n) {
		JSONObject item = new JSONObject();
		for (String f : new String[] { "title", "type", "news_id", "source", "time", "link" }) {
			item.put(f, n.getString(f));
		}
		item.put("praise", String.valueOf(n.getJSONArray("praised_by").size()));
		JSONArray images = new JSONArray();
		for (Object link : n.getJSONArray("images")) {
			JSONObject img = new JSONObject();
			img.put("newsImage_link", link);
			images.add(img);
		}
		item.put("newsImage", images);
		return item;
	}
}
