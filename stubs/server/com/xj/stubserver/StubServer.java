package com.xj.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the app's .NET WCF backend (JDK only). Run: {@code java com.xj.stubserver.StubServer PORT DATADIR};
 * tests: {@code StubServer.start(0, dir)}, {@link #getPort()}, {@link #stop()}.
 *
 * <p>SOAP 1.1: POST /Services/NAME.svc (NAME = Login, Master, Device, Attend, Trace). Operation = local name of the
 * Body's first element; its child elements are the arguments (name -> text, empty element -> ""). Every answer has
 * the header elements Token then SaltContext; the body holds {@code <opResponse><opResult>...</opResult></opResponse>}.
 * All calls except Login.svc doLoginByRoleType need a valid session token (else Token = 4001 unknown / 4002 expired
 * and no result); each accepted call extends the session's expiry. A session keeps the SaltContext made at its login,
 * and every answer to it carries that SaltContext and the Token made with it, so answers to overlapping calls agree.
 *
 * <p>Adding operations (from AttendService/DeviceService.register(server)):
 * <pre>
 *   server.register("Attend.svc", "attend", (session, args) -> ...);
 * </pre>
 * The handler gets the caller's {@link Session} (session.get("USERID"), session.get("JGID"), or any field of the
 * user's seed record via session.user) and the arguments. It returns null (no result element), a String (text
 * result), a Map&lt;String,String&gt; (one result element with those children) or a List&lt;Map&lt;String,String&gt;&gt;
 * (one child element per record, each holding its fields as children). An exception gives a SOAP fault.
 * {@link #getDataDir()} is the data folder: GET /any/path serves the file dataDir/any/path (photos, update.json);
 * GET /loginApp.html is the login page, GET / the home page.
 *
 * <p>Seed file (stubs/server/seed.txt, read relative to the working directory, else from the classpath): one record
 * per line, {@code kind|field=value|field=value...}; '#' starts a comment line. Kinds: {@code user} (mobile, pwd in
 * plain text, roleType, USERID, JGID, battend), {@code setting} (JGID, Key, Value; Keys appKey/secret are the Ezviz
 * credentials sent as "ys", every other Key is sent as is by getMaster) and {@code device} (see the file).
 * Read them with {@link #records(String)} (e.g. records("device")), {@link #setting(String, String)} (e.g.
 * setting(session.get("JGID"), "S041")) and {@link #user(String)} (by USERID).
 */
public class StubServer {
	/** An operation of a service. */
	public interface Handler {
		Object handle(Session session, Map<String, String> args) throws Exception;
	}

	/** A logged-in session. */
	public static class Session {
		public final String uuid = UUID.randomUUID().toString();
		public final Map<String, String> user;
		final String salt, token;
		volatile long expires;

		Session(Map<String, String> user, String salt) throws Exception {
			this.user = user;
			this.salt = salt;
			this.token = des(Cipher.ENCRYPT_MODE, uuid, salt.substring(98, 122));
		}

		public String get(String field) {
			return user.get(field);
		}
	}

	static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String NS = "http://tempuri.org/";
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final List<Map<String, String>> seed = new ArrayList<Map<String, String>>();
	private final File dataDir;
	private HttpServer http;
	private long sessionLifetime = 30 * 60 * 1000L;

	StubServer(File dataDir) throws Exception {
		this.dataDir = dataDir;
		readSeed();
		register("Login.svc", "doLoginByRoleType", null);
		register("Master.svc", "getMaster", (session, args) -> getMaster(args.get("JGID")));
		AttendService.register(this);
		DeviceService.register(this);
	}

	public static StubServer start(int port, File dataDir) throws Exception {
		StubServer server = new StubServer(dataDir);
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server::serve);
		server.http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 1 ? args[1] : "stubdata");
		dir.mkdirs();
		StubServer server = start(Integer.parseInt(args.length > 0 ? args[0] : "9082"), dir);
		System.out.println("StubServer on 127.0.0.1:" + server.getPort() + ", data " + dir.getAbsolutePath());
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public File getDataDir() {
		return dataDir;
	}

	public void register(String service, String operation, Handler handler) {
		handlers.put(service + "/" + operation, handler == null ? (s, a) -> null : handler);
	}

	/** Lifetime of new and renewed sessions. */
	public void setSessionLifetime(long millis) {
		sessionLifetime = millis;
	}

	/** Ends every open session: their next call is answered 4002. */
	public void expireSessions() {
		for (Session s : sessions.values()) {
			s.expires = 0;
		}
	}

	public List<Map<String, String>> records(String kind) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : seed) {
			if (kind.equals(r.get(""))) {
				list.add(r);
			}
		}
		return list;
	}

	public String setting(String jgid, String key) {
		for (Map<String, String> r : records("setting")) {
			if (r.get("JGID").equals(jgid) && r.get("Key").equals(key)) {
				return r.get("Value");
			}
		}
		return null;
	}

	public Map<String, String> user(String userId) {
		for (Map<String, String> r : records("user")) {
			if (r.get("USERID").equals(userId)) {
				return r;
			}
		}
		return null;
	}

	private void readSeed() throws Exception {
		File file = new File("stubs/server/seed.txt");
		InputStream in = file.exists() ? new FileInputStream(file) : StubServer.class.getResourceAsStream("/seed.txt");
		if (in == null) {
			throw new java.io.FileNotFoundException("seed file " + file.getAbsolutePath() + " (start from the repository root)");
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split("\\|");
				Map<String, String> record = new LinkedHashMap<String, String>();
				record.put("", parts[0]);
				for (int i = 1; i < parts.length; i++) {
					int eq = parts[i].indexOf('=');
					record.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
				}
				seed.add(record);
			}
		}
	}

	private List<Map<String, String>> getMaster(String jgid) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String appKey = setting(jgid, "appKey"), secret = setting(jgid, "secret");
		if (appKey != null && secret != null) {
			// 客户端：ys=halfCut(明文)，appKey=ys2[0]+ys1[0]，secret=ys1[1]+ys2[1]（appKey与secret同为偶数长度）
			int h = appKey.length() / 2, s = secret.length() / 2;
			list.add(entry("ys", appKey.substring(h) + secret.substring(0, s) + appKey.substring(0, h) + secret.substring(s)));
		}
		for (Map<String, String> r : records("setting")) {
			if (r.get("JGID").equals(jgid) && !r.get("Key").equals("appKey") && !r.get("Key").equals("secret")) {
				list.add(entry(r.get("Key"), r.get("Value")));
			}
		}
		return list;
	}

	private static Map<String, String> entry(String key, String value) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("Key", key);
		m.put("Value", value);
		return m;
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/Services/")) {
				soap(ex, path.substring("/Services/".length()));
			} else if ("POST".equals(ex.getRequestMethod()) && path.equals("/checkLogin")) {
				// 登录页自身的账号检查（明文密码，表单编码）
				Map<String, String> form = new HashMap<String, String>();
				for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					String[] p = kv.split("=", 2);
					form.put(java.net.URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? java.net.URLDecoder.decode(p[1], "UTF-8") : "");
				}
				String ok = findUser(form.get("mobile"), sha1(String.valueOf(form.get("pwd"))), form.get("roleType")) != null ? "1" : "0";
				send(ex, 200, "text/plain", ok.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/loginApp.html") || path.equals("/")) {
				send(ex, 200, "text/html; charset=utf-8", (path.equals("/") ? HOME_PAGE : LOGIN_PAGE).getBytes(StandardCharsets.UTF_8));
			} else {
				File f = new File(dataDir, path).getCanonicalFile();
				if (f.isFile() && f.getPath().startsWith(dataDir.getCanonicalPath() + File.separator)) {
					send(ex, 200, path.endsWith(".json") ? "application/json" : "application/octet-stream", Files.readAllBytes(f.toPath()));
				} else {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex, String service) throws Exception {
		byte[] body = ex.getRequestBody().readAllBytes();
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		Element header = child(env, "Header"), op = child(child(env, "Body"), null);
		String name = op.getLocalName();
		Map<String, String> args = new LinkedHashMap<String, String>();
		for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				args.put(n.getLocalName(), n.getTextContent());
			}
		}
		Handler handler = handlers.get(service + "/" + name);
		if (handler == null) {
			send(ex, 500, "text/xml; charset=utf-8", envelope("", "", "<s:Fault><faultcode>s:Client</faultcode><faultstring>unknown operation "
					+ esc(service + "/" + name) + "</faultstring></s:Fault>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		Session session;
		String code = null;
		if ("doLoginByRoleType".equals(name)) {
			session = login(args.get("mobile"), args.get("pwd"), args.get("roleType"));
			code = session == null ? "4001" : null;
		} else {
			session = null;
			Element auth = header == null ? null : child(header, "AuthenticationToken");
			try {
				String salt = attr(auth, "SaltContext");
				session = sessions.get(des(Cipher.DECRYPT_MODE, attr(auth, "Token"), salt.substring(298, 322)));
			} catch (Exception e) {
				// 令牌无法解密：未知
			}
			code = session == null ? "4001" : session.expires < System.currentTimeMillis() ? "4002" : null;
		}
		String token = code, salt = "0", result = "";
		if (code == null) {
			session.expires = System.currentTimeMillis() + sessionLifetime;
			salt = session.salt;
			token = session.token;
			Object value;
			try {
				value = "doLoginByRoleType".equals(name) ? login(session) : handler.handle(session, args);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/xml; charset=utf-8", envelope(token, salt, "<s:Fault><faultcode>s:Server</faultcode><faultstring>"
						+ esc(String.valueOf(e)) + "</faultstring></s:Fault>").getBytes(StandardCharsets.UTF_8));
				return;
			}
			if ("getMaster".equals(name) && value instanceof List) {
				encryptYs(value, salt.substring(98, 122));
			}
			if (value != null) {
				result = "<" + name + "Result>" + xml(value) + "</" + name + "Result>";
			}
		}
		String xml = envelope(token, salt, "<" + name + "Response xmlns=\"" + NS + "\">" + result + "</" + name + "Response>");
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	private static void encryptYs(Object list, String key) throws Exception {
		for (Map<String, String> m : (List<Map<String, String>>) list) {
			if ("ys".equals(m.get("Key"))) {
				m.put("Value", des(Cipher.ENCRYPT_MODE, m.get("Value"), key));
			}
		}
	}

	private Session login(String mobile, String pwd, String roleType) throws Exception {
		Map<String, String> u = findUser(mobile, pwd, roleType);
		if (u == null) {
			return null;
		}
		Session s = new Session(u, salt());
		sessions.put(s.uuid, s);
		return s;
	}

	/** The seed user with this mobile, SHA1 hex of the password and role, or null. */
	private Map<String, String> findUser(String mobile, String sha1Pwd, String roleType) throws Exception {
		for (Map<String, String> u : records("user")) {
			if (u.get("mobile").equals(mobile) && u.get("roleType").equals(roleType) && sha1(u.get("pwd")).equalsIgnoreCase(sha1Pwd)) {
				return u;
			}
		}
		return null;
	}

	private static Map<String, String> login(Session s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String k : new String[] { "USERID", "JGID", "battend" }) {
			m.put(k, s.get(k));
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	private static String xml(Object value) {
		StringBuilder sb = new StringBuilder();
		if (value instanceof Map) {
			for (Map.Entry<String, String> e : ((Map<String, String>) value).entrySet()) {
				String v = e.getValue();
				sb.append('<').append(e.getKey()).append(v == null || v.isEmpty() ? "/>" : ">" + esc(v) + "</" + e.getKey() + ">");
			}
		} else if (value instanceof List) {
			for (Object record : (List<?>) value) {
				sb.append("<Record>").append(xml(record)).append("</Record>");
			}
		} else {
			sb.append(esc(String.valueOf(value)));
		}
		return sb.toString();
	}

	private static String envelope(String token, String salt, String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + SOAP_NS + "\"><s:Header><Token xmlns=\""
				+ NS + "\">" + esc(token) + "</Token><SaltContext xmlns=\"" + NS + "\">" + esc(salt)
				+ "</SaltContext></s:Header><s:Body>" + body + "</s:Body></s:Envelope>";
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String attr(Element e, String name) {
		for (int i = 0; i < e.getAttributes().getLength(); i++) {
			Node a = e.getAttributes().item(i);
			if (name.equals(a.getLocalName() != null ? a.getLocalName() : a.getNodeName())) {
				return a.getNodeValue();
			}
		}
		return "";
	}

	private String salt() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 400; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/** 3DES/ECB/PKCS5，密文为大写十六进制（与客户端 DESHelper 相同） */
	static String des(int mode, String text, String key) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
		if (mode == Cipher.ENCRYPT_MODE) {
			return hex(c.doFinal(text.getBytes(StandardCharsets.UTF_8))).toUpperCase();
		}
		byte[] b = new byte[text.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(c.doFinal(b), StandardCharsets.UTF_8);
	}

	static String sha1(String s) throws Exception {
		return hex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static final String HEAD = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">";

	/** 登录页：登录后转到首页（即 weburl 本身，MainActivity 据此广播 loginsuccess） */
	static final String LOGIN_PAGE = HEAD + "<title>登录</title></head><body onload=\"wst.beReady()\"><h3>用户登录</h3>"
			+ "<p><input id=\"mobile\" placeholder=\"手机号\"></p><p><input id=\"pwd\" type=\"password\" placeholder=\"密码\"></p>"
			+ "<p><select id=\"roleType\"><option value=\"1\">员工</option></select></p>"
			+ "<p><label><input id=\"remember\" type=\"checkbox\" checked>记住密码</label></p>"
			+ "<p><button onclick=\"login()\">登录</button></p><script>"
			+ "function e(id){return document.getElementById(id);}"
			+ "function login(){var m=e('mobile').value,p=e('pwd').value,r=e('roleType').value;"
			+ "fetch('/checkLogin',{method:'POST',body:new URLSearchParams({mobile:m,pwd:p,roleType:r})}).then(function(x){return x.text();})"
			+ ".then(function(ok){if(ok=='1'){wst.loginFunction(m,p,r,e('remember').checked?'1':'0');fnHome();}else{alert('用户名或密码错误');}});}"
			+ "function autoLogin(name,pwd,roleType,appid){e('mobile').value=name;e('pwd').value=pwd;"
			+ "if(roleType)e('roleType').value=roleType;if(name&&pwd)login();}"
			+ "function fnHome(){location.href='/';}"
			+ "</script></body></html>";

	static final String HOME_PAGE = HEAD + "<title>首页</title></head><body><h3>首页</h3>"
			+ "<p><button onclick=\"wst.goHome('1')\">退出</button></p>"
			+ "<script>function fnHome(){location.href='/';}</script></body></html>";
}
