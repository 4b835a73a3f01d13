/*
 * Renders a list of one-versus-many challenge results, where each row shows a sender and a
 * receiver with names, formatted scores and avatars, colored by the match result. getCount,
 * getItem and getView share one indexing scheme. Positions below items.size() are real rows. After
 * them comes either a single placeholder row when the list is empty, or one trailing row when the
 * inherited mHasNextPage flag is set. Avatars are looked up first in the inherited soft-reference
 * bitmap cache keyed by image URL, then in the local user database, and otherwise are requested
 * through User.getUserProfiles with this adapter passed along. setItems must supply a list before
 * add is used.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class ChallengeSituation1vNAdapter extends BaseListAdapter {

    /**
     * Held by reference from setItems, so changes made through add or by the caller are visible to
     * both; null is treated like an empty list everywhere except in add.
     */
    private List<GameUser> items;

    public ChallengeSituation1vNAdapter(Context context) {
        super(context);
    }

    public List<GameUser> getItems() {
        return items;
    }

    public void setItems(List<GameUser> items) {
        this.items = items;
    }

    /**
     * Inserts into the shared list without notifying observers, so the caller must trigger a
     * refresh; it throws if setItems has not yet supplied a list.
     */
    public void add(int location, GameUser item) {
        items.add(location,item);
    }

    @Override
    public int getCount() {
        // Example: 10 results with mHasNextPage set gives 11, and position 10 is the trailing row;
        // 0 results gives 1, so the list can still show a placeholder row.
        int ret = items == null ? 0 : items.size();
        if (ret == 0) ret = 1;// 为空界面
        else if (mHasNextPage) ret++;// next item
        return ret;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond items.size(), such as the placeholder or trailing row, yield null
        // rather than throwing.
        return (items == null || position <= -1 || position >= items.size()) ? null :
                items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 for the same out-of-range positions that getItem maps to null.
        return (items == null || position <= -1 || position >= items.size()) ? -1 : items.get
                (position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With nothing to show, the single counted row becomes a text item chosen by mShowHeader
        // and mLoadingDataError; position is ignored here.
        if (items == null || items.size() == 0) {// 没有值
            if (mShowHeader) {
                if (mLoadingDataError) {
                    return Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    return Util.getTextItem(mContext,mInflater, ResourcesUtil.getString("gc_leaderboard_1vsN_empty_content"));
                }
            } else {
                return Util.getTextItem(mContext, mInflater, (byte) 3);
            }
        } else {
            int size = items.size();
            if (position < size) {// 有效的项
                GameUser gameUser = items.get(position);
                if (gameUser == null) {// 为空
                    // A null entry still occupies its position and is drawn as a text item instead
                    // of a score row.
                    return Util.getTextItem(mContext, mInflater, (byte) 1);
                } else {// 有效的值
                    ViewHolder viewHolder;
                    // A recycled view is reused only when it carries a holder tag; otherwise a
                    // fresh row is inflated and its holder stored as the tag, so later binds skip
                    // the findViewById lookups.
                    if (convertView != null && convertView.getTag() != null) {
                        viewHolder = (ViewHolder) convertView.getTag();
                    } else {
                        convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_challenge_situation_1vn"), null);
                        viewHolder = new ViewHolder();
                        viewHolder.myName = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvMyName"));
                        viewHolder.myScore = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvMyScore"));
                        viewHolder.hisName = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvHisName"));
                        viewHolder.hisScore = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvHisScore"));
                        viewHolder.myImg = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvMyProfile"));
                        viewHolder.hisImg = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvHisProfile"));
                        viewHolder.winImg = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvWinicon"));
                        convertView.setTag(viewHolder);
                    }
                    viewHolder.myName.setText(gameUser.getNameSender());
                    // The same format string is applied to the sender's and the receiver's score.
                    viewHolder.myScore.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_leaderboard_score")), gameUser.getScoreSender()));
                    viewHolder.hisName.setText(gameUser.getNameReceiver());
                    viewHolder.hisScore.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_leaderboard_score")), gameUser.getScoreReceiver()));
                    // Both icon loaders test the same result value as the coloring below, so the
                    // avatar treatment and the text color stay in step.
                    getIconSender(gameUser, viewHolder.myImg);
                    getIconReceiver(gameUser, viewHolder.hisImg);

                    //设置比赛结果
                    if(gameUser.getResult() == 1) {
                        // Result 1 highlights the sender side in blue; any other value highlights
                        // the receiver. All four colors are set in both branches, so a recycled
                        // row never keeps the previous row's colors.
                        viewHolder.myName.setTextColor(Color.BLUE);
                        viewHolder.myScore.setTextColor(Color.BLUE);
                        viewHolder.hisName.setTextColor(Color.BLACK);
                        viewHolder.hisScore.setTextColor(Color.BLACK);
                    } else {
                        viewHolder.myName.setTextColor(Color.BLACK);
                        viewHolder.myScore.setTextColor(Color.BLACK);
                        viewHolder.hisName.setTextColor(Color.BLUE);
                        viewHolder.hisScore.setTextColor(Color.BLUE);
                    }

                    return convertView;
                }
            } else {// 无效的项
                // Positions past the list are the trailing row counted when mHasNextPage is set;
                // one text item is shown normally and a different one after a load error.
                if (mLoadingDataError) {
                    return Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    return Util.getTextItem(mContext, mInflater, (byte) 4);
                }
            }
        }
    }

    /**
     * Caches a row's child views so that rebinding a recycled row avoids repeated lookups.
     */
    static final class ViewHolder {
        TextView myName;
        TextView myScore;
        TextView hisName;
        TextView hisScore;
        ImageView myImg;
        ImageView hisImg;
        ImageView winImg;
    }

    /**
     * Returns without touching the view when the game user, the sender id or the sender image URL
     * is empty, so the view keeps whatever image it had.
     */
    public void getIconSender(GameUser gameUser, ImageView iconSender) {
        if (gameUser == null || TextUtils.isEmpty(gameUser.getUserIdSender()) || TextUtils.isEmpty
                (gameUser.getUserImgUrlSender())) return;
        // Entries are soft references keyed by image URL; an entry whose bitmap has been reclaimed
        // is removed and treated as a miss.
        if (mSoftBitmapCache.containsKey(gameUser.getUserImgUrlSender())) {
            if (mSoftBitmapCache.get(gameUser.getUserImgUrlSender()).get() != null) {
                // When the sender won (result 1) the cached bitmap is shown as is; otherwise it is
                // passed through Util.getUnloadedBitmap, which is the reverse of the receiver's
                // handling.
                Bitmap bitmap = gameUser.getResult() == 1 ? mSoftBitmapCache.get(gameUser.getUserImgUrlSender()).get() : Util.getUnloadedBitmap(mSoftBitmapCache.get(gameUser.getUserImgUrlSender()).get(), false);
                iconSender.setImageBitmap(bitmap);
                return;
            } else
                mSoftBitmapCache.remove(gameUser.getUserImgUrlSender());
        }
        // The default image is set at once so the row has an avatar while the lookup or the
        // request is pending.
        iconSender.setImageResource(Const.IMG_USER);
        // While the inherited isBusy() is true, only the default image is shown and no database
        // read or profile request is made.
        if (!isBusy()) {
            User cacheSender = DBHelper.getHelper(mContext).getUserById(gameUser.getUserIdSender());
            if (cacheSender != null && cacheSender.getProfileBlob() != null) {
                Bitmap senderBitmap = Util.getBitmapFromBytes(cacheSender.getProfileBlob());
                // The unaltered bitmap is cached, so a later hit can apply either treatment
                // depending on the result.
                mSoftBitmapCache.put(gameUser.getUserImgUrlSender(), new SoftReference<Bitmap>(senderBitmap));
                Bitmap bitmap = gameUser.getResult() == 1 ? senderBitmap : Util.getUnloadedBitmap(senderBitmap, false);
                iconSender.setImageBitmap(bitmap);
            } else if (cacheSender == null) {
                clearCache();
                User.getUserProfiles(mContext, this, new User(gameUser.getUserIdSender(), gameUser.getUserImgUrlSender()), true);
            } else if (cacheSender.getProfileBlob() == null) {
                clearCache();
                User.getUserProfiles(mContext, this, new User(gameUser.getUserIdSender(), gameUser.getUserImgUrlSender()), false);
            }
        }
    }

    /**
     * Mirrors getIconSender for the receiver with the result test inverted: result 1 passes the
     * receiver's bitmap through Util.getUnloadedBitmap, and any other result shows it unchanged.
     */
    public void getIconReceiver(GameUser gameUser, ImageView iconReceiver) {
        if (gameUser == null || TextUtils.isEmpty(gameUser.getUserIdReceiver()) || TextUtils.isEmpty(gameUser.getUserImgUrlReceiver())) return;
        if (mSoftBitmapCache.containsKey(gameUser.getUserImgUrlReceiver())) {
            if (mSoftBitmapCache.get(gameUser.getUserImgUrlReceiver()).get() != null) {
                Bitmap bitmap = gameUser.getResult() == 1 ? Util.getUnloadedBitmap(mSoftBitmapCache.get(gameUser.getUserImgUrlReceiver()).get(), false) : mSoftBitmapCache.get(gameUser.getUserImgUrlReceiver()).get();
                iconReceiver.setImageBitmap(bitmap);
                return;
            } else {
                mSoftBitmapCache.remove(gameUser.getUserImgUrlReceiver());
            }
        }
        iconReceiver.setImageResource(Const.IMG_USER);
        if (!isBusy()) {
            User cacheReceiver = DBHelper.getHelper(mContext).getUserById(gameUser.getUserIdReceiver());
            if (cacheReceiver != null && cacheReceiver.getProfileBlob() != null) {
                Bitmap receiverBitmap = Util.getBitmapFromBytes(cacheReceiver.getProfileBlob());
                mSoftBitmapCache.put(gameUser.getUserImgUrlReceiver(), new SoftReference<Bitmap>(receiverBitmap));
                Bitmap bitmap = gameUser.getResult() == 1 ? Util.getUnloadedBitmap(receiverBitmap, false) : receiverBitmap;
                iconReceiver.setImageBitmap(bitmap);
            } else if (cacheReceiver == null) {
                clearCache();
                User.getUserProfiles(mContext, this, new User(gameUser.getUserIdReceiver(), gameUser.getUserImgUrlReceiver()), true);
            } else if (cacheReceiver.getProfileBlob() == null) {
                clearCache();
                User.getUserProfiles(mContext, this, new User(gameUser.getUserIdReceiver(), gameUser.getUserImgUrlReceiver()), false);
            }
        }
    }
}
