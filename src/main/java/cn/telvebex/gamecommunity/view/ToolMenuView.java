/*
 * Pop-up tool menu with two rows, one to switch account and one to refresh. The constructor builds
 * the whole PopupWindow through initPopup, and show places it at the top right, offset down by the
 * title-bar plus status-bar height. Each row consumes its own touches: changeBackground highlights
 * on press and calls performClick on release. That fires the click listener, which dismisses the
 * popup and then either starts CommunityChildActivity to show the login view or asks a
 * CommunityActivity context to fetch data again.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

public class ToolMenuView{
	
	private Context mContext;
	private PopupWindow mPopupWindow;
	
	/**
	 * getIcon receives these fields by value, so a category it loads from the database is not
	 * stored back; in this class they stay null, and each initPopup queries again.
	 */
	private Category mCgAccount;
	private Category mCgRefresh;
	
	private ImageView mIvChangeAccount;
	private ImageView mIvRefresh;
	
	// PopupWindow的Y偏移：标题栏高度加状态栏高度
	private int mPopupWindowTop= 0;
	private LayoutInflater mInflater;
	
	public ToolMenuView(Context context){
		this.mContext = context;
		
		initPopup();
	}
	
	public void show(int windowWidth, int windowHeight, View bindView){
		// The width and height arguments are unused. With RIGHT|TOP gravity the x offset of -5 and
		// the y offset are measured from the window's top-right corner.
		mPopupWindow.showAtLocation(bindView, Gravity.RIGHT | Gravity.TOP, -5, mPopupWindowTop);
	}
	
	public void showWhenSaveInstanceState(int windowWidth, int windowHeight, View bindView){
	    // Dismissing and re-showing re-attaches the popup through bindView at the current offsets;
	    // if it is closed, nothing happens.
	    if(mPopupWindow.isShowing()){
	        mPopupWindow.dismiss();
	        show(windowWidth, windowHeight, bindView);
	    }
	}
	
	public void initPopup() {
		
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View rootView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_popup"), null);
		
		LinearLayout switchingLayout = (LinearLayout) rootView.findViewById(ResourcesUtil.getId("gcLnSwitching"));
		LinearLayout refreshLayout = (LinearLayout) rootView.findViewById(ResourcesUtil.getId("gcLnRefresh"));
		
		mIvChangeAccount = (ImageView)rootView.findViewById(ResourcesUtil.getId("gcIvAccount")); 
		mIvRefresh = (ImageView)rootView.findViewById(ResourcesUtil.getId("gcIvRefresh")); 
		
		getIcon(mCgAccount, mIvChangeAccount, "CHANGEACCOUNT");
		getIcon(mCgRefresh, mIvRefresh, "REFRESH");
		
		// The final true makes the popup focusable, so it takes key and touch focus while open.
		mPopupWindow = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT
				, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setAnimationStyle(ResourcesUtil.getStyle("PopupAnimation"));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setClippingEnabled(false);
		// A non-null background is set alongside outside-touchable so that touches outside the
		// popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Returning false means no touch is intercepted, so every event reaches the popup's normal
		// handling.
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// The two dimensions are summed so the menu opens just below the title bar; for example,
		// 48 px plus 25 px gives a y offset of 73.
		mPopupWindowTop = mContext.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("gc_title_bar_view_height"));
		mPopupWindowTop += mContext.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("gc_status_bar_height"));
		
		switchingLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				changeBackground(view, event);
				
				// Returning true consumes every touch, so the view's own click detection never
				// runs; the click comes only from performClick in changeBackground.
				return true;
			}
		});
		
		// 切换帐号点击事件
		switchingLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
				if(mPopupWindow.isShowing()){
					mPopupWindow.dismiss();
				}
				// 跳转到用户登录界面
				Intent intent = new Intent(mContext, CommunityChildActivity.class);
				// CommunityChildActivity reads this key to decide which screen to show, so the
				// literal must match what it expects.
				intent.putExtra("viewKey", "USER_LOGIN");
				mContext.startActivity(intent);
				
			}
		});
		
		refreshLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {

				changeBackground(view, event);
				
				return true;
			}
		});
		
		refreshLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
			    // 隐藏工具菜单
                if(mPopupWindow.isShowing()){
                    mPopupWindow.dismiss();
                }
                
                //刷新主页面数据
                if(mContext instanceof CommunityActivity){
                   ((CommunityActivity)mContext).fetchData();
                }
			}
		});
	}
	
	/**
	 * The icon is first set to the default function image. A stored blob then replaces it with a
	 * decoded bitmap, and otherwise Category.getCategoryIcon loads it. If no category is found for
	 * the key, the default image remains.
	 */
	private void getIcon(Category category, ImageView icon, String key){
        if(category == null){
            category = DBHelper.getHelper(mContext).getCategory(key);
        }
        icon.setImageResource(Const.IMG_FUNC);
        if(category != null && category.getBlob() != null){
            icon.setImageBitmap(Util.getBitmapFromBytes(category.getBlob()));  
        }else if(category != null){
            Category.getCategoryIcon(mContext, icon, category);
        }
    }
	private void changeBackground(View view, MotionEvent event){
		// Only down, up and cancel change anything, so the highlight stays during moves. A release
		// anywhere, even after dragging off the row, still triggers the click.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN: 
			view.setBackgroundColor(Color.CYAN);
			break;
		case MotionEvent.ACTION_UP:
			view.setBackgroundColor(Color.TRANSPARENT);
			view.performClick();
			break;
		case MotionEvent.ACTION_CANCEL:
			view.setBackgroundColor(Color.TRANSPARENT);
			break;
		default:
			break;
		}
	}
}
