/*
 * JSON model of one post in a PK, filled by Jackson from the annotated keys. Coordinates, the
 * master flag and the vote count all arrive and stay as strings, so callers parse them themselves.
 * Only the vote count has a setter, so it can be replaced without deserializing again.
 */
package com.calrifen.android.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * PK中的一个帖子，票数为整数字符串
 */
public class PKDetailPost implements Serializable {
	@JsonProperty("postId")
	private String postId;
	@JsonProperty("name")
	private String name;
	@JsonProperty("imageurl_300")
	private String imageurl_300;
	@JsonProperty("longitude")
	private String longitude;
	@JsonProperty("latitude")
	private String latitude;
	@JsonProperty("isMaster")
	private String isMaster;
	@JsonProperty("ticketNum")
	private String ticketNum;

	public String getPostId() {
		return postId;
	}

	public String getName() {
		return name;
	}

	public String getImageurl_300() {
		return imageurl_300;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getIsMaster() {
		return isMaster;
	}

	public String getTicketNum() {
		return ticketNum;
	}

	public void setTicketNum(String ticketNum) {
		this.ticketNum = ticketNum;
	}
}
