/*
 * A Volley GET request that decodes the body with the charset named in the response headers and
 * maps the JSON onto the class given at construction using fastjson, with cache entries taken from
 * the same headers. Any exception while decoding or mapping becomes a ParseError for Volley's
 * error path.
 */
package com.dalritix.app.protocol.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaGetRequest;

public class DefaultGetRequest<T> extends MoccaGetRequest<T> {
	/**
	 * The target type is needed at runtime because T is erased; fastjson uses it to build the
	 * result object.
	 */
	private final Class<T> clz;

	public DefaultGetRequest(Class<T> _clz, String _url, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(_url, listener, errorListener);
		clz = _clz;
	}

	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers).toString());
			return Response.success(JSON.parseObject(jsonString, clz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}

	}

}
