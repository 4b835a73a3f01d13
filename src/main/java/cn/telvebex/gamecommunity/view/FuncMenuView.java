/*
 * Drives the three bottom menu entries, resolved by id name. A click posts a message to the
 * handler set by setHandler, with the entry's index in arg1, and changeBackground highlights one
 * entry. initView must run after the layout is inflated, because it looks up the entries and marks
 * entry 0 as selected.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.telvebex.gamecommunity.utility.ResourcesUtil;

/**
 * 主界面底部的功能菜单：互动、个人、游戏
 */
public class FuncMenuView extends LinearLayout {

	private static final String[] MENU_IDS = { "gcLnlMenuInteraction", "gcLnlMenuPersonal", "gcLnlMenuGame" };

	private View[] mMenus = new View[MENU_IDS.length];
	private FlipLayout mFlipLayout;
	private Handler mHandler;

	public FuncMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView() {
		for (int i = 0; i < mMenus.length; i++) {
			final int index = i;
			// Entries are found by name through ResourcesUtil, so the layout must contain all
			// three ids.
			mMenus[i] = findViewById(ResourcesUtil.getId(MENU_IDS[i]));
			mMenus[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 通知所属activity弹出该菜单
					if (mHandler != null) {
						// Sends what 0 with the entry index in arg1. The handler is read at click
						// time, so setHandler may come before or after initView; without one,
						// clicks are ignored.
						mHandler.sendMessage(mHandler.obtainMessage(0, index, 0));
					}
				}
			});
		}
		changeBackground(0);
	}

	/** 选中第screen个菜单 */
	public void changeBackground(int screen) {
		for (int i = 0; i < mMenus.length; i++) {
			// Only the matching index gets the selected drawable. An index outside 0 to 2 leaves
			// every entry transparent.
			if (i == screen) {
				mMenus[i].setBackgroundResource(ResourcesUtil.getDrawableId("gc_bg_func_menu_selected"));
			} else {
				mMenus[i].setBackgroundColor(getResources().getColor(ResourcesUtil.getColor("gc_transparent")));
			}
		}
	}

	public void setFlipLayout(FlipLayout flipLayout) {
		mFlipLayout = flipLayout;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}
}
