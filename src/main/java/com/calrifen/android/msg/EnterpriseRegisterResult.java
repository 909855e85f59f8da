/*
 * Extends BaseResult with two image URL strings from the reply, "headImage" and "imgUrl", each
 * null when its key is missing.
 */
package com.calrifen.android.msg;

import org.codehaus.jackson.annotate.JsonProperty;

public class EnterpriseRegisterResult extends BaseResult{
	@JsonProperty("headImage")
	private String headImage; // 头像url  
	@JsonProperty("imgUrl")
	private String imgUrl;
	public String getHeadImage() {
		return headImage;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
}
