/*
 * Performs the app's HTTP traffic with Apache HttpClient and turns replies into QueryResult
 * objects. DoHttpPost first fills in standard device and credential fields and sends everything as
 * a multipart form to app_serverpath plus the given path, with the stored session cookie. It saves
 * any Set-Cookie reply on the application and parses the body as JSON. DoHttpGet fetches a full
 * URL with the same cookie and hands back the raw stream. Both swallow exceptions and report
 * failure through their return value.
 */
package cn.jalmerel.dianwo.utils;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseApplication;
import cn.jalmerel.dianwo.model.QueryResult;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HttpUtils {
	/**
	 * Reads the stream to its end in 1 KB chunks and decodes the whole byte buffer once with the
	 * given charset, so multi-byte characters split across chunks stay intact; returns an empty
	 * string for a null stream or on a read error.
	 */
	public static String changeInputStream(InputStream inputStream, String encode) {
		String result = "";
		if (inputStream != null) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int len = 0;
			try {
				while ((len = inputStream.read(data)) != -1) {
					outputStream.write(data, 0, len);
				}
				result = new String(outputStream.toByteArray(), encode);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Adds each default only when its key is absent, so callers may override any of them; a
	 * non-null map passed in is filled in place.
	 */
	private static Map<String, String> HandlerPostParms(BaseApplication app, Map<String, String> parms) {
		if (parms == null) {
			parms = new HashMap<String, String>();
		}
		if (!parms.containsKey("DeviceType")) {
			parms.put("DeviceType", "1");
		}
		if (!parms.containsKey("versionCode")) {
			parms.put("versionCode", app.getVersionCode() + "");
		}
		if (!parms.containsKey("CredentialsContent")) {
			parms.put("CredentialsContent", app.UserAuthCode + "");
		}
		if (!parms.containsKey("DiviceId")) {
			parms.put("DiviceId", app.getUniqueDeviceId());
		}
		if (!parms.containsKey("ChannelId")) {
			parms.put("ChannelId", app.getResources().getString(R.string.ChannelId));
		}
		return parms;
	}

	public static QueryResult DoHttpPost(BaseApplication app, String path, Map<String, String> parms) {
		return DoHttpPost(app, path, parms, null);
	}

	@SuppressWarnings("deprecation")
	public static QueryResult DoHttpPost(BaseApplication app, String path, Map<String, String> parms, File file) {
		// This preset failure result comes back for any exception, a status other than 200, a
		// missing body or a body that is not valid JSON.
		QueryResult errResult = new QueryResult();
		errResult.msg = -200;
		errResult.msgbox = "获取数据出错，请确保手机网络正常";
		try {
			parms = HandlerPostParms(app, parms);
			MultipartEntity mpEntity = new MultipartEntity();
			if (parms != null && !parms.isEmpty()) {
				for (Map.Entry<String, String> entry : parms.entrySet()) {
					// Each field becomes its own UTF-8 text part, so non-ASCII values arrive
					// intact.
					mpEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("utf-8")));
				}
			}
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(HttpUrls.app_serverpath + path);
			httppost.setHeader("Cookie", app.getCookieString());
			httppost.setHeader("Accept-Language", "zh-cn");
			httppost.setHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0; KB974488)");
			if (file != null) {
				ContentBody cbFile = new FileBody(file);
				mpEntity.addPart("userfile", cbFile);
			}
			httppost.setEntity(mpEntity);
			HttpResponse httpResponse = httpClient.execute(httppost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// Only the first Set-Cookie header is kept, and it replaces the stored cookie;
				// later requests send it back in the Cookie header.
				if (httpResponse.getFirstHeader("Set-Cookie") != null && httpResponse.getFirstHeader("Set-Cookie").getValue() != null) {
					app.setCookieString(httpResponse.getFirstHeader("Set-Cookie").getValue());
				}
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null) {
					try {
						StringBuilder entityStringBuilder = new StringBuilder();
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"), 8 * 1024);
						String line = null;
						while ((line = bufferedReader.readLine()) != null) {
							// readLine drops line ends, so they are restored before JSON parsing;
							// a reply that is not a single JSON object falls through to the preset
							// failure result.
							entityStringBuilder.append(line + "\n");
						}
						errResult = new QueryResult(new JSONObject(entityStringBuilder.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errResult;
	}

	/**
	 * Takes a complete URL rather than a path and returns the open response stream on status 200,
	 * or null otherwise; the caller reads and closes it, for example through changeInputStream.
	 */
	public static InputStream DoHttpGet(BaseApplication app, String fullpath) {
		InputStream inputStream = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(fullpath);
			httpget.setHeader("Content-Type", "application/x-www-form-urlencoded");
			httpget.setHeader("Cookie", app.getCookieString());

			httpget.setHeader("Accept-Language", "zh-cn");
			httpget.setHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0; KB974488)");
			HttpResponse httpResponse = httpClient.execute(httpget);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				inputStream = entity.getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}
}
