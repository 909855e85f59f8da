/*
 * JSON model of one post image: Jackson fills the private field from key "image", and only a
 * getter is exposed.
 */
package com.calrifen.android.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 帖子图片
 */
public class HeadImg implements Serializable {
	@JsonProperty("image")
	private String image;

	public String getImage() {
		return image;
	}
}
