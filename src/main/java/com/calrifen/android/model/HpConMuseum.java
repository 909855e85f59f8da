/*
 * Serializable Jackson model of a post, with an id, a width and height, media paths, tags, a title
 * and dt, plus location, thumbnail and sub-post fields that have no annotation. The getters for
 * audio, image and thumbnail put a fixed base address in front of the stored path, while their
 * setters store the raw value. A value read with getImage and passed back to setImage therefore
 * gets the base added a second time on the next read. Several accessor names differ from the wire
 * keys: h is read through getHigh, w through getWidth, and image_url through getImage.
 */
package com.calrifen.android.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class HpConMuseum implements Serializable {
	@JsonProperty("id")
	private String  id;

	@JsonProperty("w")
	private String  w;

	@JsonProperty("h")
	private String  h;

	@JsonProperty("image_url")
	private String  image_url;

	@JsonProperty("audio_url")
	private String  audio_url;

	@JsonProperty("tags")
	private String tags;

	@JsonProperty("title")
	private String title;

	@JsonProperty("dt")
	private String  dt;

	private String lat;
	private String lng;
	private String thumbnail;
	private String subposts;

	public String getAudio_Url() {
		// String concatenation turns a null audio_url into the base address followed by the text
		// null, so the result is never null; a stored a/b.mp3 returns the base plus a/b.mp3.
		return "http://api.photoapp.example/"+ audio_url;
	}

	public String getDt() {
		return dt;
	}

	public String getHigh() {
		return h;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return "http://api.photoapp.example/"+ image_url;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getSubPosts() {
		return subposts;
	}

	public String getTags() {
		return tags;
	}

	/**
	 * Prefixes the path in the same way, so a missing thumbnail still yields a non-null string
	 * ending in null.
	 */
	public String getThumbnail() {
		return "http://api.photoapp.example/"+ thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public String getWidth() {
		return w;
	}

	public void setAudio_Url(String audio_url) {
		this.audio_url = audio_url;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public void setHigh(String h) {
		this.h = h;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image_url) {
		this.image_url = image_url;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setSubPost(String subposts) {
		this.subposts = subposts;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWidth(String w) {
		this.w = w;
	}
}
