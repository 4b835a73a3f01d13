/*
 * Shows a paged list of topics in three tabs: all, friends and the user's own. Each tab has its
 * own backing list, adapter and in-flight flag, while the ListView, the total-count label and the
 * inherited paging fields are shared. A tab click sets mTopicType, attaches that tab's adapter,
 * releases the other two and refreshes, which clears the tab's list and requests page 1. Scroll
 * callbacks record the last visible position and call getNextPage, which requests the following
 * page only at the last row. Fetch results are appended, and the shared paging fields change only
 * if the fetched tab is still the selected one.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.adapter.TopicalListAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.Topical;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 话题视图
 *
 */
public class TopicView extends BaseView implements AbsListView.OnScrollListener {
	/**
	 * 每页显示的话题条数
	 */
	private static final int PAGE_SIZE = 8;
	/**
	 * 话题列表
	 */
	private ListView mLvTopic;
	/**
	 * 新建话题按钮
	 */
	private Button mBtNewTopic;
	/**
	 * 全部话题列表
	 */
	private TopicalListAdapter mAdapterAll;
	/**
	 * 我的话题列表
	 */
	private TopicalListAdapter mAdapterMy;
	/**
	 * 好友话题列表
	 */
	private TopicalListAdapter mAdapterFriend;

	// 0：全部，1：好友，2：我的
	private int mTopicType = 0;
	/**
	 * 话题总个数
	 */
	private TextView mTvTotalCount;

	/**
	 * Backing lists handed to the adapters through setItems; fetch callbacks append pages to them,
	 * and fetchData and release clear them.
	 */
	private List<Topical> mAllTopics = new ArrayList<Topical>();
	private List<Topical> mMyTopics = new ArrayList<Topical>();
	private List<Topical> mFriendTopics = new ArrayList<Topical>();

	/**
	 * One in-flight flag per tab, set before each request and cleared in both callbacks, so
	 * fetchData and getNextPage never start a second request for the same tab.
	 */
	private boolean mIsFetchingAll = false;
	private boolean mIsFetchingMy = false;
	private boolean mIsFetchingFriend = false;

	public TopicView(Context context) {
		super(context);
	}

	public TopicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initView() {
		// 设置游戏名
		TextView tvGameName = (TextView) findViewById(ResourcesUtil.getId("gcTvGameName"));
		tvGameName.setText(GameCommunityMain.getInstance().getAppName());
		// 设置游戏图标
		List<ResolveInfo> apps = Util.getLocalApps(mActivity);
		// Looks up the host game among the installed apps by package name; when it is not found,
		// the fixed Const.IMG_GAME image is used instead of the app icon.
		ResolveInfo app = Util.findApp(GameCommunityMain.getInstance().getPackageName(), apps);
		ImageView imgGameIcon = (ImageView) findViewById(ResourcesUtil.getId("gcIvGameIcon"));
		if (app != null) {
			imgGameIcon.setImageDrawable(app.activityInfo.loadIcon(mActivity.getPackageManager()));
		} else {
			imgGameIcon.setBackgroundResource(Const.IMG_GAME);
		}

		mTvTotalCount = (TextView) findViewById(ResourcesUtil.getId("gcTvTotalCount"));
		// The label shows 0 until the first successful fetch replaces it with the server's total.
		mTvTotalCount.setText(String.format(mActivity.getString(ResourcesUtil.getString("gc_topic_count")), 0));

		mLvTopic = (ListView) findViewById(ResourcesUtil.getId("gcLvTopics"));
		mLvTopic.setOnScrollListener(this);
		mLvTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Topical topical = (Topical) parent.getItemAtPosition(position);
				// Rows with no topic are ignored instead of opening the detail screen.
				if (topical == null) {
					return;
				}
				viewDetailTopical(topical);
			}
		});
		mLvTopic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				Topical topical = (Topical) parent.getItemAtPosition(position);
				if (topical == null) {
					return true;
				}
				// 如果是自己的话题，则可删除
				if (mTopicType != 1 && topical.getUserId().equals(mCurrentUserId)) {
					Util.showConfirmDialog(mActivity,
							mActivity.getString(ResourcesUtil.getString("gc_topical_confirm_delete")), new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (mTopicType == 0) {
										// The ListView position is used directly as an index into
										// the tab's backing list.
										deleteTopical(position, mAllTopics, mAdapterAll);
									} else if (mTopicType == 1) {
										deleteTopical(position, mFriendTopics, mAdapterFriend);
									} else {
										deleteTopical(position, mMyTopics, mAdapterMy);
									}
								}
							}, null);
					return true;
				}
				return false;
			}
		});

		// 初始化适配器
		mAdapterAll = new TopicalListAdapter(mActivity);
		mAdapterAll.setActivity(mActivity);

		mAdapterMy = new TopicalListAdapter(mActivity);
		mAdapterMy.setActivity(mActivity);
		mAdapterFriend = new TopicalListAdapter(mActivity);
		mAdapterFriend.setActivity(mActivity);

		TabView tabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));
		tabView.initView(new int[] { ResourcesUtil.getString("gc_topical_all"), ResourcesUtil.getString("gc_topical_friends"),
				ResourcesUtil.getString("gc_topical_myself") });
		tabView.setListener(0, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mTopicType = 0;
				mAdapterAll.setItems(mAllTopics);
				mLvTopic.setAdapter(mAdapterAll);
				// Leaving a tab releases the adapters of the other two, and refresh then reloads
				// the newly selected tab from page 1.
				mAdapterFriend.release();
				mAdapterMy.release();
				refresh();
			}
		});
		tabView.setListener(1, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mTopicType = 1;
				mAdapterFriend.setItems(mFriendTopics);
				mLvTopic.setAdapter(mAdapterFriend);
				mAdapterAll.release();
				mAdapterMy.release();
				refresh();
			}
		});
		tabView.setListener(2, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mTopicType = 2;
				mAdapterMy.setItems(mMyTopics);
				mLvTopic.setAdapter(mAdapterMy);
				mAdapterAll.release();
				mAdapterFriend.release();
				refresh();
			}
		});
		// Selecting the first tab here starts the first fetch while the view is still being set
		// up.
		tabView.click(0);

		// 新建话题
		mBtNewTopic = (Button) findViewById(ResourcesUtil.getId("btnCreateTopic"));
		mBtNewTopic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity, CommunityChildActivity.class);
				intent.putExtra("viewKey", "TOPIC_RELEASE");
				// Opens the create-topic screen inside CommunityChildActivity, selected by
				// viewKey, with request code 5.
				mActivity.startActivityForResult(intent, 5);
			}
		});

	}

	/**
	 * 查看话题详情
	 * 
	 * @param topical
	 */
	private void viewDetailTopical(Topical topical) {
		Intent intent = new Intent(mActivity, CommunityChildActivity.class);
		// The reply-list screen receives the topic's fields as extras under these keys.
		intent.putExtra("viewKey", "TOPIC_REPLY_LIST");// 查看话题评论列表
		intent.putExtra("topicalId", topical.getTopicalId());// 话题id
		intent.putExtra("content", topical.getContent());// 话题内容
		intent.putExtra("name", topical.getName());// 话题用户名称
		intent.putExtra("userId", topical.getUserId());// 话题用户ID
		intent.putExtra("responseNum", topical.getResponseNum());// 话题被响应人数
		intent.putExtra("createDate", topical.getCreateDate());// 话题创建时间
		mActivity.startActivity(intent);
	}

	/**
	 * 获取全部话题
	 * 
	 * @param pageIndex
	 */
	private void getAllTopicals(int pageIndex) {
		// The flag is raised before the asynchronous call, so scroll events that arrive while the
		// request runs are skipped.
		mIsFetchingAll = true;
		Topical.getAllTopicals(mCurrentGameId, pageIndex, PAGE_SIZE, new Topical.GetTopicalCallback() {

			@Override
			public void onFailure(String exceptionMessage) {
				mIsFetchingAll = false;
				Util.showMessage(mActivity, exceptionMessage);

				// On failure the header is shown again and the rows redrawn, leaving the list as
				// it was.
				mAdapterAll.setShowHeader(true);
				mAdapterAll.notifyDataChanged(true);
			}

			@Override
			public void onSuccess(List<Topical> topicals, int pageCount, int currentPage, long totalRows) {
				// The paging fields are shared by all tabs, so a late response for a tab the user
				// has already left does not overwrite the paging of the tab now shown.
				if (mTopicType == 0) {
					mPageCount = pageCount;
					mCurrentPage = currentPage;
				}
				mTotalRows = totalRows;
				mIsFetchingAll = false;
				// Pages accumulate; page 1 lands in a list that fetchData has just cleared.
				mAllTopics.addAll(topicals);

				mAdapterAll.setShowHeader(true);
				// Example: currentPage 2 with pageCount 3 keeps the next-page state on; at 3 of 3
				// it is turned off.
				mAdapterAll.setHasNextPage(currentPage < pageCount);
				mAdapterAll.notifyDataSetChanged();

				mTvTotalCount.setText(String.format(mActivity.getString(ResourcesUtil.getString("gc_topic_count")), mTotalRows));
			}
		});
	}

	/**
	 * 获取我的话题
	 * 
	 * @param pageIndex
	 */
	private void getMyTopicals(int pageIndex) {
		mIsFetchingMy = true;
		// The boolean argument is the only difference from the friends request, which passes true.
		Topical.getUserTopicals(false, pageIndex, PAGE_SIZE, new Topical.GetTopicalCallback() {

			@Override
			public void onFailure(String exceptionMessage) {
				mIsFetchingMy = false;
				Util.showMessage(mActivity, exceptionMessage);

				mAdapterMy.setShowHeader(true);
				mAdapterMy.notifyDataChanged(true);
			}

			@Override
			public void onSuccess(List<Topical> topicals, int pageCount, int currentPage, long totalRows) {
				// Type 2 is the user's own tab, so paging is only taken over when that tab is
				// still selected.
				if (mTopicType == 2) {
					mPageCount = pageCount;
					mCurrentPage = currentPage;
				}
				mTotalRows = totalRows;
				mIsFetchingMy = false;
				mMyTopics.addAll(topicals);

				mAdapterMy.setShowHeader(true);
				mAdapterMy.setHasNextPage(currentPage < pageCount);
				mAdapterMy.notifyDataSetChanged();

				mTvTotalCount.setText(String.format(mActivity.getString(ResourcesUtil.getString("gc_topic_count")), mTotalRows));
			}
		});
	}

	/**
	 * 获取好友话题
	 * 
	 * @param pageIndex
	 */
	private void getFriendTopicals(int pageIndex) {
		mIsFetchingFriend = true;
		Topical.getUserTopicals(true, pageIndex, PAGE_SIZE, new Topical.GetTopicalCallback() {

			@Override
			public void onFailure(String exceptionMessage) {
				mIsFetchingFriend = false;
				Util.showMessage(mActivity, exceptionMessage);

				mAdapterFriend.setShowHeader(true);
				mAdapterFriend.notifyDataChanged(true);
			}

			@Override
			public void onSuccess(List<Topical> topicals, int pageCount, int currentPage, long totalRows) {
				if (mTopicType == 1) {
					mPageCount = pageCount;
					mCurrentPage = currentPage;
				}
				mTotalRows = totalRows;
				mIsFetchingFriend = false;
				mFriendTopics.addAll(topicals);

				mAdapterFriend.setShowHeader(true);
				mAdapterFriend.setHasNextPage(currentPage < pageCount);
				mAdapterFriend.notifyDataSetChanged();

				mTvTotalCount.setText(String.format(mActivity.getString(ResourcesUtil.getString("gc_topic_count")), mTotalRows));
			}
		});
	}

	private void deleteTopical(int position, List<Topical> topicals, final TopicalListAdapter adapter) {
		// Copied into finals so the asynchronous callback can use the list and index captured at
		// long-click time.
		final List<Topical> targetTopicals = topicals;// 缓存目标列表信息
		final int index = position;// 缓存列表位置
		// An index outside the list makes get throw before any request is made.
		Topical item = targetTopicals.get(index);
		if (item != null) {
			Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_deleting"));
			Topical.DeleteTopicals(item.getTopicalId(), new Topical.DeleteCallback() {

				@Override
				public void onFailure(String exceptionMessage) {
					Util.showMessage(mActivity, mActivity.getString(ResourcesUtil.getString("gc_topical_delete_failed")) + exceptionMessage);
					Util.closeProgressDialog();
				}

				@Override
				public void onSuccess(String resultMessage) {
					Util.closeProgressDialog();
					// Removes by the captured index, then redraws the adapter that shows this
					// list.
					targetTopicals.remove(index);// 删除缓存数据
					adapter.notifyDataSetChanged();
					Util.showMessage(mActivity, resultMessage);

					// Keeps the shown total from going below zero.
					if (mTotalRows > 0)
						mTotalRows -= 1;
					mTvTotalCount.setText(String.format(mActivity.getString(ResourcesUtil.getString("gc_topic_count")), mTotalRows));
				}
			});
		}
	}

	@Override
	public void fetchData() {
		// Reloads only the selected tab, and does nothing while a request for that tab is already
		// running.
		if (mTopicType == 0) {
			if (!mIsFetchingAll) {
				mAllTopics.clear();
				// The header is hidden while page 1 loads and shown again by either callback.
				mAdapterAll.setShowHeader(false);// 正在解析，不显示header
				mAdapterAll.notifyDataSetChanged();
				getAllTopicals(1);
			}
		} else if (mTopicType == 1) {
			if (!mIsFetchingFriend) {
				mFriendTopics.clear();
				mAdapterFriend.setShowHeader(false);// 正在解析，不显示header
				mAdapterFriend.notifyDataSetChanged();
				getFriendTopicals(1);
			}
		} else {
			if (!mIsFetchingMy) {
				mMyTopics.clear();
				mAdapterMy.setShowHeader(false);// 正在解析，不显示header
				mAdapterMy.notifyDataSetChanged();
				getMyTopicals(1);
			}
		}
	}

	@Override
	public void refresh() {
		fetchData();
	}

	@Override
	public void getNextPage() {
		// A page is requested only while pages remain, no fetch is running for the tab, the list
		// is not empty and the last visible row is the adapter's last row. Example: with 8 rows
		// and an adapter count of 8, a last visible position of 7 requests page mCurrentPage + 1.
		if (mCurrentPage < mPageCount) {
			if (mTopicType == 0) {
				if (!mIsFetchingAll && mAdapterAll != null) {
					if (mPosition != -1 && mPosition == mAdapterAll.getCount() - 1 && mAllTopics.size() > 0) {
						getAllTopicals(mCurrentPage + 1);
					}
				}
			} else if (mTopicType == 2) {
				if (!mIsFetchingMy && mAdapterMy != null) {
					if (mPosition != -1 && mPosition == mAdapterMy.getCount() - 1 && mMyTopics.size() > 0) {
						getMyTopicals(mCurrentPage + 1);
					}
				}
			} else if (mTopicType == 1) {
				if (!mIsFetchingFriend && mAdapterFriend != null) {
					if (mPosition != -1 && mPosition == mAdapterFriend.getCount() - 1 && mFriendTopics.size() > 0) {
						getFriendTopicals(mCurrentPage + 1);
					}
				}
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 列表项不足一屏时直接尝试加载下一页
		if (visibleItemCount == totalItemCount && totalItemCount > 1) {
			mPosition = view.getLastVisiblePosition();
			getNextPage();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 闲置状态
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// When scrolling stops, the busy mode is cleared and the rows are redrawn before the
			// next-page check.
			updateAdapterState(false);
			mPosition = view.getLastVisiblePosition();
			getNextPage();
			break;
		// 在触屏下滚动列表
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// Touch scrolling and flinging both put the adapter in busy mode until the list is
			// idle again.
			updateAdapterState(true);
			break;
		// 自动流畅滚动
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			updateAdapterState(true);
			break;
		}
	}

	/**
	 * Only the adapter of the selected tab has its busy state changed; rows are redrawn only when
	 * busy is cleared.
	 */
	private void updateAdapterState(boolean isBusy) {
		switch (mTopicType) {
		case 0:
			mAdapterAll.setBusy(isBusy);
			if (!isBusy) {
				mAdapterAll.notifyDataSetChanged();
			}
			break;
		case 1:
			mAdapterFriend.setBusy(isBusy);
			if (!isBusy) {
				mAdapterFriend.notifyDataSetChanged();
			}
			break;
		case 2:
			mAdapterMy.setBusy(isBusy);
			if (!isBusy) {
				mAdapterMy.notifyDataSetChanged();
			}
			break;
		}

	}

	@Override
	public void release() {

		// Empties all three lists and releases every adapter, whichever tab is shown.
		mAllTopics.clear();
		mMyTopics.clear();
		mFriendTopics.clear();

		mAdapterMy.release();
		mAdapterFriend.release();
		mAdapterAll.release();
	}

}
