/*
 * Chat message model filled by Jackson, with the JSON keys show and message feeding show and
 * strRecord. imageUrl has no @JsonProperty, so its key comes from its accessor names.
 */
package com.calrifen.android.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class ChatRecord {
	@JsonProperty("show")
	private String show;
	
	/**
	 * The wire name message differs from the accessor names getStrRecord and setStrRecord.
	 */
	@JsonProperty("message")
	private String strRecord;
	
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getShow() {
		return show;
	}

	public String getStrRecord() {
		return strRecord;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public void setStrRecord(String strRecord) {
		this.strRecord = strRecord;
	}
	
	
}
