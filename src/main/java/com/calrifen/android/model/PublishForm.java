/*
 * Collects a publish request as Strings, each tagged with a FormProperty whose name matches its
 * field name. It carries the request's function name, account and token alongside the post's
 * title, content, type id, tags, location, flag, image list and audio, and it is Serializable.
 */
package com.calrifen.android.model;

import com.calrifen.android.annotation.FormProperty;

import java.io.Serializable;

public class PublishForm implements Serializable{
	@FormProperty(name="function")
	private String function;
	@FormProperty(name="account")
	private String account;
	@FormProperty(name="token")
	private String token;
	@FormProperty(name="postTitle")
	private String postTitle;
	@FormProperty(name="postContent")
	private String postContent;
	@FormProperty(name="pubTypeId")
	private String pubTypeId;
	@FormProperty(name="tags")
	private String tags;
	/**
	 * gps is one String, so any coordinate pair must already be joined into a single value before
	 * it is set.
	 */
	@FormProperty(name="gps")
	private String gps;
	/**
	 * ispro is text rather than a boolean; it holds whatever string is set, or null.
	 */
	@FormProperty(name="ispro")
	private String ispro;
	/**
	 * imageUrls is also one String, so several images must be packed into a single value by the
	 * caller.
	 */
	@FormProperty(name="imageUrls")
	private String imageUrls;
	@FormProperty(name="audio")
	private String audio;

	public String getAccount() {
		return account;
	}

	public String getAudio() {
		return audio;
	}

	public String getFunction() {
		return function;
	}

	public String getGps() {
		return gps;
	}

	public String getImageUrls() {
		return imageUrls;
	}

	public String getIspro() {
		return ispro;
	}

	public String getPostContent() {
		return postContent;
	}

	public String getPostTitle() {
		return postTitle;
	}

	public String getPubTypeId() {
		return pubTypeId;
	}

	public String getTags() {
		return tags;
	}

	public String getToken() {
		return token;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public void setImageUrls(String imageUrls) {
		this.imageUrls = imageUrls;
	}

	public void setIspro(String ispro) {
		this.ispro = ispro;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}

	public void setPubTypeId(String pubTypeId) {
		this.pubTypeId = pubTypeId;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setVideo(String video) {
	}

}
