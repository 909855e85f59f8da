package com.calrifen.android.util.api;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wa.android.volley.NetworkResponse;
import wa.android.volley.Request;
import wa.android.volley.Response;
import wa.android.volley.VolleyError;

/**
 * 以表单方式POST参数，应答解析为JSONObject
 */
public class APIRequest extends Request<JSONObject> {

	private final Map<String, ?> params;
	private final Response.Listener<JSONObject> listener;

	public APIRequest(int method, String url, Map<String, ?> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.params = params;
		this.listener = listener;
	}

	// null values are left out of the form
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> form = new HashMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					form.put(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
		}
		return form;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(new JSONObject(new String(response.data, "UTF-8")));
		} catch (JSONException e) {
			return Response.error(new VolleyError(e));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
