/*
 * Runs each request on a new thread. open builds the URL, adds stored cookies and writes any POST
 * body; makeRequest then reads the status and body, saves the response cookies and posts the
 * result to the handler. One CookieManager serves every request of a Client, so a cookie set by
 * one reply is sent with later requests.
 */
package cn.telvebex.gamecommunity.request;

import android.os.Handler;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.SyncedStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP客户端：请求在后台线程执行，应答在主线程交给请求
 */
public class Client {

	/**
	 * Every callback is posted through this handler, never run on the worker thread.
	 */
	private Handler mMainHandler;

	// 保存服务器的会话Cookie
	private CookieManager mCookies = new CookieManager();

	public Client(String appKey, String appSecret, SyncedStore prefs, Handler mainHandler) {
		mMainHandler = mainHandler;
	}

	public void makeRequest(final BaseRequest req) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = open(req);
					final int status = conn.getResponseCode();
					// Cookies are stored before the body is read, keyed by the connection's URL.
					mCookies.put(conn.getURL().toURI(), conn.getHeaderFields());
					// For status 400 and above the body comes from the error stream, since
					// getInputStream throws for those; a null error stream becomes an empty array
					// in read.
					final byte[] body = read(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
					conn.disconnect();
					mMainHandler.post(new Runnable() {
						public void run() {
							req.onResponse(status, body);
						}
					});
				} catch (Exception e) {
					// Any failure, from a bad URL to a dropped connection, reaches the request
					// only as the generic network error text.
					e.printStackTrace();
					mMainHandler.post(new Runnable() {
						public void run() {
							req.onResponseError(GameCommunityMain.getRString(ResourcesUtil.getString("gc_error_network")));
						}
					});
				}
			}
		}.start();
	}

	// GET的参数放在查询串，POST的参数以表单编码放在请求体
	private HttpURLConnection open(BaseRequest req) throws Exception {
		String path = req.path();
		// A path that starts with http is used as a full URL; any other path is appended to
		// Const.sServerUrl.
		String url = path.startsWith("http") ? path : Const.sServerUrl + path;
		String args = req.getArgs() == null ? "" : req.getArgs().encode();
		boolean post = "POST".equals(req.method());
		// GET arguments join the query string with ? or &, e.g. /x and type=1 give /x?type=1,
		// while /x?a=b gives /x?a=b&type=1.
		if (!post && args.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + args;
		}
		URL u = new URL(url);
		// When isUseProxy is true the connection goes through a fixed HTTP proxy.
		HttpURLConnection conn = (HttpURLConnection) (GameCommunityMain.isUseProxy()
				? u.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80))) : u.openConnection());
		conn.setRequestMethod(req.method());
		URI uri = u.toURI();
		// Each stored cookie value becomes its own request header.
		for (Map.Entry<String, List<String>> e : mCookies.get(uri, new HashMap<String, List<String>>()).entrySet()) {
			for (String v : e.getValue()) {
				conn.addRequestProperty(e.getKey(), v);
			}
		}
		// The method and headers must be set before getOutputStream, because opening the output
		// stream starts the request and headers can no longer change.
		if (post) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(args.getBytes("UTF-8"));
			out.close();
		}
		return conn;
	}

	/**
	 * Drains the stream in 4096-byte chunks and closes it; a null stream yields an empty array.
	 */
	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
		}
		return out.toByteArray();
	}

}
