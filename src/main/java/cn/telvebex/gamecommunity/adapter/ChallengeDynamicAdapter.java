/*
 * Shows challenge activity entries as single-text rows whose content goes through
 * Util.getLinkString. It is built from a plain Context, so mActivity stays null unless setActivity
 * is called. getCount and getView follow the same scheme as the other adapters: one extra row when
 * the data is empty or mHasNextPage is set, filled by a status text item from Util.getTextItem.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

public class ChallengeDynamicAdapter extends BaseListAdapter {

    /**
     * Entries bound by getView, stored exactly as passed to setItems.
     */
    private List<Challenge> items;

    public ChallengeDynamicAdapter(Context context) {
        super(context);
    }

    public List<Challenge> getItems() {
        return items;
    }

    public void setItems(List<Challenge> items) {
        this.items = items;
    }

    /**
     * Worked example: null items give 1 row for the empty message; 8 items give 8, or 9 with
     * mHasNextPage set.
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
     * Both a position outside the data and a non-numeric challenge id give -1.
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
        // activity message; without the header it gives code 3.
        if (items == null || items.size() == 0) {
            if (mShowHeader) {
                if (mLoadingDataError) {
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    convertView = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_challenge_empty_dynamic"));
                }
            } else {
                convertView = Util.getTextItem(mContext, mInflater, (byte) 3);
            }
            return convertView;
        } else {
            int countTemp = items.size();
            // Positions below items.size() are entries; the single position past the end is the
            // footer.
            if (position < countTemp) {
                // 正常数据处理
                Challenge item = items.get(position);
                if (item == null) {
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 1);
                } else {
                    ViewHolder vh = null;
                    // A recycled view is reused only when it carries a ViewHolder tag; otherwise a
                    // new row is inflated.
                    if (convertView == null || convertView.getTag() == null) {
                        convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_challenge_dynamic"), null);
                        vh = new ViewHolder();
                        vh.tvContent = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvContent"));
                        convertView.setTag(vh);
                    } else {
                        vh = (ViewHolder) convertView.getTag();
                    }
                    vh.tvContent.setText(Util.getLinkString(mContext, item.getContent()));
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

    /**
     * Holds the one text view so rebinding a recycled row skips findViewById.
     */
    static final class ViewHolder {

        TextView tvContent;
    }

}
