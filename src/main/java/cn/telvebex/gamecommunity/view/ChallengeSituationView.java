/*
 * Shows the participants' results for one challenge in a ListView, fetched ten at a time. initData
 * reads the challenge id and type from the intent, and initView must follow because the type picks
 * the adapter: the 1vN adapter for type 1, the arena adapter otherwise. Both adapters are handed
 * mGameUsers itself, so filling that list and notifying the adapter updates the screen. refresh
 * goes through fetchData to request page 1, and a failed request closes the activity.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.BaseListAdapter;
import cn.telvebex.gamecommunity.adapter.ChallengeSituation1vNAdapter;
import cn.telvebex.gamecommunity.adapter.ChallengeSituationArenaAdapter;
import cn.telvebex.gamecommunity.resource.GameUser;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 挑战情况 view
 * 
 */
public class ChallengeSituationView extends BaseView {

	// 页面显示条数
	private final static int PAGE_SIZE = 10;
	private ListView mLvChallengeSituations;
	private BaseListAdapter mAdapter;

	// 数据
	private List<GameUser> mGameUsers = new ArrayList<GameUser>();

	private String mChallengeId;
	private int mChallengeType;
	private boolean mIsFetchingData = false;

	public ChallengeSituationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initData(Intent data) {
		if (data != null) {
			mChallengeId = data.getStringExtra("challengeId");
			// A missing type defaults to 5, which selects the arena adapter.
			mChallengeType = data.getIntExtra("challengeType", 5);
		}
	}

	@Override
	public void initView() {
		if (mChallengeType == 1) {
			mAdapter = new ChallengeSituation1vNAdapter(mContext);
			((ChallengeSituation1vNAdapter) mAdapter).setItems(mGameUsers);
		} else {
			mAdapter = new ChallengeSituationArenaAdapter(mContext);
			((ChallengeSituationArenaAdapter) mAdapter).setItems(mGameUsers);
		}
		mLvChallengeSituations = (ListView) findViewById(ResourcesUtil.getId("gcLvSituations"));
		mLvChallengeSituations.setAdapter(mAdapter);
		refresh();
	}

	private void getSituations(int pageIndex) {
		mGameUsers.clear();
		GameUser.getSituations(mChallengeId, pageIndex, PAGE_SIZE, new GameUser.ChallengeSituationCallback() {
			@Override
			public void onSuccess(List<GameUser> gameUsers, int pageCount, int currentPage) {
				// mPageCount and mCurrentPage come from the response; for example, page 1 of 3
				// gives 1 < 3, so the adapter shows there is a next page.
				mPageCount = pageCount;
				mCurrentPage = currentPage;
				mGameUsers.addAll(gameUsers);
				mAdapter.setShowHeader(true);
				mAdapter.setHasNextPage(mCurrentPage < mPageCount);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String exceptionMessage) {
				Util.showMessage(mActivity, exceptionMessage);
				mActivity.finish();
			}
		});
	}

	@Override
	public void refresh() {
		fetchData();
	}

	@Override
	public void fetchData() {
		if (!mIsFetchingData) {
			mGameUsers.clear();
			// The header stays hidden while the list is empty and comes back once a page arrives.
			mAdapter.setShowHeader(false);
			mAdapter.notifyDataSetChanged();
			getSituations(1);
		}
	}

	@Override
	public void release() {
		mGameUsers.clear();
		mAdapter.release();
	}
}
