package android.BYDRMAIN;

/**
 * A plain holder for one shop entry, with package-private fields.
 */
public class ShopData {
	String text;
	int num;
	int id;
	int send;
	int money;
}
