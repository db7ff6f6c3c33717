/*
 * Stand-in for the app's HTTP backend, which can't be had here: a small server on this machine,
 * seeded from stubs/data.json, that does the work of each action the app sends.
 * Every request is a form POST (UTF-8) with "question" = the action;
 * the reply is JSON in GBK with "status" ("1010" ok, "4000" logged in on another device, other
 * codes a failure with "info"). Each area's actions are registered from their own class.
 *
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=com.app.jingyingba.stub.Backend
 *            -Dexec.classpathScope=test [-Dexec.args=PORT]
 */
package com.app.jingyingba.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Backend {
	public static final String OK = "1010";
	public static final String REPEAT = "4000";
	public static final String FAIL = "2000";
	/** The system properties the app reads its two addresses from. */
	public static final String URL_M = "jingyingba.urlM", URL_S = "jingyingba.urlS";

	/** One action: the request's form fields in, the reply out. */
	public interface Action {
		JSONObject run(Map<String, String> p) throws Reply;
	}

	/** Thrown by an action to answer at once with a non-success reply. */
	public static class Reply extends Exception {
		final JSONObject body;

		Reply(String status, String info) {
			super(info);
			body = new JSONObject();
			body.put("status", status);
			body.put("info", info);
		}
	}

	/** A logged-in user: the device of the login and the identity chosen for it. */
	public static class Session {
		public String token, cime;
		public JSONObject user;
		public String institutionsId = "", role = "", userId = "";
	}

	final Map<String, Action> actions = new HashMap<String, Action>();
	/** The data, seeded from the file and changed by the actions. */
	public JSONObject data;
	final Map<String, Session> sessions = new HashMap<String, Session>();
	/** Device of each user's last login, by u_id: a session from another device gets 4000. */
	final Map<String, String> lastCime = new HashMap<String, String>();
	private final File dataFile;
	private HttpServer server;

	public Backend(File dataFile) throws IOException {
		this.dataFile = dataFile;
		reset();
		Account.register(this);
		Records.register(this);
		Quiz.register(this);
		Questions.register(this);
		Contacts.register(this);
		Profile.register(this);
		Feedback.register(this);
		Home.register(this);
		Scan.register(this);
		News.register(this);
	}

	/** Reloads the seed data and forgets every session. */
	public synchronized void reset() throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		sessions.clear();
		lastCime.clear();
	}

	public void on(String question, Action action) {
		actions.put(question, action);
	}

	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Points the app's two addresses (system properties read where each is defined) at this server. */
	public void pointApp() {
		int port = server.getAddress().getPort();
		System.setProperty(URL_M, "http://127.0.0.1:" + port + "/app/app/index.php/");
		System.setProperty(URL_S, "http://127.0.0.1:" + port + "/do/api.php/");
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = form(read(ex.getRequestBody()));
		JSONObject reply;
		synchronized (this) {
			Action action = actions.get(p.get("question"));
			try {
				if (action == null) {
					throw new Reply(FAIL, "unknown question: " + p.get("question"));
				}
				reply = action.run(p);
			} catch (Reply r) {
				reply = r.body;
			}
		}
		byte[] out = reply.toJSONString().getBytes(Charset.forName("GBK"));
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=GBK");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	static Map<String, String> form(byte[] body) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	// ---- helpers for the actions

	public static JSONObject ok() {
		JSONObject o = new JSONObject();
		o.put("status", OK);
		o.put("info", "成功");
		return o;
	}

	public static Reply fail(String info) {
		return new Reply(FAIL, info);
	}

	/** The session of the request's token, if its device is still the user's last login; else 4000. */
	public Session session(Map<String, String> p) throws Reply {
		Session s = sessions.get(p.get("token"));
		if (s == null || !s.cime.equals(lastCime.get(s.user.getString("u_id")))
				|| p.containsKey("cime") && !s.cime.equals(p.get("cime"))) {
			throw new Reply(REPEAT, "该账号已在其它设备登录!");
		}
		return s;
	}

	/** The session of a token, or null. */
	public Session sessionOf(String token) {
		return sessions.get(token);
	}

	public Session login(JSONObject user, String cime) {
		Session s = new Session();
		s.token = UUID.randomUUID().toString().replace("-", "");
		s.cime = cime == null ? "" : cime;
		s.user = user;
		sessions.put(s.token, s);
		lastCime.put(user.getString("u_id"), s.cime);
		return s;
	}

	/** The first object of the data's array whose field equals the value, or null. */
	public JSONObject find(String array, String field, String value) {
		for (Object o : list(array)) {
			if (value != null && value.equals(((JSONObject) o).getString(field))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The data's array of that name, made empty when the data has none. */
	public JSONArray list(String name) {
		JSONArray a = data.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			data.put(name, a);
		}
		return a;
	}

	public static void main(String[] args) throws IOException {
		Backend backend = new Backend(new File("stubs/data.json"));
		int port = backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("backend stand-in on http://127.0.0.1:" + port + "/ ; point the app at it with -D"
				+ URL_M + "=http://127.0.0.1:" + port + "/app/app/index.php/ -D" + URL_S + "=http://127.0.0.1:"
				+ port + "/do/api.php/");
	}
}
