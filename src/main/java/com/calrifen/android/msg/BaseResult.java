/*
 * Holds the status common to server replies, a "result" string and a "reason" string, plus a
 * new-version code and URL; several msg classes extend it to add their own payload.
 */
package com.calrifen.android.msg;

import java.net.URL;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class BaseResult {
	@JsonIgnore
    public static final String SUCCESS = "true";
	@JsonProperty("result")
    private String result;
	@JsonProperty("reason")
    private String reason;
    /**
     * These two fields have no annotation, so Jackson binds them through the public setters, under
     * "newVersionCode" and "newVersionUrl".
     */
    private String newVersionCode;
    private URL newVersionUrl;
	public String getNewVersionCode() {
		return newVersionCode;
	}
	public URL getNewVersionUrl() {
		return newVersionUrl;
	}
	public String getReason() {
		return reason;
	}
	public String getResult() {
		return result;
	}
	public void setNewVersionCode(String newVersionCode) {
		this.newVersionCode = newVersionCode;
	}
	public void setNewVersionUrl(URL newVersionUrl) {
		this.newVersionUrl = newVersionUrl;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setResult(String result) {
		this.result = result;
	}	
}
