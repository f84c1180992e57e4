/*
 * Checks phone number formats with regular expressions; null is rejected, not thrown on.
 */
package com.zalvania.util;

import java.util.regex.Pattern;

/**
 * 号码校验
 */
public class BaseTool {

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		// The second digit must be 3 to 9, so 12345678901 fails.
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/**
	 * 固定电话（可带区号）或400/800服务号码，例如 010-12345678、400-0000000
	 */
	public static boolean isTelPhone(String phone) {
		return phone != null
				&& (Pattern.matches("^(0\\d{2,3}-?)?[1-9]\\d{6,7}$", phone)
						|| Pattern.matches("^[48]00-?\\d{3}-?\\d{4}$", phone));
	}
}
