/*
 * Two callbacks that report a payment's outcome: completed or cancelled.
 */
package android.BYDRMAIN;

/** 付费结果 */
public interface CallBackPayOver {
	void payOK();

	void payCancel();
}
