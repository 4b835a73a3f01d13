/*
 * Plain holder grouping type, text, name strings and integer rate.
 */
package android.BYDRMAIN;

public class LuckyData {
	String type,text;
	int rate;
	String name;
}
