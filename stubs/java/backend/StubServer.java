/*
 * Stand-in for the app's backend server, which can't be had: a small working server written from
 * the app's own callers (HttpUtils posts, the model classes read the replies). It keeps users,
 * logins, follows, blacklists, messages, photos and payments in memory, seeded from
 * backend-seed.json, and answers each action the app posts with the codes the app reads.
 * Verification codes are "sent" by printing them to the log. It listens on loopback only.
 *
 *   mvn -q compile exec:java -Dexec.args=8080      (port optional; 0 picks a free one)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.UploadContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

public class StubServer {
	private final HttpServer server;
	private final String base;
	private final Random random = new Random();

	// State, rebuilt from the seed by reset().
	private JSONObject seed;
	private final Map<Long, JSONObject> users = new HashMap<Long, JSONObject>();
	private final Map<String, Long> logins = new HashMap<String, Long>();
	private final Map<String, String> pincodes = new HashMap<String, String>();
	private final Set<String> follows = new LinkedHashSet<String>();
	private final Set<String> blacks = new LinkedHashSet<String>();
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	private final List<JSONObject> reports = new ArrayList<JSONObject>();
	private final List<JSONObject> cardRequests = new ArrayList<JSONObject>();
	private final Map<Integer, Integer> provinceOfCity = new HashMap<Integer, Integer>();
	private final Map<Integer, String> cityNames = new HashMap<Integer, String>();
	private long nextId;

	public StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		reset(new JSONObject());
		server.start();
	}

	public String getBase() {
		return base;
	}

	public static void main(String[] args) throws IOException {
		StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		log("listening on " + stub.base + " (run the app with -Ddianwo.server=" + stub.base
				+ " -Ddianwo.images=" + stub.base + ")");
	}

	/**
	 * Starts one server for this JVM, unless the setting already points the app at one, and
	 * points the app's settings at it.
	 */
	public static synchronized String ensureStarted() throws IOException {
		if (System.getProperty("dianwo.server") == null) {
			String url = new StubServer(0).getBase();
			System.setProperty("dianwo.server", url);
			System.setProperty("dianwo.images", url);
		}
		return System.getProperty("dianwo.server");
	}

	static void log(String line) {
		System.out.println("[stub] " + line);
	}

	// ---------------------------------------------------------------- state

	private synchronized void reset(JSONObject settings) {
		try (InputStream in = StubServer.class.getResourceAsStream("/backend-seed.json")) {
			seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
			for (String key : iterable(settings.keys())) {
				seed.put(key, settings.get(key));
			}
			users.clear();
			logins.clear();
			pincodes.clear();
			follows.clear();
			blacks.clear();
			messages.clear();
			photos.clear();
			orders.clear();
			reports.clear();
			cardRequests.clear();
			JSONArray cities = seed.getJSONArray("citys");
			for (int i = 0; i < cities.length(); i++) {
				String[] parts = cities.getString(i).split("-");
				provinceOfCity.put(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
				cityNames.put(Integer.parseInt(parts[0]), parts[2]);
			}
			JSONArray list = seed.getJSONArray("users");
			nextId = 0;
			for (int i = 0; i < list.length(); i++) {
				JSONObject user = new JSONObject(list.getJSONObject(i).toString());
				users.put(user.getLong("UserId"), user);
				nextId = Math.max(nextId, user.getLong("UserId"));
				JSONArray album = user.optJSONArray("Photos");
				for (int j = 0; album != null && j < album.length(); j++) {
					try (InputStream photo = StubServer.class.getResourceAsStream("/backend-photos/" + album.getString(j))) {
						photos.put(album.getString(j), readAll(photo));
					}
				}
			}
			JSONArray pairs = seed.getJSONArray("follows");
			for (int i = 0; i < pairs.length(); i++) {
				follows.add(pairs.getJSONArray(i).getLong(0) + ">" + pairs.getJSONArray(i).getLong(1));
			}
			pairs = seed.getJSONArray("blacks");
			for (int i = 0; i < pairs.length(); i++) {
				blacks.add(pairs.getJSONArray(i).getLong(0) + ">" + pairs.getJSONArray(i).getLong(1));
			}
			JSONArray seeded = seed.getJSONArray("messages");
			for (int i = 0; i < seeded.length(); i++) {
				JSONObject m = seeded.getJSONObject(i);
				addMessage(m.getLong("from"), m.getLong("to"), m.getInt("type"), m.getString("content"));
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("stub seed", e);
		}
	}

	private JSONObject addMessage(long from, long to, int type, String content) throws JSONException {
		JSONObject m = new JSONObject();
		m.put("UserMessageId", ++nextId);
		m.put("SendUserId", from);
		m.put("ReceiveUserId", to);
		m.put("MessageType", type);
		m.put("MessageContent", content);
		m.put("SendTime", String.format("%tF %<tT", System.currentTimeMillis()));
		m.put("IsRead", 0);
		messages.add(0, m);
		return m;
	}

	private String photoUrl(String name) {
		return name.isEmpty() ? "" : base + "/photos/" + name;
	}

	/** What UserBase reads. */
	private JSONObject userBase(JSONObject u) throws JSONException {
		JSONObject o = new JSONObject();
		for (String key : new String[] { "UserId", "UserZXID", "ShowUserName", "UserSex", "UserAge", "CityId",
				"UserCharge", "UserIsAuth" }) {
			o.put(key, u.get(key));
		}
		o.put("CityName", cityNames.containsKey(u.getInt("CityId")) ? cityNames.get(u.getInt("CityId")) : "");
		o.put("UserSexName", u.getInt("UserSex") == 1 ? "男" : "女");
		o.put("UserPhotoSmall", photoUrl(u.optString("UserPhoto")));
		o.put("UserPhotoBig", photoUrl(u.optString("UserPhoto")));
		StringBuilder avatars = new StringBuilder();
		JSONArray album = u.optJSONArray("Photos");
		for (int i = 0; album != null && i < album.length(); i++) {
			avatars.append(photoUrl(album.getString(i))).append(';');
		}
		o.put("UserAvatars", avatars.toString());
		return o;
	}

	/** What ViewUserInfo and ViewUserInfoForDetail read, as seen by the viewer (0: nobody). */
	private JSONObject viewUser(JSONObject u, long viewer) throws JSONException {
		JSONObject o = userBase(u);
		long id = u.getLong("UserId");
		o.put("SelfIntroduction", u.optString("SelfIntroduction"));
		o.put("UserMood", u.optString("UserMood"));
		o.put("UserFangdianState", u.getInt("UserFangdianState"));
		o.put("UserCallState", u.getInt("UserCallState"));
		o.put("UserOnlineState", u.getInt("UserOnlineState"));
		o.put("IsAttention", follows.contains(viewer + ">" + id) ? 1 : 0);
		o.put("IsFans", follows.contains(id + ">" + viewer) ? 1 : 0);
		o.put("IsBanckName", blacks.contains(viewer + ">" + id) ? 1 : 0);
		int fans = 0;
		for (String pair : follows) {
			fans += pair.endsWith(">" + id) ? 1 : 0;
		}
		o.put("FansCount", fans);
		o.put("Grade", u.optInt("Grade"));
		o.put("Charm", u.optInt("Charm"));
		return o;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/photos/")) {
				body = photos.get(path.substring("/photos/".length()));
				type = "image/png";
			} else {
				Map<String, String> parms = new HashMap<String, String>();
				Map<String, byte[]> files = new HashMap<String, byte[]>();
				if ("POST".equals(exchange.getRequestMethod())) {
					parse(exchange, parms, files);
				}
				String query = exchange.getRequestURI().getQuery();
				String action = query != null && query.startsWith("action=") ? query.substring(7) : "";
				// A test's setting: the connection is dropped unanswered, as when the network is down.
				if (seed.optBoolean("Offline") && !path.equals("/Stub.aspx")) {
					exchange.close();
					return;
				}
				// A test's setting: how long the app's replies are held back, as on a slow network.
				Thread.sleep(path.equals("/Stub.aspx") ? 0 : seed.optLong("ReplyDelay"));
				JSONObject reply;
				synchronized (this) {
					reply = answer(path, action, parms, files);
				}
				body = reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = null;
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private static void parse(final HttpExchange exchange, Map<String, String> parms, Map<String, byte[]> files)
			throws Exception {
		final byte[] data = readAll(exchange.getRequestBody());
		final String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType == null || !contentType.startsWith("multipart/")) {
			return;
		}
		UploadContext context = new UploadContext() {
			public String getCharacterEncoding() {
				return "UTF-8";
			}

			public String getContentType() {
				return contentType;
			}

			@Deprecated
			public int getContentLength() {
				return data.length;
			}

			public long contentLength() {
				return data.length;
			}

			public InputStream getInputStream() {
				return new java.io.ByteArrayInputStream(data);
			}
		};
		FileItemIterator items = new FileUpload().getItemIterator(context);
		while (items.hasNext()) {
			FileItemStream item = items.next();
			byte[] value = readAll(item.openStream());
			if (item.isFormField()) {
				parms.put(item.getFieldName(), new String(value, StandardCharsets.UTF_8));
			} else {
				files.put(item.getFieldName(), value);
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static <T> Iterable<T> iterable(final java.util.Iterator<T> it) {
		return () -> it;
	}

	// ---------------------------------------------------------------- replies

	private static JSONObject reply(int msg, String msgbox) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("msg", msg);
		o.put("msgbox", msgbox);
		o.put("LoginState", 1);
		return o;
	}

	private static JSONObject ok(String msgbox) throws JSONException {
		return reply(200, msgbox);
	}

	private static JSONObject notLoggedIn() throws JSONException {
		JSONObject o = reply(0, "您还未登录或登录超时，请重新登录");
		o.put("LoginState", 0);
		return o;
	}

	private static JSONObject page(List<JSONObject> rows, Map<String, String> parms) throws JSONException {
		int size = Math.max(1, intParm(parms, "PageSize", 10));
		int cur = Math.max(1, intParm(parms, "CurPage", 1));
		JSONArray content = new JSONArray();
		for (int i = (cur - 1) * size; i < rows.size() && i < cur * size; i++) {
			content.put(rows.get(i));
		}
		JSONObject o = ok("");
		o.put("CurPage", cur);
		o.put("PageCount", (rows.size() + size - 1) / size);
		o.put("PageContent", content);
		return o;
	}

	private static int intParm(Map<String, String> parms, String key, int fallback) {
		try {
			return Integer.parseInt(parms.get(key).trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private JSONObject login(long userId, String msgbox) throws JSONException {
		String code = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
		logins.put(code, userId);
		JSONObject o = ok(msgbox);
		o.put("Content", code);
		o.put("otherContent", userBase(users.get(userId)));
		return o;
	}

	private JSONObject userByPhone(String phone) {
		for (JSONObject u : users.values()) {
			if (u.optString("Phone").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	private boolean pincodeMatches(Map<String, String> parms) {
		String sent = pincodes.get(parms.get("PhoneNum"));
		return sent != null && sent.equals(parms.get("pincode"));
	}

	private JSONObject sendPincode(String phone, String what) throws JSONException {
		String code = String.format("%04d", random.nextInt(10000));
		pincodes.put(phone, code);
		log("SMS to " + phone + ": 您的" + what + "验证码是" + code);
		return ok("验证码已发送，请注意查收短信");
	}

	private JSONObject answer(String path, String action, Map<String, String> parms, Map<String, byte[]> files)
			throws Exception {
		if (path.equals("/Stub.aspx") && action.equals("reset")) {
			reset(new JSONObject(parms.containsKey("settings") ? parms.get("settings") : "{}"));
			return ok("");
		}
		Long me = logins.get(parms.get("CredentialsContent"));
		JSONObject my = me == null ? null : users.get(me);
		long viewer = me == null ? 0 : me;
		String key = path + "?" + action;
		switch (key) {
		// ---- no login needed
		case "/SelfUserInfo.aspx?login": {
			String name = parms.get("username");
			for (JSONObject u : users.values()) {
				if (name != null && (name.equals(u.optString("Phone")) || name.equals(u.getString("UserZXID")))) {
					return u.getString("Pwd").equals(parms.get("password")) ? login(u.getLong("UserId"), "登录成功")
							: reply(1, "密码错误");
				}
			}
			return reply(1, "用户不存在");
		}
		case "/SelfUserInfo.aspx?reg_getcode": {
			String phone = parms.get("PhoneNum");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return reply(1, "请输入正确的手机号");
			}
			return userByPhone(phone) != null ? reply(2, "该手机号已注册") : sendPincode(phone, "注册");
		}
		case "/SelfUserInfo.aspx?reg": {
			if (!pincodeMatches(parms)) {
				return reply(1, "验证码错误");
			}
			if (userByPhone(parms.get("PhoneNum")) != null) {
				return reply(2, "该手机号已注册");
			}
			JSONObject u = new JSONObject();
			long id = ++nextId;
			u.put("UserId", id);
			u.put("UserZXID", String.valueOf(10000 + id));
			u.put("Phone", parms.get("PhoneNum"));
			u.put("Pwd", parms.get("Pwd"));
			u.put("ShowUserName", parms.get("UserNike"));
			u.put("UserSex", intParm(parms, "UserSex", 1));
			u.put("UserAge", 0);
			u.put("CityId", 0);
			u.put("UserCharge", 100);
			u.put("UserIsAuth", 0);
			u.put("AccountBi", 0);
			u.put("UserFangdianState", 0);
			u.put("UserCallState", 0);
			u.put("UserOnlineState", 0);
			users.put(id, u);
			pincodes.remove(parms.get("PhoneNum"));
			return login(id, "注册成功");
		}
		case "/SelfUserInfo.aspx?resetpwd_getcode":
			return userByPhone(parms.get("PhoneNum")) == null ? reply(1, "该手机号未注册")
					: sendPincode(parms.get("PhoneNum"), "找回密码");
		case "/SelfUserInfo.aspx?resetpwd": {
			JSONObject u = userByPhone(parms.get("PhoneNum"));
			if (u == null || !pincodeMatches(parms)) {
				return reply(1, "验证码错误");
			}
			if (parms.get("Pwd") == null || parms.get("Pwd").length() < 6) {
				return reply(1, "密码最短6个字符");
			}
			u.put("Pwd", parms.get("Pwd"));
			pincodes.remove(parms.get("PhoneNum"));
			return login(u.getLong("UserId"), "密码已重置");
		}
		case "/QuerList.aspx?QueryUserList": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			int sex = intParm(parms, "UserSex", -1), city = intParm(parms, "CityId", -1);
			int charge1 = intParm(parms, "UserCharge1", -1), charge2 = intParm(parms, "UserCharge2", -1);
			int age1 = intParm(parms, "UserAge1", -1), age2 = intParm(parms, "UserAge2", -1);
			String zxid = parms.get("UserZXID");
			for (long id = 1; id <= nextId; id++) {
				JSONObject u = users.get(id);
				if (u == null || (zxid != null && !zxid.equals(u.getString("UserZXID")))
						|| (sex != -1 && u.getInt("UserSex") != sex)
						|| (city != -1 && u.getInt("CityId") != city
								&& !Integer.valueOf(city).equals(provinceOfCity.get(u.getInt("CityId"))))
						|| (charge1 != -1 && u.getInt("UserCharge") < charge1)
						|| (charge2 != -1 && u.getInt("UserCharge") > charge2)
						|| (age1 != -1 && u.getInt("UserAge") < age1) || (age2 != -1 && u.getInt("UserAge") > age2)) {
					continue;
				}
				rows.add(viewUser(u, viewer));
			}
			return page(rows, parms);
		}
		case "/OtherUserInfo.aspx?zhuanjiainfo": {
			JSONObject u = users.get((long) intParm(parms, "ViewUserId", 0));
			if (u == null) {
				return reply(1, "该用户不存在");
			}
			JSONObject o = ok("");
			o.put("otherContent", viewUser(u, viewer));
			return o;
		}
		case "/OtherUserInfo.aspx?UserPhotos": {
			JSONObject u = users.get((long) intParm(parms, "ViewUserId", 0));
			if (u == null) {
				return reply(1, "该用户不存在");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray album = u.optJSONArray("Photos");
			for (int i = 0; album != null && i < album.length(); i++) {
				JSONObject p = new JSONObject();
				p.put("UserAvatarId", i + 1);
				p.put("UserId", u.getLong("UserId"));
				p.put("UserPhotoPath", "/photos/" + album.getString(i));
				p.put("UserPhotoThumbNail", "/photos/" + album.getString(i));
				p.put("Title", "");
				rows.add(p);
			}
			parms.put("PageSize", String.valueOf(Math.max(1, rows.size())));
			return page(rows, parms);
		}
		case "/test.aspx?":
			return ok("收到" + parms.size() + "个字段");
		case "/PubInfo.aspx?checkversion": {
			int version = intParm(parms, "versionCode", 0);
			JSONObject o = version < seed.getInt("MinVersion") ? reply(201, seed.getString("DownloadUrl"))
					: version < seed.getInt("LatestVersion") ? reply(200, seed.getString("DownloadUrl"))
							: reply(300, "已是最新版本");
			o.put("Content", seed.getString("UpdateContent"));
			return o;
		}
		default:
			break;
		}
		if (my == null) {
			return key.matches("/(SelfUserInfo|OtherUserInfo|Commondhandler|UserMessage|PayCenter)\\.aspx\\?\\w+")
					? notLoggedIn() : null;
		}
		return loggedIn(key, me, my, parms, files);
	}

	private JSONObject loggedIn(String key, long me, JSONObject my, Map<String, String> parms, Map<String, byte[]> files)
			throws Exception {
		long other = intParm(parms, "ViewUserId", 0);
		switch (key) {
		case "/SelfUserInfo.aspx?getuserbaseinfo": {
			JSONObject o = ok("");
			o.put("otherContent", userBase(my));
			return o;
		}
		case "/SelfUserInfo.aspx?getuserstate": {
			JSONObject state = new JSONObject();
			for (String k : new String[] { "UserId", "UserFangdianState", "UserCallState", "UserOnlineState" }) {
				state.put(k, my.get(k));
			}
			JSONObject o = ok("");
			o.put("otherContent", state);
			return o;
		}
		case "/SelfUserInfo.aspx?getuseraccountinfo": {
			JSONObject account = new JSONObject();
			account.put("UserId", me);
			account.put("AccountBi", my.getInt("AccountBi"));
			account.put("Grade", my.optInt("Grade"));
			account.put("Charm", my.optInt("Charm"));
			account.put("Integration", my.optInt("Integration"));
			JSONObject o = ok("");
			o.put("otherContent", account);
			return o;
		}
		case "/SelfUserInfo.aspx?saveuserdata": {
			if (parms.containsKey("Nick")) {
				if (parms.get("Nick").length() < 2 || parms.get("Nick").length() > 6) {
					return reply(1, "昵称长度为2-6个字");
				}
				my.put("ShowUserName", parms.get("Nick"));
			}
			if (parms.containsKey("UserSex")) {
				my.put("UserSex", intParm(parms, "UserSex", my.getInt("UserSex")));
			}
			if (parms.containsKey("userage")) {
				my.put("UserAge", intParm(parms, "userage", my.getInt("UserAge")));
				my.put("Birthday", parms.get("birthday"));
			}
			if (parms.containsKey("CityId")) {
				my.put("CityId", intParm(parms, "CityId", my.getInt("CityId")));
			}
			if (files.containsKey("userfile")) {
				String name = "u" + me + "-" + (++nextId) + ".jpg";
				photos.put(name, files.get("userfile"));
				my.put("UserPhoto", name);
			}
			JSONObject o = ok("资料保存成功");
			o.put("otherContent", userBase(my));
			return o;
		}
		case "/SelfUserInfo.aspx?changepwd":
			if (!my.getString("Pwd").equals(parms.get("UserPwdOld"))) {
				return reply(1, "原密码错误");
			}
			if (parms.get("UserPwd") == null || parms.get("UserPwd").length() < 6) {
				return reply(1, "新密码最短6个字符");
			}
			my.put("Pwd", parms.get("UserPwd"));
			return ok("密码修改成功");
		case "/SelfUserInfo.aspx?MyFriendList": {
			int type = intParm(parms, "FriendType", 0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (String pair : type == 2 ? blacks : follows) {
				String[] ids = pair.split(">");
				String mine = String.valueOf(me);
				String friend = type == 1 ? (ids[1].equals(mine) ? ids[0] : null) : (ids[0].equals(mine) ? ids[1] : null);
				if (friend != null && users.containsKey(Long.parseLong(friend))) {
					rows.add(viewUser(users.get(Long.parseLong(friend)), me));
				}
			}
			return page(rows, parms);
		}
		case "/OtherUserInfo.aspx?AddAttention":
			if (!users.containsKey(other) || other == me) {
				return reply(1, "不能关注该用户");
			}
			dropMessage(me, intParm(parms, "UserMessageId", 0));
			if (follows.add(me + ">" + other)) {
				addMessage(me, other, 2, my.getString("ShowUserName") + "关注了您");
			}
			return ok("关注成功");
		case "/OtherUserInfo.aspx?RemoveAttention":
			dropMessage(me, intParm(parms, "UserMessageId", 0));
			follows.remove(me + ">" + other);
			return ok("已取消关注");
		case "/OtherUserInfo.aspx?AddBlank":
			if (!users.containsKey(other) || other == me) {
				return reply(1, "不能拉黑该用户");
			}
			if ("1".equals(parms.get("IsReport"))) {
				JSONObject report = new JSONObject();
				report.put("from", me);
				report.put("user", other);
				report.put("title", parms.get("ReportTitle"));
				report.put("content", parms.get("ReportContent"));
				reports.add(report);
				log("report " + report);
			}
			blacks.add(me + ">" + other);
			follows.remove(me + ">" + other);
			return ok("已加入黑名单");
		case "/OtherUserInfo.aspx?RemoveBlank":
			blacks.remove(me + ">" + other);
			return ok("已移出黑名单");
		case "/OtherUserInfo.aspx?CallUser": {
			JSONObject u = users.get(other);
			if (u == null || other == me) {
				return reply(1, "不能呼叫该用户");
			}
			if (blacks.contains(other + ">" + me) || u.getInt("UserOnlineState") == 1
					|| u.getInt("UserFangdianState") == 2
					|| (u.getInt("UserFangdianState") != 1 && u.getInt("UserCallState") != 0)) {
				return reply(2, "对方暂时不能接听电话");
			}
			if (my.getInt("AccountBi") < u.getInt("UserCharge")) {
				return reply(100, "您的余额不足，请先充值");
			}
			log("call from " + my.getString("Phone") + " to " + u.optString("Phone"));
			return ok("正在为您接通，请留意来电");
		}
		case "/Commondhandler.aspx?FangDian":
			my.put("UserFangdianState", 1);
			return ok("放电成功");
		case "/Commondhandler.aspx?MianDaRao":
			my.put("UserFangdianState", 2);
			return ok("设置免打扰成功");
		case "/Commondhandler.aspx?QuxiaoFangDian":
		case "/Commondhandler.aspx?QuxiaoMianDaRao":
			my.put("UserFangdianState", 0);
			return ok("已取消");
		case "/UserMessage.aspx?MessagePage": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject m : messages) {
				boolean sent = m.getLong("SendUserId") == me, received = m.getLong("ReceiveUserId") == me;
				if ((sent && m.getInt("MessageType") >= 100) || received) {
					JSONObject row = new JSONObject(m.toString());
					row.put("IsSend", received ? 0 : 1);
					JSONObject from = users.get(m.getLong("SendUserId")), to = users.get(m.getLong("ReceiveUserId"));
					if (received && from != null && m.getInt("MessageType") != 1) {
						row.put("SendMessageUserInfo", viewUser(from, me));
					} else if (!received && to != null) {
						row.put("ReceiveMessageUserInfo", viewUser(to, me));
					}
					rows.add(row);
					mine.add(m);
				}
			}
			JSONObject o = page(rows, parms);
			JSONArray shown = o.getJSONArray("PageContent");
			for (int i = 0; i < shown.length(); i++) {
				if (shown.getJSONObject(i).getInt("IsSend") == 0) {
					mine.get(rows.indexOf(shown.getJSONObject(i))).put("IsRead", 1);
				}
			}
			o.put("PageCount", unread(me));
			return o;
		}
		case "/UserMessage.aspx?GetNewMessageCount": {
			JSONObject o = ok("");
			o.put("PageCount", unread(me));
			return o;
		}
		case "/UserMessage.aspx?SendMessage": {
			long to = intParm(parms, "UserId", 0);
			String content = parms.get("MessageContent");
			if (!users.containsKey(to) || to == me) {
				return reply(1, "不能给该用户发消息");
			}
			if (content == null || content.length() < 3 || content.length() > 140) {
				return reply(1, "消息长度为3-140个字");
			}
			if (blacks.contains(to + ">" + me)) {
				return reply(2, "对方已将您加入黑名单");
			}
			addMessage(me, to, 200, content);
			return ok("消息发送成功");
		}
		case "/UserMessage.aspx?DeleteMessage":
			return dropMessage(me, intParm(parms, "MessageId", 0)) ? ok("删除成功") : reply(1, "消息不存在");
		case "/PayCenter.aspx?CardPay": {
			int boss = intParm(parms, "BossType", -1), money = intParm(parms, "RechargeMoney", 0);
			String num = parms.get("cardNum"), pwd = parms.get("cardPwd");
			if (boss != 0 && boss != 1 && boss != 3) {
				return reply(1, "不支持的充值卡类型");
			}
			if (money <= 0 || num == null || !num.matches("\\d{10,19}") || pwd == null || !pwd.matches("\\d{8,21}")) {
				return reply(1, "充值卡卡号或密码不正确");
			}
			JSONObject card = new JSONObject();
			card.put("UserId", me);
			card.put("BossType", boss);
			card.put("RechargeMoney", money);
			card.put("cardNum", num);
			cardRequests.add(card);
			log("card recharge waiting for the carrier: " + card);
			return ok("充值卡已提交，等待运营商确认后到账");
		}
		case "/PayCenter.aspx?AliPay": {
			int money = intParm(parms, "RechargeMoney", 0);
			if (money <= 0) {
				return reply(1, "请选择充值金额");
			}
			String orderNo = "DW" + (++nextId);
			JSONObject order = new JSONObject();
			order.put("UserId", me);
			order.put("RechargeMoney", money);
			order.put("Credited", false);
			orders.put(orderNo, order);
			return ok(String.format("out_trade_no=\"%s\"&subject=\"金币充值\"&total_fee=\"%d.%02d\"", orderNo,
					money / 100, money % 100));
		}
		case "/PayCenter.aspx?AliPayReturn": {
			String result = parms.get("payresult");
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("out_trade_no=\"(\\w+)\"")
					.matcher(result == null ? "" : result);
			JSONObject order = m.find() ? orders.get(m.group(1)) : null;
			if (order == null || order.getLong("UserId") != me || !result.contains("success=\"true\"")) {
				return reply(1, "支付结果无效");
			}
			if (order.getBoolean("Credited")) {
				return reply(2, "该订单已到账");
			}
			order.put("Credited", true);
			my.put("AccountBi", my.getInt("AccountBi") + order.getInt("RechargeMoney"));
			return ok("充值成功");
		}
		default:
			return null;
		}
	}

	private int unread(long me) throws JSONException {
		int count = 0;
		for (JSONObject m : messages) {
			count += m.getLong("ReceiveUserId") == me && m.getInt("IsRead") == 0 ? 1 : 0;
		}
		return count;
	}

	private boolean dropMessage(long me, long messageId) throws JSONException {
		for (JSONObject m : messages) {
			if (m.getLong("UserMessageId") == messageId
					&& (m.getLong("ReceiveUserId") == me || m.getLong("SendUserId") == me)) {
				return messages.remove(m);
			}
		}
		return false;
	}
}
