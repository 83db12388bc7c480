/*
 * Sends HTTP requests through one client per instance, with a 3 second connect timeout and a 5
 * second read timeout. GET with a positive start offset adds a Range header so a partial download
 * can continue. POST and PUT carry the given string as a UTF-8 body. Every request gets a fixed
 * token header, and any failure aborts the request, is logged and is rethrown to the caller.
 */
package com.garnovan.easytaxi.lib.android.downloader;

import android.util.Log;

import java.net.URI;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class HTTPRequestPerformer {
	private enum HTTP_METHOD {
		GET, POST, PUT
	}
	/**
	 * Built once in the constructor and shared by every request this instance makes.
	 */
	private HttpClient client = null;
	
	public HTTPRequestPerformer() {
		HttpParams httpParameters = new BasicHttpParams();
		// The timeouts are in milliseconds.
		int timeoutConnection = 3000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		client = new DefaultHttpClient(httpParameters);
	}

	protected HttpResponse perfomGet(String url) throws Exception {
		return perfomRequest(new URI(url), HTTP_METHOD.GET, null, 0);
	}
	
	/**
	 * Example: start 5000 sends "bytes=5000-", asking for everything from byte 5000 to the end.
	 */
	protected HttpResponse perfomGet(String url, long start) throws Exception {
		return perfomRequest(new URI(url), HTTP_METHOD.GET, null, start);
	}
	
	protected HttpResponse perfomPost(String url, String postData) throws Exception {
		return perfomRequest(new URI(url), HTTP_METHOD.POST, postData, 0);
	}
	
	protected HttpResponse perfomPut(String url, String postData) throws Exception {
		return perfomRequest(new URI(url), HTTP_METHOD.PUT, postData, 0);
	}

	/**
	 * The callers build the URI first, so a malformed URL throws before this method runs and
	 * nothing is aborted or logged.
	 */
	private HttpResponse perfomRequest(URI uri, HTTP_METHOD method, String data, long start) throws Exception {
		HttpRequestBase request = null;
		try {
			switch (method) {
			case GET: {
				request = new HttpGet(uri);
				if (start > 0) {
					request.setHeader("Range", "bytes=" + start + "-");
				}
				break;
			}
			case POST:
				request = new HttpPost(uri);
				break;

			case PUT:
				request = new HttpPut(uri);
				break;
			}

			// Only POST and PUT requests accept an entity, so data passed with GET is ignored.
			if (data != null && request instanceof HttpEntityEnclosingRequest) {
				ByteArrayEntity dataEntity = new ByteArrayEntity(data.getBytes("UTF-8"));
				dataEntity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
				((HttpEntityEnclosingRequest) request).setEntity(dataEntity);
			}

			request.addHeader("X-NewsInternational-Times-Token", "YOUR_API_TOKEN");
			HttpResponse response = client.execute(request);
			return response;
		} catch (Exception e) {
			// Aborting releases the connection held by the failed request before the exception
			// reaches the caller.
			request.abort();
			Log.w("debug", "Error for URL " + uri.toString(), e);
			throw e;
		}

	}
}
