/* Stand-in for the LeanCloud IM SDK's obfuscated AVIMClient (com.avos.avoscloud.im.v2.b): an open
 * client for one user id. No connection is made. */
package com.avos.avoscloud.im.v2;

public class b {
	private final String clientId;

	public b(String clientId) {
		this.clientId = clientId;
	}

	// ≈getClientId
	public String a() {
		return clientId;
	}

	@Override
	public String toString() {
		return "AVIMClient{" + clientId + "}";
	}
}
