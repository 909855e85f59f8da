/*
 * Names of user-service operations. The int form is the ordinal, so forValue(0) is activeGame and
 * any value past 12 throws.
 */
package com.Belvaren.Enum;

public enum UserServiceNames {
	
	activeGame,
	changeUserNameAndPwd,
	startGameJson,
	checkUserActivedJson,
	changePwd,
	forgetPwd,
	checkGameActivatedByUdid,
	bindEmail,
	bindEmailJson,
	checkEmailIsExists,
	validateLoginKey,
	GetCaptcha,
	checkCaptcha;
	
	public static UserServiceNames forValue(int value) { return values()[value]; }
	public int getValue() { return this.ordinal(); }

}
