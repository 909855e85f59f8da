/*
 * Extends BaseResult with one "imgUrl" string, null when the reply lacks that key.
 */
package com.calrifen.android.msg;

import org.codehaus.jackson.annotate.JsonProperty;

public class ModifyHeadPhotoResult extends BaseResult {
	@JsonProperty("imgUrl")
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
