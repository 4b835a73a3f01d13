/*
 * Renders an arena leaderboard in which each row shows a rank, a user name, a formatted score and
 * an avatar, with ranks 1 to 3 drawn as medal images instead of numbers. Row counting follows the
 * same scheme as the other list adapters: one placeholder row when the list is empty, one extra
 * trailing row when mHasNextPage is set, and null or -1 from getItem and getItemId for those extra
 * positions. getIcon resolves an avatar from the soft-reference bitmap cache, then from the local
 * user database, then by a profile request through User.getUserProfiles.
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
import cn.telvebex.gamecommunity.resource.GameUser;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.lang.ref.SoftReference;
import java.util.List;

public class ChallengeSituationArenaAdapter extends BaseListAdapter {

    /**
     * Stored by reference from setItems; a null list counts as empty in every method except add.
     */
    private List<GameUser> items;

    public ChallengeSituationArenaAdapter(Context context) {
        super(context);
    }

    public List<GameUser> getItems() {
        return items;
    }

    public void setItems(List<GameUser> items) {
        this.items = items;
    }

    /**
     * Inserts into the shared list without notifying observers, and throws if no list has been
     * set.
     */
    public void add(int location, GameUser item) {
        items.add(location,item);
    }

    @Override
    public int getCount() {
        // Example: 20 entries with another page pending count as 21; a null or empty list counts
        // as 1.
        int ret = items == null ? 0 : items.size();
        if (ret == 0) ret = 1;// 为空界面
        else if (mHasNextPage) ret++;// next item
        return ret;
    }

    @Override
    public Object getItem(int position) {
        return (items == null || position <= -1 || position >= items.size()) ? null :
                items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (items == null || position <= -1 || position >= items.size()) ? -1 : items.get
                (position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An empty list shows one text item regardless of position; which one depends on
        // mShowHeader and mLoadingDataError.
        if (items == null || items.size() == 0) {// 没有值
            if (mShowHeader) {
                if (mLoadingDataError) {
                    return Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    return Util.getTextItem(mContext,mInflater, ResourcesUtil.getString("gc_leaderboard_empty_content"));
                }
            } else {
                return Util.getTextItem(mContext, mInflater, (byte) 3);
            }
        } else {
            int size = items.size();
            if (position < size) {// 有效的项
                GameUser gameUser = items.get(position);
                if (gameUser == null) {// 为空
                    // A null entry keeps its slot but is drawn as a text item rather than a
                    // leaderboard row.
                    return Util.getTextItem(mContext, mInflater, (byte) 1);
                } else {// 有效的值
                    ViewHolder viewHolder;
                    // Reuses a recycled view only when it holds a holder tag; otherwise a new row
                    // is inflated and tagged.
                    if (convertView != null && convertView.getTag() != null) {
                        viewHolder = (ViewHolder) convertView.getTag();
                    } else {
                        convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_challenge_situation_arena"), null);
                        viewHolder = new ViewHolder();
                        viewHolder.orderIcon = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvRank"));
                        viewHolder.orderNo = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvRank"));
                        viewHolder.userName = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvUserName"));
                        viewHolder.userIcon = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvUserProfile"));
                        viewHolder.scoreValue = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvScore"));
                        convertView.setTag(viewHolder);
                    }
                    // The rank number text is always set, even when the switch below hides it for
                    // ranks 1 to 3.
                    viewHolder.orderNo.setText(String.valueOf(gameUser.getOrderNo()));
                    viewHolder.userName.setText(gameUser.getUserName());
                    viewHolder.scoreValue.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_leaderboard_score")), gameUser.getScore()));
                    getIcon(gameUser, viewHolder.userIcon);

                    //设置排行榜奖牌
                    switch (gameUser.getOrderNo()) {
                        case 1:
                            viewHolder.orderIcon.setBackgroundDrawable(ResourcesUtil.getDrawable("gc_icon_medal_1"));
                            viewHolder.orderIcon.setVisibility(View.VISIBLE);
                            viewHolder.orderNo.setVisibility(View.GONE);
                            break;
                        case 2:
                            viewHolder.orderIcon.setBackgroundDrawable(ResourcesUtil.getDrawable("gc_icon_medal_2"));
                            viewHolder.orderIcon.setVisibility(View.VISIBLE);
                            viewHolder.orderNo.setVisibility(View.GONE);
                            break;
                        case 3:
                            viewHolder.orderIcon.setBackgroundDrawable(ResourcesUtil.getDrawable("gc_icon_medal_3"));
                            viewHolder.orderIcon.setVisibility(View.VISIBLE);
                            viewHolder.orderNo.setVisibility(View.GONE);
                            break;
                        default:
                            viewHolder.orderIcon.setVisibility(View.GONE);
                            viewHolder.orderNo.setVisibility(View.VISIBLE);
                            break;
                    }

                    return convertView;
                }
            } else {// 无效的项
                // Positions past the list are the trailing row added when mHasNextPage is set; its
                // text item changes after a load error.
                if (mLoadingDataError) {
                    return Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    return Util.getTextItem(mContext, mInflater, (byte) 4);
                }
            }
        }
    }

    static final class ViewHolder {
        ImageView orderIcon;//排行榜图标(1:金牌,2:银牌,3:铜牌)
        TextView orderNo;//排行榜序号(大于3之后显示)
        TextView scoreValue;//竞技场积分
        TextView userName;//用户昵称
        ImageView userIcon;//用户头像
    }

    /**
     * Same tiered lookup as the challenge adapter's icon loaders, but with no result-dependent
     * treatment, so the cached or decoded bitmap is shown unchanged. It returns early without
     * touching the view when the user id or image URL is empty.
     */
    public void getIcon(GameUser gameUser, ImageView icon) {
        if (gameUser == null || TextUtils.isEmpty(gameUser.getUserId()) || TextUtils.isEmpty
                (gameUser.getUserImgUrl())) return;
        // Soft references keyed by image URL; a reclaimed entry is removed and handled as a miss.
        if (mSoftBitmapCache.containsKey(gameUser.getUserImgUrl())) {
            if (mSoftBitmapCache.get(gameUser.getUserImgUrl()).get() != null) {
                Bitmap bitmap = mSoftBitmapCache.get(gameUser.getUserImgUrl()).get();
                icon.setImageBitmap(bitmap);
                return;
            } else
                mSoftBitmapCache.remove(gameUser.getUserImgUrl());
        }
        // The default image is set before any lookup, and it stays when isBusy() is true.
        icon.setImageResource(Const.IMG_USER);
        if (!isBusy()) {
            User cacheSender = DBHelper.getHelper(mContext).getUserById(gameUser.getUserId());
            if (cacheSender != null && cacheSender.getProfileBlob() != null) {
                Bitmap senderBitmap = Util.getBitmapFromBytes(cacheSender.getProfileBlob());
                mSoftBitmapCache.put(gameUser.getUserImgUrl(), new SoftReference<Bitmap>(senderBitmap));
                icon.setImageBitmap(senderBitmap);
            } else if (cacheSender == null) {
                clearCache();
                User.getUserProfiles(mContext, this, new User(gameUser.getUserId(), gameUser.getUserImgUrl()), true);
            } else if (cacheSender.getProfileBlob() == null) {
                clearCache();
                User.getUserProfiles(mContext, this, new User(gameUser.getUserId(), gameUser.getUserImgUrl()), false);
            }
        }
    }
}
