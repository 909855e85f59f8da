/*
 * One purchasable product of a payment channel, with every attribute held as a string read from
 * JSON.
 */
package com.Belvaren.Model;

import org.json.JSONObject;

public class PayChannelProductInfo {
	
	public String appId;
	public String gpId;
	/**
	 * Deserialize does not set this field, so it stays null until it is assigned elsewhere.
	 */
	public PayChanelInfo payChanelInfo;
	public String productCreateDate;
	public String productDefaultCurrency;
	public String productDefaultPrice;
	public String productId;
	public String productName;
	public String productPoint;
	public String productState;
	public String productType;
	
	/**
	 * Requires a non-null object. Each absent key is read as an empty string, and numbers keep
	 * their text form, so a price of 6 arrives as "6".
	 */
	public static PayChannelProductInfo Deserialize(JSONObject jsonObj){
		PayChannelProductInfo info = new PayChannelProductInfo();

		info.appId = jsonObj.optString("appId");
		info.gpId = jsonObj.optString("gpId");
	    info.productCreateDate = jsonObj.optString("productCreateDate");
	    info.productDefaultCurrency = jsonObj.optString("productDefaultCurrency");
	    info.productDefaultPrice = jsonObj.optString("productDefaultPrice");
	    info.productId = jsonObj.optString("productId");
	    info.productName = jsonObj.optString("productName");
	    info.productPoint = jsonObj.optString("productPoint");
	    info.productState = jsonObj.optString("productState");
	    info.productType = jsonObj.optString("productType");
	    
	    return info;
		
	}

}
