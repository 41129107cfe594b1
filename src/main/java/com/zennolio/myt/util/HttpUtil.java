/*
 * Sends form-encoded POST requests to a backend URL template read from ConfigManager, with
 * {method} replaced by the given method name. excute uses the main URL and turns every failure
 * into a RuntimeException. unExcute uses a second URL and returns an error string instead of
 * throwing. Both build a fresh client for each call through getHttpClient and return the body as a
 * String only when the status is 200.
 */
package com.zennolio.myt.util;

import com.zennolio.myt.config.ConfigManager;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	// 得到HttpClient
	private HttpClient getHttpClient() {
		// Connect and read timeouts are 20 seconds each, the socket buffer is 8 KB, and redirects
		// are followed.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
		return new DefaultHttpClient(httpParams);
	}

	public Object excute(List<NameValuePair> params, String method) throws Exception {
		try {
			// 通信地址
            String httpUrl = ConfigManager.getInstance().getConfig().getHttpUrl();
			// A missing URL returns a message string instead of throwing, so the caller receives a
			// String in this case too.
			if (httpUrl == null || httpUrl.equals("")) {
				return "请配置后台通信地址";
			}
			// Every occurrence of the placeholder is replaced; for example, a template ending in
			// "/{method}" with method "login" ends in "/login".
			httpUrl = httpUrl.replace("{method}", method);
			HttpPost httpRequest = new HttpPost(httpUrl);
			// 设置请求参数
			if (params != null && params.size() > 0) {
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			}
			HttpClient httpClient = getHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// 判断是否请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(httpResponse.getEntity());
			} else {
				throw new RuntimeException("通信出错");
			}
		} catch (Exception e) {
			// This catch also wraps the non-200 exception, so callers see the same message for
			// every failure, with the cause only printed.
			e.printStackTrace();
			throw new RuntimeException("通信出错");
		}
	}

	public Object unExcute(List<NameValuePair> params, String method) {
		// Unlike excute, failures come back as this string, so callers must compare the result to
		// tell an error from a response body.
		String unRespString = "";
		try {
			// 通信地址
            String unHttpUrl = ConfigManager.getInstance().getConfig().getUnhttpurl();
			if (unHttpUrl == null || unHttpUrl.equals("")) {
				unRespString = "请配置后台通信地址";
				return unRespString;
			}
			unHttpUrl = unHttpUrl.replace("{method}", method);
			HttpPost httpRequest = new HttpPost(unHttpUrl);
			// 设置请求参数
			if (params != null && params.size() > 0) {
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			}
			HttpClient httpClient = getHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// 判断是否请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(httpResponse.getEntity());
			} else {
				throw new RuntimeException("通信错误");
			}
		} catch (Exception e) {
			e.printStackTrace();
			unRespString = "通信错误";
			return unRespString;
		}
	}
}
