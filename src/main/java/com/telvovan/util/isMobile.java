/*
 * Whole-string regex checks. Null input throws NullPointerException, and an e-mail domain needs at
 * least one dot.
 */
package com.telvovan.util;

/**
 * 手机号码和邮箱的格式检查。
 */
public class isMobile {

	/** 11 位手机号码：1 开头，第二位 3 到 9 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("1[3-9]\\d{9}");
	}

	public static boolean isEmailNO(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
