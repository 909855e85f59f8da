/*
 * Stand-in for the Glide-style loader's request manager (returned by com.a.a.e_2's with-calls;
 * the app never names it): a(String url) starts a request builder.
 */
package com.a.a;

public class RequestManager {
	private final ImageEngine engine;

	RequestManager(ImageEngine engine) {
		this.engine = engine;
	}

	/** ≈load(url). */
	public RequestBuilder a(String url) {
		return new RequestBuilder(engine, url);
	}
}
