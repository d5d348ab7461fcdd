package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's POST request: parameters added with addParams go out as the url-encoded form body
 * (null values are left out); subclasses parse the answer, which is handed to the listener.
 */
public abstract class MoccaPostRequest<T> extends Request<T> {
	private final Response.Listener<T> mListener;
	/**
	 * Volley encodes this map into the form body in insertion order.
	 */
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public MoccaPostRequest(String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		// The answer depends on the form, but Volley's cache is keyed by the url alone.
		setShouldCache(false);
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
	protected Map<String, String> getParams() {
		// This is the live map, so parameters added before Volley builds the body are still sent.
		return mParams;
	}

	@Override
	protected void deliverResponse(T response) {
		// A null listener is allowed; the parsed answer is then dropped.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
