/*
 * Unboxes wrappers, turning null into false or zero.
 */
package common.util;

public class NullSafeUnbox {
	public static boolean unboxBoolean(Boolean b) {
		return b == null ? false : b;
	}
	
	public static int unboxInt(Integer value) {
		return value == null ? 0 : value;
	}
}
