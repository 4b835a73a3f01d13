/*
 * Lists the games returned by UserGame.getUserGames and opens a game's home screen when a row is
 * tapped. initView builds the adapter over the shared mGames list and then calls refresh, so it
 * must run before any fetch. refresh goes to fetchData, which empties the list, hides the header
 * and calls getMyGames. getMyGames sets a busy flag and fills the list in the request's callback.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.adapter.GameOfUserAdapter;
import cn.telvebex.gamecommunity.resource.UserGame;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的游戏
 */
public class UserGameView extends BaseView {

	private ListView mLvGames;
	private GameOfUserAdapter mAdapter;
	private List<UserGame> mGames = new ArrayList<UserGame>();
	/**
	 * Set from the request until either callback runs; while it is set, fetchData does nothing, so
	 * two overlapping requests cannot both append to mGames.
	 */
	private boolean mIsFetchingData = false;

	public UserGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView() {
		mAdapter = new GameOfUserAdapter(mActivity);
		mAdapter.setItems(mGames);
		mLvGames = (ListView) findViewById(ResourcesUtil.getId("gcLvGames"));
		mLvGames.setAdapter(mAdapter);
		mLvGames.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserGame game = (UserGame) parent.getItemAtPosition(position);
				if (game != null) {
					Intent intent = new Intent(mActivity, CommunityChildActivity.class);
					// These extras tell CommunityChildActivity to show the GAME_HOME screen for
					// this game's id and name.
					intent.putExtra("viewKey", "GAME_HOME");
					intent.putExtra("gameId", game.getGameId());
					intent.putExtra("gameName", game.gameInfo.getGameName());
					mActivity.startActivity(intent);
				}
			}
		});
		// The first load comes last because fetchData uses mAdapter, which is only set above.
		refresh();
	}

	private void getMyGames() {
		mIsFetchingData = true;
		UserGame.getUserGames(null, new UserGame.UserGameListCallback() {

			@Override
			public void onSuccess(List<UserGame> games) {
				mIsFetchingData = false;
				// Results are appended, not replaced; fetchData has already cleared the list
				// before the request.
				mGames.addAll(games);
				mAdapter.setShowHeader(true);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String exceptionMessage) {
				mIsFetchingData = false;
				Util.showMessage(mActivity, exceptionMessage);
				mAdapter.setShowHeader(true);
				mAdapter.notifyDataChanged(true);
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
			mGames.clear();
			// The header stays hidden while loading, and each callback shows it again.
			mAdapter.setShowHeader(false);
			mAdapter.notifyDataSetChanged();
			getMyGames();
		}
	}

	@Override
	public void release() {
		mGames.clear();
		mAdapter.release();
	}
}
