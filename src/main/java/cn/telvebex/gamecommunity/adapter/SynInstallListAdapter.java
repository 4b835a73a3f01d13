/*
 * Shows SynInstall settings as rows with a name, a description and either a checkbox or an image,
 * from a list given by setItems. getCount keeps at least one row, so an empty list still shows a
 * status text item chosen from the inherited mShowHeader and mLoadingDataError flags. getView
 * reuses a tagged convertView's ViewHolder when there is one, or else inflates the setting layout
 * and tags it, then binds the item. Whether an item has a prompt dialog decides which of the two
 * controls is visible.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.resource.SynInstall;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

public class SynInstallListAdapter extends BaseListAdapter {

    /**
     * The counting, lookup and view methods treat null and empty the same way.
     */
    private List<SynInstall> items;

    public SynInstallListAdapter(Context context) {
        super(context);
    }

    public void setItems(List<SynInstall> items) {
        this.items = items;
    }

    public List<SynInstall> getItems() {
        return items;
    }

    /**
     * At least one row so the status text can appear: five items give 5, none give 1.
     */
    public int getCount() {
        int ret = items == null ? 0 : items.size();
        if (ret == 0) {
            ret = 1;
        }
        return ret;
    }

    public Object getItem(int position) {
        return items != null && position > -1 && position < items.size() ? items.get(position) : null;
    }

    public long getItemId(int position) {
        // Stays -1 for out-of-range positions, and also when getId throws NumberFormatException,
        // which is caught and ignored.
        long itemId = -1;
        if (items != null && position > -1 && position < items.size()) {
            try {
                itemId = items.get(position).getId();
            } catch (NumberFormatException e) {
            }
        }
        return itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = null;
        // For an empty list the position is not consulted: the row shows error text if loading
        // failed with the header shown, other text otherwise, and a separate text when the header
        // is hidden.
        if (items == null || items.size() == 0) {
            if (mShowHeader) {
                if (mLoadingDataError) {
                    ret = Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    ret = Util.getTextItem(mContext, mInflater, (byte) 2);
                }
            } else {
                ret = Util.getTextItem(mContext, mInflater, (byte) 3);
            }
        } else {
            int contentSize = items.size();
            if (position < contentSize) {
                SynInstall item = items.get(position);
                if (item == null) {
                    ret = Util.getTextItem(mContext, mInflater, (byte) 1);
                } else {
                    ViewHolder holder = null;
                    // Only a tagged convertView is reused, and its tag is cast to this adapter's
                    // ViewHolder without a check.
                    if (convertView != null && convertView.getTag() != null) {
                        holder = (ViewHolder) convertView.getTag();
                    } else {
                        convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_setting"), null);
                        holder = new ViewHolder();
                        holder.configName = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvConfigName"));
                        holder.configDesc = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvConfigDesc"));
                        holder.configValue = (CheckBox) convertView.findViewById(ResourcesUtil.getId("gcIvSetting"));
                        holder.configSyn = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvShow"));
                        convertView.setTag(holder);
                    }
                    holder.configName.setText(item.getConfigName());
                    holder.configDesc.setText(item.getDescription());
                    // Both visibility flags are set in each branch because a recycled row may
                    // carry the opposite state from its previous item. For example, an item with a
                    // prompt dialog hides the checkbox and shows the image, so the next item
                    // without one must bring the checkbox back.
                    if (item.getPromptDialog() == null) {
                        holder.configSyn.setVisibility(View.GONE);
                        holder.configValue.setVisibility(View.VISIBLE);
                        // The checkbox mirrors the item's isChecked field; a row with a prompt
                        // dialog leaves the hidden checkbox's checked state as it was.
                        holder.configValue.setChecked(item.isChecked);
                    } else {
                        holder.configValue.setVisibility(View.GONE);
                        holder.configSyn.setVisibility(View.VISIBLE);
                    }
                    ret = convertView;
                }
            } else {
                // Reached for a position at or past items.size(); it shows error text if loading
                // failed, otherwise another status text.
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
        TextView configName;
        TextView configDesc;
        CheckBox configValue;
        ImageView configSyn;
    }

}
