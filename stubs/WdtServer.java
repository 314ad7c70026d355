/*
 * Stand-in for the shop's server (which can't be had here): a small working replacement
 * that does the real work of each command the app sends, state in memory.
 *
 * Start it from the project root:
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar stubs/WdtServer.java [port] [datafile]
 * (port defaults to 8765, datafile to stubs/shop.json)
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class WdtServer {
	private static final int PAGE_SIZE = 10;

	/** The last SMS code sent, by phone number. */
	public final Map<String, String> codes = new ConcurrentHashMap<>();
	/** The values kept for each session id. */
	public final Map<String, JsonObject> users = new ConcurrentHashMap<>();

	private final HttpServer http;
	private final JsonObject data;
	private final Random random = new Random();

	private WdtServer(int port, String dataFile) throws IOException {
		try (Reader reader = Files.newBufferedReader(Path.of(dataFile), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
	}

	public static WdtServer start(int port, String dataFile) throws IOException {
		WdtServer server = new WdtServer(port, dataFile);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		String dataFile = args.length > 1 ? args[1] : "stubs/shop.json";
		start(port, dataFile);
		System.out.println("WDT server replacement on http://localhost:" + port + "/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			JsonElement req;
			try {
				req = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			} catch (JsonParseException e) {
				req = null;
			}
			JsonObject answer = req != null && req.isJsonObject() ? answer(req.getAsJsonObject()) : fail("请求不是JSON对象");
			byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
		}
	}

	private JsonObject answer(JsonObject req) {
		String cmd = str(req, "cmd");
		if (cmd == null) {
			return fail("缺少cmd");
		}
		return switch (cmd) {
			case "changeuserinfo", "modifyuser" -> changeUser(req);
			case "getsmscode" -> getSmsCode(req);
			case "checksmscode" -> checkSmsCode(req);
			case "getvendorlist" -> getVendorList(req);
			case "gettaggoodslist" -> getTagGoodsList(req);
			default -> fail("未知命令：" + cmd);
		};
	}

	private JsonObject changeUser(JsonObject req) {
		String sessionId = str(req, "sessionid");
		if (sessionId == null || sessionId.isEmpty()) {
			return fail("请先登录");
		}
		JsonObject user = users.computeIfAbsent(sessionId, k -> new JsonObject());
		for (String field : new String[] {"nickname", "birthday", "sex"}) {
			if (req.has(field)) {
				user.add(field, req.get(field));
			}
		}
		return ok("修改成功");
	}

	private JsonObject getSmsCode(JsonObject req) {
		String phone = str(req, "phone");
		if (phone == null || !phone.matches("\\d{11}")) {
			return fail("手机号码格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1_000_000));
		codes.put(phone, code);
		System.out.println("SMS code for " + phone + ": " + code);
		return ok("验证码已发送");
	}

	private JsonObject checkSmsCode(JsonObject req) {
		String phone = str(req, "phone");
		String smsCode = str(req, "smscode");
		if (phone != null && smsCode != null && codes.remove(phone, smsCode)) {
			return ok("验证成功");
		}
		return fail("验证码错误");
	}

	private JsonObject getVendorList(JsonObject req) {
		String location = str(req, "location");
		if (location == null || !location.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")) {
			return fail("定位信息错误");
		}
		double lon = Double.parseDouble(location.split(",")[0]);
		double lat = Double.parseDouble(location.split(",")[1]);
		Integer page = page(req);
		if (page == null) {
			return fail("页码错误");
		}
		List<JsonObject> branches = new ArrayList<>();
		data.getAsJsonArray("branches").forEach(branch -> branches.add(branch.getAsJsonObject()));
		branches.sort(Comparator.comparingDouble(branch -> distanceKm(lon, lat, branch)));
		JsonArray vendors = new JsonArray();
		for (JsonObject branch : pageOf(branches, page)) {
			JsonObject vendor = new JsonObject();
			for (String field : new String[] {"vendorid", "vendorname", "address"}) {
				vendor.add(field, branch.get(field));
			}
			vendor.addProperty("distance", String.format(Locale.ROOT, "%.1f", distanceKm(lon, lat, branch)));
			vendors.add(vendor);
		}
		JsonObject answer = ok("查询成功");
		answer.add("vendors", vendors);
		answer.addProperty("totalpage", totalPages(branches.size()));
		return answer;
	}

	private JsonObject getTagGoodsList(JsonObject req) {
		String moduleId = str(req, "moduleid");
		JsonObject modules = data.getAsJsonObject("modules");
		if (moduleId == null || !modules.has(moduleId)) {
			return fail("没有该模块");
		}
		Integer page = page(req);
		if (page == null) {
			return fail("页码错误");
		}
		JsonObject module = modules.getAsJsonObject(moduleId);
		List<JsonElement> goods = module.getAsJsonArray("goods").asList();
		JsonArray gbs = new JsonArray();
		pageOf(goods, page).forEach(gbs::add);
		JsonObject goodsList = new JsonObject();
		goodsList.add("liststylecode", module.get("liststylecode"));
		goodsList.add("gbs", gbs);
		JsonObject answer = ok("查询成功");
		answer.add("goodslist", goodsList);
		answer.addProperty("totalpage", totalPages(goods.size()));
		return answer;
	}

	/** The page number asked for (1 when missing), or null when it is not a positive integer. */
	private static Integer page(JsonObject req) {
		String p = str(req, "p");
		if (p == null || p.isEmpty()) {
			return 1;
		}
		return p.matches("[1-9]\\d{0,8}") ? Integer.valueOf(p) : null;
	}

	private static <T> List<T> pageOf(List<T> all, int page) {
		int from = (page - 1) * PAGE_SIZE;
		return from >= all.size() ? List.of() : all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
	}

	private static int totalPages(int count) {
		return (count + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	/** Great-circle distance in km from (lon1, lat1) to the branch (haversine). */
	private static double distanceKm(double lon1, double lat1, JsonObject branch) {
		double lon2 = branch.get("lon").getAsDouble();
		double lat2 = branch.get("lat").getAsDouble();
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}

	/** A field's value as a string, or null when it is missing or not a plain value. */
	private static String str(JsonObject req, String field) {
		JsonElement value = req.get(field);
		return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
	}

	private static JsonObject ok(String txt) {
		JsonObject answer = new JsonObject();
		answer.addProperty("ret", "0");
		answer.addProperty("txt", txt);
		return answer;
	}

	private static JsonObject fail(String txt) {
		JsonObject answer = ok(txt);
		answer.addProperty("ret", "1");
		return answer;
	}
}
