/*
 * Title bar that binds to child views found by resource id, switches their visibility by style and
 * opens a ToolMenuView popup from the menu icon. initView must run after the children exist and
 * before setTitleSytle, setText or showToolMenu, because those methods use the fields it assigns.
 * The stored window width and height are passed to the popup, which positions itself by its own
 * offsets. The title text is cached so getText does not read it back from the view.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.gamecommunity.utility.ResourcesUtil;

public class TitleBarView extends LinearLayout{
	
	public static final int TB_DEFAULT = 1;
	public static final int TB_TITLE = 2;
	/**
	 * setTitleSytle has no case for this value, so it falls to the default branch and shows every
	 * part.
	 */
	public static final int TB_NULL = 3;
	
	private LinearLayout mLnlLogo;
	private LinearLayout mLnlTitle;
	private ImageView mIvMenuTool;
	private TextView mTvTitle;
	
	private Context mContext;
	private int mWindowWidth;
	private int mWindowHeight;
	private int mTitleStyle = TB_DEFAULT;
	private String mText;
	
	private ToolMenuView mToolMenuView;
	
	public TitleBarView(Context context) {
        super(context);
        this.mContext = context;
    }
	
	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		
	}
	
	public void initView(int windowWidth, int windowHeight) {
		this.mWindowWidth = windowWidth;
		setWindowHeight(windowHeight);
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// These lookups search this view's own children, so the layout holding these ids must
		// already be inflated into it, or the fields stay null and later calls fail.
		mLnlLogo = (LinearLayout)findViewById(ResourcesUtil.getId("gcLnlTitleBarLogo"));
		mLnlTitle = (LinearLayout)findViewById(ResourcesUtil.getId("gcLnlTitleBarTitle"));
		mIvMenuTool = (ImageView)findViewById(ResourcesUtil.getId("gcIvMenuTool"));
		mTvTitle = (TextView)findViewById(ResourcesUtil.getId("gcTvTitleBarText"));
	
		// A new popup helper is created on every initView call, and it inflates its menu
		// immediately in its constructor.
		mToolMenuView = new ToolMenuView(mContext);
		
		mIvMenuTool.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The height is read through the getter at click time, so a value later stored by
				// showToolMenu or setWindowHeight is the one passed on.
				mToolMenuView.show(mWindowWidth, getWindowHeight(), mIvMenuTool);
			}
		});

		setTitleSytle(TB_DEFAULT);
	}

	/**
	 * The popup is shown again only if it is already open; otherwise only the stored size changes.
	 */
	public void showToolMenu(int windowWidth, int windowHeight){
	    this.mWindowWidth = windowWidth;
        setWindowHeight(windowHeight);
        mToolMenuView.showWhenSaveInstanceState(windowWidth, windowHeight, mIvMenuTool);
	}
	
	/**
	 * TB_TITLE hides the logo and menu icon and keeps the title. Any other value shows all three,
	 * yet it is still stored as given and returned by getTtleStyle.
	 */
	public void setTitleSytle(int titleSytle){
		switch(titleSytle){
		case TB_TITLE:
			mLnlLogo.setVisibility(View.GONE);
			mIvMenuTool.setVisibility(View.GONE);
			mLnlTitle.setVisibility(View.VISIBLE);
			break;
		case TB_DEFAULT:
		default:
			mLnlTitle.setVisibility(View.VISIBLE);
			mLnlLogo.setVisibility(View.VISIBLE);
			mIvMenuTool.setVisibility(View.VISIBLE);
		}
		mTitleStyle = titleSytle;
	}

	public int getTtleStyle(){
		return mTitleStyle;
	}

	public void setText(String text){
		mTvTitle.setText(text);
		mText = text;
	}
	
	public String getText(){
		return mText;
	}
	
	public void setWindowWidth(int mWindowWidth) {
		this.mWindowWidth = mWindowWidth;
	}

	public int getWindowWidth() {
		return mWindowWidth;
	}

	public void setWindowHeight(int mWindowHeight) {
		this.mWindowHeight = mWindowHeight;
	}

	public int getWindowHeight() {
		return mWindowHeight;
	}


}
