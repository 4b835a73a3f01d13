/*
 * Clamps a value into a range; for example, rangeCheck(15, 0, 10) gives 10.
 */
package android.BYDR;

public class Utils {
	/** 限制在min与max之间 */
	public static long rangeCheck(long value, long min, long max) {
		return value < min ? min : value > max ? max : value;
	}
}
