/*
 * Shows challenge or arena entries as rows with a type icon and linked content text, plus the
 * empty-state and footer rows shared with the other list adapters. getView binds each row, and
 * getTypeIcon picks a Category from the static GameCommunityMain.sCategory map by challenge type.
 * It decodes that category's stored icon bytes, or, when none are stored yet, hands the category
 * and this adapter to Category.getCategoryIcon.
 */
package cn.telvebex.gamecommunity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * Has only a BaseActivity constructor, so mActivity is always set when it is built.
 */
public class ChallengeArenaAdapter extends BaseListAdapter {

    private List<Challenge> items;

    public List<Challenge> getItems() {
        return items;
    }

    public void setItems(List<Challenge> items) {
        this.items = items;
    }

    public ChallengeArenaAdapter(BaseActivity activity) {
        super(activity);
    }

    /**
     * Same rule as the other adapters: 0 items give 1 row for the empty state, and 5 items with a
     * next page give 6.
     */
    public int getCount() {
        int theCount = 0;
        if (items != null) {
            theCount = items.size();
        }
        if (theCount == 0) {
            theCount++;
        } else if (mHasNextPage) {
            theCount++;
        }
        return theCount;
    }

    public Object getItem(int position) {
        return (items == null || position <= -1 || position >= items.size()) ? null : items.get(position);
    }

    /**
     * A non-numeric challenge id returns -1 instead of throwing, the same value returned for
     * positions outside the data.
     */
    public long getItemId(int position) {
        if (items != null && position > -1 && position < items.size()) {
            try {
                return Long.parseLong(items.get(position).getChallengeId());
            } catch (NumberFormatException e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Empty data: with the header, an error gives the code 5 text item and otherwise the empty
        // challenge message; without the header it gives code 3.
        if (items == null || items.size() == 0) {
            if (mShowHeader) {
                if (mLoadingDataError) {
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    convertView = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_challenge_empty_content"));
                }
            } else {
                convertView = Util.getTextItem(mContext, mInflater, (byte) 3);
            }
            return convertView;
        } else {
            int countTemp = items.size();
            // Positions at or past items.size() can only be the footer row that getCount adds.
            if (position < countTemp) {
                // 正常数据处理
                Challenge challenge = items.get(position);
                if (challenge == null) {
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 1);
                } else {
                    ViewHolder vh = null;
                    // A recycled view without a ViewHolder tag is replaced by a freshly inflated
                    // arena row.
                    if (convertView == null || convertView.getTag() == null) {
                        convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_challenge_arena"), null);
                        vh = new ViewHolder();
                        vh.iconType = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvTypeIcon"));
                        vh.title = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvTitle"));
                        vh.iconShow = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvShow"));
                        convertView.setTag(vh);
                    } else {
                        vh = (ViewHolder) convertView.getTag();
                    }
                    getTypeIcon(challenge, vh.iconType);
                    // Content goes through Util.getLinkString before it is shown.
                    vh.title.setText(Util.getLinkString(mContext, challenge.getContent()));
                }
            } else {
                // Footer row: code 5 text item after a loading error, otherwise code 4.
                if (mLoadingDataError) {
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 4);
                }
                return convertView;
            }
            return convertView;
        }
    }

    private void getTypeIcon(Challenge challenge, ImageView icon) {
        Category cgType = null;
        // Types 0, 1 and anything lower, and type 5, use the ChallengeTypeNew key prefix, while
        // all others use ArenaType; for example type 5 looks up ChallengeTypeNew5 and type 3 looks
        // up ArenaType3.
        if (challenge.getChallengeType() <= 1 || challenge.getChallengeType() == 5) {
            cgType = GameCommunityMain.sCategory.get("ChallengeTypeNew" + challenge.getChallengeType());
        } else {
            cgType = GameCommunityMain.sCategory.get("ArenaType" + challenge.getChallengeType());
        }
        // A type with no matching category leaves the ImageView untouched.
        if (cgType != null) {
            if (cgType.getBlob() != null) {
                icon.setImageBitmap(Util.getBitmapFromBytes(cgType.getBlob()));
            } else {
                // Without stored bytes the load is started with this adapter, and this bind sets
                // nothing on the ImageView.
                Category.getCategoryIcon(mContext, this, cgType);
            }
        }
    }

    /**
     * Keeps the row's child views in the view tag so rebinding skips the findViewById lookups.
     */
    static final class ViewHolder {

        ImageView iconType;
        TextView title;
        ImageView iconShow;
    }

}
