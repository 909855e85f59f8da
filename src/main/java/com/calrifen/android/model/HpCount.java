/*
 * Serializable Jackson model of a user's id, name and avatar path, plus follower and following
 * counts. getUser_avatar puts the same fixed base address in front of the stored path as
 * HpConMuseum does. Every value, counts included, is kept as a string.
 */
package com.calrifen.android.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class HpCount implements Serializable {

	@JsonProperty("user_id")
	private String  user_id;

	@JsonProperty("user_name")
	private String user_name;

	@JsonProperty("user_avatar")
	private String user_avatar;

	String follower_count;
	String following_count;

	public String getFollower_count() {
		return follower_count;
	}

	public String getFollowing_count() {
		return following_count;
	}

	public String getUser_avatar() {
		// A null user_avatar still returns the base address followed by the text null.
		return "http://api.photoapp.example/"+ user_avatar;
	}

	public String getUser_id	() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setFollower_count(String follower_count) {
		this.follower_count = follower_count;
	}

	public void setFollowing_count(String following_count) {
		this.following_count = following_count;
	}

	/**
	 * setId is the only setter that writes user_id, so it has no setUser_id counterpart to match
	 * getUser_id.
	 */
	public void setId(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
