/*
 * Plain holder for a coupon code's title, price, address and card number. It has no JSON
 * annotations, so any mapping goes by the accessor names.
 */
package com.calrifen.android.model;

public class CouponCode {
	private String title;
	private String price;
	private String address;
	/**
	 * Kept as a string, so leading zeros in the card number survive.
	 */
	private String cardno;
	public String getAddress() {
		return address;
	}
	public String getCardno() {
		return cardno;
	}
	public String getPrice() {
		return price;
	}
	public String getTitle() {
		return title;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
