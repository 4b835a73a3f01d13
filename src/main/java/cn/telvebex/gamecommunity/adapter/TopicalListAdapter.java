/*
 * Lists Topical posts with their content, reply count, last date and the poster's avatar. getCount
 * adds one trailing row when mHasNextPage is set, and getView fills any position past the items
 * with a status text row, so paging state drives the last row. Avatars come from getIcon. It tries
 * the inherited soft-reference bitmap cache, then the user stored through DBHelper, and otherwise
 * shows the default image and requests the profile through User.getUserProfiles with this adapter.
 * While the adapter reports busy, no database lookup or request is made.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Topical;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.lang.ref.SoftReference;
import java.util.List;

public class TopicalListAdapter extends BaseListAdapter {

    private List<Topical> items;

    public TopicalListAdapter(Context context) {
        super(context);
    }

    public List<Topical> getItems() {
        return items;
    }

    public void setItems(List<Topical> items) {
        this.items = items;
    }

    /**
     * An empty list gives 1 status row; otherwise there is one extra row when another page exists,
     * so 20 items with mHasNextPage give 21 and position 20 becomes the trailing row.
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
        // Also guards against a null element, returning -1 for it as for out-of-range positions.
        return items != null && position > -1 && position < items.size() && items.get(position) != null ? items.get(position).getId() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = null;
        // An empty list with the header shown and no error uses a topic-specific empty-content
        // string rather than a byte code.
        if (items == null || items.size() == 0) {
            if (mShowHeader) {
                if (mLoadingDataError) {
                    ret = Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    ret = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_topical_empty_content"));
                }
            } else {
                ret = Util.getTextItem(mContext, mInflater, (byte) 3);
            }
        } else {
            int contentSize = items.size();
            if (position < contentSize) {
                Topical topical = items.get(position);
                if (topical == null) {
                    ret = Util.getTextItem(mContext, mInflater, (byte) 1);
                } else {
                    ViewHolder holder = null;
                    if (convertView != null && convertView.getTag() != null) {
                        holder = (ViewHolder) convertView.getTag();
                    } else {
                        convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_topic"), null);
                        holder = new ViewHolder();
                        holder.content = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvContent"));
                        holder.responseNum = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvReplyCount"));
                        holder.createDate = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvCreateDate"));
                        holder.icon = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvUserIcon"));
                        convertView.setTag(holder);
                    }
                    getIcon(topical, holder.icon);
                    holder.content.setText(topical.getContent());
                    // Both lines fill localized format templates looked up through ResourcesUtil;
                    // the date is shortened by Util.getShortDate before it is inserted.
                    holder.responseNum.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_topical_responseNum")), topical.getResponseNum()));
                    holder.createDate.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_topical_lastDate")), Util.getShortDate(topical.getLastDate())));
                    ret = convertView;
                }
            } else {
                // With items present, only the extra page row reaches here; it shows error text
                // after a failed load, otherwise another status text.
                if (mLoadingDataError) {
                    ret = Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    ret = Util.getTextItem(mContext, mInflater, (byte) 4);
                }
            }
        }
        return ret;
    }

    private void getIcon(Topical topical, ImageView icon) {
        // No avatar is attempted unless the topic has both a user id and a profile URL; in that
        // case the ImageView is not touched.
        if (topical == null || TextUtils.isEmpty(topical.getUserId())
                || TextUtils.isEmpty(topical.getProfileUrl())) {
            return;
        }
        // Cache entries are SoftReferences keyed by profile URL; a cleared reference is removed so
        // the lookup falls through to reloading.
        if (mSoftBitmapCache.containsKey(topical.getProfileUrl())) {
            if (mSoftBitmapCache.get(topical.getProfileUrl()).get() != null) {
                icon.setImageBitmap(mSoftBitmapCache.get(topical.getProfileUrl()).get());
                return;
            } else {
                mSoftBitmapCache.remove(topical.getProfileUrl());
            }
        }
        // The default image is set before the busy check, so a row skipped during scrolling shows
        // the default avatar rather than one from a recycled row.
        icon.setImageResource(Const.IMG_USER);
        if (this.isBusy()) {// 滚动时不加载头像，立刻退出
            return;
        }
        // A database user with a stored blob is decoded, cached under the user's profile picture
        // URL, and shown at once.
        User user = DBHelper.getHelper(mContext).getUserById(topical.getUserId());
        if (user != null && user.getProfileBlob() != null) {
            Bitmap bm = Util.getBitmapFromBytes(user.getProfileBlob());
            mSoftBitmapCache.put(user.getProfilePictureUrl(), new SoftReference<>(bm));
            icon.setImageBitmap(bm);
        } else {
            // A missing user and a missing blob both clear the cache and request the profile; the
            // last argument to getUserProfiles is true only when no user row exists.
            if (user == null) {
                clearCache();
                User.getUserProfiles(mContext, this, new User(topical.getUserId(), topical.getProfileUrl()), true);
            } else if (user.getProfileBlob() == null) {
                clearCache();
                User.getUserProfiles(mContext, this, new User(topical.getUserId(), topical.getProfileUrl()), false);
            }
        }
    }

    static final class ViewHolder {
        TextView content;
        TextView responseNum;
        TextView createDate;
        ImageView icon;
    }
}
