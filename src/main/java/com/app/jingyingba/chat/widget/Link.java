/*
 * Patterns for web addresses with or without a scheme, email addresses, and phone numbers written
 * either as 11 digits beginning with 1 or as a 0-prefixed area code, a dash and 7 or 8 digits.
 */
package com.app.jingyingba.chat.widget;

/**
 * 消息文字中识别为链接的正则：网址、邮箱、电话
 */
public class Link {
	/**
	 * Without a scheme, a host has to end in one of the six listed suffixes, so "example.com/a"
	 * matches but "example.io" does not.
	 */
	public static final String web = "(?:https?://|www\\.)[\\w\\-.~:/?#@!$&'*+,;=%]+"
			+ "|[A-Za-z0-9\\-]+(?:\\.[A-Za-z0-9\\-]+)*\\.(?:com|cn|net|org|edu|gov)(?:/[\\w\\-.~:/?#@!$&'*+,;=%]*)?";
	public static final String email = "[\\w.%+\\-]+@[A-Za-z0-9\\-]+(?:\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}";
	public static final String phone = "1[3-9]\\d{9}|0\\d{2,3}-\\d{7,8}";
}
