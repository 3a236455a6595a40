/*
 * Converts Chinese characters to lowercase toneless pinyin through one shared instance whose
 * format is fixed at construction. For a character with several readings, getSelling keeps the
 * first reading whose initial matches the GB2312 block letter from gbLetter, and otherwise keeps
 * the first reading.
 */
package com.synerex.mobile.metting.util;

import java.nio.charset.Charset;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（用 pinyin4j），用于取排序字母和按拼音搜索。
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	/** GB2312 一级汉字按读音排列：各首字母区的起始区位码（最后一个为区末），用于多音字取常用读音 */
	private static final int[] GB_SECTIONS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
			3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	/**
	 * These 23 letters pair with the 24 bounds above: letter i covers codes from GB_SECTIONS[i] up
	 * to GB_SECTIONS[i + 1], so the i + 1 lookup stays in range.
	 */
	private static final String GB_LETTERS = "abcdefghjklmnopqrstwxyz";

	private HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 把字符串中的汉字转为小写无声调拼音（多音字取 GB2312 排列所在的读音，否则取第一个读音），其余字符原样保留
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// A conversion error or a non-Chinese character leaves pinyins null, so the character
			// is copied as is.
			if (pinyins != null && pinyins.length > 0) {
				String pinyin = pinyins[0];
				char letter = gbLetter(c);
				for (String p : pinyins) {
					if (p.charAt(0) == letter) {
						pinyin = p;
						break;
					}
				}
				buffer.append(pinyin);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/** 一级汉字在 GB2312 中所在读音的首字母，其他字符为 0 */
	private static char gbLetter(char c) {
		byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
		if (b.length == 2) {
			// Bytes 0xB0 0xA1 give (176 - 160) * 100 + 1 = 1601, which falls in the first block,
			// so the letter is 'a'. Codes outside 1601..5589 return 0, which matches no reading.
			int code = ((b[0] & 0xff) - 160) * 100 + (b[1] & 0xff) - 160;
			for (int i = 0; i < GB_LETTERS.length(); i++) {
				if (code >= GB_SECTIONS[i] && code < GB_SECTIONS[i + 1]) {
					return GB_LETTERS.charAt(i);
				}
			}
		}
		return 0;
	}
}
