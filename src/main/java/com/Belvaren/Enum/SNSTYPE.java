/*
 * Third-party login kinds numbered by ordinal: WEIBO is 0 and the other is 1.
 */
package com.Belvaren.Enum;

/**
 * 
 * 第三方登录分类
 *
 */
public enum SNSTYPE {
	WEIBO,
	FASCAEBOOK;
	
	public static SNSTYPE forValue(int value) { return values()[value]; }
	public int getValue() { return this.ordinal(); }
}
