/*
 * Comparator for a contact list sorted by pinyin. One output format (uppercase, no tone marks) is
 * built per comparator and reused for every character converted. Names are converted only when two
 * contacts share a letter.
 */
package com.app.jingyingba.view.book.util;

import com.app.jingyingba.entity.Contact;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Comparator;

/**
 * 按拼音比较联系人：先比分组字母（# 排在最后），同一字母内按姓名的拼音排序
 */
public class PinyinComparator implements Comparator<Contact> {
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public PinyinComparator() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	@Override
	public int compare(Contact o1, Contact o2) {
		String l1 = o1.getLetter() == null ? "#" : o1.getLetter();
		String l2 = o2.getLetter() == null ? "#" : o2.getLetter();
		if (!l1.equals(l2)) {
			if ("#".equals(l1)) {
				return 1;
			}
			if ("#".equals(l2)) {
				return -1;
			}
			// Plain string comparison, so lowercase or multi-character letters sort by their char
			// codes.
			return l1.compareTo(l2);
		}
		return pinyin(o1.getName()).compareTo(pinyin(o2.getName()));
	}

	/** 汉字转为大写拼音，其它字符原样保留 */
	private String pinyin(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : (name == null ? "" : name).toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// A character with several readings uses the first one. Anything pinyin4j cannot
			// convert, such as a Latin letter, digit or space, stays as itself in uppercase, so
			// "Li 明" becomes "LI MING".
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c).toUpperCase());
		}
		return sb.toString();
	}
}
