/*
 * Checks strings against fixed patterns after trimming them. null always fails.
 */
package cn.ixritia.mmi.mbox_zhongguosw.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {

	/**
	 * 手机号码：11位，以1开头，第二位为3-9
	 */
	public static boolean isMobileNumber(String mobile) {
		// Because the input is trimmed, surrounding spaces pass. 12345678901 fails because its
		// second digit is 2.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile.trim());
	}

	/**
	 * 邮政编码：6位数字
	 */
	public static boolean checkPost(String post) {
		return post != null && Pattern.matches("^\\d{6}$", post.trim());
	}
}
