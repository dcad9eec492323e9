/*
 * Serves a forum's JSON API over HTTP, answering from one in-memory JSON object. serve merges
 * query and form parameters into one map and answers the three picture paths with raw bytes. Every
 * other path goes to handle under the server's lock, together with the user session that the token
 * header names. handle refuses login-only paths without a session, then dispatches to one builder
 * per path. Each builder reads or changes state, sessions or the uploaded images, and wraps its
 * result with reply. Tokens come only from login, so clients must call login before any path in
 * LOGIN_PATHS.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the forum server the client talks to: a small working server on this machine.
 * State lives in memory, seeded from forum.json beside this file; every reply is computed from
 * that state and the request, in the envelope {"code": 0, "msg": "...", "data": ...}.
 * Run alone: ForumServer [port], from the project folder.
 */
public class ForumServer {
	/**
	 * The code handle answers when a path in LOGIN_PATHS arrives without a token that sessions
	 * knows.
	 */
	static final int LOGIN_NEEDED = 401;

	private final HttpServer http;
	/**
	 * The whole parsed seed. Handlers read its arrays and change them in place, so changes last
	 * for this server's life and nothing here writes them back to the file.
	 */
	private final JsonObject state;
	/**
	 * Maps each token that login issued to that user's own object inside state. Favorites,
	 * collections, sign-in and read times therefore land in state itself. Nothing here ever
	 * removes a token.
	 */
	private final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();

	/**
	 * Paths refused with LOGIN_NEEDED when no session matches. Their switch cases rely on this
	 * check to get a non-null user.
	 */
	private static final List<String> LOGIN_PATHS = Arrays.asList("favforums", "favlist", "addfav", "delfav",
			"reply", "upload", "collect", "newthread", "noticenum", "mythreads", "collections", "messages", "sign",
			"userinfo");
	/**
	 * Rows per page for pageOf's thread lists and for jokes. FLOOR_PAGE_SIZE is the number of
	 * floors per page of one thread.
	 */
	private static final int PAGE_SIZE = 3;
	private static final int FLOOR_PAGE_SIZE = 5;

	/**
	 * Uploaded pictures in arrival order. The aid that upload answers is the position counted from
	 * 1, so aid 3 is images.get(2). Entries are never removed, so every aid issued stays valid.
	 */
	private final List<byte[]> images = new ArrayList<byte[]>();
	/**
	 * Puts the latest dateline first. Every thread, post and notice sorted with it needs a numeric
	 * dateline.
	 */
	private static final Comparator<JsonObject> NEWEST =
			Comparator.comparingLong((JsonObject t) -> t.get("dateline").getAsLong()).reversed();

	/**
	 * Reads the seed relative to the working directory, which is why the server must run from the
	 * project folder. The single root context sends every path to serve. The server is already
	 * answering when the constructor returns.
	 */
	private ForumServer(int port) throws IOException {
		state = JsonParser.parseString(Files.readString(Paths.get("stubs/server/forum.json")))
				.getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts a server on the port; 0 takes a free one. */
	public static ForumServer start(int port) throws IOException {
		return new ForumServer(port);
	}

	/**
	 * The bound port, which differs from the requested one when start got 0. hosted builds every
	 * served address from it.
	 */
	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * Without an argument the server listens on 8080.
	 */
	public static void main(String[] args) throws IOException {
		ForumServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("forum server on http://127.0.0.1:" + server.getPort() + "/");
	}

	/**
	 * Query parameters go in first and body form parameters second, so a key sent both ways keeps
	 * the body's value. The path loses only its leading slash: "/a/b" reaches handle as "a/b" and
	 * gets the unknown-path reply.
	 */
	private void serve(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		String path = exchange.getRequestURI().getPath().substring(1);
		// The three picture paths bypass handle and its login check. image picks an upload by aid,
		// avatar decodes the user's Base64 avatar field, and picture.png is read from the file
		// beside the seed.
		if ("image".equals(path) || "picture.png".equals(path) || "avatar".equals(path)) {
			byte[] image = "image".equals(path) ? images.get(Integer.parseInt(params.get("aid")) - 1)
					: "avatar".equals(path)
					? Base64.getDecoder().decode(findUser(params.get("uid")).get("avatar").getAsString())
					: Files.readAllBytes(Paths.get("stubs/server/picture.png"));
			exchange.sendResponseHeaders(200, image.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(image);
			}
			return;
		}
		JsonObject reply;
		// The session lookup and handle run under this server's lock, so two requests never change
		// state, sessions or the image list at the same moment.
		synchronized (this) {
			reply = handle(path, params, sessions.get(exchange.getRequestHeaders().getFirst("token")));
		}
		// Every JSON reply, refusals included, goes out with HTTP status 200. Outcomes differ only
		// in the body's code.
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * Splits a form-encoded string and decodes each key and value as UTF-8. A pair without '='
	 * gets an empty value, a repeated key keeps its last value, and null or empty input adds
	 * nothing. For example, "a=1&b&a=2" leaves a mapped to "2" and b mapped to "".
	 */
	private static void parse(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/**
	 * The login check comes before the switch, which lets the LOGIN_PATHS cases use user without a
	 * null test. page defaults to 1 when absent and is read with Integer.parseInt.
	 */
	private JsonObject handle(String path, Map<String, String> params, JsonObject user) {
		if (user == null && LOGIN_PATHS.contains(path)) {
			return reply(LOGIN_NEEDED, "请先登录", JsonNull.INSTANCE);
		}
		switch (path) {
		case "login":
			return login(params.getOrDefault("username", ""), params.getOrDefault("password", ""));
		case "forums":
			return forums(null);
		case "favforums":
			// Gathers the fids of the user's favorites, so forums keeps just those forums, grouped
			// by category as in the full list.
			JsonArray fids = new JsonArray();
			for (JsonElement f : user.getAsJsonArray("favorites")) {
				fids.add(f.getAsJsonObject().get("fid"));
			}
			return forums(fids);
		case "favlist":
			// Puts the favorites array under a second "data" key, so the client finds it at
			// data.data in the envelope.
			JsonObject data = new JsonObject();
			data.add("data", user.getAsJsonArray("favorites"));
			return reply(0, "", data);
		case "addfav":
			return addFavorite(user.getAsJsonArray("favorites"), params.getOrDefault("fid", ""));
		case "delfav":
			// favids is a comma list: "2,5" removes favorites 2 and 5. An absent favids splits to
			// one empty string, which matches no favid.
			return deleteFavorites(user.getAsJsonArray("favorites"),
					Arrays.asList(params.getOrDefault("favids", "").split(",")));
		case "search":
			return search(params.getOrDefault("keywords", "").trim());
		case "home":
			return home(params.getOrDefault("type", ""), Integer.parseInt(params.getOrDefault("page", "1")));
		case "ads":
			return ads(params.getOrDefault("position", ""));
		case "adclick":
			return adClick(params.getOrDefault("adID", ""));
		case "threads":
			return threads(params.getOrDefault("fid", ""), params.getOrDefault("typeid", ""),
					Integer.parseInt(params.getOrDefault("page", "1")));
		case "thread":
			return floors(params.getOrDefault("tid", ""), Integer.parseInt(params.getOrDefault("page", "1")),
					"desc".equals(params.get("order")));
		case "upload":
			// Decodes the Base64 image parameter and answers its aid as a string. newPost later
			// turns each aid into an image address.
			images.add(Base64.getDecoder().decode(params.getOrDefault("image", "")));
			return reply(0, "", new JsonPrimitive(String.valueOf(images.size())));
		case "reply":
			return addReply(user, params);
		case "newthread":
			return addThread(user, params);
		case "postforums":
			return postForums();
		case "collect":
			return collect(user, params.getOrDefault("tid", ""));
		case "jokes":
			return jokes(params.getOrDefault("type", ""), Integer.parseInt(params.getOrDefault("page", "1")));
		case "deals":
			return deals(params.getOrDefault("cityid", ""));
		case "deal":
			return deal(params.getOrDefault("id", ""));
		case "resources":
			JsonArray resources = state.getAsJsonArray("resources");
			// The stored array goes out as is, with a notice message when it is empty.
			return reply(0, resources.size() == 0 ? "暂无资源" : "", resources);
		case "reads":
			return reads();
		case "fortune":
			JsonArray fortunes = state.getAsJsonArray("fortunes");
			// id is a 0-based index into fortunes. An absent id defaults to -1, and an id equal to
			// the array's size also gets the 404 reply.
			int sign = Integer.parseInt(params.getOrDefault("id", "-1"));
			return sign >= 0 && sign < fortunes.size() ? reply(0, "", fortunes.get(sign))
					: reply(404, "星座不存在", JsonNull.INSTANCE);
		case "pictures":
			return pictures(params.getOrDefault("id", ""));
		case "noticenum":
			return noticeNum(user);
		case "messages":
			// Records the read time in seconds before listing. Afterwards noticeNum counts only
			// notices whose dateline, also in seconds, is later.
			user.addProperty("noticeread", System.currentTimeMillis() / 1000);
			List<JsonObject> notices = notices(user);
			return reply(0, notices.isEmpty() ? "暂无消息" : "", new Gson().toJsonTree(notices));
		case "mythreads":
			return userThreads(user);
		case "collections":
			return collections(user);
		case "sign":
			return sign(user);
		case "userinfo":
			JsonObject info = new JsonObject();
			info.add("uid", user.get("uid"));
			info.add("username", user.get("username"));
			info.addProperty("avatar", avatarUrl(user));
			return reply(0, "", info);
		default:
			return reply(404, "未知请求：" + path, JsonNull.INSTANCE);
		}
	}

	/**
	 * Builds the envelope for every JSON answer. Code 0 is success; handlers use 1 or 101 for
	 * refusals, 404 for unknown items or paths, and LOGIN_NEEDED for a missing session.
	 */
	private static JsonObject reply(int code, String msg, JsonElement data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("msg", msg);
		reply.add("data", data);
		return reply;
	}

	/**
	 * Scans users in stored order for a match of both name and password. Each success issues a
	 * fresh random token mapped to that user, so one user can hold several live sessions at once.
	 * im_name, im_token and ry_token are copied only when the user has them.
	 */
	private JsonObject login(String username, String password) {
		for (JsonElement e : state.getAsJsonArray("users")) {
			JsonObject user = e.getAsJsonObject();
			if (user.get("username").getAsString().equals(username)
					&& user.get("password").getAsString().equals(password)) {
				String token = UUID.randomUUID().toString();
				sessions.put(token, user);
				JsonObject data = new JsonObject();
				data.add("uid", user.get("uid"));
				data.add("username", user.get("username"));
				data.addProperty("token", token);
				for (String key : new String[] { "im_name", "im_token", "ry_token" }) {
					if (user.has(key)) {
						data.add(key, user.get(key));
					}
				}
				data.addProperty("avatar", avatarUrl(user));
				return reply(0, "登录成功", data);
			}
		}
		return reply(1, "用户名或密码错误", JsonNull.INSTANCE);
	}

	/** Categories with their forums; with only, just the forums whose fid it holds. */
	private JsonObject forums(JsonArray only) {
		JsonArray group = new JsonArray();
		JsonArray childs = new JsonArray();
		for (JsonElement c : state.getAsJsonArray("categories")) {
			JsonArray children = new JsonArray();
			for (JsonElement f : c.getAsJsonObject().getAsJsonArray("forums")) {
				if (only == null || only.contains(f.getAsJsonObject().get("fid"))) {
					children.add(f);
				}
			}
			// Drops categories left without a matching forum. This keeps group and childs the same
			// length, so group i pairs with childs i.
			if (children.size() > 0) {
				JsonObject g = new JsonObject();
				g.add("g", c.getAsJsonObject().get("name"));
				group.add(g);
				childs.add(children);
			}
		}
		// With no forum at all, the full list answers code 0 with null data, while the favorites
		// list answers code 1 with an empty array.
		if (group.size() == 0) {
			return only == null ? reply(0, "暂无版块", JsonNull.INSTANCE) : reply(1, "没有收藏记录", new JsonArray());
		}
		JsonObject data = new JsonObject();
		data.add("group", group);
		data.add("childs", childs);
		return reply(0, "", data);
	}

	/** Threads whose subject holds the keywords, newest first. */
	private JsonObject search(String keywords) {
		JsonArray found = new JsonArray();
		JsonArray threads = state.getAsJsonArray("threads");
		// Walks threads from the last stored to the first, so results come in reverse stored
		// order. An empty keyword skips the loop and gets the not-found message. Matching is a
		// plain substring test on subject.
		for (int i = threads.size() - 1; i >= 0 && !keywords.isEmpty(); i--) {
			JsonObject t = threads.get(i).getAsJsonObject();
			if (t.get("subject").getAsString().contains(keywords)) {
				found.add(t);
			}
		}
		return reply(0, found.size() == 0 ? "没有找到相关帖子" : "", found);
	}

	/** The title of the forum or sub-forum fid names, null when there is none. */
	private String forumName(String fid) {
		// Puts every category's forums and all sub-forums into one list and returns the first
		// matching title. Callers treat null as an unknown fid.
		List<JsonElement> all = new ArrayList<JsonElement>();
		for (JsonElement c : state.getAsJsonArray("categories")) {
			c.getAsJsonObject().getAsJsonArray("forums").forEach(all::add);
		}
		for (String parent : state.getAsJsonObject("subforums").keySet()) {
			state.getAsJsonObject("subforums").getAsJsonArray(parent).forEach(all::add);
		}
		for (JsonElement f : all) {
			if (f.getAsJsonObject().get("fid").getAsString().equals(fid)) {
				return f.getAsJsonObject().get("title").getAsString();
			}
		}
		return null;
	}

	/** One page of a forum's threads of the type (all types when empty), newest first. */
	private JsonObject threads(String fid, String typeid, int page) {
		if (forumName(fid) == null) {
			return reply(404, "版块不存在", JsonNull.INSTANCE);
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		// Counts every thread of the forum by type before the typeid filter applies, so each
		// type's nums is the same whichever type the page lists. Threads without typeid count
		// under the empty key.
		Map<String, Integer> typeCounts = new HashMap<String, Integer>();
		for (JsonElement e : state.getAsJsonArray("threads")) {
			JsonObject t = e.getAsJsonObject();
			if (t.get("fid").getAsString().equals(fid)) {
				String type = t.has("typeid") ? t.get("typeid").getAsString() : "";
				typeCounts.merge(type, 1, Integer::sum);
				if (typeid.isEmpty() || typeid.equals(type)) {
					found.add(t);
				}
			}
		}
		found.sort(NEWEST);
		JsonObject data = pageOf(found, page);
		JsonArray types = new JsonArray();
		if (state.getAsJsonObject("threadtypes").has(fid)) {
			for (JsonElement e : state.getAsJsonObject("threadtypes").getAsJsonArray(fid)) {
				// Counts go on copies, so the stored threadtypes never carry nums. A type with no
				// threads shows "0".
				JsonObject type = e.getAsJsonObject().deepCopy();
				type.addProperty("nums", String.valueOf(typeCounts.getOrDefault(type.get("typeid").getAsString(), 0)));
				types.add(type);
			}
		}
		JsonObject subforums = state.getAsJsonObject("subforums");
		data.add("threadtypes", types);
		// A forum with no entry in subforums gets an empty list rather than a missing key.
		data.add("subforumlist", subforums.has(fid) ? subforums.get(fid) : new JsonArray());
		return reply(0, "", data);
	}

	/** One page of the jokes of the type, in stored order. */
	private JsonObject jokes(String type, int page) {
		JsonArray list = new JsonArray();
		int count = 0;
		for (JsonElement e : state.getAsJsonArray("jokes")) {
			// && skips count++ for jokes of other types, so count ends as the type's total. The
			// type's n-th joke (from 0) falls on page n / PAGE_SIZE + 1. With 7 jokes and
			// PAGE_SIZE 3, page 3 holds only the seventh and totalPage is (7 + 2) / 3 = 3.
			if (e.getAsJsonObject().get("type").getAsString().equals(type) && count++ / PAGE_SIZE == page - 1) {
				list.add(e);
			}
		}
		// A type with no jokes answers null data. A page past the end answers an empty list with
		// the real totalPage.
		if (count == 0) {
			return reply(0, "暂无笑话", JsonNull.INSTANCE);
		}
		JsonObject pageinfo = new JsonObject();
		pageinfo.addProperty("nowPage", String.valueOf(page));
		pageinfo.addProperty("totalPage", String.valueOf((count + PAGE_SIZE - 1) / PAGE_SIZE));
		JsonObject data = new JsonObject();
		data.add("jokes", list);
		data.add("pageinfo", pageinfo);
		return reply(0, "", data);
	}

	/** The page's threads as "forumlist" and "pageinfo". */
	private static JsonObject pageOf(List<JsonObject> found, int page) {
		JsonArray list = new JsonArray();
		// Takes indices from (page - 1) * 3 up to, but not including, min(size, page * 3). A page
		// below 1 starts negative, so the i >= 0 test ends the loop at once. With 8 threads, page
		// 3 takes indices 6 and 7.
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			list.add(found.get(i));
		}
		JsonObject pageinfo = new JsonObject();
		pageinfo.addProperty("nowPage", String.valueOf(page));
		// The total is at least 1, so an empty list still reports one page. With 8 threads it is
		// (8 + 2) / 3 = 3.
		pageinfo.addProperty("totalPage", String.valueOf(Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
		JsonObject data = new JsonObject();
		data.add("forumlist", list);
		data.add("pageinfo", pageinfo);
		return data;
	}

	/**
	 * The home listing of every forum's threads by type: "new" newest, "hot" most viewed, "reply"
	 * most replied, "digest" the digest ones newest, "" by forum, each with its forum's name.
	 */
	private JsonObject home(String type, int page) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : state.getAsJsonArray("threads")) {
			// Copies each thread, so the added fname never reaches the stored ones. A thread whose
			// fid names no forum gets a null fname.
			JsonObject t = e.getAsJsonObject().deepCopy();
			t.addProperty("fname", forumName(t.get("fid").getAsString()));
			if (!type.equals("digest") || t.has("digest")) {
				found.add(t);
			}
		}
		switch (type) {
		case "new":
		case "digest":
			found.sort(NEWEST);
			break;
		case "hot":
		case "reply":
			String key = type.equals("hot") ? "views" : "replies";
			// hot sorts by views and reply by replies, largest first. Every thread needs that
			// numeric field.
			found.sort(Comparator.comparingInt((JsonObject t) -> t.get(key).getAsInt()).reversed());
			break;
		case "":
			// The empty type groups by fid compared as strings, so "10" sorts before "9", and puts
			// the newest first within each forum.
			found.sort(Comparator.comparing((JsonObject t) -> t.get("fid").getAsString()).thenComparing(NEWEST));
			break;
		// An unknown type is refused before any paging.
		default:
			return reply(404, "未知分类：" + type, JsonNull.INSTANCE);
		}
		return reply(0, "", pageOf(found, page));
	}

	/** The address at which this server serves the name (a file of its folder, or a path with its query). */
	private String hosted(String name) {
		// Built from the bound port, so addresses stay right when start was given 0.
		return "http://127.0.0.1:" + getPort() + "/" + name;
	}

	private JsonObject ads(String position) {
		JsonArray found = new JsonArray();
		for (JsonElement e : state.getAsJsonArray("ads")) {
			if (e.getAsJsonObject().get("position").getAsString().equals(position)) {
				// Copies each ad, so the stored imgUrl stays a bare name that each reply turns
				// into a full address. An ad without imgUrl goes out unchanged.
				JsonObject ad = e.getAsJsonObject().deepCopy();
				if (ad.has("imgUrl")) {
					ad.addProperty("imgUrl", hosted(ad.get("imgUrl").getAsString()));
				}
				found.add(ad);
			}
		}
		return reply(0, found.size() == 0 ? "暂无广告" : "", found);
	}

	/** Counts a click on the ad and replies with its clicks so far. */
	private JsonObject adClick(String adID) {
		JsonObject ad = find("ads", "adID", adID);
		if (ad == null) {
			return reply(404, "广告不存在", JsonNull.INSTANCE);
		}
		// find returns the ad inside state, so clicks grow across requests. The ad needs a numeric
		// clicks field.
		ad.addProperty("clicks", ad.get("clicks").getAsInt() + 1);
		return reply(0, "", ad.get("clicks"));
	}

	/**
	 * The reads feed's sections in stored order: the picture sets ("mjtj": each set's title under its
	 * mark, and their ids), the first joke of the daily joke's type ("mrbx"), the rest as stored.
	 */
	private JsonObject reads() {
		JsonArray sections = new JsonArray();
		for (JsonElement e : state.getAsJsonArray("reads")) {
			JsonObject section = e.getAsJsonObject().deepCopy();
			// Each picture set, minus its pictures list, goes into childs. It also goes under its
			// own mark as a one-item array, so a set with mark "x" appears as section.x[0]. Sets
			// sharing a mark overwrite each other there.
			if (section.get("mark").getAsString().equals("mjtj")) {
				JsonArray childs = new JsonArray();
				for (JsonElement s : state.getAsJsonArray("picturesets")) {
					JsonObject item = s.getAsJsonObject().deepCopy();
					item.remove("pictures");
					childs.add(item);
					JsonArray titled = new JsonArray();
					titled.add(item);
					section.add(item.get("mark").getAsString(), titled);
				}
				section.add("childs", childs);
			} else if (section.get("mark").getAsString().equals("mrbx")) {
				for (JsonElement j : state.getAsJsonArray("jokes")) {
					// Once one joke is added the has test fails, so only the first joke of the
					// type is kept. Elements are compared as JSON, so a string type "1" does not
					// match a numeric id 1. A stored section that already has mrbx keeps its own.
					if (!section.has("mrbx") && j.getAsJsonObject().get("type").equals(section.get("id"))) {
						section.add("mrbx", j);
					}
				}
			}
			sections.add(section);
		}
		return reply(0, "", sections);
	}

	/** The addresses of the set's pictures. */
	private JsonObject pictures(String id) {
		JsonObject set = find("picturesets", "id", id);
		if (set == null) {
			return reply(404, "图集不存在", JsonNull.INSTANCE);
		}
		JsonArray urls = new JsonArray();
		for (JsonElement picture : set.getAsJsonArray("pictures")) {
			urls.add(hosted(picture.getAsString()));
		}
		return reply(0, "", urls);
	}

	/** The deals of the city, in stored order. */
	private JsonObject deals(String cityid) {
		JsonArray found = new JsonArray();
		for (JsonElement e : state.getAsJsonArray("deals")) {
			if (e.getAsJsonObject().get("cityid").getAsString().equals(cityid)) {
				found.add(e);
			}
		}
		return reply(0, found.size() == 0 ? "暂无优惠" : "", found);
	}

	private JsonObject deal(String id) {
		JsonObject deal = find("deals", "id", id);
		return deal != null ? reply(0, "", deal) : reply(404, "优惠不存在", JsonNull.INSTANCE);
	}

	private JsonObject addFavorite(JsonArray favorites, String fid) {
		if (forumName(fid) == null) {
			return reply(404, "版块不存在", JsonNull.INSTANCE);
		}
		// The new favid is one more than the largest existing one. Favids 1 and 4 give 5; after
		// deleting 4, the next is 2. A fid already in the list is refused before anything changes.
		int favid = 0;
		for (JsonElement f : favorites) {
			if (f.getAsJsonObject().get("fid").getAsString().equals(fid)) {
				return reply(1, "已经收藏过该版块", JsonNull.INSTANCE);
			}
			favid = Math.max(favid, f.getAsJsonObject().get("favid").getAsInt());
		}
		JsonObject favorite = new JsonObject();
		// The favid is stored as a string. Seed favids may be numbers or numeric strings, since
		// getAsInt reads both.
		favorite.addProperty("favid", String.valueOf(favid + 1));
		favorite.addProperty("fid", fid);
		favorites.add(favorite);
		return reply(0, "收藏成功", new JsonPrimitive("收藏成功"));
	}

	private JsonObject deleteFavorites(JsonArray favorites, List<String> favids) {
		int before = favorites.size();
		// Walks backward so that a removal does not shift entries still to be checked. Success
		// needs at least one favid to match; ids that match nothing are ignored.
		for (int i = favorites.size() - 1; i >= 0; i--) {
			if (favids.contains(favorites.get(i).getAsJsonObject().get("favid").getAsString())) {
				favorites.remove(i);
			}
		}
		if (favorites.size() == before) {
			return reply(1, "收藏记录不存在", JsonNull.INSTANCE);
		}
		return reply(0, "已取消收藏", new JsonPrimitive("已取消收藏"));
	}

	/** The first item of the state's list whose key has the value, null when there is none. */
	private JsonObject find(String list, String key, String value) {
		// Returns the object held in state, so callers that change it change the stored data.
		// Every item in the list must have the key.
		for (JsonElement e : state.getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject findThread(String tid) {
		return find("threads", "tid", tid);
	}

	/** Category and forum names down to the forum fid. */
	private JsonArray navigation(String fid) {
		JsonArray path = new JsonArray();
		for (JsonElement c : state.getAsJsonArray("categories")) {
			for (JsonElement f : c.getAsJsonObject().getAsJsonArray("forums")) {
				String forum = f.getAsJsonObject().get("fid").getAsString();
				// Checks each top-level forum's sub-forums first: a match there adds category,
				// forum and sub-forum names. A match of the forum itself adds category and forum.
				// An fid found nowhere gives an empty array.
				JsonArray subs = state.getAsJsonObject("subforums").getAsJsonArray(forum);
				for (int i = 0; subs != null && i < subs.size(); i++) {
					if (subs.get(i).getAsJsonObject().get("fid").getAsString().equals(fid)) {
						path.add(c.getAsJsonObject().get("name"));
						path.add(f.getAsJsonObject().get("title"));
						path.add(subs.get(i).getAsJsonObject().get("title"));
					}
				}
				if (forum.equals(fid)) {
					path.add(c.getAsJsonObject().get("name"));
					path.add(f.getAsJsonObject().get("title"));
				}
			}
		}
		return path;
	}

	/** One page of a thread's floors: the thread itself, then its replies, oldest or newest first. */
	private JsonObject floors(String tid, int page, boolean descending) {
		JsonObject thread = findThread(tid);
		if (thread == null) {
			return reply(404, "帖子不存在", JsonNull.INSTANCE);
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		// The thread is floor 1 and its replies follow in stored order. position is the index in
		// this list plus one in both orders.
		all.add(thread);
		for (JsonElement e : state.getAsJsonArray("posts")) {
			if (e.getAsJsonObject().get("tid").getAsString().equals(tid)) {
				all.add(e.getAsJsonObject());
			}
		}
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * FLOOR_PAGE_SIZE; i >= 0 && i < Math.min(all.size(), page * FLOOR_PAGE_SIZE); i++) {
			// Descending pages start from the list's end. With 7 floors, page 1 shows positions 7
			// down to 3 and page 2 shows positions 2 and 1.
			int index = descending ? all.size() - 1 - i : i;
			JsonObject post = all.get(index);
			JsonObject floor = new JsonObject();
			floor.addProperty("position", String.valueOf(index + 1));
			floor.add("author", post.get("author"));
			floor.addProperty("dateline", post.get("dateline").getAsString());
			// A floor without a message shows its subject instead, and a floor without images gets
			// an empty list.
			floor.add("message", post.has("message") ? post.get("message") : post.get("subject"));
			floor.add("images", post.has("images") ? post.get("images") : new JsonArray());
			floor.addProperty("urls", hosted("view?tid=" + tid));
			list.add(floor);
		}
		JsonObject pageinfo = new JsonObject();
		pageinfo.addProperty("nowPage", String.valueOf(page));
		// all always holds the thread, so totalPage is at least 1.
		pageinfo.addProperty("totalPage", String.valueOf((all.size() + FLOOR_PAGE_SIZE - 1) / FLOOR_PAGE_SIZE));
		JsonObject data = new JsonObject();
		data.add("forummsginfo", list);
		data.add("pageinfo", pageinfo);
		data.add("navigation", navigation(thread.get("fid").getAsString()));
		return reply(0, "", data);
	}

	private JsonObject addReply(JsonObject user, Map<String, String> params) {
		String tid = params.getOrDefault("tid", "");
		String message = params.getOrDefault("message", "").trim();
		// Checks the thread before the text, so an unknown tid with empty text gets the 404.
		if (findThread(tid) == null) {
			return reply(404, "帖子不存在", JsonNull.INSTANCE);
		}
		if (message.isEmpty()) {
			return reply(1, "内容不能为空", JsonNull.INSTANCE);
		}
		JsonObject post = newPost(user, params);
		post.addProperty("tid", tid);
		// Appends to posts, so the reply is the last floor when listed oldest first. notices also
		// picks it up for the thread's author.
		state.getAsJsonArray("posts").add(post);
		return reply(0, "回复成功", new JsonPrimitive("回复成功"));
	}

	/** The author, time, text, pictures and location a new thread or reply gets from the request. */
	private JsonObject newPost(JsonObject user, Map<String, String> params) {
		JsonArray pictures = new JsonArray();
		// aids "2,3" becomes image addresses for uploads 2 and 3. An absent aids splits to one
		// empty string, which is skipped.
		for (String aid : params.getOrDefault("aids", "").split(",")) {
			if (!aid.isEmpty()) {
				pictures.add(hosted("image?aid=" + aid));
			}
		}
		JsonObject post = new JsonObject();
		post.add("author", user.get("username"));
		// Seconds, the unit that NEWEST sorts by and noticeNum compares in.
		post.addProperty("dateline", System.currentTimeMillis() / 1000);
		post.addProperty("message", params.getOrDefault("message", "").trim());
		post.add("images", pictures);
		post.addProperty("location", params.getOrDefault("location", ""));
		return post;
	}

	/** Stores a new thread in the forum; answers its tid. */
	private JsonObject addThread(JsonObject user, Map<String, String> params) {
		String fid = params.getOrDefault("fid", "");
		String subject = params.getOrDefault("subject", "").trim();
		if (forumName(fid) == null) {
			return reply(404, "版块不存在", JsonNull.INSTANCE);
		}
		if (subject.isEmpty() || params.getOrDefault("message", "").trim().isEmpty()) {
			return reply(1, "标题和内容不能为空", JsonNull.INSTANCE);
		}
		// The new tid is one more than the largest stored tid, so tids 1 to 12 give 13. Every
		// stored tid must read as an int. The new tid is stored and answered as a string.
		int tid = 0;
		for (JsonElement e : state.getAsJsonArray("threads")) {
			tid = Math.max(tid, e.getAsJsonObject().get("tid").getAsInt());
		}
		JsonObject thread = newPost(user, params);
		thread.addProperty("tid", String.valueOf(tid + 1));
		thread.addProperty("fid", fid);
		thread.addProperty("typeid", params.getOrDefault("typeid", ""));
		thread.addProperty("subject", subject);
		thread.addProperty("views", 0);
		thread.addProperty("replies", 0);
		state.getAsJsonArray("threads").add(thread);
		return reply(0, "发送成功", new JsonPrimitive(String.valueOf(tid + 1)));
	}

	/** The forum tree a new thread can go to: categories, forums, their sub-forums and types. */
	private JsonObject postForums() {
		JsonArray list = new JsonArray();
		for (JsonElement c : state.getAsJsonArray("categories")) {
			// A category row has a null fid, node 0, and always reports children.
			list.add(treeRow(null, c.getAsJsonObject().get("name").getAsString(), "", 0, true, "", ""));
			for (JsonElement f : c.getAsJsonObject().getAsJsonArray("forums")) {
				String fid = f.getAsJsonObject().get("fid").getAsString();
				String title = f.getAsJsonObject().get("title").getAsString();
				JsonArray subs = state.getAsJsonObject("subforums").getAsJsonArray(fid);
				JsonArray types = state.getAsJsonObject("threadtypes").getAsJsonArray(fid);
				// A forum row has children when the forum has sub-forums or thread types.
				list.add(treeRow(fid, title, title, 1, subs != null || types != null, "forum", ""));
				for (int i = 0; subs != null && i < subs.size(); i++) {
					JsonObject sub = subs.get(i).getAsJsonObject();
					String subTitle = sub.get("title").getAsString();
					list.add(treeRow(sub.get("fid").getAsString(), subTitle, title + "/" + subTitle, 2, false, "sub", ""));
				}
				for (int i = 0; types != null && i < types.size(); i++) {
					JsonObject type = types.get(i).getAsJsonObject();
					String typeTitle = type.get("title").getAsString();
					// A type row carries its forum's fid plus the typeid, so picking it posts into
					// that forum under that type.
					list.add(treeRow(fid, typeTitle, title + "/" + typeTitle, 2, false, "", type.get("typeid").getAsString()));
				}
			}
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		return reply(0, "", data);
	}

	/**
	 * node is the depth in the tree: 0 for a category, 1 for a forum, 2 for a sub-forum or thread
	 * type. type tells forum from sub rows and is empty for categories and types.
	 */
	private static JsonObject treeRow(String fid, String title, String path, int node, boolean hasChild,
			String type, String typeid) {
		JsonObject row = new JsonObject();
		row.addProperty("fid", fid);
		row.addProperty("title", title);
		row.addProperty("path", path);
		row.addProperty("node", node);
		row.addProperty("hasChild", hasChild);
		row.addProperty("type", type);
		row.addProperty("typeid", typeid);
		return row;
	}

	/** Adds the thread to the user's collection; code 101 when it is there already. */
	private JsonObject collect(JsonObject user, String tid) {
		if (findThread(tid) == null) {
			return reply(404, "帖子不存在", JsonNull.INSTANCE);
		}
		// Creates the collections array on first use. It lives in the user object inside state, so
		// it lasts for this server's life.
		if (!user.has("collections")) {
			user.add("collections", new JsonArray());
		}
		JsonArray collections = user.getAsJsonArray("collections");
		// The test compares JSON primitives, so it matches only tids stored as strings, as collect
		// adds them.
		if (collections.contains(new JsonPrimitive(tid))) {
			return reply(101, "已经收藏过了", JsonNull.INSTANCE);
		}
		collections.add(tid);
		return reply(0, "收藏成功", new JsonPrimitive("收藏成功"));
	}

	private JsonObject findUser(String uid) {
		return find("users", "uid", uid);
	}

	/** Where the user's picture is served, null when the user has none. */
	private String avatarUrl(JsonObject user) {
		return user.has("avatar") ? hosted("avatar?uid=" + user.get("uid").getAsString()) : null;
	}

	/** Replies by others to the user's threads ("mypost") and private messages to the user ("pm"), newest first. */
	private List<JsonObject> notices(JsonObject user) {
		String name = user.get("username").getAsString();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : state.getAsJsonArray("posts")) {
			JsonObject post = e.getAsJsonObject();
			// A reply counts when the user wrote the thread but not the reply, so answering in
			// one's own thread raises no notice. Each post's tid must name a stored thread.
			JsonObject thread = findThread(post.get("tid").getAsString());
			if (thread.get("author").getAsString().equals(name) && !post.get("author").getAsString().equals(name)) {
				JsonObject notice = new JsonObject();
				notice.addProperty("type", "mypost");
				notice.add("from", post.get("author"));
				notice.add("subject", thread.get("subject"));
				notice.add("message", post.get("message"));
				notice.add("dateline", post.get("dateline"));
				found.add(notice);
			}
		}
		for (JsonElement e : state.getAsJsonArray("pms")) {
			if (e.getAsJsonObject().get("to").getAsString().equals(name)) {
				// Copies the pm, so the added type never reaches the stored one. Each pm needs a
				// dateline for the sort.
				JsonObject pm = e.getAsJsonObject().deepCopy();
				pm.addProperty("type", "pm");
				found.add(pm);
			}
		}
		found.sort(NEWEST);
		return found;
	}

	/** The notices of each type that came after the user last read the messages. */
	private JsonObject noticeNum(JsonObject user) {
		// Without a recorded read time, every notice counts, since datelines are compared with 0.
		// With lastRead 1000 and notices at 900 and 1100, only the later one is counted.
		long lastRead = user.has("noticeread") ? user.get("noticeread").getAsLong() : 0;
		JsonObject counts = new JsonObject();
		// Both counts start at 0, so each key is present even when empty. notices yields only
		// these two types, so counts.get always finds the key.
		counts.addProperty("mypost", 0);
		counts.addProperty("pm", 0);
		for (JsonObject notice : notices(user)) {
			if (notice.get("dateline").getAsLong() > lastRead) {
				String type = notice.get("type").getAsString();
				counts.addProperty(type, counts.get(type).getAsInt() + 1);
			}
		}
		return reply(0, "", counts);
	}

	/** The threads the user started, newest first, each with its forum's name. */
	private JsonObject userThreads(JsonObject user) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : state.getAsJsonArray("threads")) {
			// Matches threads whose author element equals the user's username element.
			if (e.getAsJsonObject().get("author").equals(user.get("username"))) {
				JsonObject t = e.getAsJsonObject().deepCopy();
				t.addProperty("fname", forumName(t.get("fid").getAsString()));
				found.add(t);
			}
		}
		found.sort(NEWEST);
		return reply(0, found.isEmpty() ? "还没有发过帖子" : "", new Gson().toJsonTree(found));
	}

	/** The threads the user collected, the latest collected first. */
	private JsonObject collections(JsonObject user) {
		JsonArray found = new JsonArray();
		JsonArray tids = user.has("collections") ? user.getAsJsonArray("collections") : new JsonArray();
		for (int i = tids.size() - 1; i >= 0; i--) {
			// Looks each tid up in threads again, so the reply shows the thread's current fields.
			found.add(findThread(tids.get(i).getAsString()));
		}
		return reply(0, found.isEmpty() ? "还没有收藏帖子" : "", found);
	}

	/** Signs the user in for today, once a day; answers the time of today's sign-in and the days in a row. */
	private JsonObject sign(JsonObject user) {
		String today = LocalDate.now().toString();
		String last = user.has("signdate") ? user.get("signdate").getAsString() : "";
		// Compares ISO dates as strings, using the system clock's local date. A second sign-in on
		// the same day changes nothing and repeats the stored time and count.
		boolean signed = last.equals(today);
		if (!signed) {
			// The streak grows only when the last sign-in was yesterday; any gap, or no earlier
			// sign-in, restarts it at 1. Signing on days 1 and 2 gives 2; then skipping day 3 and
			// signing on day 4 gives 1.
			boolean inRow = last.equals(LocalDate.now().minusDays(1).toString());
			user.addProperty("signdays", inRow ? user.get("signdays").getAsInt() + 1 : 1);
			user.addProperty("signdate", today);
			user.addProperty("signtime", System.currentTimeMillis() / 1000);
		}
		JsonObject data = new JsonObject();
		data.add("dateline", user.get("signtime"));
		data.addProperty("message", (signed ? "今天已经签到过了" : "签到成功") + "，已连续签到" + user.get("signdays") + "天");
		return reply(0, "", data);
	}
}
