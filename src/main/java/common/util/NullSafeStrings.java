/*
 * Orders strings with null after every non-null value and reduces compareTo's difference to -1, 0
 * or 1.
 */
package common.util;

public class NullSafeStrings {
	/**
	 * 比较两个字符串的大小, null排在最后
	 */
	public static int compare(String first, String second) {
		if (first == null && second == null) {
			return 0;
		}
		if (first == null) {
			return 1;
		}
		if (second == null) {
			return -1;
		}
		int diff = first.compareTo(second);
		if (diff == 0) {
			return 0;
		}
		if (diff > 0) {
			return 1;
		}
		return -1;
	}

}
