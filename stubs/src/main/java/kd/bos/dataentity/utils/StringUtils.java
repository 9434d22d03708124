/*
 * Stand-in for the platform's string helpers, which are outside code not available here; each
 * member hands on to commons-lang3.
 */
package kd.bos.dataentity.utils;

public class StringUtils {

	public static String repeat(char ch, int count) {
		return org.apache.commons.lang3.StringUtils.repeat(ch, count);
	}

	public static boolean isBlank(String str) {
		return org.apache.commons.lang3.StringUtils.isBlank(str);
	}
}
