/*
 * Lists User entries with a name, a state description and an icon, paged in the same way as the
 * topic list. getCount adds a trailing row when mHasNextPage is set, and getView fills positions
 * beyond the items with status text chosen from mLoadingDataError. An empty list shows a
 * friends-specific empty message when the header is shown. Rows reuse a tagged convertView's
 * ViewHolder or inflate the user layout, and the icon is handed to the inherited getUserIcon.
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

public class UserListAdapter extends BaseListAdapter {

    private List<User> items;

    public UserListAdapter(Context context) {
        super(context);
    }

    public List<User> getItems() {
        return items;
    }

    public void setItems(List<User> items) {
        this.items = items;
    }

    /**
     * One row for an empty list; otherwise the items plus one when another page exists, so 8 users
     * give 9.
     */
    @Override
    public int getCount() {
        int ret = items == null ? 0 : items.size();
        if (ret == 0) {
            ret = 1;
        } else {
            if (mHasNextPage) {
                ret++;
            }
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        return items != null && position > -1 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the user id string parsed as a long, so "1024" gives 1024; out-of-range
        // positions give -1.
        return items != null && position > -1 && position < items.size() ? Long.parseLong(items.get(position).getUserId()) : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = null;
        if (items == null || items.size() == 0) {
            if (mShowHeader) {
                if (mLoadingDataError) {
                    ret = Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    ret = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_friend_empty_content"));
                }
            } else {
                ret = Util.getTextItem(mContext, mInflater, (byte) 3);
            }
        } else {
            int contentSize = items.size();
            if (position < contentSize) {
                User user = items.get(position);
                if (user == null) {
                    ret = Util.getTextItem(mContext, mInflater, (byte) 1);
                } else {
                    ViewHolder holder = null;
                    if (convertView != null && convertView.getTag() != null) {
                        holder = (ViewHolder) convertView.getTag();
                    } else {
                        convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_user"), null);
                        holder = new ViewHolder();
                        holder.icon = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvUserIcon"));
                        holder.name = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvUserName"));
                        holder.info = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvUserInfo"));
                        convertView.setTag(holder);
                    }
                    // A user with a null or empty name shows the default name string instead.
                    holder.name.setText(TextUtils.isEmpty(user.getName()) ? mContext.getString(ResourcesUtil.getString("gc_default_user_name")) : user.getName());
                    holder.info.setText(user.getStateDescription());
                    getUserIcon(user, holder.icon);// 显示图标
                    ret = convertView;
                }
            } else {
                // With items present, only the extra next-page row lands here: error text after a
                // failed load, otherwise another status text.
                if (mLoadingDataError) {
                    ret = Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    ret = Util.getTextItem(mContext, mInflater, (byte) 4);
                }
            }
        }
        return ret;
    }

    static final class ViewHolder {
        ImageView icon;
        TextView name;
        TextView info;
    }
}
