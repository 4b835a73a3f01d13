/*
 * Lists users who completed an achievement, each row showing a name, a formatted totalGameFeintNum
 * count, the totalGameFeint value and an optional completion date. It uses the same placeholder
 * rows as the achievement list, adds a trailing row while more pages exist, and loads each user's
 * picture through getUserIcon from the base adapter.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 达成成就的玩家列表适配器
 *
 */

public class AchievementPlayerAdapter extends BaseListAdapter {

	private List<User> items;
	
	public AchievementPlayerAdapter(Context context) {
		super(context);
	}

	public List<User> getItems() {
		return items;
	}

	public void setItems(List<User> items) {
		this.items = items;
	}
	
	/**
	 * An empty list gives 1 placeholder row; otherwise one extra row is added while mHasNextPage
	 * is set, so 20 users with a next page gives 21 and getView renders position 20 as a status
	 * row.
	 */
	public int getCount() {
		int count = 0;
		if(items != null) {
			count = items.size();
		}
		if(count == 0) {
			count = 1;
		}else {
			if (mHasNextPage) {
				count = count + 1;
			}
		}
		return count;
	}

	public Object getItem(int position) {
		if(items != null && position < items.size()&& position > -1) {
			return items.get(position);
		}else {
			return null;
		}
	}

	public long getItemId(int position) {
		if(items != null && position < items.size()&& position > -1) {
			return Long.parseLong(items.get(position).getUserId());
		}else {
			return -1;
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Same placeholder choice as the achievement list, but with the empty message for friends.
		if(items == null || items.size() == 0) {
			if(mShowHeader) {
				if(mLoadingDataError) {
					return Util.getTextItem(mContext, mInflater, (byte) 5);
				}else {
					return Util.getTextItem(mContext, mInflater,ResourcesUtil.getString("gc_achievement_friend_empty_content"));
				}
			}else {
				return Util.getTextItem(mContext, mInflater, (byte) 3);
			}
		}else {
			int size = items.size();
			if(position < size) {
				final User user = items.get(position);
				ViewHolder holder = null;
				if(user == null) {
					return Util.getTextItem(mContext, mInflater, (byte) 1);
				}else {
					if(convertView!=null && convertView.getTag() != null) {
						holder = (ViewHolder) convertView.getTag();
					}else {
						convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_achievement_player"), null);
						holder = new ViewHolder();
						holder.icon = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvUserIcon"));
						holder.name = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvName"));
						holder.desc = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvDescription"));
						holder.feint = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvFeint"));
						holder.completeDate = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvCompleteDate"));
						holder.unlockTime = (LinearLayout) convertView.findViewById(ResourcesUtil.getId("gcLnlUnlockTime"));
						convertView.setTag(holder);
					}
					// Empty names fall back to the default user name resource.
					holder.name.setText(TextUtils.isEmpty(user.getName())?
							mContext.getString(ResourcesUtil.getString("gc_default_user_name")):user.getName());
					holder.desc.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_achievement_completed")), user.totalGameFeintNum));
					holder.feint.setText(String.valueOf(user.totalGameFeint));
					// The unlock-time block is hidden when there is no date and shown again when a
					// recycled row is bound to a user who has one.
					if(TextUtils.isEmpty(user.completeDate)) {
						holder.unlockTime.setVisibility(View.GONE);
					}else {
						holder.unlockTime.setVisibility(View.VISIBLE);
						holder.completeDate.setText(user.completeDate);
					}
					getUserIcon(user, holder.icon);
				}
			}else {
				// The extra page row shows status item 5 after a load error, otherwise status item
				// 4.
				if(mLoadingDataError) {
					return Util.getTextItem(mContext, mInflater, (byte) 5);
				}else {
					return Util.getTextItem(mContext, mInflater, (byte) 4);
				}
			}
		}
		return convertView;
	}
	
	static final class ViewHolder {
		ImageView icon;
		TextView name;
		TextView desc;
		TextView feint;
		TextView completeDate;
		LinearLayout unlockTime;
	}

}
