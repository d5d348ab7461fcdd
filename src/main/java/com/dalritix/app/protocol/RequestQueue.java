/*
 * Sends requests two ways and returns a Volley Request for each, so callers cancel both kinds
 * alike. A plain Volley request goes straight into the app's Volley queue. A form post goes
 * through the app's AsyncHttpClient, and its handler feeds the raw answer to a ParamsRequest. That
 * request parses the answer with fastjson and passes the result or error on, unless it was
 * cancelled.
 */
package com.dalritix.app.protocol;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dalritix.app.MyApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's requests: Volley requests through the app's Volley queue, forms built as
 * RequestParams (files too) as POSTs through the app's AsyncHttpClient. Either way the answer or
 * the VolleyError reaches the listeners on the main thread.
 */
public class RequestQueue {

	/**
	 * Returns what Volley's add returns, the same request object, so the caller can cancel it
	 * later.
	 */
	public <T> Request<T> add(Request<T> request) {
		return MyApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Posts params to url and parses the JSON answer into clz. The returned request is not queued
	 * in Volley; cancelling it cancels the post, and then no listener is called.
	 */
	public <T> Request<T> add(String url, RequestParams params, Class<T> clz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		final ParamsRequest<T> request = new ParamsRequest<T>(url, clz, listener, errorListener);
		// The handle is kept so that ParamsRequest.cancel can abort the post; the main looper
		// given to the handler runs both callbacks on the main thread.
		request.handle = MyApplication.getInstance().getHttpClient().post(url, params,
				new AsyncHttpResponseHandler(Looper.getMainLooper()) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] body) {
						request.complete(request.parseNetworkResponse(
								new NetworkResponse(statusCode, body, toMap(headers), false)));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body,
							Throwable error) {
						// A status above zero means the server answered, so its body goes into a
						// ServerError, for example for a 500; zero means no answer came, and the
						// throwable becomes a NoConnectionError.
						request.complete(Response.<T>error(statusCode > 0
								? new ServerError(new NetworkResponse(statusCode, body,
										toMap(headers), false))
								: new NoConnectionError(error)));
					}
				});
		return request;
	}

	/**
	 * Duplicate header names keep the last value; null headers give an empty map.
	 */
	private static Map<String, String> toMap(Header[] headers) {
		Map<String, String> map = new HashMap<String, String>();
		if (headers != null) {
			for (Header h : headers) {
				map.put(h.getName(), h.getValue());
			}
		}
		return map;
	}

	private static class ParamsRequest<T> extends Request<T> {
		private final Class<T> clz;
		private final Response.Listener<T> listener;
		RequestHandle handle;

		ParamsRequest(String url, Class<T> clz, Response.Listener<T> listener,
				Response.ErrorListener errorListener) {
			super(Method.POST, url, errorListener);
			this.clz = clz;
			this.listener = listener;
		}

		@Override
		protected Response<T> parseNetworkResponse(NetworkResponse response) {
			try {
				T t = JSON.parseObject(new String(response.data,
						HttpHeaderParser.parseCharset(response.headers, "UTF-8")), clz);
				// A body that fastjson parses to null is reported as a ParseError, so the listener
				// never gets null.
				return t == null ? Response.<T>error(new ParseError(response))
						: Response.success(t, HttpHeaderParser.parseCacheHeaders(response));
			} catch (Exception e) {
				e.printStackTrace();
				return Response.error(new ParseError(e));
			}
		}

		void complete(Response<T> response) {
			// The post can still finish after cancel, so a cancelled request drops the result
			// here.
			if (isCanceled()) {
				return;
			}
			if (response.isSuccess()) {
				deliverResponse(response.result);
			} else {
				deliverError(response.error);
			}
		}

		@Override
		protected void deliverResponse(T response) {
			if (listener != null) {
				listener.onResponse(response);
			}
		}

		/**
		 * Marks the request cancelled first, then aborts the post if post has already returned its
		 * handle.
		 */
		@Override
		public void cancel() {
			super.cancel();
			if (handle != null) {
				handle.cancel(true);
			}
		}
	}
}
