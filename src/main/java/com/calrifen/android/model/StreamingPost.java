/*
 * Binds one post from JSON with a title, id, audio and image URLs, a thumbnail, coordinates and
 * the values under keys "h" and "w", all as Strings. Field names copy the snake_case keys, which
 * is why accessors read getAudio_url and getImage_url.
 */
package com.calrifen.android.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class StreamingPost {
	@JsonProperty("title")
	private String title;
	@JsonProperty("id")
	private String id;
	@JsonProperty("audio_url")
	private String audio_url;
	@JsonProperty("image_url")
	private String image_url;
	/**
	 * lng and lat are text and are not parsed or range-checked here; a missing key leaves them
	 * null.
	 */
	@JsonProperty("lng")
	private String lng;
	@JsonProperty("lat")
	private String lat;
	@JsonProperty("h")
	private String h;
	@JsonProperty("w")
	private String w;
	@JsonProperty("thumbnail")
	private String thumbnail;
	public String getAudio_url() {
		return audio_url;
	}
	public String getH() {
		return h;
	}
	public String getId() {
		return id;
	}
	public String getImage_url() {
		return image_url;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getTitle() {
		return title;
	}
	public String getW() {
		return w;
	}
	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}
	public void setH(String h) {
		this.h = h;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setW(String w) {
		this.w = w;
	}
}
