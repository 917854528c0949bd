/*
 * Blank checks used before parsing server answers. After trimming, "null" also counts as blank, so
 * " null " is blank.
 */
package cn.ixritia.mmi.mbox_zhongguosw.util;

public class StringUtil {
	/**
	 * 空、全是空白或JSON的"null"时为真
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
}
