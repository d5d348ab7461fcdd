/*
 * Builds a GET request whose collected parameters are appended to the url as an encoded query
 * string. Subclasses do the parsing, and the parsed result goes to the listener if one was given.
 * getUrl rebuilds the query on every call, so parameters added at any time before the url is read
 * are included.
 */
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's GET request: parameters added with addParams go out in the query string (null values
 * are left out); subclasses parse the answer, which is handed to the listener.
 */
public abstract class MoccaGetRequest<T> extends Request<T> {
	private final Response.Listener<T> mListener;
	/**
	 * Insertion order is kept, so the query lists parameters in the order they were added. Adding
	 * an existing key again replaces its value but keeps its first position.
	 */
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public MoccaGetRequest(String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mListener = listener;
	}

	public void addParams(String key, String value) {
		if (key != null && value != null) {
			mParams.put(key, value);
		}
	}

	public void addParams(String key, int value) {
		addParams(key, String.valueOf(value));
	}

	@Override
	public String getUrl() {
		String url = super.getUrl();
		if (mParams.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		try {
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				sb.append(sep).append(URLEncoder.encode(e.getKey(), getParamsEncoding()))
						.append('=').append(URLEncoder.encode(e.getValue(), getParamsEncoding()));
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			// This is reached only when getParamsEncoding names a charset the platform lacks.
			// Wrapping the exception spares getUrl a checked exception.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	@Override
	protected void deliverResponse(T response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
