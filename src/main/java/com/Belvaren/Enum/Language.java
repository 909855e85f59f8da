/*
 * Language codes whose int form is the ordinal, so reordering the constants changes every stored
 * number.
 */
package com.Belvaren.Enum;

public enum Language {
	
	defaultLanguage,
	CHS,
	CHT,
	EN,
	KR,
	JP,
	FR,
	DE,
	RU,
	PT;
	
	public static Language forValue(int value) { return values()[value]; }
	public int getValue() { return this.ordinal(); }
}
