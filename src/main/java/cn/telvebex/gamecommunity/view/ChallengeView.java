/*
 * Shows a game's challenge screen: a header with the game name, the game icon and the user's win,
 * loss and honour stats, a button that opens arena creation, and one list shared by three tabs
 * (dynamic, arena, result). Clicking a tab stores its index and calls initListView, which swaps in
 * that tab's adapter and click handler and then calls refresh; fetchData then clears that tab's
 * list and requests page 1. Each tab has its own list, adapter and in-flight flag, but the
 * inherited paging fields mPageCount, mCurrentPage and mPosition are shared by all three tabs.
 * Scrolling to the last row calls getNextPage, which appends the following page. initView must run
 * before any fetch, because it binds the views and creates the adapters that the callbacks use.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.adapter.ChallengeArenaAdapter;
import cn.telvebex.gamecommunity.adapter.ChallengeDynamicAdapter;
import cn.telvebex.gamecommunity.adapter.ChallengeResultAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.resource.GameLevel;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class ChallengeView extends BaseView implements AbsListView.OnScrollListener {

	/**
	 * Number of challenges requested per page, for all three lists.
	 */
	private static final int PAGE_SIZE = 8;

	/**
	 * Sent only with the arena and result list requests, not with the dynamic one.
	 */
	private static final int VERSION = 2;
	
	/**
	 * 0 shows the dynamic list, 1 the arena list and 2 the result list; any other value leaves the
	 * list unchanged on refresh.
	 */
	private int mTabIndex = 0;// The index of the challenge view page
	/**
	 * Each list backs one tab's adapter: fetchData clears it and the list callbacks append to it.
	 */
	private List<Challenge> mChallengesDynamic;
	/**
	 * The arena item handler also passes this list and its adapter to the details dialog, so both
	 * work on the same data.
	 */
	private List<Challenge> mChallengesArena;
	private List<Challenge> mChallengesResult;

	private ListView mLvChallenges;
	private ChallengeResultAdapter mAdapterChallengeResult;
	private ChallengeArenaAdapter mAdapterChallengeArena;
	private ChallengeDynamicAdapter mAdapterChallengeDynamic;
	private Button mBtnCreate;
	
	private TextView mTvHonour;
	private TextView mTvResult;
	private ProgressBar mPbGettingUserChallenge;

	// Determine if the data is being downloaded
	private boolean mIsFetchingChallengeDynamic;
	private boolean mIsFetchingChallengeArena;
	private boolean mIsFetchingChallengeResult;
	/**
	 * Stops a second stats request while one is pending; initView and fetchData on the arena tab
	 * can both ask for one.
	 */
	private boolean mIsFetchingChallengeUser;

	/**
	 * Only the data lists and flags are set up here; views and adapters stay null until initView
	 * runs.
	 */
	public ChallengeView(Context context) {
		super(context);
		mChallengesDynamic = new ArrayList<Challenge>();
		mChallengesArena = new ArrayList<Challenge>();
		mChallengesResult = new ArrayList<Challenge>();

		mIsFetchingChallengeDynamic = false;
		mIsFetchingChallengeArena = false;
		mIsFetchingChallengeResult = false;
		mIsFetchingChallengeUser = false;
	}

	public ChallengeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mChallengesDynamic = new ArrayList<Challenge>();
		mChallengesArena = new ArrayList<Challenge>();
		mChallengesResult = new ArrayList<Challenge>();

		mIsFetchingChallengeDynamic = false;
		mIsFetchingChallengeArena = false;
		mIsFetchingChallengeResult = false;
		mIsFetchingChallengeUser = false;
	}

	@Override
	public void initView() {

		TextView tvGameName = (TextView) findViewById(ResourcesUtil
				.getId("gcTvTitle"));
		tvGameName.setText(GameCommunityMain.getInstance().getAppName());

		// Get game icon and set the game icon
		List<ResolveInfo> apps = Util.getLocalApps(mActivity);
		// Looks up the host game among the locally installed apps to show its icon, and falls back
		// to Const.IMG_GAME when it is not found.
		ResolveInfo app = Util.findApp(
				GameCommunityMain.getInstance().getPackageName(), apps);
		ImageView imgGameIcon = (ImageView) findViewById(ResourcesUtil
				.getId("gcIvGameIcon"));
		if (app != null) {
			imgGameIcon
					.setImageDrawable(app.activityInfo
							.loadIcon(mActivity.getPackageManager()));
		} else {
			imgGameIcon.setImageResource(Const.IMG_GAME);
		}

		mTvHonour = (TextView) findViewById(ResourcesUtil
				.getId("gcTvHornor"));
		mTvResult = (TextView) findViewById(ResourcesUtil
				.getId("gcTvResult"));
		mPbGettingUserChallenge = (ProgressBar) findViewById(ResourcesUtil
                .getId("gcPbWin"));
		

		mLvChallenges = (ListView) findViewById(ResourcesUtil
				.getId("gcTvChallenges"));
		// This view is the scroll listener, which is what triggers loading of later pages.
		mLvChallenges.setOnScrollListener(ChallengeView.this);

		mAdapterChallengeDynamic = new ChallengeDynamicAdapter(mActivity);

		mAdapterChallengeArena = new ChallengeArenaAdapter(mActivity);

		mAdapterChallengeResult = new ChallengeResultAdapter(mActivity);

		mBtnCreate = (Button) findViewById(ResourcesUtil
				.getId("gcBtnChallenge"));
		mBtnCreate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
				        CommunityChildActivity.class);
				intent.putExtra("viewKey", "CHALLENGE_CREATE_ARENA");
				mActivity.startActivity(intent);
			}

		});

		// Holds string resource ids, not text, and their order must match the listener indexes 0
		// to 2 set below.
		final int[] titleIndexes = { ResourcesUtil.getString("gc_challenge_dynamic"), 
		        ResourcesUtil.getString("gc_challenge_arena"), ResourcesUtil.getString("gc_challenge_result") };
		TabView tabView = (TabView) findViewById(ResourcesUtil
				.getId("gcTabView"));
		tabView.initView(titleIndexes);
		tabView.setListener(0, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setTabIndex(0);
				initListView();
			}

		});

		tabView.setListener(1, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setTabIndex(1);
				initListView();
			}

		});

		tabView.setListener(2, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setTabIndex(2);
				initListView();
			}

		});
		// Selects the tab that matches mTabIndex, which is 0 unless setTabIndex was called before
		// initView.
		tabView.click(getTabIndex());

		// Both calls run on each initView: the level cache is filled only when empty, and the
		// stats request is skipped if one is already pending.
		getGameCross();
		getUserChallenge();
		
	}
	
	/**
	 * While the request runs, the progress bar replaces the result text. On failure the message is
	 * shown and the stats fall back to zeros.
	 */
	private void getUserChallenge() {
		if (!mIsFetchingChallengeUser) {
			mIsFetchingChallengeUser = true;
			showProgress(true);
			Challenge.getUserChallenge(new Challenge.UserChallengeCallback() {
				
				@Override
				public void onSuccess(Challenge userChallenge) {
					mIsFetchingChallengeUser = false;
					showUserChallenge(userChallenge);
					showProgress(false);
				}
				
				@Override
				public void onFailure(String exceptionMessage) {
					Util.showMessage(mActivity, exceptionMessage);
					showUserChallenge(null);
					showProgress(false);
					mIsFetchingChallengeUser = false;
				}
			});
		}
	}
	
	/**
	 * Exactly one of the spinner and the result text is visible at a time.
	 */
	private void showProgress(boolean isShowProgressbar) {
		if (isShowProgressbar) {
			mPbGettingUserChallenge.setVisibility(View.VISIBLE);
			mTvResult.setVisibility(View.GONE);
		} else {
			mPbGettingUserChallenge.setVisibility(View.GONE);
			mTvResult.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * With a null challenge every value keeps its default, so the header reads zero wins, zero
	 * losses, "0%" and zero honour.
	 */
	private void showUserChallenge(Challenge userChallenge) {
		String winCount = "0";
		String failCount = "0";
		String percentWin = "0%";
		String honorPoints = "0";
		if (userChallenge!=null) {
			winCount = String.valueOf(userChallenge.getWinCount());
			failCount = String.valueOf(userChallenge.getLossCount());
			percentWin = String.valueOf(userChallenge.getWinRate());
			honorPoints = String.valueOf(userChallenge.getHonorPoints());
		}
		// The three string resources are joined into one pattern, so their placeholders must take
		// winCount, failCount and percentWin in that order; for example, 5 wins and 2 losses fill
		// the first two placeholders with "5" and "2".
		String result = mActivity
				.getString(ResourcesUtil.getString("gc_challenge_times_win"))
				+ mActivity
				.getString(ResourcesUtil.getString("gc_challenge_times_fail"))
				+ mActivity
				.getString(ResourcesUtil.getString("gc_challenge_percent_win"));
		result = String.format(result, winCount, failCount, percentWin);
		mTvResult.setText(result);
		mTvHonour.setText(String.format(
		        mActivity.getString(ResourcesUtil.getString("gc_challenge_honour")), honorPoints));
	}
	
	/**
	 * Rebinds the single ListView to the current tab's adapter and handler, then reloads that tab
	 * from page 1 through refresh.
	 */
	private void initListView() {
		if (getTabIndex() == 0) {
            mAdapterChallengeDynamic.setItems(mChallengesDynamic);
            mLvChallenges.setAdapter(mAdapterChallengeDynamic);
            // Clears the handler left by the arena or result tab, so dynamic rows do nothing when
            // tapped.
            mLvChallenges.setOnItemClickListener(null);
        } else if (getTabIndex() == 1) {
            mAdapterChallengeArena.setItems(mChallengesArena);
            mLvChallenges.setAdapter(mAdapterChallengeArena);
            mLvChallenges
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            // Null items are ignored, so only real challenges open the details
                            // dialog.
                            Challenge challenge = (Challenge) parent
                                    .getItemAtPosition(position);
                            if (challenge != null) {
                                ChallengeDetailsView view2 = ChallengeDetailsView
                                        .getInstance(mActivity);
                                view2.initView(mActivity, position,
                                        mChallengesArena, mAdapterChallengeArena);
                                view2.showAsDialog(mActivity);
                            }
                        }

                    });
        } else if (getTabIndex() == 2) {
            mAdapterChallengeResult.setItems(mChallengesResult);
            mLvChallenges.setAdapter(mAdapterChallengeResult);

            mLvChallenges
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            Challenge challenge = (Challenge) parent
                                    .getItemAtPosition(position);

                            // Only challenges with a nonzero type open the situation screen, which
                            // gets the type and id as extras.
                            if (challenge != null &&
                                    challenge.getChallengeType() != 0) {
                                Intent intent = new Intent(mContext,
                                        CommunityChildActivity.class);
                                intent.putExtra("viewKey", "CHALLENGE_SITUATION");
                                intent.putExtra("challengeType", challenge.getChallengeType());
                                intent.putExtra("challengeId", challenge
                                                .getChallengeId());
                                mActivity.startActivity(intent);
                            }
                        }

                    });
        }
		refresh();
	}

	/**
	 * Getting Challenge Dynamic List
	 * 
	 * @param page
	 *            Page number
	 */
	private void getChallengeDynamicList(int page) {
		// Sets the flag before the request so that getNextPage and fetchData do not start a second
		// load for this tab.
		mIsFetchingChallengeDynamic = true;
		Challenge.getChallengeDynamic(page, PAGE_SIZE, new Challenge.ListCallback() {

			@Override
			public void onSuccess(List<Challenge> challenges, int pageCount,
					int currentPage) {
				// The paging fields are shared, so a response updates them only when its tab is
				// still selected; a late reply for a tab the user has left cannot change the
				// current tab's paging.
				if (getTabIndex() == 0) {
					mPageCount = pageCount;
					mCurrentPage = currentPage;
				}
				mIsFetchingChallengeDynamic = false;

				// Results are appended, so page 1 depends on fetchData having cleared the list
				// first.
				mChallengesDynamic.addAll(challenges);

                mAdapterChallengeDynamic.setShowHeader(true);
                // For example, currentPage 2 of pageCount 3 keeps the next-page state on, and 3 of
                // 3 turns it off.
                mAdapterChallengeDynamic.setHasNextPage(currentPage < pageCount);
				mAdapterChallengeDynamic.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String exceptionMessage) {
				// Items already loaded stay in the list; the flag is cleared so a later scroll or
				// refresh can retry.
				Util.showMessage(mActivity, exceptionMessage);
                mAdapterChallengeDynamic.setShowHeader(true);
				mAdapterChallengeDynamic.notifyDataChanged(true);
				mIsFetchingChallengeDynamic = false;
			}

		});
	}

	/**
	 * Getting Challenge Arena List
	 * 
	 * @param page
	 *            Page number
	 */
	private void getChallengeArenaList(int page) {
		// Same flow as the dynamic list, but with VERSION, tab index 1 and the arena list.
		mIsFetchingChallengeArena = true;
		Challenge.getArenaList(page, PAGE_SIZE, VERSION,
				new Challenge.ListCallback() {

					@Override
					public void onSuccess(List<Challenge> challenges,
							int pageCount, int currentPage) {
						if (getTabIndex() == 1) {
							mPageCount = pageCount;
							mCurrentPage = currentPage;
						}
						mIsFetchingChallengeArena = false;

						mChallengesArena.addAll(challenges);

                        mAdapterChallengeArena.setShowHeader(true);
                        mAdapterChallengeArena.setHasNextPage(currentPage < pageCount);
						mAdapterChallengeArena.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String exceptionMessage) {
						Util.showMessage(mActivity, exceptionMessage);
                        mAdapterChallengeArena.setShowHeader(true);
						mAdapterChallengeArena.notifyDataChanged(true);
						mIsFetchingChallengeArena = false;
					}

				});
	}
	
	/**
	 * Getting Challenge Result List
	 * 
	 * @param page
	 *            Page number
	 */
	private void getChallengeResultList(int page) {
		// Same flow as the dynamic list, but with VERSION, tab index 2 and the result list.
		mIsFetchingChallengeResult = true;
		Challenge.getResultList(page, PAGE_SIZE, VERSION,
				new Challenge.ListCallback() {

					@Override
					public void onSuccess(List<Challenge> challenges,
							int pageCount, int currentPage) {
						if (getTabIndex() == 2) {
							mPageCount = pageCount;
							mCurrentPage = currentPage;
						}
						mIsFetchingChallengeResult = false;

						mChallengesResult.addAll(challenges);

                        mAdapterChallengeResult.setShowHeader(true);
                        mAdapterChallengeResult.setHasNextPage(currentPage < pageCount);
						mAdapterChallengeResult.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String exceptionMessage) {
						Util.showMessage(mActivity, exceptionMessage);
                        mAdapterChallengeResult.setShowHeader(true);
						mAdapterChallengeResult.notifyDataChanged(true);
						mIsFetchingChallengeResult = false;
					}

				});
	}
	
	/**
	 * Reads the cached level categories under parent "-2" for the current game, and requests the
	 * game levels only when none are cached.
	 */
	private void getGameCross() {
		List<Category> categories = DBHelper.getHelper(mContext).getGameCrossCategories("-2", mCurrentGameId);
		if (categories == null || categories.isEmpty()) {
			GameLevel.getGameLevels(null, new GameLevel.GameLevelCallback() {
				
				@Override
				public void onSuccess(List<GameLevel> gameLevels) {
					int i = 0;
					// Old "GameCross" categories are deleted before the group and its levels are
					// inserted again between the lock and unlock calls.
					DBHelper.getHelper(mContext).deleteCategories("GameCross", true);
					DBHelper.getHelper(mContext).lockDatabase();
					Category categoryGroup = new Category();
					categoryGroup.setCategoryId("-2");
					categoryGroup.setParentId("0");
					categoryGroup.setKey("GameCross");
					categoryGroup.setName("GameCross");
					categoryGroup.setId(DBHelper.getHelper(mContext).insertCategory(categoryGroup));
					for (GameLevel gameLevel : gameLevels) {
						i++;
						Category gameCross = new Category();
						//The game level is start from - 3
						gameCross.setCategoryId(String.valueOf(- i - 2));
						gameCross.setKey(gameLevel.getLeaderboardId());
						gameCross.setName(gameLevel.getTitle());
						gameCross.setParentId("-2");
						// Stores the game id in the description, which the lookup above filters on
						// through mCurrentGameId.
						gameCross.setDescription(mCurrentGameId);
						gameCross.setId(DBHelper.getHelper(mContext).insertCategory(gameCross));
					}
					DBHelper.getHelper(mContext).unlockDatabase();
				}
				
				@Override
				public void onFailure(String exceptionMessage) {
					// Nothing is cached on failure, so the next getGameCross call requests the
					// levels again.
					Util.showMessage(mContext, ResourcesUtil.getString("gc_challenge_no_game_cross"));
				}
			});
		}
	}
	
	/**
	 * When every item is visible (visibleItemCount equals totalItemCount) the list cannot scroll,
	 * so paging is checked here instead; a list with more than one row and 5 rows on screen gives
	 * mPosition 4.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (visibleItemCount == totalItemCount) {
			if (totalItemCount > 1) {
				mPosition = view.getLastVisiblePosition();
				getNextPage();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		// When scrolling stops, the last visible row decides whether the next page is loaded.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mPosition = view.getLastVisiblePosition();
			getNextPage();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the next page only when pages remain, the current tab is not already fetching, its
	 * list is not empty, and the last visible row is the adapter's last row; for example,
	 * mPosition 7 with getCount() 8 and page 1 of 3 requests page 2.
	 */
	@Override
	public void getNextPage() {
		if (mCurrentPage < mPageCount) {
			if (getTabIndex() == 0) {
				if (!mIsFetchingChallengeDynamic &&
				        mAdapterChallengeDynamic != null 
						&& mPosition != -1
						&& mPosition == mAdapterChallengeDynamic.getCount() - 1
						&& mChallengesDynamic.size() > 0) {
					getChallengeDynamicList(mCurrentPage + 1);
				}
			} else if (getTabIndex() == 1) {
				if (!mIsFetchingChallengeArena &&
				        mAdapterChallengeArena != null 
						&& mPosition != -1
						&& mPosition == mAdapterChallengeArena.getCount() - 1
						&& mChallengesArena.size() > 0) {
					getChallengeArenaList(mCurrentPage + 1);
				}
			} else if (getTabIndex() == 2) {
				if (!mIsFetchingChallengeResult &&
                        mAdapterChallengeResult != null 
                        && mPosition != -1
                        && mPosition == mAdapterChallengeResult.getCount() - 1
                        && mChallengesResult.size() > 0) {
                    getChallengeResultList(mCurrentPage + 1);
                }
			}
		}
	}

	@Override
	public void refresh() {
		fetchData();
	}

	/**
	 * A tab whose fetch is still running is left as it is, so quickly switching tabs keeps the
	 * partly loaded list instead of starting a second request.
	 */
	@Override
	public void fetchData() {
		if (getTabIndex() == 0) {
			if (!mIsFetchingChallengeDynamic) {
				mChallengesDynamic.clear();
                // The header is hidden while the list is empty, and the list callbacks show it
                // again.
                mAdapterChallengeDynamic.setShowHeader(false);
				mAdapterChallengeDynamic.notifyDataSetChanged();
				getChallengeDynamicList(1);
			}
		} else if (getTabIndex() == 1) {
			// The arena tab also reloads the user's stats each time it is refreshed.
			getUserChallenge();
			if (!mIsFetchingChallengeArena) {
				mChallengesArena.clear();
                mAdapterChallengeArena.setShowHeader(false);
				mAdapterChallengeArena.notifyDataSetChanged();
				getChallengeArenaList(1);
			}
		} else if (getTabIndex() == 2) {
			if (!mIsFetchingChallengeResult) {
				mChallengesResult.clear();
                mAdapterChallengeResult.setShowHeader(false);
				mAdapterChallengeResult.notifyDataSetChanged();
				getChallengeResultList(1);
			}
		}
	}

	@Override
	public void release() {
		mChallengesArena.clear();
		mChallengesDynamic.clear();
		mChallengesResult.clear();
		mAdapterChallengeArena.release();
		mAdapterChallengeDynamic.release();
		mAdapterChallengeResult.release();
	}

	public int getTabIndex() {
		return mTabIndex;
	}

	public void setTabIndex(int mTabIndex) {
		this.mTabIndex = mTabIndex;
	}

}
