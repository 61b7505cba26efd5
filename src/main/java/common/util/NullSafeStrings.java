package common.util;

public class NullSafeStrings {
	/**
	 * 比较两个字符串的大小, null排在最后
	 */
	public static int compare(String str1, String str2) {
		// Two nulls are equal. Otherwise any string sorts before null.
		if (str1 == null && str2 == null) {
			return 0;
		}
		if (str1 == null) {
			return 1;
		}
		if (str2 == null) {
			return -1;
		}
		// The result is reduced to -1, 0 or 1.
		int diff = str1.compareTo(str2);
		if (diff == 0) {
			return 0;
		}
		if (diff > 0) {
			return 1;
		}
		return -1;
	}

}
