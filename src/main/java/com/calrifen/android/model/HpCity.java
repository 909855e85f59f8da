/*
 * JSON model of a city list entry: Jackson sets the name from key "name", and callers only read
 * it.
 */
package com.calrifen.android.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 城市列表项（热门城市、全部城市）
 */
public class HpCity implements Serializable {
	@JsonProperty("name")
	private String name;

	public String getName() {
		return name;
	}
}
