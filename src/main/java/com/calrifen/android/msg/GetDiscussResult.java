/*
 * Extends BaseResult with one "discusserImage" string, null when the reply lacks that key.
 */
package com.calrifen.android.msg;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetDiscussResult extends BaseResult {
	@JsonProperty("discusserImage")
	private String discusserImage;

	public String getDiscusserImage() {
		return discusserImage;
	}

	public void setDiscusserImage(String discusserImage) {
		this.discusserImage = discusserImage;
	}
}
