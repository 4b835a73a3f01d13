/*
 * Two callbacks: one for a dialog's confirm button and one for its cancel button.
 */
package android.BYDRMAIN;

/** 对话框按钮 */
public interface CallBackDialogAction {
	void ok();

	void cancel();
}
