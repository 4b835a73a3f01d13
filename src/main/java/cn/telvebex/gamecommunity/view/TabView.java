/*
 * Builds a strip of tab buttons from string resource ids and keeps exactly one styled as selected
 * after any click. initView creates one weighted wrapper and button per text, along with the
 * button and listener arrays that the other methods read. A tap or a call to click first runs
 * changeButtonStyle and then forwards to the listener stored for that index by setListener. Call
 * initView before setListener or click: until the arrays exist, both calls silently do nothing.
 * Calling it again replaces both arrays, which drops any stored listeners, and adds further
 * children unless removeViews ran first.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.telvebex.gamecommunity.utility.ResourcesUtil;

public class TabView extends LinearLayout {
	
	private Button mButtons[];
	private OnClickListener mListeners[];
	private Context mContext;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	public TabView(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public void initView(int[] texts, boolean isNeedSetMarginTop) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int left = mContext.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("gc_common_margin_2_5"));
		params.height = mContext.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("gc_normal_banner_height"));
		params.leftMargin = left;
		params.rightMargin = left;
		if (isNeedSetMarginTop) {
		    params.topMargin = mContext.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("gc_common_margin_2"));
		} else {
		    params.topMargin = 0;
		}
		this.setLayoutParams(params);
		// The same side inset is applied both as margin and as padding, so the tabs sit inside the
		// background by twice that amount on each side.
		this.setPadding(left, 0, left, 0);
		this.setGravity(Gravity.BOTTOM);
		this.setBackgroundResource(ResourcesUtil.getDrawableId("gc_normal_banner_background"));
		this.mButtons = new Button[texts.length];
		this.mListeners = new OnClickListener[texts.length];
		float textSize = mContext.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("gc_button_text_size_m"));
		int color = mContext.getResources().getColor(ResourcesUtil.getColor("gc_font_color_3"));
		LinearLayout.LayoutParams pLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams pButton = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Every wrapper shares these params with weight 1, so n tabs split the free space equally;
		// for example, three texts give each tab one third.
		pLayout.weight = 1f;
		pLayout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		pButton.gravity = Gravity.CENTER_HORIZONTAL;
		for (int i = 0; i < texts.length; i++) {
			// The index is copied into a final local so each anonymous listener keeps its own tab
			// position rather than the loop variable.
			final int pos = i;
			LinearLayout layout = new LinearLayout(mContext);
			layout.setLayoutParams(pLayout);
			Button button = new Button(mContext);
			button.setText(texts[i]);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			button.setTextColor(color);
			button.setGravity(Gravity.CENTER);
			button.setLayoutParams(pButton);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View rootview) {
					// Restyling happens before the caller's listener and runs even when no
					// listener is registered for this index.
					changeButtonStyle(pos);
					if (mListeners != null && mListeners[pos] != null) {
						// The registered listener receives null, not the button, so it must
						// identify the tab by which listener was called.
						mListeners[pos].onClick(null);
					}
				}
			});
			mButtons[i] = button;
			layout.addView(button);
			this.addView(layout);
		}
	}

    public void initView(int[] texts) {
        initView(texts, false);
    }
	
	/**
	 * The tab at idx gets the selected drawable and font color 4, and every other tab is reset to
	 * a transparent background and font color 3. Before the first click, no tab looks selected.
	 */
	private void changeButtonStyle(int idx) {
		for (int i = 0; i < mButtons.length; i++) {
			if (i == idx) {
				mButtons[i].setBackgroundResource(ResourcesUtil.getDrawableId("gc_icon_tab_selected"));
				mButtons[i].setTextColor(this.getResources().getColor(ResourcesUtil.getColor("gc_font_color_4")));
			} else {
				mButtons[i].setBackgroundColor(this.getResources().getColor(ResourcesUtil.getColor("gc_transparent")));
				mButtons[i].setTextColor(this.getResources().getColor(ResourcesUtil.getColor("gc_font_color_3")));
			}
		}
	}
	
	/**
	 * An index outside 0..length-1 is ignored without error, and a later call for the same index
	 * replaces the earlier listener.
	 */
	public void setListener(int idx, OnClickListener listener) {
		if (mListeners != null && idx > -1 && idx < mListeners.length) {
			mListeners[idx] = listener;
		}
	}

    public void click(int idx) {
        // performClick goes through the same listener as a user tap, so it both selects the tab
        // and notifies its registered listener.
        if (mButtons != null && idx > -1 && idx < mButtons.length) {
            mButtons[idx].performClick();
        }
    }

    public void removeViews() {
        this.removeAllViews();
    }

}
