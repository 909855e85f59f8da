/*
 * JSON model of a post summary that also answers the inherited HpConMuseum getters: getId returns
 * postId, getTitle returns postName, and getLat and getLng return latitude and longitude, so code
 * written against HpConMuseum can show a Post. All fields come from the annotated JSON keys as
 * strings.
 */
package com.calrifen.android.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 帖子概要（列表、地图、PK）；跟帖列表的适配器按HpConMuseum显示
 */
public class Post extends HpConMuseum implements Serializable {
	@JsonProperty("postId")
	private String postId;
	@JsonProperty("postName")
	private String postName;
	@JsonProperty("name")
	private String name;
	@JsonProperty("image")
	private String image;
	@JsonProperty("imageurl_90")
	private String imageurl_90;
	@JsonProperty("longitude")
	private String longitude;
	@JsonProperty("latitude")
	private String latitude;
	@JsonProperty("follow_count")
	private String follow_count;

	public String getPostId() {
		return postId;
	}

	public String getPostName() {
		return postName;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getImageurl_90() {
		return imageurl_90;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getFollow_count() {
		return follow_count;
	}

	@Override
	public String getId() {
		return postId;
	}

	@Override
	public String getTitle() {
		return postName;
	}

	/**
	 * Writes this class's own image field, the one getImage reads; the override replaces the
	 * inherited setter.
	 */
	@Override
	public void setImage(String image) {
		this.image = image;
	}

	@Override
	public String getLat() {
		return latitude;
	}

	@Override
	public String getLng() {
		return longitude;
	}
}
