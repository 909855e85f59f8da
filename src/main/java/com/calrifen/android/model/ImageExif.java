/*
 * Serializable Jackson model of an image's original date, latitude, longitude and URL, each kept
 * as the raw string from its JSON key.
 */
package com.calrifen.android.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class ImageExif implements Serializable {
	/**
	 * Dates and coordinates stay as text, so callers must parse them, and a missing key leaves the
	 * field null.
	 */
	@JsonProperty("originaldate")
	private String originaldate;

	@JsonProperty("lat")
	private String lat;

	@JsonProperty("url")
	private String url;

	@JsonProperty("lng")
	private String lng;


	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getOriginaldate() {
		return originaldate;
	}


	/**
	 * Returned as given, with no base address added, unlike HpConMuseum's media getters.
	 */
	public String getUrl() {
		return url;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
	
	public void setOriginaldate(String originaldate) {
		this.originaldate = originaldate;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
