/*
 * Backend stand-in (see Backend): logging in by SMS code, logging out, password, binding a phone,
 * the user's identities, profile and avatar.
 */
package com.app.jingyingba.stub;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;

class Profile {
	private static final Random random = new Random();

	static void register(final Backend b) {
		b.on("app_login_verification_code", p -> {
			if (b.find("users", "phone", p.get("phone")) == null) {
				throw Backend.fail("该手机号未注册");
			}
			sendCode(b, "login", p.get("phone"));
			return Backend.ok();
		});
		b.on("app_login_with_verification_code", p -> {
			checkCode(b, "login", p.get("username"), p.get("verification_code"));
			return Account.loginReply(b, b.find("users", "phone", p.get("username")), p);
		});
		b.on("app_logout", p -> {
			b.sessions.remove(b.session(p).token);
			return Backend.ok();
		});
		b.on("app_changepwd", p -> {
			Backend.Session s = b.session(p);
			if (p.get("password") == null || p.get("password").length() < 6) {
				throw Backend.fail("密码长度保持在6位以上");
			}
			s.user.put("password", p.get("password"));
			// 主动修改（type "1"）后需重新登录；强制修改初始密码（"0"）后继续使用本次登录
			if ("1".equals(p.get("type"))) {
				b.sessions.remove(s.token);
			}
			return Backend.ok();
		});
		b.on("app_checknum", p -> {
			Backend.Session s = b.session(p);
			if (p.get("phone") == null || "".equals(p.get("phone"))) {
				throw Backend.fail("手机号不能为空");
			}
			JSONObject owner = b.find("users", "phone", p.get("phone"));
			if (owner != null && owner != s.user) {
				throw Backend.fail("该手机号已被其他账号绑定");
			}
			sendCode(b, "bind", p.get("phone"));
			return Backend.ok();
		});
		b.on("app_bind", p -> {
			Backend.Session s = b.session(p);
			checkCode(b, "bind", p.get("phone"), p.get("checknum"));
			s.user.put("phone", p.get("phone"));
			return Backend.ok();
		});
		b.on("app_select_identities", p -> {
			JSONObject o = Backend.ok();
			o.put("institutions", Account.institutions(b, b.session(p).user));
			return o;
		});
		b.on("app_userinfo", p -> {
			Backend.Session s = b.session(p);
			JSONObject o = Backend.ok();
			for (String f : new String[] { "name", "elite_id", "header_image", "experts", "experts_status", "experts_id",
					"phone", "email", "studentid", "answer" }) {
				o.put(f, s.user.getString(f));
			}
			JSONObject identity = Account.identity(b, s, s.institutionsId, s.userId);
			o.put("job", identity == null ? "" : identity.getString("institutions_job"));
			return o;
		});
		b.on("app_header_image", p -> {
			Backend.Session s = b.session(p);
			byte[] image;
			try {
				image = Base64.getMimeDecoder().decode(p.get("header_image"));
			} catch (RuntimeException e) {
				throw Backend.fail("图片格式错误");
			}
			if (image.length == 0) {
				throw Backend.fail("图片不能为空");
			}
			File file = new File(System.getProperty("java.io.tmpdir"), "jingyingba-header-" + s.user.getString("u_id") + "-"
					+ System.currentTimeMillis() + ".jpg");
			try {
				Files.write(file.toPath(), image);
			} catch (IOException e) {
				throw Backend.fail("头像保存失败");
			}
			s.user.put("header_image", "file://" + file.getAbsolutePath());
			return Backend.ok();
		});
	}

	/** Makes a new 6-digit code for the phone and prints it in place of the SMS. */
	private static void sendCode(Backend b, String purpose, String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		b.list("sms_codes").removeIf(o -> isCode((JSONObject) o, purpose, phone));
		JSONObject o = new JSONObject();
		o.put("purpose", purpose);
		o.put("phone", phone);
		o.put("code", code);
		b.list("sms_codes").add(o);
		System.out.println("SMS to " + phone + ": 验证码 " + code);
	}

	/** Uses up the phone's code, or fails if the code given is not the one sent. */
	private static void checkCode(Backend b, String purpose, String phone, String code) throws Backend.Reply {
		if (!b.list("sms_codes").removeIf(o -> isCode((JSONObject) o, purpose, phone)
				&& ((JSONObject) o).getString("code").equals(code))) {
			throw Backend.fail("验证码错误");
		}
	}

	private static boolean isCode(JSONObject o, String purpose, String phone) {
		return purpose.equals(o.getString("purpose")) && o.getString("phone").equals(phone);
	}
}
