/*
 * Singleton client for the JSON-over-HTTP server API. post adds the command to a JSON object,
 * sends it to the server_url resource, and parses the whole reply with Gson into the given class.
 * request wraps post for BaseRequest subclasses, sending only their @Expose fields and turning any
 * failure into null. The do* methods fill small request classes whose getCmd names the command.
 */
package com.quasarel.wdt.dataservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.quasarel.wdt.dataservice.request.BaseRequest;
import com.quasarel.wdt.dataservice.response.BaseResponse;
import com.quasarel.wdt.dataservice.response.VendorListResponse;
import com.quasarel.wdt.publicresource.util.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * 与服务器的通讯：请求以JSON POST 到 server_url，应答为 {"ret": ..., "txt": ..., ...}
 */
public class RequestManager {

	private static RequestManager instance;
	private final Gson requestGson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation().create();

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * 把 body 连同命令 cmd 以JSON POST 给服务器，解析应答
	 */
	public <T> T post(Context context, JsonElement body, String cmd, Class<T> cls)
			throws IOException {
		// body must be a JSON object; arrays or primitives throw here.
		JsonObject json = body.getAsJsonObject();
		// Adds cmd to the caller's own JSON object, replacing any cmd already present.
		json.addProperty("cmd", cmd);
		HttpURLConnection conn = (HttpURLConnection) new URL(
				context.getString(R.string.server_url)).openConnection();
		// Connecting may take up to 10 s and each read up to 20 s before an exception is thrown.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try {
			OutputStream out = conn.getOutputStream();
			try {
				out.write(json.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			InputStream in = conn.getInputStream();
			try {
				// The \A delimiter matches only at the start of input, so next returns the whole
				// body as one token. An empty body throws instead.
				return new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), cls);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 发送请求并解析应答，失败时返回null
	 */
	public <T extends BaseResponse> T request(BaseRequest request, Class<T> cls) {
		try {
			return post(request.getContext(), requestGson.toJsonTree(request),
					request.getCmd(), cls);
		} catch (Exception e) {
			// Any exception, parse errors included, is logged and reported as null, so callers
			// check for null before reading ret.
			Config.Log("RequestManager", request.getCmd() + " 失败：" + e);
			return null;
		}
	}

	/**
	 * 修改用户信息
	 */
	public BaseResponse doModifyUser(Context context, String sex,
			String nickname, String birthday, String flag) {
		ModifyUserRequest request = new ModifyUserRequest(context);
		request.sex = sex;
		request.nickname = nickname;
		request.birthday = birthday;
		request.flag = flag;
		return request(request, BaseResponse.class);
	}

	/**
	 * 获取分店列表，location 为 "经度,纬度"
	 */
	public VendorListResponse doGetVendorList(Context context,
			String location, String p, String lo, String sortType) {
		GetVendorListRequest request = new GetVendorListRequest(context);
		request.location = location;
		request.p = p;
		request.sorttype = sortType;
		request.setLo(lo);
		return request(request, VendorListResponse.class);
	}

	static class ModifyUserRequest extends BaseRequest {
		@Expose
		String sex, nickname, birthday, flag;

		ModifyUserRequest(Context context) {
			super(context);
		}

		@Override
		public String getCmd() {
			return "modifyuser";
		}
	}

	static class GetVendorListRequest extends BaseRequest {
		@Expose
		String location, p, sorttype;

		GetVendorListRequest(Context context) {
			super(context);
		}

		@Override
		public String getCmd() {
			return "getvendorlist";
		}
	}
}
