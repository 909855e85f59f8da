/*
 * JSON model of one sort option: Jackson fills id and name from the same-named keys, and both are
 * read-only.
 */
package com.calrifen.android.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 排序方式
 */
public class SortType implements Serializable {
	@JsonProperty("id")
	private String id;
	@JsonProperty("name")
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
