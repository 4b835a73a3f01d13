/*
 * Shows a list of nested games fetched from the server and opens a game's details URL when a row
 * is tapped. initView builds the adapter over mGames and calls refresh, which only calls
 * fetchData. fetchData shows the current list if it holds games; otherwise it hides the header and
 * requests the games, passing whether the user is logged in. Nothing is written to the database
 * here, and only release empties mGames.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.GameListAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class GameNestingView extends BaseView {

    private ListView mLvNestingGames;
    private GameListAdapter mNestingGameListAdapter;
    private List<Game> mGames = new ArrayList<Game>();

    public GameNestingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        mNestingGameListAdapter = new GameListAdapter(mActivity);
        mNestingGameListAdapter.setGameType(8);
        mNestingGameListAdapter.setItems(mGames);
        mLvNestingGames = (ListView) findViewById(ResourcesUtil.getId("gcLvGames"));
        mLvNestingGames.setAdapter(mNestingGameListAdapter);
        mLvNestingGames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Game game = (Game) parent.getItemAtPosition(position);
                if (game != null) {
                    // The game's details URL is opened through Util.openUrl rather than in another
                    // view of this app.
                    Util.openUrl(mActivity, game.getGameDetailsUrl());
                }
            }
        });
        refresh();
    }

    private void getGameList(boolean isLoggedIn) {
        Game.getNestedGames(isLoggedIn, new Game.GameListCallback() {
            @Override
            public void onSuccess(List<Game> games) {
                // A null or empty reply adds nothing, but the header is still shown, so the list
                // settles in its empty state.
                if (games != null && !games.isEmpty()) {
                    mGames.addAll(games);
                }
                mNestingGameListAdapter.setShowHeader(true);
                mNestingGameListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exception) {
                Util.showMessage(mActivity, exception);
                mNestingGameListAdapter.setShowHeader(true);
                mNestingGameListAdapter.notifyDataChanged(true);
            }
        });
    }

    @Override
    public void refresh() {
        fetchData();
    }

    @Override
    public void fetchData() {
        // Once games are loaded, later refreshes just redraw them without a new request.
        if (mGames != null && !mGames.isEmpty()) {
            mNestingGameListAdapter.setShowHeader(true);
            mNestingGameListAdapter.notifyDataSetChanged();
        } else {
            mNestingGameListAdapter.setShowHeader(false);
            mNestingGameListAdapter.notifyDataSetChanged();
            // Login state is read at each fetch and passed to the request.
            getGameList(GameCommunityMain.getInstance().getLoginControllor().isUserLoggedIn());
        }
    }

    @Override
    public void release() {
        mGames.clear();
        mNestingGameListAdapter.release();
    }
}
