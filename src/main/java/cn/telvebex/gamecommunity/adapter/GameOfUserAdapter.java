/*
 * Feeds a list view of games a user has played, using the same row scheme as GameListAdapter.
 * There is a trailing status row when the list is empty or more pages exist, rows use tagged view
 * holders, and icons come through GameListAdapter.getGameIcon. Each row shows the game name, the
 * achievement count and feint from two joined format strings, and the highest score.
 */
package cn.telvebex.gamecommunity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.UserGame;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 用户玩过的游戏列表适配器
 */
public class GameOfUserAdapter extends BaseListAdapter {

	private List<UserGame> items;

	public GameOfUserAdapter(BaseActivity activity) {
		super(activity);
	}

	public void setItems(List<UserGame> items) {
		this.items = items;
	}

	public int getCount() {
		int count = items == null ? 0 : items.size();
		// For example, 3 entries and no next page give 3 rows, and an empty list gives 1.
		if (count == 0 || mHasNextPage) {
			count++;
		}
		return count;
	}

	public Object getItem(int position) {
		// Returns null for the status row or any index outside the list.
		return items != null && position > -1 && position < items.size() ? items.get(position) : null;
	}

	public long getItemId(int position) {
		// Returns -1 for the status row.
		return items != null && position > -1 && position < items.size() ? items.get(position).getId() : -1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (items == null || items.size() == 0) {
			// For an empty list, text item 3 is shown when the header is hidden; otherwise the
			// error item or the empty-content text is shown.
			if (!mShowHeader) {
				return Util.getTextItem(mContext, mInflater, (byte) 3);
			}
			return mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) : Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_empty_content"));
		}
		if (position >= items.size()) {
			// The trailing row past the last entry.
			return Util.getTextItem(mContext, mInflater, mLoadingDataError ? (byte) 5 : (byte) 4);
		}
		UserGame userGame = items.get(position);
		if (userGame == null) {
			return Util.getTextItem(mContext, mInflater, (byte) 1);
		}
		ViewHolder holder;
		// A new row is inflated only when there is no tagged view to reuse.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_game_of_user"), null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvGameIcon"));
			holder.name = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvGameName"));
			holder.desc = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvDescription"));
			holder.score = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvScore"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(userGame.gameInfo.getGameName());
		// The two format strings are joined first, so the combined pattern takes the achievement
		// count and then the feint value, in that order.
		String state = mContext.getString(ResourcesUtil.getString("gc_game_achievement_num_user"))
				+ mContext.getString(ResourcesUtil.getString("gc_game_achievement_feint_user"));
		holder.desc.setText(String.format(state, userGame.getGameAchievementNum(), userGame.getGameFeint()));
		holder.score.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_game_highest_score_user")), userGame.getHighestScore()));
		// Passes this adapter, so a finished download calls its refreshIcons.
		GameListAdapter.getGameIcon(this, mContext, userGame.gameInfo, holder.icon);
		return convertView;
	}

	public void refreshIcons(Game game) {
		if (game == null || game.getGameIconBlob() == null || items == null) {
			return;
		}
		for (UserGame item : items) {
			// Matches on the entry's own game id and skips a null id; the icon bytes go into the
			// entry's nested game info.
			if (item != null && game.getGameId() != null && game.getGameId().equals(item.getGameId())) {
				item.gameInfo.setGameIconBlob(game.getGameIconBlob());
			}
		}
	}

	static final class ViewHolder {
		ImageView icon;
		TextView name;
		TextView desc;
		TextView score;
	}
}
