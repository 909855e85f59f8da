/* Stand-in for the LeanCloud SDK's obfuscated AVException (com.avos.avoscloud.h), as passed to IM
 * callbacks. */
package com.avos.avoscloud;

public class h extends AVException {

	public h(int code, String message) {
		super(code, message);
	}
}
