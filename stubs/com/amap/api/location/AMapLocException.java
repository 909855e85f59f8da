// Stand-in for the AMap location SDK's error object of a fix (AMapLocation.a()): a() ≈errorCode, b() ≈errorMessage.
package com.amap.api.location;

public class AMapLocException {
	private final int code;
	private final String message;

	public AMapLocException(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/** ≈getErrorCode, 0 for a good fix */
	public int a() {
		return code;
	}

	/** ≈getErrorMessage */
	public String b() {
		return message;
	}
}
