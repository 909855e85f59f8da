package com.calrifen.android.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Simple object representing user details
 */
public class UserDetails {
	/**
	 * There are no accessors. Jackson fills these private fields directly through the annotations.
	 */
	@JsonProperty("user_id") private String user_id;
	@JsonProperty("user_name") private String user_name;
}
