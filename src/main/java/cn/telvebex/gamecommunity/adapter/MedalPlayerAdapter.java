/*
 * Binds a list of User objects to rows that show a name, a completion date, a formatted medal
 * count and an avatar. getCount adds one row past the users when mHasNextPage is set, and getView
 * renders that extra position as a text item (code 5 after a load error, otherwise 4). An empty or
 * null list renders a single placeholder whose text depends on mShowHeader and mLoadingDataError.
 * Loading the avatar is left to the inherited getUserIcon.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

public class MedalPlayerAdapter extends BaseListAdapter {

	private List<User> items;

	public MedalPlayerAdapter(Context context) {
		super(context);
	}

	public List<User> getItems() {
		return items;
	}

	public void setItems(List<User> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// Example: 10 users with mHasNextPage gives 11, and position 10 falls to the trailing text
		// item; 0 users gives 1 whatever the paging flag is.
		int size = 0;
		if (items != null) {
			size = items.size();
		}
		if (size == 0) {
			size = 1;
		} else if (mHasNextPage) {
			size++;
		}
		return size;
	}

	public Object getItem(int position) {
		return items != null && position > -1 && position < items.size() ? items.get(position) : null;
	}

	public long getItemId(int position) {
		// User ids are parsed as longs, so a non-numeric or null id throws NumberFormatException.
		return items != null && position > -1 && position < items.size() ? Long.parseLong(items.get(position).getUserId()) : -1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (items == null || items.size() == 0) {
			if (mShowHeader) {
				view = mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) : Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_medal_friend_empty_content"));
			} else {
				view = Util.getTextItem(mContext, mInflater, (byte) 3);
			}
		} else {
			int size = items.size();
			if (position < size) {
				final User user = items.get(position);
				if (user == null) {
					view = Util.getTextItem(mContext, mInflater, (byte) 1);
				} else {
					ViewHolder viewHolder;
					// Rows without a ViewHolder tag are not reused; a fresh row is inflated and
					// tagged instead.
					if ((convertView == null) || (convertView.getTag() == null)) {
						convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_medal_player"), null);
						viewHolder = new ViewHolder();
						viewHolder.userIcon = (ImageView) convertView.findViewById(ResourcesUtil.getId("gc_image1"));
						viewHolder.userName = (TextView) convertView.findViewById(ResourcesUtil.getId("gc_text1"));
						viewHolder.updateDate = (TextView) convertView.findViewById(ResourcesUtil.getId("gc_text2"));
						viewHolder.userDesc = (TextView) convertView.findViewById(ResourcesUtil.getId("gc_text3"));
						convertView.setTag(viewHolder);
					} else {
						viewHolder = (ViewHolder) convertView.getTag();
					}
					// An empty or null name falls back to the gc_default_user_name string
					// resource.
					viewHolder.userName.setText(TextUtils.isEmpty(user.getName()) ? mContext.getString(ResourcesUtil.getString("gc_default_user_name")) : user.getName());
					viewHolder.updateDate.setText(user.completeDate);
					// The gc_achievement_desc resource is used as a String.format pattern, with
					// the medal number as its only argument.
					viewHolder.userDesc.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_achievement_desc")), user.getMedalNum()));
					getUserIcon(user, viewHolder.userIcon);

					view = convertView;
				}
			} else {
				view = mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) : Util.getTextItem(mContext, mInflater, (byte) 4);
			}
		}
		return view;
	}

	static final class ViewHolder {
		ImageView userIcon;
		TextView userName, updateDate, userDesc;
	}
}
