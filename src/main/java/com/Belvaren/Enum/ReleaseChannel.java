package com.Belvaren.Enum;

/// <summary>
/// 发布渠道:
/// itunes 苹果商店
/// googlePlay Google Play商店
/// winPhone WP商店
/// blackberry 黑莓商店
/// </summary>
public enum ReleaseChannel {
	itunes,
	googlePlay,
	winPhone,
	win8,
	blackberry,
	
	t_store,	//T移动
	olleh,		//koolleh
	lg,
	wo,
	naver;
	
	public static ReleaseChannel forValue(int value) { return values()[value]; }
	public int getValue() { return this.ordinal(); }
}
