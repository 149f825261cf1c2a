/*
 * Stand-in for the CC servers the screen-record SDK talks to (account, video upload, share page,
 * device parameters, feedback), on 127.0.0.1. Accounts live in memory: addAccount() makes one, and a
 * silent login with the game's key makes one for a game account. Uploads are kept per file md5, so an
 * upload broken off resumes from the bytes already held. Run alone: java servers.CcServer [port].
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CcServer {
	public static final int DEFAULT_PORT = 18602;
	public static final int CODE_REFUSED = 1;

	private final HttpServer mServer;
	private final String mSilentLoginKey;
	private final SecureRandom mRandom = new SecureRandom();
	private final Map<String, String> mPasswords = new HashMap<String, String>(); // account -> md5
	private final Map<Integer, String> mTokens = new HashMap<Integer, String>(); // uid -> token
	private final Map<Integer, String> mAccounts = new HashMap<Integer, String>(); // uid -> account
	private final Map<String, ByteArrayOutputStream> mFiles = new HashMap<String, ByteArrayOutputStream>(); // md5 -> bytes
	private final Map<String, Map<String, String>> mVideos = new LinkedHashMap<String, Map<String, String>>(); // id -> parts
	/** Posted device parameters and feedback texts, in arrival order. */
	public final List<Map<String, String>> deviceParams = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());

	/** silentLoginKey: the md5 key the game's SDK sends with a silent login. */
	public CcServer(int port, String silentLoginKey) throws IOException {
		mSilentLoginKey = silentLoginKey;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
	}

	public CcServer start() {
		mServer.start();
		return this;
	}

	public void stop() {
		mServer.stop(0);
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public synchronized void addAccount(String account, String password) {
		mPasswords.put(account, md5(password.getBytes(StandardCharsets.UTF_8)));
	}

	/** The bytes held of the file with this md5. */
	public synchronized byte[] file(String md5) {
		ByteArrayOutputStream held = mFiles.get(md5);
		return held == null ? new byte[0] : held.toByteArray();
	}

	/** The parts of each published video, by id. */
	public synchronized Map<String, Map<String, String>> videos() {
		return new LinkedHashMap<String, Map<String, String>>(mVideos);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String answer;
		try {
			if (path.startsWith("/upload")) {
				answer = upload(ex);
			} else if (path.startsWith("/game/")) {
				answer = sharePage(path.substring(6));
			} else if (path.equals("/query")) {
				Map<String, String> q = form(ex.getRequestURI().getRawQuery());
				feedback.add(unescape(q.get("content")));
				answer = "ok";
			} else {
				Map<String, String> p = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
				answer = post(path, p);
			}
		} catch (IOException e) {
			return; // the client broke the request off
		}
		if (answer == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", path.startsWith("/game/") ? "text/html; charset=utf-8" : "application/json");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String post(String path, Map<String, String> p) {
		if (path.equals("/msdk/login")) {
			String account = p.get("usr");
			String md5 = mPasswords.get(account);
			if (md5 == null || !md5.equals(p.get("pwd")))
				return "{\"code\":" + CODE_REFUSED + ",\"reason\":\"wrong account or password\"}";
			return session(account, "urs", "urs");
		} else if (path.equals("/msdk/silentlogin")) {
			String account = p.get("account");
			if (account == null || !mSilentLoginKey.equals(p.get("key")))
				return "{\"code\":" + CODE_REFUSED + ",\"reason\":\"bad key\"}";
			String pwd = p.get("pwd") == null ? "" : p.get("pwd");
			if (!mPasswords.containsKey(account))
				mPasswords.put(account, pwd);
			if (!mPasswords.get(account).equals(pwd))
				return "{\"code\":" + CODE_REFUSED + ",\"reason\":\"wrong password\"}";
			return session(account, "game", "game");
		} else if (path.equals("/msdk/get_token")) {
			Integer uid = uidOf(p);
			if (uid == null)
				return "{\"code\":" + CODE_REFUSED + ",\"reason\":\"token expired\"}";
			String account = mAccounts.get(uid);
			return session(account, account.contains("@") ? "urs" : "game", account.contains("@") ? "urs" : "game");
		} else if (path.equals("/progress/upload_state")) {
			if (uidOf(p) == null)
				return "{\"file_state\":-1}";
			int held = mFiles.containsKey(p.get("md5")) ? mFiles.get(p.get("md5")).size() : 0;
			int state = held == 0 ? 0 : md5(file(p.get("md5"))).equals(p.get("md5")) ? 2 : 1;
			return "{\"file_state\":" + state + ",\"upload_url\":\"" + url() + "/upload\",\"start_pos\":" + held + "}";
		} else if (path.equals("/api/ccsdk/getandroidparam")) {
			deviceParams.add(p);
			double ramGb = gigabytes(p.get("ram"));
			int level = ramGb >= 3 ? 3 : ramGb >= 2 ? 2 : ramGb >= 1 ? 1 : 0;
			int release = (int) number(p.get("sys"));
			// hardware encoders before Android 5 are not to be trusted
			return "{\"code\":0,\"param\":{\"level\":" + level + ",\"disable_hardcodec\":" + (release < 5 ? 1 : 0) + "}}";
		}
		return null;
	}

	/** A new token for the account: uid and nickname come from it. */
	private String session(String account, String src, String platform) {
		int uid = 10000 + (account.hashCode() & 0xfffff);
		String token = Long.toHexString(mRandom.nextLong());
		mTokens.put(uid, token);
		mAccounts.put(uid, account);
		String nickname = account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
		return "{\"code\":0,\"uid\":" + uid + ",\"token\":\"" + token + "\",\"src\":\"" + src + "\",\"platform\":\""
				+ platform + "\",\"login_type\":" + ("urs".equals(src) ? 1 : 2) + ",\"nickname\":\"" + nickname + "\"}";
	}

	private Integer uidOf(Map<String, String> p) {
		try {
			Integer uid = Integer.valueOf(p.get("uid"));
			return p.get("token") != null && p.get("token").equals(mTokens.get(uid)) ? uid : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * A multipart upload: the file's bytes go after the ones held from start on. A body broken off
	 * (a paused upload) keeps what arrived, and gets no answer.
	 */
	private String upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		boolean broken = false;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write('\r');
		body.write('\n');
		try {
			readAll(ex.getRequestBody(), body);
		} catch (IOException e) {
			broken = true;
		}
		byte[] all = body.toByteArray();
		Map<String, String> parts = new HashMap<String, String>();
		byte[] file = null;
		int at = indexOf(all, boundary, 0);
		while (at >= 0) {
			int headStart = at + boundary.length + 2;
			int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			if (headEnd < 0)
				break;
			String head = new String(all, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			int next = indexOf(all, boundary, headEnd + 4);
			byte[] value = Arrays.copyOfRange(all, headEnd + 4, next < 0 ? all.length : next);
			int n = head.indexOf("name=\"");
			String name = head.substring(n + 6, head.indexOf('"', n + 6));
			if (head.contains("filename=")) {
				file = value;
				broken |= next < 0;
			} else {
				parts.put(name, new String(value, StandardCharsets.UTF_8));
			}
			at = next;
		}
		return store(parts, file, broken);
	}

	private synchronized String store(Map<String, String> parts, byte[] file, boolean broken) {
		if (uidOf(parts) == null)
			return broken ? null : "{\"result\":" + CODE_REFUSED + ",\"reason\":\"token expired\"}";
		String md5 = parts.get("md5");
		long start = Long.parseLong(parts.get("start"));
		ByteArrayOutputStream held = mFiles.get(md5);
		if (held == null || start == 0)
			mFiles.put(md5, held = new ByteArrayOutputStream());
		if (start != held.size())
			return broken ? null : "{\"result\":" + CODE_REFUSED + ",\"reason\":\"start " + start + " but " + held.size() + " held\"}";
		if (file != null)
			held.write(file, 0, file.length);
		if (broken)
			return null;
		if (!md5(held.toByteArray()).equals(md5))
			return "{\"result\":" + CODE_REFUSED + ",\"reason\":\"md5 mismatch\"}";
		String id = String.valueOf(mVideos.size() + 1);
		mVideos.put(id, parts);
		String base = url() + "/video/" + id;
		return "{\"result\":0,\"id\":\"" + id + "\",\"url\":\"" + base + ".mp4\",\"flv\":\"" + base + ".flv\",\"m3u8\":\"" + base + ".m3u8\"}";
	}

	private synchronized String sharePage(String id) {
		Map<String, String> video = mVideos.get(id);
		if (video == null)
			return null;
		return "<html><body><h3>" + video.get("title") + "</h3><p>" + video.get("desc") + "</p><video src=\"" + url() + "/video/"
				+ id + ".mp4\" controls></video></body></html>";
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty())
			return map;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	/** The reverse of JavaScript's escape(): %XX and %uXXXX. */
	static String unescape(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 5 < s.length() && s.charAt(i + 1) == 'u') {
				sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 5;
			} else if (c == '%' && i + 2 < s.length()) {
				sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** "2.00 GB", "512 MB" as gigabytes. */
	private static double gigabytes(String size) {
		double n = number(size);
		return size == null ? 0 : size.contains("GB") ? n : size.contains("MB") ? n / 1024 : n / (1024 * 1024);
	}

	private static double number(String s) {
		if (s == null)
			return 0;
		String digits = s.replaceAll("^[^0-9]*([0-9]+(\\.[0-9]+)?).*$", "$1");
		try {
			return Double.parseDouble(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		readAll(in, out);
		return out.toByteArray();
	}

	private static void readAll(InputStream in, ByteArrayOutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		String key = args.length > 1 ? args[1] : md5("SILENT_LOGIN_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));
		CcServer server = new CcServer(port, key).start();
		System.out.println("CC stand-in server on " + server.url());
	}
}
