/*
 * Stand-in for the app's backend (HttpConstant's taskInterface server, which can't be had here).
 * A small HTTP server on 127.0.0.1. Every call under taskInterface/ (the user/... and task/...
 * names that HttpConstant builds, with or without .htm) takes form or multipart fields and answers
 * JSON {"status":"200","msg":"ok",...} with its data in "rows" (the fans list adds its counts in
 * "other"), or {"status":"400","msg":reason} when it refuses; phone/<page> answers a small HTML
 * page (taskDetail.jsp shows the task's text and reward) and files/<name> an uploaded avatar. A
 * verification code is not answered: it is printed on the console, where the SMS would carry it,
 * and registering or changing a password checks it here. It
 * keeps users, codes, tokens, answers and their files, income, withdrawals, invitations, fans,
 * feedback and login logs in memory while it runs, and computes every answer from that state and
 * the request.
 * Tasks and one sample account come from stubs/backend/data.json.
 * Run alone: java ... backend.StubServer [port] (default 8765); the app finds it through the
 * system property taskInterface.address=http://127.0.0.1:<port>/taskInterface/.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class StubServer {
	public static class User {
		public long id;
		String account, password, nickname, userName, logo, invitationCode, token, threeKey, createTime;
		Integer sex;
		Long inviterId;
	}

	public static class Task {
		long id;
		public String title, typeMsg, introduct, smallImg, taskUrl, shareUrl, createTime;
		int type;
		double reward;
	}

	public static class Answer {
		public long id, taskId, userId;
		String content, createTime, checkTime;
		public int status; // 1 under review, 2 passed, 3 failed
		public List<byte[]> files = new ArrayList<byte[]>();
	}

	static class Withdraw {
		long id, userId;
		double money;
		String type, username, number, bankName, phone, statusMsg, remark, createTime, checkTime;
	}

	/** A refused call: its message goes back as msg. */
	static class Refused extends Exception {
		private static final long serialVersionUID = 1L;

		Refused(String msg) {
			super(msg);
		}
	}

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final HttpServer http;
	private final String base;
	public final Map<Long, User> users = new LinkedHashMap<Long, User>();
	public final List<Task> tasks = new ArrayList<Task>();
	public final List<Answer> answers = new ArrayList<Answer>();
	public final List<Withdraw> withdrawals = new ArrayList<Withdraw>();
	public final Map<String, String> codes = new HashMap<String, String>();
	public final Map<String, byte[]> logos = new HashMap<String, byte[]>();
	public final List<Map<String, String>> invitations = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> loginLogs = new ArrayList<Map<String, String>>();
	private long nextId = 1000;

	public StubServer(int port, String dataFile) throws IOException {
		load(dataFile);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/taskInterface/";
		http.createContext("/taskInterface/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		StubServer server = new StubServer(port, "stubs/backend/data.json");
		server.start();
		System.out.println("stub server at " + server.address());
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** The value for the system property taskInterface.address. */
	public String address() {
		return base;
	}

	private void load(String dataFile) throws IOException {
		JsonObject data = gson.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8),
				JsonObject.class);
		for (JsonElement e : data.getAsJsonArray("tasks")) {
			tasks.add(gson.fromJson(e, Task.class));
		}
		for (JsonElement e : data.getAsJsonArray("users")) {
			User u = gson.fromJson(e, User.class);
			users.put(u.id, u);
		}
		for (JsonElement e : data.getAsJsonArray("answers")) {
			answers.add(gson.fromJson(e, Answer.class));
		}
		for (JsonElement e : data.getAsJsonArray("withdrawals")) {
			withdrawals.add(gson.fromJson(e, Withdraw.class));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/taskInterface/".length());
		byte[] body;
		String type = "application/json; charset=UTF-8";
		try {
			Map<String, String> p = new HashMap<String, String>();
			List<byte[]> files = new ArrayList<byte[]>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			byte[] in = readAll(ex.getRequestBody());
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				parseMultipart(in, contentType.substring(contentType.indexOf("boundary=") + 9), p, files);
			} else {
				parseForm(new String(in, StandardCharsets.UTF_8), p);
			}
			if (path.startsWith("phone/")) {
				type = "text/html; charset=UTF-8";
				body = page(path.substring(6), p).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("files/") && logos.containsKey(path.substring(6))) {
				type = "image/jpeg";
				body = logos.get(path.substring(6));
			} else {
				JsonObject answer = new JsonObject();
				answer.addProperty("status", "200");
				answer.addProperty("msg", "ok");
				synchronized (this) {
					call(path.replace(".htm", ""), p, files, answer);
				}
				body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Refused r) {
			JsonObject answer = new JsonObject();
			answer.addProperty("status", "400");
			answer.addProperty("msg", r.getMessage());
			body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private void call(String call, Map<String, String> p, List<byte[]> files, JsonObject answer) throws Refused {
		switch (call) {
		case "user/obtainVerificationCode": {
			String phone = required(p, "phone");
			boolean known = byAccount(phone) != null;
			if ("1".equals(p.get("type")) && known) {
				throw new Refused("该手机号已注册");
			}
			if ("2".equals(p.get("type")) && !known) {
				throw new Refused("该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("verification code for " + phone + ": " + code);
			break;
		}
		case "user/registerUser": {
			String phone = required(p, "userphone");
			if (byAccount(phone) != null) {
				throw new Refused("该手机号已注册");
			}
			User inviter = null;
			String invite = p.get("invitationCode");
			if (invite != null && !invite.isEmpty()) {
				inviter = byInvitationCode(invite);
				if (inviter == null) {
					throw new Refused("邀请码不存在");
				}
			}
			checkCode(phone, p);
			User u = newUser(phone, phone);
			u.password = required(p, "password");
			u.inviterId = inviter == null ? null : inviter.id;
			answer.add("rows", userInfo(u));
			break;
		}
		case "user/loginApp": {
			User u = byAccount(required(p, "account"));
			if (u == null || !u.password.equals(p.get("password"))) {
				throw new Refused("账号或密码错误");
			}
			u.token = UUID.randomUUID().toString();
			answer.add("rows", userInfo(u));
			break;
		}
		case "user/forgetUserPassword": {
			String phone = required(p, "phone");
			User u = byAccount(phone);
			if (u == null) {
				throw new Refused("验证码错误");
			}
			checkCode(phone, p);
			u.password = required(p, "password");
			break;
		}
		case "user/updateUserPassword": {
			User u = signedIn(p);
			checkCode(u.account, p);
			u.password = required(p, "password");
			break;
		}
		case "user/loginThree": {
			String key = required(p, "registerType") + ":" + required(p, "threeId");
			User u = null;
			for (User each : users.values()) {
				if (key.equals(each.threeKey)) {
					u = each;
				}
			}
			if (u == null) {
				u = newUser(null, p.get("nickname"));
				u.threeKey = key;
				u.logo = p.get("headimg");
			}
			u.token = UUID.randomUUID().toString();
			answer.add("rows", userInfo(u));
			break;
		}
		case "user/updatetUserInfo": {
			User u = signedIn(p);
			u.sex = p.get("userSex") == null ? u.sex : Integer.valueOf(p.get("userSex"));
			u.nickname = p.containsKey("userNickname") ? p.get("userNickname") : u.nickname;
			u.userName = p.containsKey("username") ? p.get("username") : u.userName;
			if (!files.isEmpty()) {
				String name = u.id + "-" + System.currentTimeMillis() + ".jpg";
				logos.put(name, files.get(files.size() - 1));
				u.logo = base + "files/" + name;
			}
			break;
		}
		case "user/finsUserInfo":
			answer.add("rows", userInfo(signedIn(p)));
			break;
		case "user/addFeedBack":
			user(p);
			required(p, "feedbackContent");
			feedback.add(p);
			break;
		case "user/insertuserLoginLogs":
			user(p);
			loginLogs.add(p);
			break;
		case "task/findTaskList": {
			User u = user(p);
			JsonArray rows = new JsonArray();
			for (Task t : page(tasks, p)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("taskId", t.id);
				m.put("title", t.title);
				m.put("typeMsg", t.typeMsg);
				m.put("type", t.type);
				m.put("createTime", t.createTime);
				m.put("smallImg", t.smallImg);
				m.put("status", status(u, t));
				m.put("introduct", t.introduct);
				rows.add(gson.toJsonTree(m));
			}
			answer.add("rows", rows);
			break;
		}
		case "task/findTaskShareUrl": {
			User u = user(p);
			Task t = task(p.get("taskId"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("taskId", t.id);
			m.put("title", t.title);
			m.put("taskUrl", t.taskUrl);
			m.put("shareUrl", t.shareUrl);
			m.put("type", t.type);
			m.put("status", status(u, t));
			m.put("introduct", t.introduct);
			answer.add("rows", gson.toJsonTree(m));
			break;
		}
		case "task/submitTaskAnswer": {
			User u = user(p);
			Answer a = new Answer();
			a.id = ++nextId;
			a.taskId = task(p.get("taskId")).id;
			a.userId = u.id;
			a.content = p.get("answerContent");
			a.createTime = now(0);
			a.status = 1;
			a.files.addAll(files);
			answers.add(a);
			break;
		}
		case "task/findTaskAnswerList": {
			User u = user(p);
			List<Answer> mine = answersOf(u, 0);
			Collections.reverse(mine);
			JsonArray rows = new JsonArray();
			for (Answer a : page(mine, p)) {
				Task t = task(a.taskId + "");
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("taskAnswerId", a.id);
				m.put("taskId", a.taskId);
				m.put("title", t.title);
				m.put("checkTime", a.checkTime);
				m.put("createTime", a.createTime);
				m.put("status", a.status);
				m.put("smallImg", t.smallImg);
				rows.add(gson.toJsonTree(m));
			}
			answer.add("rows", rows);
			break;
		}
		case "task/findUserIncome": {
			User u = signedIn(p);
			double yesterday = 0;
			for (Answer a : answersOf(u, 2)) {
				if (a.checkTime != null && a.checkTime.startsWith(now(-1).substring(0, 10))) {
					yesterday += task(a.taskId + "").reward;
				}
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("checkMoney", sum(answersOf(u, 1)));
			m.put("withdraw", withdrawn(u));
			m.put("userCoinCurr", sum(answersOf(u, 2)) - withdrawn(u));
			m.put("yesterdayIncome", yesterday);
			m.put("userCoinTotal", sum(answersOf(u, 2)));
			answer.add("rows", gson.toJsonTree(m));
			break;
		}
		case "task/findUserIncomeOrder": {
			signedIn(p);
			List<User> all = new ArrayList<User>(users.values());
			all.sort((a, b) -> Double.compare(sum(answersOf(b, 2)), sum(answersOf(a, 2))));
			JsonArray rows = new JsonArray();
			for (User each : all) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("useId", each.id);
				m.put("userLogo", each.logo);
				m.put("userNickname", each.nickname);
				m.put("userCoinTotal", sum(answersOf(each, 2)));
				m.put("createTime", each.createTime);
				rows.add(gson.toJsonTree(m));
			}
			answer.add("rows", rows);
			break;
		}
		case "task/findUserCurrTotalCoinMoney": {
			User u = signedIn(p);
			answer.addProperty("rows", sum(answersOf(u, 2)) - withdrawn(u));
			break;
		}
		case "task/submitUserWithdraw": {
			User u = signedIn(p);
			double money;
			try {
				money = Double.parseDouble(required(p, "money"));
			} catch (NumberFormatException e) {
				throw new Refused("提现金额格式不正确");
			}
			if (money < 10 || money > sum(answersOf(u, 2)) - withdrawn(u)) {
				throw new Refused("提现金额须在10元到可提现余额之间");
			}
			Withdraw w = new Withdraw();
			w.id = ++nextId;
			w.userId = u.id;
			w.money = money;
			w.type = p.get("type");
			w.username = p.get("username");
			w.number = required(p, "withdrawNumber");
			w.bankName = p.get("bankName");
			w.phone = p.get("phone");
			w.statusMsg = "审核中";
			w.createTime = now(0);
			withdrawals.add(w);
			break;
		}
		case "task/findUserIncomeLogsList":
		case "task/findUserIncomeUncheckList": {
			User u = signedIn(p);
			JsonArray rows = new JsonArray();
			for (Answer a : page(answersOf(u, call.endsWith("UncheckList") ? 1 : 2), p)) {
				Task t = task(a.taskId + "");
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("taskId", t.id);
				m.put("title", t.title);
				m.put("typeName", t.typeMsg);
				m.put("checkTime", a.checkTime);
				m.put("createTime", a.createTime);
				m.put("importCoin", t.reward);
				rows.add(gson.toJsonTree(m));
			}
			answer.add("rows", rows);
			break;
		}
		case "task/findUserWithdrawList": {
			User u = signedIn(p);
			List<Withdraw> mine = new ArrayList<Withdraw>();
			for (Withdraw w : withdrawals) {
				if (w.userId == u.id) {
					mine.add(w);
				}
			}
			JsonArray rows = new JsonArray();
			for (Withdraw w : page(mine, p)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("coinMoney", w.money);
				m.put("checkTime", w.checkTime);
				m.put("statusMsg", w.statusMsg);
				m.put("withdrawId", w.id);
				m.put("beizhu", w.remark);
				m.put("createTime", w.createTime);
				rows.add(gson.toJsonTree(m));
			}
			answer.add("rows", rows);
			break;
		}
		case "task/sendUserInvite": {
			User u = signedIn(p);
			if (!required(p, "phone").matches("1\\d{10}")) {
				throw new Refused("手机号格式不正确");
			}
			Map<String, String> invitation = new HashMap<String, String>();
			invitation.put("userId", u.id + "");
			invitation.put("phone", p.get("phone"));
			invitation.put("time", now(0));
			invitations.add(invitation);
			break;
		}
		case "task/findUserFansList": {
			User u = signedIn(p);
			List<User> fans = fansOf(u);
			long second = 0;
			JsonArray rows = new JsonArray();
			for (User fan : fans) {
				second += fansOf(fan).size();
			}
			for (User fan : page(fans, p)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("userId", fan.id);
				m.put("userNickname", fan.nickname);
				m.put("userLogo", fan.logo);
				m.put("fansCount", fansOf(fan).size());
				rows.add(gson.toJsonTree(m));
			}
			answer.add("rows", rows);
			JsonObject other = new JsonObject();
			other.addProperty("fansCountFirst", fans.size());
			other.addProperty("fansCountSecond", second);
			answer.add("other", other);
			break;
		}
		default:
			throw new Refused("unknown call " + call);
		}
	}

	private String page(String name, Map<String, String> p) throws Refused {
		String title = name;
		String text = "";
		if (name.equals("taskDetail.jsp")) {
			Task t = task(p.get("taskId"));
			title = t.title;
			text = t.introduct + "<p>奖励 " + t.reward + " 元</p>";
		}
		return "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + text + "</body></html>";
	}

	private User newUser(String account, String nickname) {
		User u = new User();
		u.id = ++nextId;
		u.account = account;
		u.nickname = nickname;
		u.createTime = now(0);
		u.token = UUID.randomUUID().toString();
		do {
			u.invitationCode = String.format("%06d", random.nextInt(1000000));
		} while (byInvitationCode(u.invitationCode) != null);
		users.put(u.id, u);
		return u;
	}

	private JsonObject userInfo(User u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userName", u.userName);
		m.put("uToken", u.token);
		m.put("userId", u.id + "");
		m.put("userLogo", u.logo);
		m.put("userAccount", u.account);
		m.put("userNickname", u.nickname);
		m.put("userSex", u.sex);
		m.put("invitationCode", u.invitationCode);
		return gson.toJsonTree(m).getAsJsonObject();
	}

	private User byAccount(String account) {
		for (User u : users.values()) {
			if (account.equals(u.account)) {
				return u;
			}
		}
		return null;
	}

	/** The code must be the last one sent to that phone; it is used up. */
	private void checkCode(String phone, Map<String, String> p) throws Refused {
		if (phone == null || codes.get(phone) == null || !codes.get(phone).equals(p.get("code"))) {
			throw new Refused("验证码错误");
		}
		codes.remove(phone);
	}

	private User byInvitationCode(String code) {
		for (User u : users.values()) {
			if (code.equals(u.invitationCode)) {
				return u;
			}
		}
		return null;
	}

	private User user(Map<String, String> p) throws Refused {
		try {
			User u = users.get(Long.parseLong(required(p, "userId")));
			if (u != null) {
				return u;
			}
		} catch (NumberFormatException e) {
			// falls through to the refusal
		}
		throw new Refused("用户不存在");
	}

	private User signedIn(Map<String, String> p) throws Refused {
		User u = user(p);
		if (!u.token.equals(p.get("loginToken"))) {
			throw new Refused("登录已失效，请重新登录");
		}
		return u;
	}

	private Task task(String id) throws Refused {
		for (Task t : tasks) {
			if ((t.id + "").equals(id)) {
				return t;
			}
		}
		throw new Refused("任务不存在");
	}

	private int status(User u, Task t) {
		int status = 0;
		for (Answer a : answers) {
			if (a.userId == u.id && a.taskId == t.id) {
				status = a.status;
			}
		}
		return status;
	}

	/** The user's answers with that status, oldest first; status 0 takes all. */
	private List<Answer> answersOf(User u, int status) {
		List<Answer> list = new ArrayList<Answer>();
		for (Answer a : answers) {
			if (a.userId == u.id && (status == 0 || a.status == status)) {
				list.add(a);
			}
		}
		return list;
	}

	private double sum(List<Answer> list) {
		double total = 0;
		for (Answer a : list) {
			for (Task t : tasks) {
				total += t.id == a.taskId ? t.reward : 0;
			}
		}
		return total;
	}

	private double withdrawn(User u) {
		double total = 0;
		for (Withdraw w : withdrawals) {
			total += w.userId == u.id ? w.money : 0;
		}
		return total;
	}

	private List<User> fansOf(User u) {
		List<User> fans = new ArrayList<User>();
		for (User each : users.values()) {
			if (each.inviterId != null && each.inviterId == u.id) {
				fans.add(each);
			}
		}
		return fans;
	}

	private <T> List<T> page(List<T> list, Map<String, String> p) {
		int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
		int size = Integer.parseInt(p.getOrDefault("size", "10"));
		int from = Math.min(list.size(), (page - 1) * size);
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
	}

	private static String required(Map<String, String> p, String key) throws Refused {
		String value = p.get(key);
		if (value == null || value.trim().isEmpty()) {
			throw new Refused("缺少参数 " + key);
		}
		return value;
	}

	private static String now(int dayOffset) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() + dayOffset * 86400000L));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static void parseForm(String form, Map<String, String> p) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** Fields go into p; every part with a filename is a file, whatever its field name. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, List<byte[]> files) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (split < 0 || nameAt < 0 || nameAt > split) {
				continue;
			}
			String headers = part.substring(0, split);
			String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			if (headers.contains("filename=\"")) {
				files.add(content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
				p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}
