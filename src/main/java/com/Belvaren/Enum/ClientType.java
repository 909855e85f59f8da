package com.Belvaren.Enum;

/// <summary>
/// 客户端类型:
/// ipad		苹果平板
/// iphone		苹果手机
/// wp7			微软7.5
/// wp8			微软8虚拟机跳转
/// android		安卓WebView
/// blackBerry	黑莓
/// androidNewWindow	安卓new window（目前使用客户端类型） 
/// flashIpad 苹果平板	WebView
/// flashIphone 苹果手机	WebView
/// flashAndroid 安卓手机	WebView
///	flashWp7 微软7.5	WebView
///	flashWp8 微软8虚拟机跳转	WebView
/// wp8NewWindow 微软8虚拟机内置浏览器  
/// wp8PostMsg 微软8虚拟机内置浏览器(回传数据)
/// blackBerryNewWindow 黑莓	new window
/// </summary>
public enum ClientType {
	ipad,
	iphone,
	wp7,
	wp8,
	android,
	blackBerry,
	androidNewWindow,
	flashIpad,
	flashIphone,
	flashAndroid,
	flashWp7,
	flashWp8,
	wp8NewWindow,
	wp8PostMsg,
	blackBerryNewWindow;
	
	public static ClientType forValue(int value) { return values()[value]; }
	public int getValue() { return this.ordinal(); }
}
