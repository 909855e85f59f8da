package com.calrifen.android.widget;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese to pinyin, a thin wrapper around pinyin4j (com.belerweb:pinyin4j).
 * Each Chinese character becomes its first pinyin reading (lower case, no tone),
 * other characters are kept as they are: "北京" -> "beijing". For a few characters whose first
 * reading is wrong in place names the place-name reading is taken ("长沙" -> "changsha").
 */
public class CharacterParser {
	private static CharacterParser instance;

	/** character -> reading it has in place names (长沙, 重庆, 厦门, 蚌埠, 成都) */
	private static final String PLACE_READINGS = "长chang 重chong 厦xia 蚌beng 都du";

	private final HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * @return the pinyin of text; null stays null
	 */
	public String getPinyin(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] readings = null;
			if (c > 127) {
				try {
					readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					readings = null;
				}
			}
			if (readings != null && readings.length > 0) {
				sb.append(placeReading(c, readings));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String placeReading(char c, String[] readings) {
		int at = PLACE_READINGS.indexOf(c);
		if (at >= 0) {
			int end = PLACE_READINGS.indexOf(' ', at);
			String wanted = PLACE_READINGS.substring(at + 1, end < 0 ? PLACE_READINGS.length() : end);
			for (String r : readings) {
				if (r.equals(wanted)) {
					return r;
				}
			}
		}
		return readings[0];
	}
}
