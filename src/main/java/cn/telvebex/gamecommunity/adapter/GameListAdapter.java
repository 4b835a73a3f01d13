/*
 * Feeds a list view of games, with one row per game plus a trailing row when the list is empty or
 * more pages exist. That row shows loading, error or empty text. Rows reuse a tagged view holder.
 * Icons come from the game's stored bytes, or getGameIcon downloads them; GameOfUserAdapter also
 * uses getGameIcon. A finished download updates the database, copies the icon to matching rows and
 * refreshes the list.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 游戏列表适配器
 */
public class GameListAdapter extends BaseListAdapter {

	/** 正在下载的游戏图标地址 */
	private static Set<String> sFetchingUrls = new HashSet<String>();

	private List<Game> items;
	/** 游戏列表类型，2为好友分享的游戏，8为推荐游戏 */
	private int mGameType;

	public GameListAdapter(BaseActivity activity) {
		super(activity);
	}

	public void setItems(List<Game> items) {
		this.items = items;
	}

	public void setGameType(int gameType) {
		mGameType = gameType;
	}

	public int getCount() {
		int count = items == null ? 0 : items.size();
		// For example, 5 games with another page gives 6 rows, and an empty or null list gives 1
		// row for its status text.
		if (count == 0 || mHasNextPage) {
			count++;
		}
		return count;
	}

	public Object getItem(int position) {
		// Returns null for the extra row or for any index outside the list.
		return items != null && position > -1 && position < items.size() ? items.get(position) : null;
	}

	public long getItemId(int position) {
		// Returns -1 for the extra row.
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
		// The extra row past the last game shows item 4, or item 5 after a load error.
		if (position >= items.size()) {
			return Util.getTextItem(mContext, mInflater, mLoadingDataError ? (byte) 5 : (byte) 4);
		}
		Game game = items.get(position);
		if (game == null) {
			return Util.getTextItem(mContext, mInflater, (byte) 1);
		}
		ViewHolder holder;
		// A recycled view is reused only if it carries a holder tag; otherwise the row is inflated
		// anew.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_game"), null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvGameIcon"));
			holder.name = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvGameName"));
			holder.desc = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvDescription"));
			holder.userNum = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvUserNum"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(game.getGameName());
		// 好友分享的游戏显示分享理由
		holder.desc.setText(mGameType == 2 ? game.getShareReason() : game.getGameDesc());
		// Type 8 hides the player count, and other types show it through the format string.
		if (mGameType == 8) {
			holder.userNum.setVisibility(View.GONE);
		} else {
			holder.userNum.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_game_user_num")), game.getUserNum()));
			holder.userNum.setVisibility(View.VISIBLE);
		}
		getGameIcon(this, mContext, game, holder.icon);
		return convertView;
	}

	public void refreshIcons(Game game) {
		if (game == null || game.getGameIconBlob() == null || items == null) {
			return;
		}
		for (Game item : items) {
			// TextUtils.equals accepts null ids, and every duplicate entry of the game gets the
			// icon.
			if (item != null && TextUtils.equals(game.getGameId(), item.getGameId())) {
				item.setGameIconBlob(game.getGameIconBlob());
			}
		}
	}

	/**
	 * 显示游戏图标，没有图标数据时下载，完成后刷新列表
	 */
	static void getGameIcon(final BaseListAdapter adapter, final Context context, final Game game, ImageView icon) {
		if (game.getGameIconBlob() != null) {
			icon.setImageBitmap(Util.getBitmapFromBytes(game.getGameIconBlob()));
			return;
		}
		// The placeholder shows until a download finishes.
		icon.setImageResource(Const.IMG_GAME);
		final String url = game.getGameImgUrl();
		// Nothing is downloaded while the adapter reports busy, for an empty URL, or when that URL
		// is already in flight; a later getView tries again.
		if (adapter.isBusy() || TextUtils.isEmpty(url) || sFetchingUrls.contains(url)) {
			return;
		}
		// The set is static, so both adapters share it and each URL is fetched once at a time.
		sFetchingUrls.add(url);
		Util.getBitmap(url, new IHttpRsp() {

			public void onSuccess(Object data) {
				sFetchingUrls.remove(url);
				// Stores the bitmap as bytes on the game and in the database, so later rows decode
				// it without downloading.
				game.setGameIconBlob(Util.getBytesFromBitmapRes((Bitmap) data));
				DBHelper.getHelper(context).updateGame(game);
				// Copies the bytes to every listed entry with the same game id, then redraws the
				// list.
				adapter.refreshIcons(game);
				adapter.notifyDataSetChanged();
			}

			public void onFailure(String errorCode) {
				// Removing the URL on failure lets the next getView try again.
				sFetchingUrls.remove(url);
			}
		});
	}

	static final class ViewHolder {
		ImageView icon;
		TextView name;
		TextView desc;
		TextView userNum;
	}
}
