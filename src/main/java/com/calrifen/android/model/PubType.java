/*
 * Binds a publish type from JSON, an id under "pubTypeId" and a name under "name"; that id key
 * matches the name PublishForm gives its own pubTypeId field.
 */
package com.calrifen.android.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class PubType implements Serializable{
	@JsonProperty("pubTypeId")
	private String pubTypeId;
	@JsonProperty("name")
	private String name;
	public String getName() {
		return name;
	}
	public String getPubTypeId() {
		return pubTypeId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPubTypeId(String pubTypeId) {
		this.pubTypeId = pubTypeId;
	}
	
}
