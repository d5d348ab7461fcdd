/*
 * A Volley POST request with the same parsing as the GET variant: the body is decoded with the
 * header charset and mapped by fastjson onto the class passed in. Both listeners are also kept in
 * public fields so other code can reach them after construction. A decoding or mapping exception
 * is turned into a ParseError response.
 */
package com.dalritix.app.protocol.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;

public class DefaultPostRequest<T> extends MoccaPostRequest<T> {
	public final Class<T> clz;
	public Response.Listener<T> listener;
	public Response.ErrorListener errorListener;

	public DefaultPostRequest(Class<T> _clz, String _url,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(_url, listener, errorListener);
		clz = _clz;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			System.out.println(new String(response.data, HttpHeaderParser
					.parseCharset(response.headers).toString()));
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
