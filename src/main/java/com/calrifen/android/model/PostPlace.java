/*
 * Carries a post place as four JSON-bound Strings: id, name, description and image reference. It
 * implements Serializable, and since every field is a String the whole object can be written with
 * Java serialization as is; absent JSON keys leave fields null.
 */
package com.calrifen.android.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class PostPlace implements Serializable {
	@JsonProperty("postPlaceId")
	private String postPlaceId;
	@JsonProperty("postPlaceName")
	private String postPlaceName;
	@JsonProperty("postPlaceDes")
	private String postPlaceDes;
	@JsonProperty("postPlaceImage")
	private String postPlaceImage;
	public String getPostPlaceDes() {
		return postPlaceDes;
	}
	public String getPostPlaceId() {
		return postPlaceId;
	}
	public String getPostPlaceImage() {
		return postPlaceImage;
	}
	public String getPostPlaceName() {
		return postPlaceName;
	}
	public void setPostPlaceDes(String postPlaceDes) {
		this.postPlaceDes = postPlaceDes;
	}
	public void setPostPlaceId(String postPlaceId) {
		this.postPlaceId = postPlaceId;
	}
	public void setPostPlaceImage(String postPlaceImage) {
		this.postPlaceImage = postPlaceImage;
	}
	public void setPostPlaceName(String postPlaceName) {
		this.postPlaceName = postPlaceName;
	}
}
