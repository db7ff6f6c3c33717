/*
 * Backend stand-in (see Backend): the QR scans. A check-in code is posted at an institution
 * ("sweep_codes": the code, its institution and place); the app sends qrinfo = code|lon|lat and the
 * check-in is stored in "attendance" when the code is the institution's and the phone is within the
 * code's radius of its place. A web login shows a one-time code ("web_logins"); scanning it confirms
 * that login for the scanning user.
 */
package com.app.jingyingba.stub;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class Scan {

	static void register(final Backend b) {
		b.on("app_sweep", p -> {
			Backend.Session s = b.session(p);
			String inst = p.get("institutions_id") == null || p.get("institutions_id").isEmpty()
					? s.institutionsId : p.get("institutions_id");
			JSONObject identity = null;
			for (Object o : b.list("identities")) {
				JSONObject id = (JSONObject) o;
				if (id.getString("u_id").equals(s.user.getString("u_id")) && id.getString("institutions_id").equals(inst)) {
					identity = id;
				}
			}
			if (identity == null) {
				throw Backend.fail("您不是该机构的成员");
			}
			String[] info = String.valueOf(p.get("qrinfo")).split("\\|");
			JSONObject code = info.length == 3 ? b.find("sweep_codes", "qcode", info[0]) : null;
			if (code == null || !inst.equals(code.getString("institutions_id"))) {
				throw Backend.fail("无效的签到码");
			}
			double lon, lat;
			try {
				lon = Double.parseDouble(info[1]);
				lat = Double.parseDouble(info[2]);
			} catch (NumberFormatException e) {
				throw Backend.fail("定位失败");
			}
			if (distance(lon, lat, code.getDoubleValue("lon"), code.getDoubleValue("lat")) > code.getDoubleValue("radius")) {
				throw Backend.fail("不在签到范围内");
			}
			JSONObject record = new JSONObject();
			record.put("user_id", identity.getString("user_id"));
			record.put("institutions_id", inst);
			record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			b.list("attendance").add(record);
			return Backend.ok();
		});
		b.on("app_sweep_login", p -> {
			Backend.Session s = b.session(p);
			JSONObject login = b.find("web_logins", "qcode", p.get("qrinfo"));
			if (login == null || !login.getString("u_id").isEmpty()) {
				throw Backend.fail("二维码已失效，请刷新网页");
			}
			login.put("u_id", s.user.getString("u_id"));
			return Backend.ok();
		});
	}

	/** Metres between two points (haversine). */
	static double distance(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
