/*
 * Stand-in for the operator's portal server (not part of the app): the data of portal-data.json and
 * what the calls store in memory (sessions, synced tables, ratings, carts, orders, groups, codes), and
 * the answer to each portal method and plain-HTTP endpoint, worked out from the request.
 * Reply shapes follow the D* parsers in com.torsazo.ivideo.datacore.datastructure.
 */
package standin.portal;

import com.torsazo.ivideo.commom.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PortalStore {

	/** A refused call: status and errorMessage of the reply. */
	static final class Fail extends RuntimeException {
		final String status;

		Fail(String status, String message) {
			super(message);
			this.status = status;
		}
	}

	private static final String NS_DAY = "yyyyMMdd";
	private static final String NS_TIME = "yyyyMMddHHmmss";

	private final JSONObject data;
	private final String self;
	private final Random random = new Random();

	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> customers = new LinkedHashMap<String, JSONObject>();
	/** user/table → row key → row */
	private final Map<String, Map<String, JSONObject>> tables = new HashMap<String, Map<String, JSONObject>>();
	private final Map<String, List<Integer>> ratings = new HashMap<String, List<Integer>>();
	private final Map<String, Integer> searched = new HashMap<String, Integer>();
	private final Map<String, Integer> views = new HashMap<String, Integer>();
	private final Map<String, JSONObject> deviceSupport = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> pushDevices = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> keys = new HashMap<String, String>();
	/** user/customer/ca → goodsID → count */
	private final Map<String, Map<String, Integer>> carts = new HashMap<String, Map<String, Integer>>();
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> purchases = new ArrayList<JSONObject>();
	private final List<JSONObject> payments = new ArrayList<JSONObject>();
	private final List<JSONObject> received = new ArrayList<JSONObject>();
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	private long lastTick;
	private int serial = 1000;

	/** The user of the current request (by its token), or null for a guest. */
	private JSONObject me;

	PortalStore(JSONObject data, String self) throws JSONException {
		this.data = data;
		this.self = self;
		for (JSONObject u : list("users")) {
			u.put("digest", StringUtil.digestPassword(u.getString("password")));
			users.put(u.getString("user"), u);
		}
		for (JSONObject g : list("groups")) {
			groups.put(g.getString("groupID"), g);
		}
		for (JSONObject c : list("customers")) {
			customers.put(c.getString("customerNumber"), c);
		}
	}

	/** Last verification code sent to a phone (what the SMS would carry). */
	synchronized String code(String phone) {
		return codes.get(phone);
	}

	// ------------------------------------------------------------------ portal requests

	/**
	 * @param request the JSON of arg0: method, header keys and the caller's vars, flat or nested
	 */
	synchronized JSONObject answer(JSONObject request, String remote) throws JSONException {
		JSONObject head = request.optJSONObject("header");
		if (head == null) {
			head = request;
		}
		String method = s(request, "method").isEmpty() ? s(head, "method") : s(request, "method");
		JSONObject v = request.optJSONObject("vars");
		if (v == null) {
			v = request.optJSONObject("params");
		}
		if (v == null) {
			v = request.optJSONObject("data");
		}
		if (v == null) {
			v = request;
		}
		me = users.get(sessions.get(s(head, "token")));
		JSONObject reply = new JSONObject().put("method", method);
		try {
			Object d = call(method, v, head, remote);
			reply.put("status", "0").put("errorMessage", "");
			if (d != null) {
				reply.put("data", d);
			}
		} catch (Fail f) {
			reply.put("status", f.status).put("errorMessage", f.getMessage());
		} catch (JSONException e) {
			reply.put("status", "-1").put("errorMessage", "bad request: " + e.getMessage());
		}
		return reply;
	}

	private Object call(String m, JSONObject v, JSONObject head, String remote) throws JSONException {
		if (m.matches("(query|update|delete)(History|Remind|VodFavorite|LiveFavorite)")) {
			return sync(m, v);
		}
		switch (m) {
		case "getPortalServerIP":
			return o("portalServerIP", s(data, "portalServerIP"), "isPersistent", "false");
		case "getLocation":
			return getLocation(s(head, "locName"), s(head, "location"));
		case "terminalStatistics":
			received.add(o("kind", "terminal", "mode", s(v, "mode"), "city", s(v, "city")));
			return new JSONObject();
		case "getUpdateInfo":
			return getUpdateInfo(v, head);
		case "getDeviceSupportInfo": {
			JSONObject d = deviceSupport.get(s(v, "mode") + "/" + s(v, "sdkVersion"));
			return d != null ? d : o("mode", s(v, "mode"), "live", "0", "timeshift", "0", "playback", "0",
					"vod", "0", "media", "0", "otherInfo", "");
		}
		case "uploadDeviceSupportInfo":
			deviceSupport.put(s(v, "mode") + "/" + s(v, "sdkVersion"), pick(v, "mode", "live", "timeshift",
					"playback", "vod", "media", "otherInfo"));
			return new JSONObject();
		case "getWelcomeListInfos":
			return getWelcomeListInfos();
		case "getResolution":
			return o("resolutions", data.getJSONArray("resolutions"));
		case "getChannelInfoListCoke":
			return getChannelInfoListCoke(v);
		case "getLiveCategoryList":
			return o("liveCategoryList", data.getJSONArray("liveCategories"));
		case "getConfig":
			return "31".equals(s(v, "what")) ? pick(data.getJSONObject("config"), "31") : data.getJSONObject("config");
		case "getTerminalConfig": {
			String what = s(v, "what").isEmpty() ? "androidConfig" : s(v, "what");
			// The hidden columns: the system property portal.terminal.hideColumns when set (changed on the portal since the data was written).
			JSONObject config = new JSONObject(data.getJSONObject("terminalConfig").toString());
			JSONObject android = config.getJSONObject("androidConfig");
			android.put("hideColumns", System.getProperty("portal.terminal.hideColumns", s(android, "hideColumns")));
			return pick(config, what);
		}
		case "getServerTime":
			return o("serverTime", fmt(s(v, "dateFormat").isEmpty() ? NS_TIME : s(v, "dateFormat"), new Date()));
		case "getAdvertisement":
			return getAdvertisement();
		case "getBootPicture":
			return getBootPicture(s(head, "location"));
		case "getWelcomeListByHot":
			return getWelcomeListByHot(v);
		case "getLiveVoiceKeyWords":
			return voiceKeyWords(v, list("channels"), "channelName");
		case "getVodVoiceKeyWords":
			return voiceKeyWords(v, list("programs"), "programName");
		case "getCurrentEPGInfo":
			return getCurrentEPGInfo(v);
		case "getEPGInfoList":
			return getEPGInfoList(v);
		case "getProgramInfo":
			return o("programinfos", new JSONArray().put(programItem(program(v, true))));
		case "getProgramInfoItem":
			return getProgramInfoItem(v);
		case "getProgramInfoList":
			return programList(v);
		case "getCategoryInfoList":
			return getCategoryInfoList(v);
		case "getColumnFilterList":
			return getColumnFilterList(v);
		case "search":
			return search(v);
		case "searchLiveChannel":
			return searchLiveChannel(v);
		case "searchLiveDetailByChannel":
			return searchLiveDetailByChannel(v);
		case "getHotSearchInfo":
			return getHotSearchInfo(v);
		case "getColumnInfoList":
			return o("columns", data.getJSONArray("columns"));
		case "getProgramStatus": {
			JSONObject p = find("programs", "programId", s(v, "programID"));
			String status = p != null && p.optBoolean("online", true) ? "0" : "1";
			return o("programStatus", new JSONArray().put(o("programID", s(v, "programID"), "status", status)));
		}
		case "getTotalEpisodes":
			return getTotalEpisodes(v);
		case "getRating":
			return o("rating", rating(v));
		case "setRating":
			return setRating(v);
		case "getRemoteBusiness":
			return o("services", data.getJSONArray("remoteBusiness"));
		case "getNetWorkTypeByDNS":
			return o("networkType", operatorNetwork(remote) ? "0" : "1");
		case "login":
			return login(v);
		case "register":
			return register(v);
		case "userInfo":
			return userInfo();
		case "logout":
			if (me != null) {
				sessions.remove(s(head, "token"));
			}
			return new JSONObject();
		case "feedback":
			received.add(pick(v, "email", "phone", "suggestion", "mode", "appVersion", "sdkVersion", "manufacturer"));
			return new JSONObject();
		case "changePassword":
			return changePassword(v);
		case "setPassword":
			return setPassword(v);
		case "updatePhoneNumber":
			if (keys.remove(s(v, "phoneNumber")) == null) {
				throw new Fail("-1", "请先验证新手机号");
			}
			need().put("phoneNumber", s(v, "phoneNumber"));
			return new JSONObject();
		case "updateUserInfo": {
			JSONObject u = need();
			for (String k : new String[] { "nickname", "sex", "birthday", "personalitySignature" }) {
				if (v.has(k)) {
					u.put(k, s(v, k));
				}
			}
			return new JSONObject();
		}
		case "uploadPhoto":
			photos.put(need().getString("user"), decodeBase64(s(v, "photo")));
			return new JSONObject();
		case "getToken":
			return getToken(v);
		case "verificateToken":
			return verificateToken(v);
		case "updateAccount":
			return updateAccount(v);
		case "getOperatorInfo":
			return o("operatorInfos", data.getJSONArray("operators"));
		case "getCustomerInfo":
			return getCustomerInfo(v);
		case "relateCA":
			return relateCA(v);
		case "cancelRelateCA":
			return cancelRelateCA(v);
		case "setupDefaultCustomerAndCA": {
			JSONObject u = user(s(v, "userName"));
			u.put("defaultCustomer", s(v, "customerNum")).put("defaultCA", s(v, "caNumber"));
			return new JSONObject();
		}
		case "getBusinessHallColumnInfo":
			return o("columns", data.getJSONArray("hallColumns"));
		case "getGoods": {
			JSONArray out = new JSONArray();
			for (JSONObject g : list("goods")) {
				if (s(g, "columnID").equals(s(v, "columnID")) && s(g, "operatorID").equals(s(v, "operatorID"))) {
					out.put(goodsItem(g));
				}
			}
			return o("goods", out);
		}
		case "getGoodsInCart":
			return getGoodsInCart(v);
		case "addGoodsToCart":
		case "removeGoodsFromCart":
			return cart(v, m.startsWith("add"));
		case "getPurchasedGoods":
			return getPurchasedGoods(v);
		case "renewGoods":
			return renewGoods(v);
		case "createOrder4Recharge":
			return createOrder4Recharge(v);
		case "createOrder4Products":
			return createOrder4Products(v);
		case "getAlipayUrl":
			return getAlipayUrl(v);
		case "getPaymentInfo":
			return getPaymentInfo(v);
		case "getProducts":
			return getProducts(v);
		case "getNetColumnInfoList":
			return o("columns", picks(list("netColumns"), null, null, "columnId", "columnName", "columnDes"));
		case "getNetCategoryInfoList":
			return o("categorys", picks(list("netCategories"), "columnId", s(v, "columnId"), "categoryId", "categoryName"));
		case "getNetChannelInfoList":
			return o("channelInfos", picks(list("netChannels"), "categoryId", s(v, "categoryId"),
					"channelId", "channelName", "sourceUrl", "channelUrl"));
		case "getLiveLocation":
			return o("locations", data.getJSONArray("liveLocations"));
		case "getLiveLocationChannel":
			return o("channels", picks(list("locationChannels"), "locationId", s(v, "locationId"),
					"channelId", "channelName", "sourceUrl", "channelUrl"));
		case "getLiveShanDongLocation":
			return o("locations", data.getJSONArray("siteLocations"));
		case "getLiveShanDongSites":
			return o("sites", picks(list("sites"), "locationId", s(v, "locationId"), "siteId", "siteName", "siteUrl", "desc"));
		case "searchNetChannel":
			return o("channelInfos", grouped(list("netCategories"), "categoryId", "categoryName", list("netChannels"),
					"channelName", s(v, "keywords"), s(v, "columnId"), "channelId", "channelName", "sourceUrl", "channelUrl"));
		case "searchLiveLocationChannel":
			return o("channelInfos", grouped(list("liveLocations"), "locationId", "locationName", list("locationChannels"),
					"channelName", s(v, "keywords"), "", "channelId", "channelName", "sourceUrl", "channelUrl"));
		case "searchSites":
			return o("sites", grouped(list("siteLocations"), "locationId", "locationName", list("sites"),
					"siteName", s(v, "keywords"), "", "siteId", "siteName", "siteUrl", "desc"));
		case "getGroupInfoList":
			return getGroupInfoList(v);
		case "getFriendsByGroupID":
			return getFriendsByGroupID(v);
		case "addGroupInfo":
			return addGroupInfo(v);
		case "addGroupRelationship":
			return addGroupRelationship(v);
		case "deleteGroupRelationship":
			return leaveGroup(v);
		default:
			throw new Fail("-1", "unknown method: " + m);
		}
	}

	// ------------------------------------------------------------------ start-up and config

	/** The location named by the GPS city, else the one of the stored code, else all (the app then asks). */
	private JSONObject getLocation(String locName, String code) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject l : list("locations")) {
			if (locName.isEmpty() ? s(l, "code").equals(code)
					: locName.startsWith(s(l, "name")) || s(l, "name").startsWith(locName)) {
				out.put(l);
			}
		}
		return o("locations", out.length() > 0 ? out : data.getJSONArray("locations"));
	}

	/** A field of the latest release: the system property portal.update.KEY when set (a release published since the data was written), else the data. */
	private String release(String key) {
		return System.getProperty("portal.update." + key, s(data.optJSONObject("update"), key));
	}

	private JSONObject getUpdateInfo(JSONObject v, JSONObject head) throws JSONException {
		JSONObject u = data.getJSONObject("update");
		int latest = Integer.parseInt(release("versionCode"));
		boolean older = toInt(s(v, "versionCode"), 0) < latest;
		String file = "2".equals(s(head, "type")) ? s(u, "padFile") : s(u, "phoneFile");
		return o("appName", s(u, "appName"), "appType", s(u, "appType"), "versionName", release("versionName"),
				"versionCode", String.valueOf(latest), "appUrl", self + "/download/" + file,
				"flag", older && u.optBoolean("force") ? "1" : "0");
	}

	private JSONObject getWelcomeListInfos() throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject p : list("programs")) {
			if (p.optBoolean("welcome")) {
				out.put(o("programId", s(p, "programId"), "description", s(p, "programDes"),
						"imageUrl", self + "/img/" + s(p, "programId") + "-wide.jpg", "programName", s(p, "programName"),
						"programDes", s(p, "programDes"), "actors", s(p, "actors"), "director", s(p, "director"),
						"programTime", s(p, "time"), "provider", s(p, "providerID"),
						"categoryName", s(find("vodCategories", "categoryId", s(p, "categoryId")), "categoryName")));
			}
		}
		return o("welcomeList", out);
	}

	private JSONObject getAdvertisement() throws JSONException {
		List<JSONObject> ads = list("adverts");
		Collections.sort(ads, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return toInt(s(a, "index"), 0) - toInt(s(b, "index"), 0);
			}
		});
		return o("advertisements", new JSONArray(ads));
	}

	private JSONObject getBootPicture(String location) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject p : list("bootPictures")) {
			if (s(p, "locationid").isEmpty() || s(p, "locationid").equals(location)) {
				out.put(p);
			}
		}
		return o("pictures", out);
	}

	private JSONObject voiceKeyWords(JSONObject v, List<JSONObject> from, String nameKey) throws JSONException {
		String version = s(data, "voiceVersion");
		if (toInt(s(v, "version"), 0) >= Integer.parseInt(version)) {
			throw new Fail("-1", "no newer version");
		}
		JSONObject words = new JSONObject();
		for (JSONObject x : from) {
			words.put(s(x, nameKey), s(x, "aliases"));
		}
		return o("version", version, "keyWords", words);
	}

	private boolean operatorNetwork(String remote) {
		JSONArray nets = data.optJSONArray("operatorNetworks");
		for (int i = 0; nets != null && i < nets.length(); i++) {
			if (remote.startsWith(nets.optString(i))) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ live and EPG

	private List<JSONObject> channels(JSONObject v) {
		String type = s(v, "channelType");
		String keyword = s(v, "keyword");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : list("channels")) {
			boolean inType = type.isEmpty() || type.equals("0") || type.equals("all")
					|| (type.equals("hotchannel") ? c.optBoolean("hot") : ("," + ids(c) + ",").contains("," + type + ","));
			if (inType && (keyword.isEmpty() || has(s(c, "channelName"), keyword))) {
				out.add(c);
			}
		}
		final boolean byViews = type.equals("hotchannel") || "1".equals(s(v, "sortType"));
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int d = byViews ? count(views, s(b, "channelID")) - count(views, s(a, "channelID")) : 0;
				return d != 0 ? d : toInt(s(a, "rank"), 0) - toInt(s(b, "rank"), 0);
			}
		});
		return page(out, v);
	}

	/** Category ids of a channel, comma separated without spaces. */
	private static String ids(JSONObject c) {
		JSONArray t = c.optJSONArray("channelType");
		StringBuilder b = new StringBuilder();
		for (int i = 0; t != null && i < t.length(); i++) {
			b.append(i > 0 ? "," : "").append(t.opt(i));
		}
		return b.toString();
	}

	private JSONObject getChannelInfoListCoke(JSONObject v) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject c : channels(v)) {
			JSONObject item = pick(c, "channelID", "channelName", "channelDes", "otherInfo", "onetID", "freq", "networkID",
					"tsID", "serviceID", "modulation", "symbolRate", "programNumber", "videoPID", "audioPID", "rank", "hdFlag");
			item.put("channelUrl", new JSONArray().put(c.getJSONObject("channelUrl")));
			item.put("imageUrl", logo(c));
			item.put("channelType", "[" + ids(c) + "]");
			if (c.has("timeshiftUrl")) {
				item.put("timeshiftUrl", new JSONArray().put(c.getJSONObject("timeshiftUrl")));
			}
			item.put("charges", s(c, "charges")).put("liveRealImg", self + "/img/live" + s(c, "channelID") + ".jpg")
					.put("adIds", "");
			out.put(item);
		}
		return o("channelInfos", out);
	}

	private JSONArray logo(JSONObject c) throws JSONException {
		return url(self + "/img/ch" + s(c, "channelID") + ".png");
	}

	/** The day's schedule of a channel from its EPG template; date is yyyyMMdd. */
	private List<JSONObject> epg(JSONObject c, String date) throws JSONException {
		JSONArray slots = data.getJSONObject("epgTemplates").getJSONArray(s(c, "epg"));
		String next = fmt(NS_DAY, new Date(parse(NS_DAY, date).getTime() + 36 * 3600 * 1000L));
		long now = System.currentTimeMillis();
		long oldest = now - toInt(s(data.getJSONObject("config"), "41"), 7) * 24 * 3600 * 1000L;
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < slots.length(); i++) {
			JSONArray slot = slots.getJSONArray(i);
			String start = date + slot.getString(0) + "00";
			String end = i + 1 < slots.length() ? date + slots.getJSONArray(i + 1).getString(0) + "00" : next + "000000";
			JSONArray history = new JSONArray();
			long endMs = parse(NS_TIME, end).getTime();
			if (endMs <= now && endMs > oldest) {
				history.put(o("1", self + "/media/lookback/" + s(c, "channelID") + "-" + start + "-" + end
						+ ".mp4/playlist.m3u8"));
			}
			out.add(o("programID", s(c, "channelID") + "_" + start.substring(0, 12), "programName", slot.getString(1),
					"rank", "", "programDes", slot.optString(2, s(c, "channelName") + " " + slot.getString(1)),
					"onetID", s(c, "onetID"), "freq", s(c, "freq"), "networkID", s(c, "networkID"), "tsID", s(c, "tsID"),
					"serviceID", s(c, "serviceID"), "startTime", start, "endTime", end, "channelName", s(c, "channelName"),
					"channelID", s(c, "channelID"), "historyUrl", history));
		}
		return out;
	}

	/** Programmes of today and tomorrow, for "now" and "next". */
	private List<JSONObject> around(JSONObject c, long ms) throws JSONException {
		List<JSONObject> out = epg(c, fmt(NS_DAY, new Date(ms)));
		out.addAll(epg(c, fmt(NS_DAY, new Date(ms + 24 * 3600 * 1000L))));
		return out;
	}

	private static int at(List<JSONObject> epg, String time) {
		for (int i = 0; i < epg.size(); i++) {
			if (s(epg.get(i), "startTime").compareTo(time) <= 0 && time.compareTo(s(epg.get(i), "endTime")) < 0) {
				return i;
			}
		}
		return 0;
	}

	private JSONObject getCurrentEPGInfo(JSONObject v) throws JSONException {
		JSONArray out = new JSONArray();
		long now = System.currentTimeMillis();
		for (JSONObject c : channels(v)) {
			List<JSONObject> epg = around(c, now);
			int i = at(epg, fmt(NS_TIME, new Date(now)));
			JSONObject cur = epg.get(i);
			JSONObject next = epg.get(i + 1);
			out.put(o("channelID", s(c, "channelID"), "currentProgramName", s(cur, "programName"),
					"currentProgramDes", s(cur, "programDes"), "currentStartTime", s(cur, "startTime"),
					"currentEndTime", s(cur, "endTime"), "nextProgramName", s(next, "programName"),
					"nextProgramDes", s(next, "programDes"), "nextStartTime", s(next, "startTime"),
					"nextEndTime", s(next, "endTime")));
		}
		return o("currentepgs", out);
	}

	private JSONObject getEPGInfoList(JSONObject v) throws JSONException {
		JSONObject c = channel(s(v, "channelID"));
		String date = s(v, "date").isEmpty() ? fmt(NS_DAY, new Date()) : s(v, "date").substring(0, 8);
		return o("epgs", new JSONArray(epg(c, date)));
	}

	private JSONObject searchLiveChannel(JSONObject v) throws JSONException {
		String kw = s(v, "keyword");
		long now = System.currentTimeMillis();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : list("channels")) {
			List<JSONObject> epg = around(c, now);
			JSONObject cur = epg.get(at(epg, fmt(NS_TIME, new Date(now))));
			if (has(s(c, "channelName"), kw) || has(s(cur, "programName"), kw) || has(s(c, "aliases"), kw)) {
				found.add(o("channelID", s(c, "channelID"), "channelName", s(c, "channelName"), "imageUrl", logo(c),
						"programName", s(cur, "programName")));
			}
		}
		return o("count", String.valueOf(found.size()), "liveChannels", new JSONArray(page(found, v)));
	}

	private JSONObject searchLiveDetailByChannel(JSONObject v) throws JSONException {
		String kw = s(v, "keyword");
		int days = toInt(s(data.getJSONObject("config"), "41"), 7);
		long now = System.currentTimeMillis();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : list("channels")) {
			if (!s(v, "channelID").isEmpty() && !s(v, "channelID").equals(s(c, "channelID"))) {
				continue;
			}
			for (int d = -days; d <= 1; d++) {
				for (JSONObject p : epg(c, fmt(NS_DAY, new Date(now + d * 24 * 3600 * 1000L)))) {
					if (has(s(p, "programName"), kw)) {
						found.add(pick(p, "channelID", "channelName", "programName", "programID", "startTime", "endTime",
								"historyUrl"));
					}
				}
			}
		}
		return o("count", String.valueOf(found.size()), "liveDetails", new JSONArray(page(found, v)));
	}

	private String rating(JSONObject v) {
		List<Integer> votes = ratings.get(ratingKey(v));
		if (votes == null || votes.isEmpty()) {
			JSONObject c = find("channels", "channelID", s(v, "channelId"));
			return s(v, "programId").isEmpty() && c != null && !s(c, "rating").isEmpty() ? s(c, "rating") : "0";
		}
		int sum = 0;
		for (int r : votes) {
			sum += r;
		}
		return String.valueOf(Math.round((float) sum / votes.size()));
	}

	private JSONObject setRating(JSONObject v) {
		String key = ratingKey(v);
		List<Integer> votes = ratings.get(key);
		if (votes == null) {
			votes = new ArrayList<Integer>();
			JSONObject c = find("channels", "channelID", s(v, "channelId"));
			if (s(v, "programId").isEmpty() && c != null && !s(c, "rating").isEmpty()) {
				votes.add(Integer.parseInt(s(c, "rating")));
			}
			ratings.put(key, votes);
		}
		votes.add(toInt(s(v, "rating"), 0));
		return new JSONObject();
	}

	private static String ratingKey(JSONObject v) {
		return s(v, "programId").isEmpty() ? "ch/" + s(v, "channelId") : "p/" + s(v, "programId");
	}

	// ------------------------------------------------------------------ VOD

	private JSONObject program(JSONObject v, boolean required) {
		String id = s(v, "programId").isEmpty() ? s(v, "programID") : s(v, "programId");
		// a pushed programme (VOD detail opened from a push message) comes by its asset id alone
		JSONObject p = id.isEmpty() && !s(v, "assetID").isEmpty() ? find("programs", "assetID", s(v, "assetID"))
				: find("programs", "programId", id);
		if (p == null && required) {
			throw new Fail("-1", "no such programme: " + id);
		}
		return p;
	}

	private JSONArray poster(JSONObject p) throws JSONException {
		return url(self + "/img/" + s(p, "programId") + ".jpg");
	}

	private JSONObject programItem(JSONObject p) throws JSONException {
		JSONArray eps = p.optJSONArray("episodes");
		return o("programID", s(p, "programId"), "assertID", s(p, "assetID"), "providerID", s(p, "providerID"),
				"programName", s(p, "programName"), "programDes", s(p, "programDes"), "columnID", s(p, "columnId"),
				"columnName", s(find("columns", "columnId", s(p, "columnId")), "columnName"),
				"categoryID", s(p, "categoryId"),
				"categoryName", s(find("vodCategories", "categoryId", s(p, "categoryId")), "categoryName"),
				"imageUrl", poster(p), "time", s(p, "time"), "rank", s(p, "rank"), "updateTime", s(p, "updateTime"),
				"actors", s(p, "actors"), "director", s(p, "director"),
				"otherInfo", eps != null ? "共" + eps.length() + "集" : "", "hdFlag", s(p, "hdFlag"),
				"location", s(p, "location"), "programLabels", s(p, "labels"), "charges", s(p, "charges"),
				"programType", eps != null ? "1" : "0", "adIds", "");
	}

	private JSONObject getProgramInfoItem(JSONObject v) throws JSONException {
		// an episode's asset id (the programme's, "_", the episode's number) asks for that episode alone
		String[] asset = s(v, "assetID").split("_");
		JSONObject p = program(asset.length > 1 ? o("programId", s(v, "programId"), "assetID", asset[0]) : v, true);
		views.put(s(p, "programId"), count(views, s(p, "programId")) + 1);
		JSONArray eps = p.optJSONArray("episodes");
		int n = eps != null ? eps.length() : 1;
		JSONArray out = new JSONArray();
		for (int i = 1; i <= n; i++) {
			String ep = String.valueOf(i);
			if (asset.length > 1 && !asset[1].equals(ep)) {
				continue;
			}
			String name = eps != null ? "第" + i + "集 " + eps.getString(i - 1) : s(p, "programName");
			out.put(o("programId", s(p, "programId"), "programItemId", s(p, "programId") + "_" + ep, "episodeId", ep,
					"episodeName", eps != null ? String.valueOf(i) : name,
					"titleName", eps != null ? s(p, "programName") + " " + name : name,
					"movieAssertID", s(p, "assetID") + "_" + ep, "movieProviderID", s(p, "providerID"),
					"previewAssetID", "", "previewProviderID", "", "movieLength", s(p, "movieLength"),
					"time", s(p, "time"), "updateTime", s(p, "updateTime"),
					"movieUrl", url(s(p, "playUrl") + "/" + ep + ".m3u8"), "posterUrl", poster(p),
					"previewUrl", new JSONArray(), "downLoadUrl", url(s(p, "playUrl") + "/" + ep + ".m3u8")));
		}
		return o("programInfoItems", out);
	}

	/**
	 * Online programmes matching the column, category, label and filter keys of the request; a filter is chosen by
	 * its key or, as the filter list gives only names, by an entry {name, id} of the request's "filters".
	 */
	private List<JSONObject> filterPrograms(JSONObject v) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray chosen = v.optJSONArray("filters");
		for (JSONObject p : list("programs")) {
			boolean ok = p.optBoolean("online", true)
					&& (s(v, "columnId").isEmpty() || s(v, "columnId").equals(s(p, "columnId")))
					&& (s(v, "categoryId").isEmpty() || s(v, "categoryId").equals(s(p, "categoryId")))
					&& (s(v, "label").isEmpty() || has(s(p, "labels"), s(v, "label")));
			for (JSONObject f : list("filters")) {
				String want = s(v, s(f, "key"));
				for (int i = 0; want.isEmpty() && chosen != null && i < chosen.length(); i++) {
					if (s(f, "name").equals(s(chosen.optJSONObject(i), "name"))) {
						want = s(chosen.optJSONObject(i), "id");
					}
				}
				ok &= want.isEmpty() || want.equals(s(p, s(f, "field")));
			}
			if (ok) {
				out.add(p);
			}
		}
		return out;
	}

	private JSONObject programList(JSONObject v) throws JSONException {
		List<JSONObject> found = filterPrograms(v);
		if ("2".equals(s(v, "sortType"))) {
			byHits(found);
		}
		JSONArray out = new JSONArray();
		for (JSONObject p : page(found, v)) {
			out.put(programItem(p));
		}
		return o("programs", out, "count", String.valueOf(found.size()));
	}

	private JSONObject getCategoryInfoList(JSONObject v) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject c : list("vodCategories")) {
			if (s(v, "columnId").isEmpty() || s(v, "columnId").equals(s(c, "columnId"))) {
				JSONObject q = o("categoryId", s(c, "categoryId"));
				out.put(o("categoryId", s(c, "categoryId"), "categoryName", s(c, "categoryName"),
						"count", String.valueOf(filterPrograms(q).size())));
			}
		}
		return o("categorys", out);
	}

	/** Each filter with the values that the column's programmes have. */
	private JSONObject getColumnFilterList(JSONObject v) throws JSONException {
		JSONArray out = new JSONArray();
		List<JSONObject> programs = filterPrograms(o("columnId", s(v, "columnId")));
		for (JSONObject f : list("filters")) {
			JSONArray values = new JSONArray();
			for (int i = 0; i < f.getJSONArray("list").length(); i++) {
				JSONObject value = f.getJSONArray("list").getJSONObject(i);
				for (JSONObject p : programs) {
					if (s(value, "id").equals(s(p, s(f, "field")))) {
						values.put(value);
						break;
					}
				}
			}
			out.put(pick(f, "name", "key").put("list", values));
		}
		return o("data", out);
	}


	private void byHits(List<JSONObject> programs) {
		Collections.sort(programs, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return hits(b) - hits(a);
			}
		});
	}

	private int hits(JSONObject p) {
		return p.optInt("hits") + count(views, s(p, "programId"));
	}

	private JSONObject getWelcomeListByHot(JSONObject v) throws JSONException {
		int n = toInt(s(v, "counts"), 6);
		JSONArray out = new JSONArray();
		for (JSONObject col : list("columns")) {
			if (!s(v, "columnId").isEmpty() && !s(v, "columnId").equals(s(col, "columnId"))) {
				continue;
			}
			List<JSONObject> found = filterPrograms(o("columnId", s(col, "columnId")));
			byHits(found);
			JSONArray programs = new JSONArray();
			for (JSONObject p : found.subList(0, Math.min(n, found.size()))) {
				programs.put(o("programId", s(p, "programId"), "programName", s(p, "programName"),
						"description", s(p, "programDes"), "imageUrl", poster(p)));
			}
			out.put(o("id", s(col, "columnId"), "name", s(col, "columnName"), "imageUrl", s(col, "imageUrl"),
					"description", s(col, "columnDes"), "programs", programs));
		}
		return o("welcomeList", out);
	}

	private JSONObject search(JSONObject v) throws JSONException {
		String kw = s(v, "keyword");
		if (!kw.isEmpty()) {
			searched.put(kw, count(searched, kw) + 1);
		}
		Map<String, Integer> perColumn = new LinkedHashMap<String, Integer>();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : filterPrograms(new JSONObject())) {
			if (has(s(p, "programName"), kw) || has(s(p, "actors"), kw) || has(s(p, "director"), kw)) {
				perColumn.put(s(p, "columnId"), count(perColumn, s(p, "columnId")) + 1);
				if (s(v, "subId").isEmpty() || s(v, "subId").equals(s(p, "columnId"))) {
					found.add(p);
				}
			}
		}
		JSONArray vod = new JSONArray();
		for (JSONObject p : page(found, v)) {
			vod.put(programItem(p));
		}
		JSONArray cats = new JSONArray();
		for (Map.Entry<String, Integer> e : perColumn.entrySet()) {
			cats.put(o("rootType", "2", "subId", e.getKey(),
					"subName", s(find("columns", "columnId", e.getKey()), "columnName"), "counts", String.valueOf(e.getValue())));
		}
		return o("columnSize", String.valueOf(cats.length()), "count", String.valueOf(found.size()), "vod", vod,
				"categorys", cats);
	}

	private JSONObject getHotSearchInfo(JSONObject v) throws JSONException {
		final Map<String, Integer> times = new LinkedHashMap<String, Integer>();
		for (JSONObject k : list("hotKeywords")) {
			times.put(s(k, "keyword"), toInt(s(k, "times"), 0));
		}
		for (Map.Entry<String, Integer> e : searched.entrySet()) {
			times.put(e.getKey(), count(times, e.getKey()) + e.getValue());
		}
		List<String> words = new ArrayList<String>(times.keySet());
		Collections.sort(words, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return times.get(b) - times.get(a);
			}
		});
		JSONArray out = new JSONArray();
		for (String w : words.subList(0, Math.min(toInt(s(v, "count"), 12), words.size()))) {
			out.put(o("keyword", w, "times", String.valueOf(times.get(w))));
		}
		return o("hotSearchInfo", out);
	}

	private JSONObject getTotalEpisodes(JSONObject v) throws JSONException {
		JSONArray ids = v.optJSONArray("programIds");
		JSONArray out = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject p = program(ids.getJSONObject(i), false);
			if (p != null) {
				JSONArray eps = p.optJSONArray("episodes");
				out.put(o("programId", s(p, "programId"), "totalEpisode", eps != null ? eps.length() : 1));
			}
		}
		return o("totalEpisodes", out);
	}

	// ------------------------------------------------------------------ users

	private JSONObject need() {
		if (me == null) {
			throw new Fail("-1", "请先登录");
		}
		return me;
	}

	private JSONObject user(String name) {
		JSONObject u = name.isEmpty() ? me : users.get(name);
		if (u == null) {
			throw new Fail("-1", "用户不存在");
		}
		return u;
	}

	private JSONObject login(JSONObject v) throws JSONException {
		JSONObject u = users.get(s(v, "user"));
		if (u == null || !s(u, "digest").equalsIgnoreCase(s(v, "password"))) {
			throw new Fail("1", u == null ? "用户不存在" : "密码错误");
		}
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
		sessions.put(token, s(u, "user"));
		u.put("lastLogin", fmt(NS_TIME, new Date()));
		return o("token", token, "userName", s(u, "user"), "userSecurity", o("adSecurity", s(u, "adSecurity")));
	}

	private JSONObject register(JSONObject v) throws JSONException {
		String name = s(v, "user");
		if (name.isEmpty() || s(v, "password").isEmpty()) {
			throw new Fail("-1", "用户名或密码为空");
		}
		if (users.containsKey(name)) {
			throw new Fail("2", "用户名已存在");
		}
		users.put(name, o("user", name, "digest", s(v, "password"), "createTime", fmt(NS_TIME, new Date()),
				"adSecurity", "0", "customers", new JSONArray()));
		Xmpp.register(name);
		return new JSONObject();
	}

	private JSONObject userInfo() throws JSONException {
		if (me == null) {
			throw new Fail("2", "登录已失效");
		}
		JSONObject info = pick(me, "user", "phoneNumber", "email", "cardNumber", "createTime", "lastLogin", "nickname",
				"sex", "birthday", "personalitySignature");
		info.put("photoImg", photos.containsKey(s(me, "user")) ? self + "/photo/" + s(me, "user") + ".jpg" : "");
		info.put("customerNum", s(me, "defaultCustomer"));
		return info;
	}

	private JSONObject changePassword(JSONObject v) throws JSONException {
		JSONObject u = need();
		if (!s(u, "digest").equalsIgnoreCase(s(v, "oldPassword"))) {
			throw new Fail("1", "原密码错误");
		}
		u.put("digest", s(v, "newPassword"));
		return new JSONObject();
	}

	private JSONObject setPassword(JSONObject v) throws JSONException {
		String phone = s(v, "phoneNumber");
		if (keys.get(phone) == null || !keys.get(phone).equals(s(v, "key"))) {
			throw new Fail("-1", "验证已失效，请重新获取验证码");
		}
		JSONObject u = byPhone(phone);
		if (u == null) {
			throw new Fail("-1", "该手机号未绑定账号");
		}
		u.put("digest", s(v, "newPassword"));
		keys.remove(phone);
		return new JSONObject();
	}

	private JSONObject byPhone(String phone) {
		for (JSONObject u : users.values()) {
			if (!phone.isEmpty() && phone.equals(s(u, "phoneNumber"))) {
				return u;
			}
		}
		return null;
	}

	private JSONObject getToken(JSONObject v) throws JSONException {
		String phone = s(v, "phoneNumber");
		String type = s(v, "type");
		if (!phone.matches("1\\d{10}")) {
			throw new Fail("1", "验证码发送失败");
		}
		if (type.equals("3") && byPhone(phone) != null) {
			throw new Fail("2", "该手机号已注册");
		}
		if (type.equals("2") && (me == null || !phone.equals(s(me, "phoneNumber")))) {
			throw new Fail("3", "用户与手机号不匹配");
		}
		if (type.equals("4") && byPhone(phone) == null) {
			throw new Fail("4", "该手机号未绑定账号");
		}
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[portal stand-in] SMS code for " + phone + ": " + code);
		return o("timeout", "60");
	}

	private JSONObject verificateToken(JSONObject v) throws JSONException {
		String phone = s(v, "phoneNumber");
		if (codes.get(phone) == null || !codes.get(phone).equals(s(v, "token"))) {
			throw new Fail("1", "验证码错误");
		}
		codes.remove(phone);
		String key = Long.toHexString(random.nextLong());
		keys.put(phone, key);
		return o("key", key);
	}

	private JSONObject updateAccount(JSONObject v) throws JSONException {
		JSONObject u = need();
		JSONObject account = find("broadbandAccounts", "accountID", s(v, "accountID"));
		if (account == null) {
			throw new Fail("3", "宽带账号不存在");
		}
		if (!StringUtil.digestNormal(s(account, "password")).equalsIgnoreCase(s(v, "accountPwd"))) {
			throw new Fail("4", "宽带密码错误");
		}
		u.put("accountID", s(v, "accountID"));
		return new JSONObject();
	}

	// ------------------------------------------------------------------ business hall

	private JSONObject getCustomerInfo(JSONObject v) throws JSONException {
		JSONObject u = user(s(v, "userName"));
		JSONArray out = new JSONArray();
		JSONArray mine = u.optJSONArray("customers");
		for (int i = 0; mine != null && i < mine.length(); i++) {
			JSONObject c = customers.get(mine.getString(i));
			if (c == null) {
				continue;
			}
			JSONArray cas = new JSONArray();
			JSONArray all = c.getJSONArray("caNumbers");
			for (int j = 0; j < all.length(); j++) {
				cas.put(o("caNumber", all.getString(j), "defaultFlg", all.getString(j).equals(s(u, "defaultCA")) ? "1" : "0"));
			}
			JSONObject item = pick(c, "operatorID", "customerName", "customerNumber", "phone", "landline", "address");
			item.put("defaultCustomerFlg", s(c, "customerNumber").equals(s(u, "defaultCustomer")) ? "1" : "0");
			item.put("operatorName", s(find("operators", "operatorID", s(c, "operatorID")), "operatorName"));
			out.put(item.put("caNumbers", cas));
		}
		return o("customer", out);
	}

	private JSONObject relateCA(JSONObject v) throws JSONException {
		JSONObject u = user(s(v, "userName"));
		JSONObject c = customers.get(s(v, "customerNum"));
		if (c == null || !s(c, "operatorID").equals(s(v, "operatorID"))
				|| !c.getJSONArray("caNumbers").toString().contains("\"" + s(v, "caNumber") + "\"")) {
			throw new Fail("-1", "客户号与CA卡号不匹配");
		}
		JSONArray mine = u.optJSONArray("customers");
		if (!mine.toString().contains("\"" + s(c, "customerNumber") + "\"")) {
			mine.put(s(c, "customerNumber"));
		}
		if (s(u, "defaultCustomer").isEmpty()) {
			u.put("defaultCustomer", s(c, "customerNumber")).put("defaultCA", s(v, "caNumber"));
		}
		return new JSONObject();
	}

	private JSONObject cancelRelateCA(JSONObject v) throws JSONException {
		JSONObject u = user(s(v, "userName"));
		String drop = "," + s(v, "customerNum") + ",";
		JSONArray mine = u.optJSONArray("customers");
		JSONArray kept = new JSONArray();
		for (int i = 0; i < mine.length(); i++) {
			if (!drop.contains("," + mine.getString(i) + ",")) {
				kept.put(mine.getString(i));
			}
		}
		if (kept.length() == mine.length()) {
			throw new Fail("-1", "未关联该客户号");
		}
		u.put("customers", kept);
		if (drop.contains("," + s(u, "defaultCustomer") + ",")) {
			u.put("defaultCustomer", "").put("defaultCA", "");
		}
		return new JSONObject();
	}

	private JSONObject goodsItem(JSONObject g) throws JSONException {
		return pick(g, "goodsID", "goodsName", "goodsDes", "strategyCode", "goodsPrice", "goodsImgUrl", "duration");
	}

	private Map<String, Integer> cartOf(String customer, String ca) {
		String key = s(need(), "user") + "/" + customer + "/" + ca;
		Map<String, Integer> cart = carts.get(key);
		if (cart == null) {
			cart = new LinkedHashMap<String, Integer>();
			carts.put(key, cart);
		}
		return cart;
	}

	private JSONObject getGoodsInCart(JSONObject v) throws JSONException {
		JSONArray out = new JSONArray();
		for (Map.Entry<String, Integer> e : cartOf(s(v, "customerNumber"), s(v, "caNumber")).entrySet()) {
			out.put(goodsItem(find("goods", "goodsID", e.getKey())).put("count", String.valueOf(e.getValue())));
		}
		return o("goods", out);
	}

	private JSONObject cart(JSONObject v, boolean add) throws JSONException {
		JSONArray in = v.getJSONArray("goods");
		JSONArray out = new JSONArray();
		for (int i = 0; i < in.length(); i++) {
			JSONObject g = in.getJSONObject(i);
			if (find("goods", "goodsID", s(g, "goodsID")) == null) {
				throw new Fail("-1", "商品不存在: " + s(g, "goodsID"));
			}
			Map<String, Integer> cart = cartOf(s(g, "customerNum"), s(g, "caNumber"));
			int n = count(cart, s(g, "goodsID")) + (add ? 1 : -1) * Math.max(1, toInt(s(g, "count"), 1));
			if (n > 0) {
				cart.put(s(g, "goodsID"), n);
			} else {
				cart.remove(s(g, "goodsID"));
			}
			out.put(o("goodsID", s(g, "goodsID"), "count", String.valueOf(Math.max(n, 0))));
		}
		return o("goods", out);
	}

	private JSONObject getPurchasedGoods(JSONObject v) throws JSONException {
		Map<String, JSONArray> byCa = new LinkedHashMap<String, JSONArray>();
		for (JSONObject p : purchases) {
			if (s(p, "customerNumber").equals(s(v, "customerNumber"))) {
				if (!byCa.containsKey(s(p, "caNumber"))) {
					byCa.put(s(p, "caNumber"), new JSONArray());
				}
				byCa.get(s(p, "caNumber")).put(goodsItem(find("goods", "goodsID", s(p, "goodsID")))
						.put("effectiveTime", s(p, "effectiveTime")).put("failureTime", s(p, "failureTime")));
			}
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, JSONArray> e : byCa.entrySet()) {
			out.put(o("caNumber", e.getKey(), "goods", e.getValue()));
		}
		return o("goodsInfos", out);
	}

	private JSONObject renewGoods(JSONObject v) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject p : purchases) {
			if (s(p, "customerNumber").equals(s(v, "customerNumber")) && s(p, "caNumber").equals(s(v, "caNumber"))
					&& !out.toString().contains("\"" + s(p, "goodsID") + "\"")) {
				out.put(goodsItem(find("goods", "goodsID", s(p, "goodsID"))));
			}
		}
		return o("goods", out);
	}

	private JSONObject customerOf(JSONObject v) {
		JSONArray mine = need().optJSONArray("customers");
		JSONObject c = customers.get(s(v, "customerNumber"));
		if (c == null || !mine.toString().contains("\"" + s(c, "customerNumber") + "\"")) {
			throw new Fail("100015", "客户信息有误，请拨打客服热线");
		}
		return c;
	}

	private JSONObject order(String des, long total, String status) throws JSONException {
		JSONObject order = o("orderID", "O" + fmt(NS_TIME, new Date()) + (++serial), "totalPrice", String.valueOf(total),
				"orderDate", fmt(NS_TIME, new Date()), "orderStatus", status, "orderDes", des);
		orders.put(s(order, "orderID"), order);
		return order;
	}

	private JSONObject createOrder4Recharge(JSONObject v) throws JSONException {
		JSONObject c = customerOf(v);
		long amount = toInt(s(v, "amount"), 0);
		if (amount <= 0) {
			throw new Fail("-1", "充值金额有误");
		}
		return order("账户充值", amount, "2");
	}

	/** The order awaits payment (status 2); nothing is granted before it is paid, which the Alipay stand-in never does. */
	private JSONObject createOrder4Products(JSONObject v) throws JSONException {
		JSONObject c = customerOf(v);
		JSONArray items = v.getJSONArray("product");
		long total = 0;
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < items.length(); i++) {
			JSONObject g = find("goods", "goodsID", s(items.getJSONObject(i), "goodsID"));
			if (g == null) {
				throw new Fail("-1", "商品不存在");
			}
			total += toInt(s(g, "goodsPrice"), 0) * Math.max(1, toInt(s(items.getJSONObject(i), "count"), 1));
			names.append(i > 0 ? "," : "").append(s(g, "goodsName"));
		}
		return order(names.toString(), total, "2");
	}

	private JSONObject getAlipayUrl(JSONObject v) throws JSONException {
		JSONObject order = orders.get(s(v, "orderID"));
		if (order == null) {
			throw new Fail("-1", "订单不存在");
		}
		String yuan = String.format(Locale.US, "%.2f", toInt(s(order, "totalPrice"), 0) / 100.0);
		return o("payInfo", "partner=\"standin\"&out_trade_no=\"" + s(order, "orderID") + "\"&subject=\""
				+ s(order, "orderDes") + "\"&total_fee=\"" + yuan + "\"&notify_url=\"" + self + "/pay/notify\"");
	}

	private JSONObject getPaymentInfo(JSONObject v) throws JSONException {
		JSONArray out = new JSONArray();
		String from = s(v, "startTime");
		String to = s(v, "endTime").isEmpty() ? "9999" : s(v, "endTime");
		for (JSONObject p : payments) {
			if (s(p, "customerNumber").equals(s(v, "customerNumber")) && s(p, "payTime").compareTo(from) >= 0
					&& s(p, "payTime").compareTo(to) <= 0) {
				out.put(o("index", String.valueOf(out.length() + 1), "payTime", s(p, "payTime"), "money", s(p, "money")));
			}
		}
		return o("paymentInfos", out);
	}

	private JSONObject getProducts(JSONObject v) throws JSONException {
		if (me == null || me.optJSONArray("customers").length() == 0) {
			throw new Fail("100017", "请先关联CA卡");
		}
		JSONArray goods = new JSONArray();
		JSONArray products = new JSONArray();
		for (JSONObject g : list("goods")) {
			if (g.optJSONArray("covers").toString().contains("\"" + s(v, "programID") + "\"")) {
				goods.put(goodsItem(g));
				products.put(o("productId", s(g, "goodsID"), "price", s(g, "goodsPrice"), "productDesc", s(g, "goodsDes"),
						"chargeUnit", s(g, "duration") + "天", "productName", s(g, "goodsName")));
			}
		}
		return o("goods", goods, "products", products);
	}

	/** Whether a user's customers hold an unexpired purchase covering a channel or programme. */
	private boolean entitled(JSONObject u, String id) {
		String today = fmt("yyyyMMdd", new Date());
		for (JSONObject p : purchases) {
			JSONObject g = find("goods", "goodsID", s(p, "goodsID"));
			if (u.optJSONArray("customers").toString().contains("\"" + s(p, "customerNumber") + "\"")
					&& g.optJSONArray("covers").toString().contains("\"" + id + "\"")
					&& s(p, "failureTime").compareTo(today) >= 0) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ family groups (SNS)

	private JSONObject group(String id) {
		JSONObject g = groups.get(id);
		if (g == null) {
			throw new Fail("-1", "家庭组不存在");
		}
		return g;
	}

	private JSONObject getGroupInfoList(JSONObject v) throws JSONException {
		String name = s(v, "userName");
		JSONArray out = new JSONArray();
		for (JSONObject g : groups.values()) {
			if (g.getJSONArray("members").toString().contains("\"" + name + "\"")) {
				out.put(o("groupID", s(g, "groupID"), "userRole", name.equals(s(g, "owner")) ? "2" : "1",
						"groupName", s(g, "groupName"), "verification", s(g, "joinPassword")));
			}
		}
		return o("groupInfo", out);
	}

	private JSONObject getFriendsByGroupID(JSONObject v) throws JSONException {
		JSONArray members = group(s(v, "groupID")).getJSONArray("members");
		JSONArray out = new JSONArray();
		for (int i = 0; i < members.length(); i++) {
			String name = members.getString(i);
			out.put(o("userName", name, "imageUrl", photos.containsKey(name) ? self + "/photo/" + name + ".jpg" : ""));
		}
		return o("count", String.valueOf(out.length()), "friendsList", out);
	}

	private JSONObject addGroupInfo(JSONObject v) throws JSONException {
		String name = user(s(v, "userName")).getString("user");
		if (s(v, "groupName").isEmpty()) {
			throw new Fail("-1", "组名为空");
		}
		String id = String.valueOf(++serial);
		while (groups.containsKey(id)) {
			id = String.valueOf(++serial);
		}
		groups.put(id, o("groupID", id, "groupName", s(v, "groupName"), "groupDescription", s(v, "description"),
				"joinPassword", s(v, "joinPassword"), "owner", name, "members", new JSONArray().put(name),
				"createTime", fmt(NS_TIME, new Date())));
		Xmpp.groups(groups.values());
		return o("groupID", id);
	}

	private JSONObject addGroupRelationship(JSONObject v) throws JSONException {
		String name = user(s(v, "userName")).getString("user");
		JSONObject g = group(s(v, "groupID"));
		if (!s(g, "joinPassword").equals(s(v, "joinPassword"))) {
			throw new Fail("-1", "家庭组密码错误");
		}
		if (!g.getJSONArray("members").toString().contains("\"" + name + "\"")) {
			g.getJSONArray("members").put(name);
			Xmpp.groups(groups.values());
		}
		return new JSONObject();
	}

	/** Leaving; the owner leaving dismisses the group. */
	private JSONObject leaveGroup(JSONObject v) throws JSONException {
		String name = s(v, "userName").isEmpty() ? s(need(), "user") : s(v, "userName");
		JSONObject g = group(s(v, "groupID"));
		if (name.equals(s(g, "owner"))) {
			groups.remove(s(g, "groupID"));
			return new JSONObject();
		}
		JSONArray members = g.getJSONArray("members");
		JSONArray kept = new JSONArray();
		for (int i = 0; i < members.length(); i++) {
			if (!members.getString(i).equals(name)) {
				kept.put(members.getString(i));
			}
		}
		g.put("members", kept);
		return new JSONObject();
	}

	// ------------------------------------------------------------------ synced tables

	/** Key of the in/out list per table; deletes of history and remind use "deletes". */
	private static String listKey(String table, boolean delete) {
		switch (table) {
		case "History":
			return delete ? "deletes" : "updates";
		case "Remind":
			return delete ? "deletes" : "reminds";
		case "VodFavorite":
			return "vod";
		default:
			return "Live";
		}
	}

	private JSONObject sync(String m, JSONObject v) throws JSONException {
		String user = s(need(), "user");
		String table = m.replaceFirst("^(query|update|delete)", "");
		String idKey = table.equals("LiveFavorite") ? "channelId" : "programId";
		Map<String, JSONObject> rows = tables.get(user + "/" + table);
		if (rows == null) {
			rows = new LinkedHashMap<String, JSONObject>();
			tables.put(user + "/" + table, rows);
		}
		JSONObject out;
		if (m.startsWith("query")) {
			long last = Long.parseLong(s(v, "lastQueryTime").isEmpty() ? "0" : s(v, "lastQueryTime"));
			List<JSONObject> newer = new ArrayList<JSONObject>();
			for (JSONObject r : rows.values()) {
				if (r.getLong("serverModifyTime") > last) {
					newer.add(r);
				}
			}
			Collections.sort(newer, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(a.optLong("serverModifyTime"), b.optLong("serverModifyTime"));
				}
			});
			String key = table.equals("History") ? "historys" : listKey(table, false);
			out = o(key, new JSONArray(page(newer, v)));
		} else {
			boolean delete = m.startsWith("delete");
			JSONArray in = v.optJSONArray(listKey(table, delete));
			if (in == null) {
				in = v.optJSONArray(listKey(table, false));
			}
			JSONArray done = new JSONArray();
			for (int i = 0; in != null && i < in.length(); i++) {
				JSONObject item = in.getJSONObject(i);
				JSONObject row = delete ? existing(rows, table, item) : row(table, item);
				if (row == null) {
					continue;
				}
				row.put("localModifyTime", s(item, "localModifyTime")).put("serverModifyTime", String.valueOf(tick()))
						.put("status", delete ? "-1" : "0");
				rows.put(s(row, idKey), row);
				done.put(o(idKey, s(row, idKey), "serverModifyTime", s(row, "serverModifyTime")));
			}
			out = o(listKey(table, delete), done);
		}
		if (table.equals("VodFavorite")) {
			int n = 0;
			for (JSONObject r : rows.values()) {
				n += "0".equals(s(r, "status")) ? 1 : 0;
			}
			out.put("count", String.valueOf(n));
		}
		return out;
	}

	/** A new row from an update item, completed from the catalogue. */
	private JSONObject row(String table, JSONObject item) throws JSONException {
		if (table.equals("LiveFavorite") || table.equals("Remind")) {
			JSONObject c = find("channels", "channelID", s(item, "channelId"));
			if (c == null) {
				return null;
			}
			JSONObject r = o("channelId", s(c, "channelID"), "channelName", s(c, "channelName"),
					"imageUrl", logo(c).toString());
			if (table.equals("Remind")) {
				long when = Long.parseLong(s(item, "remindTime"));
				List<JSONObject> epg = around(c, when - 24 * 3600 * 1000L);
				JSONObject p = epg.get(at(epg, fmt(NS_TIME, new Date(when))));
				r.put("programId", s(p, "programID")).put("programName", s(p, "programName"))
						.put("remindTime", s(item, "remindTime"));
			}
			return r;
		}
		JSONObject p = program(item, false);
		if (p == null) {
			return null;
		}
		JSONObject r = o("programId", s(p, "programId"), "programName", s(p, "programName"),
				"imageUrl", poster(p).toString());
		if (table.equals("History")) {
			JSONArray eps = p.optJSONArray("episodes");
			int ep = toInt(s(item, "episodeId"), 1);
			r.put("episodeId", s(item, "episodeId")).put("lastPosition", s(item, "lastPosition")).put("titleName",
					eps != null && ep >= 1 && ep <= eps.length() ? s(p, "programName") + " 第" + ep + "集" : s(p, "programName"));
		} else {
			r.put("actors", s(p, "actors")).put("rank", s(p, "rank")).put("director", s(p, "director"))
					.put("year", s(p, "time"));
		}
		return r;
	}

	private static JSONObject existing(Map<String, JSONObject> rows, String table, JSONObject item) {
		if (table.equals("Remind") && !item.has("programId")) {
			for (JSONObject r : rows.values()) {
				if (s(r, "channelId").equals(s(item, "channelId")) && s(r, "remindTime").equals(s(item, "remindTime"))) {
					return r;
				}
			}
			return null;
		}
		return rows.get(s(item, table.equals("LiveFavorite") ? "channelId" : "programId"));
	}

	private long tick() {
		lastTick = Math.max(System.currentTimeMillis(), lastTick + 1);
		return lastTick;
	}

	// ------------------------------------------------------------------ plain-HTTP endpoints

	/** Hot-channel JSON under /liveRecommend/: the index, one category, or one channel. */
	synchronized String liveRecommend(String file, Map<String, String> q) throws JSONException {
		if (file.startsWith("category")) {
			return o("channels", hotChannels(q.get("categoryId"), 100)).toString();
		}
		if (file.startsWith("channel")) {
			JSONObject c = channel(q.get("channelId"));
			long now = System.currentTimeMillis();
			List<JSONObject> epg = around(c, now);
			int i = at(epg, fmt(NS_TIME, new Date(now)));
			JSONArray rec = new JSONArray();
			for (JSONObject p : epg.subList(i, i + 2)) {
				rec.put(o("imageUrl", self + "/img/epg/" + s(p, "programID") + ".jpg", "description", s(p, "programDes"),
						"programName", s(p, "programName")));
			}
			JSONArray programs = new JSONArray();
			for (JSONObject p : epg(c, fmt(NS_DAY, new Date(now)))) {
				programs.put(o("programName", s(p, "programName"), "imageUrl", self + "/img/epg/" + s(p, "programID") + ".jpg",
						"content", s(p, "startTime").substring(8, 12) + " " + s(p, "programDes")));
			}
			return o("recommendPrograms", rec, "programs", programs).toString();
		}
		JSONArray cats = new JSONArray();
		for (JSONObject cat : list("liveCategories")) {
			cats.put(o("categoryId", s(cat, "categoryID"), "categoryName", s(cat, "categoryName"),
					"jumpUrl", "category.json?categoryId=" + s(cat, "categoryID"), "channels", hotChannels(s(cat, "categoryID"), 4)));
		}
		return o("categorys", cats).toString();
	}

	private JSONArray hotChannels(String category, int max) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject c : channels(o("channelType", category == null ? "" : category, "sortType", "1"))) {
			if (out.length() < max) {
				out.put(o("channelId", s(c, "channelID"), "channelName", s(c, "channelName"),
						"imageUrl", self + "/img/ch" + s(c, "channelID") + ".png", "jumpUrl", "channel.json?channelId=" + s(c, "channelID")));
			}
		}
		return out;
	}

	/** The DRM AAA answer: "ok?errorcode=…&acl=…&sid=…" (exactly one '?'). */
	synchronized String drm(Map<String, String> q) {
		JSONObject u = users.get(sessions.get(q.get("token")));
		JSONObject drm = data.optJSONObject("drm");
		int acl = toInt(u != null ? (s(u, "acl").isEmpty() ? s(drm, "userAcl") : s(u, "acl")) : s(drm, "guestAcl"), 0);
		String id = q.get("channelid") != null ? q.get("channelid") : q.get("programid");
		JSONObject content = q.get("channelid") != null ? find("channels", "channelID", id) : find("programs", "programId", id);
		if (content == null && id != null) {
			return "ok?errorcode=404";
		}
		if (content != null && "1".equals(s(content, "charges")) && (u == null || !entitled(u, id))) {
			acl = 0;
		}
		long now = System.currentTimeMillis();
		return "ok?errorcode=0&acl=" + acl + "&sid=" + Long.toHexString(random.nextLong()) + "&reqtime=" + now
				+ "&expiredtime=" + (now + 4 * 3600 * 1000L) + "&nonce=" + random.nextInt(Integer.MAX_VALUE);
	}

	/** A viewing report; it counts toward the hot-channel order. */
	synchronized void viewing(Map<String, String> q, Map<String, String> form) throws JSONException {
		String id = q.get("channelid") != null && !q.get("channelid").isEmpty() ? q.get("channelid") : q.get("programid");
		if (id != null) {
			views.put(id, count(views, id) + 1);
		}
		received.add(new JSONObject(q).put("epgName", form.get("epgName")));
	}

	synchronized String pushRegister(JSONObject body) throws JSONException {
		pushDevices.put(s(body, "deviceId"), body);
		return o("result", "0", "devices", pushDevices.size()).toString();
	}

	/** The content of a push resource, or null when unknown. */
	synchronized String pushResource(JSONObject body) throws JSONException {
		JSONObject r = data.getJSONObject("pushResources").optJSONObject(s(body, "resourceId"));
		return r == null ? null : o("content", r).toString();
	}

	/** The living circle page (config 518) for the user and city the app names in the query. */
	synchronized String lifeCircle(Map<String, String> q) throws JSONException {
		JSONObject life = data.getJSONObject("lifeCircle");
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(s(life, "title")))
				.append("</title></head><body><p>").append(esc(q.get("user") == null ? "freeuser" : q.get("user")))
				.append(" · ").append(esc(q.get("city") == null ? "" : q.get("city"))).append("</p><ul>");
		JSONArray items = life.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			html.append("<li>").append(esc(items.getString(i))).append("</li>");
		}
		return html.append("</ul></body></html>").toString();
	}

	synchronized String comments(Map<String, String> q) throws JSONException {
		String id = q.get("programId") != null ? q.get("programId") : q.get("programID");
		JSONObject p = find("programs", "programId", id);
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>评论</title></head><body><h3>")
				.append(esc(p != null ? s(p, "programName") : "评论")).append("</h3><ul>");
		JSONArray list = id == null ? null : data.getJSONObject("comments").optJSONArray(id);
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i);
			html.append("<li><b>").append(esc(s(c, "user"))).append("</b> ").append(esc(s(c, "time"))).append("<p>")
					.append(esc(s(c, "text"))).append("</p></li>");
		}
		return html.append(list == null ? "<li>暂无评论</li>" : "").append("</ul></body></html>").toString();
	}

	/** The CIK build's channel list (flat keys per channel). */
	synchronized String cik() throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject c : list("channels")) {
			JSONObject urls = c.getJSONObject("channelUrl");
			JSONObject cat = find("liveCategories", "categoryID", String.valueOf(c.getJSONArray("channelType").get(0)));
			out.put(o("ChannelID", s(c, "channelID"), "ChannelName", s(c, "channelName"),
					"ChannelLogoURL", self + "/img/ch" + s(c, "channelID") + ".png",
					"ChannelURL", first(urls), "ChannelType", s(cat, "categoryName"),
					"TvsURL", c.has("timeshiftUrl") ? first(c.getJSONObject("timeshiftUrl")) : ""));
		}
		return o("channels", out).toString();
	}

	/** An installable-looking package (a zip naming the release) for a file named in "update"; else null. */
	synchronized byte[] apk(String file) throws IOException {
		JSONObject u = data.optJSONObject("update");
		if (!file.equals(s(u, "phoneFile")) && !file.equals(s(u, "padFile"))) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.write(("Manifest-Version: 1.0\nCreated-By: portal stand-in\nApp-Name: " + s(u, "appName")
				+ "\nVersion-Name: " + release("versionName") + "\nVersion-Code: " + release("versionCode") + "\n").getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	private static String first(JSONObject urls) throws JSONException {
		return urls.getString(urls.keys().next());
	}

	synchronized byte[] photo(String user) {
		return photos.get(user);
	}

	// ------------------------------------------------------------------ helpers

	private static byte[] decodeBase64(String text) {
		try {
			return java.util.Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new Fail("-1", "图片数据有误");
		}
	}

	private JSONObject channel(String id) {
		JSONObject c = find("channels", "channelID", id);
		if (c == null) {
			throw new Fail("-1", "no such channel: " + id);
		}
		return c;
	}

	/** Items of a data list whose key equals value (all when value is empty), projected to keys. */
	private JSONArray picks(List<JSONObject> from, String key, String value, String... keys) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject x : from) {
			if (key == null || value.isEmpty() || value.equals(s(x, key))) {
				out.put(pick(x, keys));
			}
		}
		return out;
	}

	/** Search results grouped by parent: [{idKey, nameKey, "datas":[items whose name has the keyword]}]. */
	private JSONArray grouped(List<JSONObject> parents, String idKey, String nameKey, List<JSONObject> items,
			String itemName, String keyword, String column, String... keys) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject parent : parents) {
			if (!column.isEmpty() && !column.equals(s(parent, "columnId"))) {
				continue;
			}
			JSONArray datas = new JSONArray();
			for (JSONObject x : items) {
				if (s(x, idKey).equals(s(parent, idKey)) && has(s(x, itemName), keyword)) {
					datas.put(pick(x, keys));
				}
			}
			if (datas.length() > 0) {
				out.put(o(idKey, s(parent, idKey), nameKey, s(parent, nameKey), "datas", datas));
			}
		}
		return out;
	}

	private List<JSONObject> list(String key) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = data.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			out.add(a.optJSONObject(i));
		}
		return out;
	}

	private JSONObject find(String list, String key, String value) {
		for (JSONObject x : list(list)) {
			if (s(x, key).equals(value)) {
				return x;
			}
		}
		return null;
	}

	/** The slice [start, end) of the request, or page/pageSize (pages from 1). */
	private static <T> List<T> page(List<T> all, JSONObject v) {
		int from = 0;
		int to = all.size();
		if (!s(v, "pageSize").isEmpty()) {
			int size = toInt(s(v, "pageSize"), 10);
			from = (Math.max(1, toInt(s(v, "page"), 1)) - 1) * size;
			to = from + size;
		} else if (!s(v, "start").isEmpty() || !s(v, "end").isEmpty()) {
			from = toInt(s(v, "start"), 0);
			to = toInt(s(v, "end"), all.size());
		}
		from = Math.min(Math.max(0, from), all.size());
		return new ArrayList<T>(all.subList(from, Math.max(from, Math.min(to, all.size()))));
	}

	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String k : keys) {
			Object x = from.opt(k);
			out.put(k, x == null || x == JSONObject.NULL ? "" : x);
		}
		return out;
	}

	static JSONObject o(Object... kv) throws JSONException {
		JSONObject out = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			out.put((String) kv[i], kv[i + 1]);
		}
		return out;
	}

	private static JSONArray url(String u) throws JSONException {
		return new JSONArray().put(o("1", u));
	}

	static String s(JSONObject o, String k) {
		Object x = o == null ? null : o.opt(k);
		return x == null || x == JSONObject.NULL ? "" : x.toString();
	}

	private static boolean has(String text, String keyword) {
		return !keyword.isEmpty() && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
	}

	private static int count(Map<String, Integer> m, String k) {
		Integer n = m.get(k);
		return n == null ? 0 : n;
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String fmt(String pattern, Date d) {
		return new SimpleDateFormat(pattern, Locale.US).format(d);
	}

	private static Date parse(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(text);
		} catch (ParseException e) {
			throw new Fail("-1", "bad date: " + text);
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
