/*
 * Serializable Jackson model of a coupon, with its price, description, coupon price and id each
 * read as text from the matching JSON key.
 */
package com.calrifen.android.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Coupon implements Serializable {
	@JsonProperty("price")
	private String price;
	
	@JsonProperty("couponDes")
	private String couponDes;
	
	/**
	 * couponprice comes from a key separate from price. Both are strings, so any arithmetic needs
	 * parsing by the caller.
	 */
	@JsonProperty("couponprice")
	private String couponprice;
	
	@JsonProperty("couponId")
	private String couponId;

	public String getCouponDes() {
		return couponDes;
	}

	public String getCouponId() {
		return couponId;
	}

	public String getCouponprice() {
		return couponprice;
	}

	public String getPrice() {
		return price;
	}

	public void setCouponDes(String couponDes) {
		this.couponDes = couponDes;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public void setCouponprice(String couponprice) {
		this.couponprice = couponprice;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	
	
}
