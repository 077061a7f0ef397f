// Stand-ins for the servers the app talks to, none of which can be had here: the EPG server (guide,
// clock, search, recommendations, films and their covers, order page, b2b play checks), the cs and
// bs portals, the upgrade and download server, the register page and the report receiver on
// EPG_PORT; the local auth daemon on AUTH_PORT; the local proxy on PROXY_PORT and its exit port.
// Every reply is computed from stubs/data.txt, the request and this machine's clock.
package com.mirono.stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class Servers {

	public static final int EPG_PORT = 18080;
	public static final int AUTH_PORT = 18081;
	public static final int PROXY_PORT = 18082;
	public static final int PROXY_EXIT_PORT = 18083;
	static final String BASE = "http://127.0.0.1:" + EPG_PORT;
	static final String TIME = "yyyy-MM-dd HH:mm:ss";
	static final long DAY = 24 * 3600 * 1000L;

	/** Each request as "port path?query", and each report received as "action: summary". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

	private final List<String[]> data = new ArrayList<String[]>();
	private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();
	private final List<Thread> acceptors = new ArrayList<Thread>();

	public static Servers start() throws Exception {
		return new Servers(new File("stubs/data.txt"));
	}

	public Servers(File dataFile) throws Exception {
		for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && line.contains("|")) {
				data.add(line.split("\\|"));
			}
		}
		for (int port : new int[] { EPG_PORT, AUTH_PORT, PROXY_PORT, PROXY_EXIT_PORT }) {
			final ServerSocket socket = new ServerSocket();
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
			sockets.add(socket);
			Thread thread = new Thread("stub-server-" + port) {
				@Override
				public void run() {
					while (!socket.isClosed()) {
						try {
							final Socket client = socket.accept();
							new Thread() {
								@Override
								public void run() {
									handle(client, socket.getLocalPort());
								}
							}.start();
						} catch (Exception e) {
							// closed by stop()
						}
					}
				}
			};
			thread.setDaemon(true);
			thread.start();
			acceptors.add(thread);
		}
	}

	public void stop() throws Exception {
		for (ServerSocket socket : sockets) {
			socket.close();
		}
		for (Thread thread : acceptors) {
			thread.join(2000);
		}
	}

	List<String[]> rows(String kind) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] row : data) {
			if (row[0].equals(kind)) {
				rows.add(row);
			}
		}
		return rows;
	}

	String value(String kind, int field) {
		return rows(kind).get(0)[field];
	}

	// ---- HTTP -------------------------------------------------------------------------------

	/** A reply: status code, content type and body. */
	static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply text(String type, String body) {
			return new Reply(200, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
		}

		static Reply xml(String body) {
			return text("text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body);
		}
	}

	static final Reply NOT_FOUND = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));

	void handle(Socket socket, int port) {
		try {
			InputStream in = socket.getInputStream();
			String[] requestLine = readLine(in).split(" ");
			int length = 0;
			for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
				if (header.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			byte[] body = in.readNBytes(length);
			String target = requestLine[1];
			requests.add(port + " " + target);
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			Map<String, String> params = new HashMap<String, String>();
			if (q >= 0) {
				for (String pair : target.substring(q + 1).split("&")) {
					int e = pair.indexOf('=');
					if (e > 0) {
						params.put(pair.substring(0, e), decode(pair.substring(e + 1)));
					}
				}
			}
			Reply reply;
			try {
				reply = route(port, path, params, new String(body, StandardCharsets.UTF_8));
			} catch (Exception e) {
				reply = new Reply(400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
			OutputStream out = socket.getOutputStream();
			out.write(("HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error")
					+ "\r\nContent-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(reply.body);
			out.flush();
			socket.close();
		} catch (Exception e) {
			try {
				socket.close();
			} catch (Exception ignored) {
				// already closed
			}
		}
	}

	static String readLine(InputStream in) throws Exception {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString("UTF-8");
	}

	/** Decodes %XX but keeps '+', since the base64 play parameters hold it as it is. */
	static String decode(String value) throws Exception {
		return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
	}

	Reply route(int port, String path, Map<String, String> p, String body) throws Exception {
		if (port == AUTH_PORT) {
			if (path.equals("/user")) {
				return user();
			} else if (path.equals("/playauth")) {
				return playAuth(p.get("fid"), p.get("pid"), null);
			} else if (path.equals("/query")) {
				String json = p.get("reqinfo").replaceAll("^<req><data>|</data></req>$", "");
				return playAuth(jsonValue(json, "fid"), jsonValue(json, "pid"), jsonValue(json, "ext"));
			}
		} else if (port == PROXY_PORT) {
			if (path.equals("/getpid")) {
				return Reply.text("text/plain", String.valueOf(ProcessHandle.current().pid()));
			} else if (path.equals("/getkeyid")) {
				return Reply.text("text/plain", value("usbkey", 1));
			} else if (path.equals("/finish")) {
				return Reply.text("text/plain", "finished");
			} else if (path.equals("/play")) {
				return Reply.text("text/plain", "playing " + p.get("url") + " authorised at " + p.get("authport"));
			}
		} else if (port == PROXY_EXIT_PORT) {
			return path.equals("/exit") ? Reply.text("text/plain", "exiting") : NOT_FOUND;
		} else if (path.equals("/b2b/livetv/service.php")) {
			return Guide.service(this, p);
		} else if (path.equals("/search")) {
			return Guide.search(this, p);
		} else if (path.equals("/recommend")) {
			return Guide.recommend(this);
		} else if (path.equals("/films")) {
			return films();
		} else if (path.startsWith("/cover/")) {
			File cover = new File("stubs/covers", path.substring(7));
			return cover.isFile() ? new Reply(200, "image/png", Files.readAllBytes(cover.toPath())) : NOT_FOUND;
		} else if (path.equals("/repeat/play") && "6".equals(p.get("act"))) {
			String[] order = rows("order").get(0);
			return Reply.xml("<EpgProp><Package>" + order[1] + "</Package><Activity>" + order[2]
					+ "</Activity><Parameter>oemid=" + p.get("oemid") + "</Parameter><EpgUrl>" + order[3]
					+ "?oemid=" + p.get("oemid") + "</EpgUrl></EpgProp>");
		} else if (path.equals("/portal")) {
			return portal(p);
		} else if (path.equals("/portal/interface/lookBackUrl.php")) {
			return lookBackUrl(p);
		} else if (path.equals("/Service.do") && "b2bplayauth".equals(p.get("action"))) {
			return playAuth(p.get("fid"), p.get("pid"), p.get("ext"));
		} else if (path.equals("/upgrade")) {
			return upgrade(p);
		} else if (path.startsWith("/download/")) {
			return download(path.substring(10));
		} else if (path.equals("/register")) {
			return Reply.text("text/html", "<html><body><h1>注册 " + p.get("oemid") + " / " + p.get("hid")
					+ "</h1><button onclick=\"Android.startApp()\">开始使用</button>"
					+ "<button onclick=\"Android.exit()\">退出</button></body></html>");
		} else if (path.equals("/order")) {
			return Reply.text("text/html", "<html><body><h1>订购 " + p.get("oemid") + "</h1></body></html>");
		} else if (path.equals("/report")) {
			return report(p, body);
		}
		return NOT_FOUND;
	}

	// ---- auth daemon and play checks --------------------------------------------------------

	Reply user() {
		String[] u = rows("user").get(0);
		return Reply.xml("<user><status>0</status><uid>" + u[1] + "</uid><hid>" + u[2] + "</hid><oemid>"
				+ u[3] + "</oemid><sid>" + u[4] + "</sid><portal>" + BASE + "/portal</portal></user>");
	}

	/**
	 * fid "1" with the configured advert id as pid asks for the advert; otherwise fid is
	 * "channelId_channelName" and ext the base64 "stime=S&etime=E..." of an aired program.
	 */
	Reply playAuth(String fid, String pid, String ext) {
		String status;
		String url = "";
		if (ext == null) {
			boolean known = "1".equals(fid) && value("advert", 1).equals(pid);
			status = known ? "0" : "-1";
			url = known ? "mironotv://127.0.0.1/advert/" + pid : "";
		} else {
			String[] channel = Guide.channel(this, fid.substring(0, Math.max(0, fid.indexOf('_'))));
			Map<String, String> times = new HashMap<String, String>();
			for (String pair : new String(Base64.getDecoder().decode(ext), StandardCharsets.UTF_8).split("&")) {
				times.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
			long stime = Long.parseLong(times.get("stime"));
			long etime = Long.parseLong(times.get("etime"));
			if (channel == null) {
				status = "-2";
			} else if ("1".equals(channel[3])) {
				status = "-12";
			} else if (stime >= etime || etime * 1000 > System.currentTimeMillis()) {
				status = "-3";
			} else {
				status = "0";
				url = "mironotv://127.0.0.1/lookback/" + channel[1] + "?stime=" + stime + "&etime=" + etime;
			}
		}
		return Reply.xml("<result><status>" + status + "</status><resultdesc>" + ("0".equals(status) ? "ok" : "refused")
				+ "</resultdesc><play_url>" + url.replace("&", "&amp;") + "</play_url></result>");
	}

	static String jsonValue(String json, String key) {
		int at = json.indexOf("\"" + key + "\":\"");
		if (at < 0) {
			return null;
		}
		int start = at + key.length() + 4;
		return json.substring(start, json.indexOf('"', start));
	}

	// ---- portals ----------------------------------------------------------------------------

	boolean knownUser(Map<String, String> p) {
		String[] u = rows("user").get(0);
		return u[1].equals(p.get("uid")) && u[2].equals(p.get("hid")) && u[3].equals(p.get("oemid"));
	}

	String[][] urls() {
		return new String[][] { { "livetv", BASE + "?from=portal" }, { "repeattv", BASE + "?from=portal" },
				{ "PlayBackRecommend", BASE + "/recommend?type=lookback" },
				{ "PlayBackSearch", BASE + "/search?type=lookback" }, { "PlayBackvod", BASE + "/films" },
				{ "ad_upgrade_url", BASE + "/upgrade?from=portal" }, { "play_ad_report", BASE + "/report" } };
	}

	/** The cs portal: a plain urllist, or with app_version the Response/Url/SourceUrl form. */
	Reply portal(Map<String, String> p) {
		StringBuilder sb = new StringBuilder();
		boolean known = knownUser(p);
		if (p.get("app_version") == null) {
			sb.append("<urllists>");
			for (String[] url : known ? urls() : new String[0][]) {
				sb.append("<urllist key=\"" + url[0] + "\">" + url[1].replace("&", "&amp;") + "</urllist>");
			}
			return Reply.xml(sb.append("</urllists>").toString());
		}
		sb.append("<Response><Status>" + (known ? 0 : 1) + "</Status><Message>" + (known ? "ok" : "unknown user")
				+ "</Message><Urls>");
		for (String[] url : known ? urls() : new String[0][]) {
			sb.append("<Url key=\"" + url[0] + "\"><SourceUrl>" + url[1].replace("&", "&amp;") + "</SourceUrl></Url>");
		}
		return Reply.xml(sb.append("</Urls></Response>").toString());
	}

	/** The bs portal's JSON. */
	Reply lookBackUrl(Map<String, String> p) {
		if (!knownUser(p)) {
			return Reply.text("application/json", "{\"status\":1}");
		}
		return Reply.text("application/json", "{\"livedomain\":\"" + BASE + "\",\"lunbodomain\":\"" + BASE
				+ "\",\"searchUrl\":\"" + BASE + "/search?type=lookback\",\"recommendProgramUrl\":\"" + BASE
				+ "/recommend?type=lookback\",\"recommendMoviesUrl\":\"" + BASE + "/films\",\"upgradeurl\":\""
				+ BASE + "/upgrade\",\"PageReportUrl\":\"" + BASE + "/report\"}");
	}

	// ---- films, upgrade, downloads, reports -------------------------------------------------

	Reply films() {
		StringBuilder sb = new StringBuilder("<FilmList>");
		for (String[] f : rows("film")) {
			sb.append("<Film FilmID=\"" + f[1] + "\" Mid=\"" + f[1] + "\" ImgUrl=\"" + BASE + "/cover/" + f[1]
					+ ".png\"><FilmName>" + f[2] + "</FilmName><Director>" + f[3] + "</Director></Film>");
		}
		return Reply.xml(sb.append("</FilmList>").toString());
	}

	/** status 0 offers the newest version, forced when the app's is below the lowest allowed; 1 is none. */
	Reply upgrade(Map<String, String> p) {
		int version = Integer.parseInt(p.get("version").trim());
		String[] u = rows("upgrade").get(0);
		boolean newer = Integer.parseInt(u[1]) > version;
		return Reply.xml("<upgrade status=\"" + (newer ? 0 : 1) + "\" version=\"" + u[1] + "\" url=\"" + BASE
				+ "/download/PlayBack.apk\" fid=\"PlayBack.apk\" required=\""
				+ (newer && version < Integer.parseInt(u[2]) ? 1 : 0) + "\"/>");
	}

	Reply download(String name) {
		for (String[] d : rows("download")) {
			if (d[1].equals(name)) {
				byte[] bytes = new byte[Integer.parseInt(d[2])];
				byte[] pattern = name.getBytes(StandardCharsets.UTF_8);
				for (int i = 0; i < bytes.length; i++) {
					bytes[i] = pattern[i % pattern.length];
				}
				return new Reply(200, "application/vnd.android.package-archive", bytes);
			}
		}
		return NOT_FOUND;
	}

	/** Parses a report's XML and records its action and messages; {"status":0} when it was whole. */
	Reply report(Map<String, String> p, String body) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(body))).getDocumentElement();
			org.w3c.dom.NodeList messages = root.getElementsByTagName("message");
			StringBuilder summary = new StringBuilder(p.get("action") + ": " + messages.getLength() + " message(s)");
			for (int i = 0; i < messages.getLength(); i++) {
				org.w3c.dom.NamedNodeMap attributes = messages.item(i).getAttributes();
				summary.append(i == 0 ? " " : "; ");
				for (int j = 0; j < attributes.getLength(); j++) {
					summary.append(j == 0 ? "" : ",").append(attributes.item(j).getNodeName()).append('=')
							.append(attributes.item(j).getNodeValue());
				}
			}
			if (!root.getAttribute("count").equals(String.valueOf(messages.getLength()))) {
				throw new IllegalArgumentException("count " + root.getAttribute("count"));
			}
			reports.add(summary.toString());
			System.out.println("[report server] " + summary);
			return Reply.text("application/json", "{\"status\":0,\"received\":" + messages.getLength() + "}");
		} catch (Exception e) {
			return Reply.text("application/json", "{\"status\":1,\"error\":\"" + e.getMessage() + "\"}");
		}
	}

	static String format(long msec) {
		return new SimpleDateFormat(TIME).format(new Date(msec));
	}
}
