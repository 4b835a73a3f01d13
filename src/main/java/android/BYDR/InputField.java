/*
 * A single-line text box item that mirrors its text into the activity's shared EditText. Pressing
 * then releasing inside its rect makes it the focus, sets the EditText's length filter and input
 * type, copies this field's text into it and raises the soft keyboard. Work on the EditText is
 * posted to the static handler. The pending flag keeps draw from reading the EditText back until
 * the posted setText has run. While focused, draw pulls the typed text each frame and inserts a
 * blinking cursor glyph.
 */
package android.BYDR;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.InputFilter;

public class InputField extends Item {
	private String text = "";
	int lineCount;
	boolean selected;
	/**
	 * Installed as a LengthFilter on the EditText when this field takes focus.
	 */
	private int maxLength = 1000000;
	private int inputType = TYPE_CLASS_TEXT;
	/**
	 * Set on the render thread and cleared by the runnable on the handler's thread, so it is
	 * volatile.
	 */
	private volatile boolean pending;

	public static final int TYPE_CLASS_TEXT = 0x00000001;
	public static final int TYPE_CLASS_NUMBER = 0x00000002;
	public static final int TYPE_CLASS_PHONE = 0x00000003;
	public static final int TYPE_CLASS_DATETIME = 0x00000004;

	/**
	 * Must be assigned before setText or action is called.
	 */
	public static Handler handler;

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setInputType(int inputType) {
		this.inputType = inputType;
	}

	static InputField focus;

	public InputField(int x, int y, int w, int h) {
		super(x, y);
		this.w = w;
		this.h = h;
		rect = new Rect(x, y, x + w, y + h);
	}

	final Runnable callSoftInput = new Runnable() {
		public void run() {
			GameActivity.editText.requestFocus();
			GameSurfaceView.showInput();
		}
	};

	final Runnable setText = new Runnable() {
		public void run() {
			GameActivity.editText.setText(text.toCharArray(), 0, text.length());
			int l = text.length();
			// The length filter may have truncated the text, so the caret is clamped to maxLength.
			if (l > maxLength) {
				l = maxLength;
			}
			GameActivity.editText.setSelection(l);
			pending = false;
		}
	};

	public void setText(String text) {
		this.text = text;
		pending = true;
		handler.post(setText);
	}

	@Override
	public void draw(Graphics g) {
		if (focus == this && !pending) {
			text = GameActivity.editText.getText().toString();
		}
		g.setColor(Color.WHITE);
		g.drawLine(x, y + h, x + w, y + h);
		// The caret comes from the shared EditText even when unfocused, and is clamped to this
		// field's text length.
		int cursor = GameActivity.editText.getSelectionEnd();
		if (cursor > text.length()) {
			cursor = text.length();
		}
		if (focus == this) {
			StringBuffer tb = new StringBuffer(text);
			// lineCount advances once per draw: two frames show a blank, then two show a bar,
			// giving a four-frame blink.
			if ((lineCount % 4) < 2) {
				tb.insert(cursor, "　");
			} else {
				tb.insert(cursor, "｜");
			}
			g.drawString(tb.toString(), x + w / 2, y + h-3, Graphics.BOTTOM
					| Graphics.HCENTER);
		} else {
			g.drawString(text, x + w / 2, y + h-3, Graphics.BOTTOM
					| Graphics.HCENTER);
		}
		lineCount++;
	}

	@Override
	public void action() {
		// A press inside the rect sets selected; a release inside it on a later frame grants
		// focus.
		if (selected && Control.releaseRect(rect)) {
			focus = this;
			InputFilter fArray[] = new InputFilter[1];
			fArray[0] = new InputFilter.LengthFilter(focus.maxLength);
			GameActivity.editText.setFilters(fArray);
			GameActivity.editText.setInputType(focus.inputType);
			setText(focus.text);
			handler.post(callSoftInput);
			selected = false;
		} else {
			selected = Control.pressRect(rect) ;
		}
	}

	public String getText() {
		return text;
	}

}
