/*
 * Holds image metadata bound from JSON by Jackson annotations: a URL, pixel width and length,
 * camera make and model, capture date, aperture and GPS coordinates. Every value, numeric ones
 * included, is a String, so callers parse them and handle null when a key was absent.
 */
package com.calrifen.android.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class ImgExif {
	@JsonProperty("url")
	private String url;
	@JsonProperty("exifImageWidth")
	private String exifImageWidth;
	@JsonProperty("exifImageLength")
	private String exifImageLength;
	@JsonProperty("make")
	private String make;
	@JsonProperty("model")
	private String model;
	/**
	 * The key is the all-lowercase "originaldate", unlike the camel-case keys around it, and a
	 * JSON value binds only under that exact spelling.
	 */
	@JsonProperty("originaldate")
	private String originaldate;
	@JsonProperty("apertureValue")
	private String apertureValue;
	/**
	 * Coordinates arrive as text and are neither parsed nor range-checked here, so malformed
	 * values pass through unchanged.
	 */
	@JsonProperty("latitude")
	private String latitude;
	@JsonProperty("longitude")
	private String longitude;
	public String getApertureValue() {
		return apertureValue;
	}
	public String getExifImageLength() {
		return exifImageLength;
	}
	public String getExifImageWidth() {
		return exifImageWidth;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getMake() {
		return make;
	}
	public String getModel() {
		return model;
	}
	public String getOriginaldate() {
		return originaldate;
	}
	public String getUrl() {
		return url;
	}
	public void setApertureValue(String apertureValue) {
		this.apertureValue = apertureValue;
	}
	public void setExifImageLength(String exifImageLength) {
		this.exifImageLength = exifImageLength;
	}
	public void setExifImageWidth(String exifImageWidth) {
		this.exifImageWidth = exifImageWidth;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setMake(String make) {
		this.make = make;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public void setOriginaldate(String originaldate) {
		this.originaldate = originaldate;
	}
	/**
	 * Unlike the other setters, this one returns the value it stored, so a caller can assign and
	 * use the URL in one expression.
	 */
	public String setUrl(String url) {
		this.url = url;
		return url;
	}	
}
