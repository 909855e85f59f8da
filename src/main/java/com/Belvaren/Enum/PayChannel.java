/*
 * Payment channels identified by position: forValue(0) is PAYPAL_EC, and an index outside 0 to 17
 * throws ArrayIndexOutOfBoundsException.
 */
package com.Belvaren.Enum;

public enum PayChannel {
	 PAYPAL_EC,
	 ALIPAY_WEB,
	YEEPAY_WEB,
	MYCARD_WEB,
	TENPAY_WEB,
	MO9,
	TAPJOY,
	LONGQI_NATIVE,
	KRLG,// 韩国LG话费支付
	KRSKT, //韩国SKT话费支付
	KRKT, //韩国kt话费支付
	KRNHN, //韩国NHN话费支付
	GOOGLE_IAP,	// 谷歌应用充值
	ADWAYS_NATIVE, // 宏通点卡
	ALIPAY_NATIVE,
	payPal,
    UNION,
    SOHU;

	
	public static PayChannel forValue(int value) { return values()[value]; }
	public int getValue() { return this.ordinal(); }
}
