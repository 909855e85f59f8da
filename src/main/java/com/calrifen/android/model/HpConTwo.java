/*
 * Jackson model of one discussion entry, holding ids for the entry, the post and the user, plus
 * the user name, an image, the discussContent text and its date, all as strings. Unlike
 * HpConMuseum and HpCount, its getImage returns the stored value unchanged.
 */
package com.calrifen.android.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class HpConTwo {

	@JsonProperty("id")
	private String  id;

	@JsonProperty("post_id")
	private String  post_id;

	/**
	 * The JSON key username is read and written through getUser_name and setUser_name, so the
	 * accessor names and wire names differ.
	 */
	@JsonProperty("username")
	private String username;

	@JsonProperty("user_id")
	private String user_id;

	@JsonProperty("image")
	private String  image;

	@JsonProperty("discussContent")
	private String discussContent;

	@JsonProperty("date")
	private String date;

	public String getDate() {
		return date;
	}

	public String getDiscussContent() {
		return discussContent;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returned exactly as stored, with no base address added.
	 */
	public String getImage() {
		return image;
	}

	public String getPost_id() {
		return post_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return username;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDiscussContent(String discussContent) {
		this.discussContent = discussContent;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_name(String username) {
		this.username = username;
	}
}
