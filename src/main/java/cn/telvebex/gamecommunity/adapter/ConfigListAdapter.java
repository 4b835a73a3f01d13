/*
 * Renders a settings list in which each row shows a configuration's name, its description and a
 * checkbox reflecting its isChecked field. Unlike the challenge adapters there is no trailing
 * next-page row: getCount returns the list size, or 1 for the placeholder when the list is empty.
 * The checkbox is only set from the data here; nothing in this adapter writes a change back to the
 * Config.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.telvebex.gamecommunity.resource.Config;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

public class ConfigListAdapter extends BaseListAdapter {

    /**
     * Stored by reference from setItems; null is treated as empty.
     */
    private List<Config> items;

    public ConfigListAdapter(Context context) {
        super(context);
    }

    public void setItems(List<Config> items) {
        this.items = items;
    }

    public List<Config> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null or empty list still counts as one row so getView can show a placeholder;
        // mHasNextPage is not consulted, so a non-empty list never has an extra row.
        int ret = items == null ? 0 : items.size();
        if (ret == 0) {
            ret = 1;// 为空界面
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        return (items == null || position <= -1 || position >= items.size()) ? null :
                items.get(position);
    }

    @Override
    public long getItemId(int position) {
        long id = -1L;
        // Positions outside the list, such as the placeholder row, keep -1.
        if (items != null && position > -1 && position < items.size()) {
            try {
                id = items.get(position).getId();
            } catch (NumberFormatException e) {
                // keep -1 for an unparsable id
            }
        }
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (items == null || items.size() == 0) {// 没有值

            // The placeholder is a text item chosen by mShowHeader and mLoadingDataError; without
            // an error it uses a different code from the challenge adapters.
            if (mShowHeader) {
                if (mLoadingDataError) {
                    return Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    return Util.getTextItem(mContext, mInflater, (byte) 2);
                }
            } else {
                return Util.getTextItem(mContext, mInflater, (byte) 3);
            }
        } else {
            int size = items.size();
            if (position < size) {// 有效的项
                Config config = items.get(position);
                // A null Config keeps its slot and is shown as a text item.
                if (config == null) {// 为空
                    return Util.getTextItem(mContext, mInflater, (byte) 1);
                } else {// 有效的值
                    ViewHolder viewHolder;
                    // A recycled view is reused only when tagged with a holder; otherwise a new
                    // row is inflated and tagged.
                    if (convertView != null && convertView.getTag() != null) {
                        viewHolder = (ViewHolder) convertView.getTag();
                    } else {
                        convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_setting"), null);
                        viewHolder = new ViewHolder();
                        viewHolder.configName = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvConfigName"));
                        viewHolder.configDesc = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvConfigDesc"));
                        viewHolder.configValue = (CheckBox) convertView.findViewById(ResourcesUtil.getId("gcIvSetting"));
                        convertView.setTag(viewHolder);
                    }
                    viewHolder.configName.setText(config.getConfigName());
                    viewHolder.configDesc.setText(config.getDescription());
                    // Set on every bind, so a recycled row's checkbox always matches its current
                    // Config.
                    viewHolder.configValue.setChecked(config.isChecked);
                    return convertView;
                }
            } else {// 无效的项
                if (mLoadingDataError) {
                    return Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    return Util.getTextItem(mContext, mInflater, (byte) 4);
                }
            }
        }
    }

    static final class ViewHolder {
        TextView configName;//配置名称
        TextView configDesc;//配置描述
        CheckBox configValue;//配置值
    }

}
