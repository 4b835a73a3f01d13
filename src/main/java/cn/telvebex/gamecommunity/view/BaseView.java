/*
 * Abstract base for screens built as LinearLayouts hosted in a BaseActivity. It holds paging state
 * (page, page count, total rows, position) that subclasses fill from the local database through
 * getStatus. setActivity links the view to its activity and copies the current game and user ids
 * from it. Most lifecycle hooks are empty defaults for subclasses to override; fetchData and
 * refresh must be implemented.
 */
package cn.telvebex.gamecommunity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.ListStatus;

public abstract class BaseView extends LinearLayout {

	protected Context mContext;
	/** 当前结果在第几页 */
	protected int mCurrentPage = 1;
	/** 总页数 */
	protected int mPageCount = 1;
	/** 总行数 */
	protected long mTotalRows = 0;
	/** 当前结果的当前位置 */
	protected int mPosition = 0;

	/** 此view所属activity */
	protected BaseActivity mActivity;
	protected String mCurrentGameId;
	protected String mCurrentUserId;

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public BaseView(Context context) {
		super(context);
		mContext = context;
	}

	/** 返回此view所属activity */
	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * The ids are copied once here, so a later change in the activity does not reach this view
	 * until setActivity is called again.
	 */
	public void setActivity(BaseActivity activity) {
		this.mActivity = activity;
		mCurrentGameId = activity.getCurrentGameId();
		mCurrentUserId = activity.getCurrentUserId();
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, MenuInflater inflater) {

	}

	/**
	 * By default every context item reports itself as handled.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		return true;
	}

	/** 从功能activity处返回结果activity时，进行页面的刷新 **/
	public void onViewResult(int requestCode, Intent data) {

	}

	/** 初始化页面 **/
	public void initView() {

	}

	/** 数据显示方法，View层负责判断是否是第1次调用 **/
	public abstract void fetchData();

	/** 根据传入的intent初始化数据 **/
	public void initData(Intent intent) {

	}

	/**
	 * <ul>
	 * <li>如果view中有本地数据库的缓存数据，需要在此方法中刷新</li>
	 * <li>Activity运行一次生命周期中，可能被多次调用</li>
	 * </ul>
	 */
	public void onResume() {

	}

	/**
	 * <ul>
	 * <li>一般此方法用于删除Handler或其他持有activity引用变量</li>
	 * </ul>
	 */
	public void release() {

	}

	/** 刷新页面 **/
	public abstract void refresh();

	/** 获取下一页结果 **/
	protected void getNextPage() {

	}

	/**
	 * 通过listStatusKey获取数据库中的CurrentPage、PageCount和TotalRows
	 * @param context
	 * @param listStatusKey
	 */
	protected void getStatus(Context context, String listStatusKey) {
		// If no status is saved under this key, the current paging values stay as they were, for
		// example the defaults of page 1 of 1 with 0 rows.
		ListStatus ls = DBHelper.getHelper(context).getListStatus(listStatusKey);
		if (ls != null) {
			mCurrentPage = ls.getCurrentPage();
			mPageCount = ls.getPageCount();
			mTotalRows = ls.getTotalRows();
		}
	}
	
	/** 此view显示的title **/
	private String mTitleText;

	public void setTitleText(String titleText) {
		this.mTitleText = titleText;
	}

	public String getTitleText() {
		return mTitleText;
	}
}
