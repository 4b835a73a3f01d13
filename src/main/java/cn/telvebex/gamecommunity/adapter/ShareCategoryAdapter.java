/*
 * Renders share menu entries (ClientMenu) as list rows with an icon and a name, from a list handed
 * in through setItems. getCount and getView work together so that the list always has at least one
 * row: with no items, that row is a status text item chosen from the inherited mShowHeader and
 * mLoadingDataError flags. A real row reuses a tagged convertView's ViewHolder or inflates a new
 * one. getTypeIcon then resolves the icon through the shared GameCommunityMain.sCategory map.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.ClientMenu;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 分享类型显示的Adapter
 */
public class ShareCategoryAdapter extends BaseListAdapter {

    /**
     * Kept by reference as set; null and empty are both read as no content.
     */
    private List<ClientMenu> items;

    public ShareCategoryAdapter(BaseActivity context) {
        super(context);
    }

    public ShareCategoryAdapter(Context context){
        super(context);
    }

    public void setItems(List<ClientMenu> items) {
        this.items = items;
    }

    public List<ClientMenu> getItems() {
        return items;
    }

    /**
     * Never returns 0: null or empty items give 1 so getView can show a status row, while three
     * items give 3.
     */
    public int getCount() {
        int ret = items == null ? 0 : items.size();
        if (ret == 0) {
            ret = 1;
        }
        return ret;
    }

    public Object getItem(int position) {
        // Bounds-checked, so position -1 or a position past the end yields null instead of
        // throwing.
        return items != null && position > -1 && position < items.size() ? items.get(position) : null;
    }

    public long getItemId(int position) {
        return items != null && position > -1 && position < items.size() ? items.get(position).getId() : -1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = null;
        // With no items the position is ignored and the row reflects load state: error text when
        // loading failed with the header shown, another text when it did not fail, and a third
        // when the header is hidden.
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
                ClientMenu share = items.get(position);
                if (share == null) {
                    ret = Util.getTextItem(mContext, mInflater, (byte) 1);
                } else {
                    ViewHolder holder = null;
                    // Only a convertView that carries a tag is reused; an untagged one is replaced
                    // by a freshly inflated row that gets its own holder.
                    if (convertView != null && convertView.getTag() != null) {
                        holder = (ViewHolder) convertView.getTag();
                    }else{
                        convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_share"), null);
                        holder = new ViewHolder();
                        holder.icon = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvShareIcon"));
                        holder.name = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvShareContent"));
                        convertView.setTag(holder);
                    }
                    // The icon is looked up by the menu's icon key; when no category matches, the
                    // ImageView is not changed here.
                    getTypeIcon(share.getIconKey(), holder.icon);
                    holder.name.setText(share.getMenuName());
                    ret = convertView;
                }
            } else {
                if (mLoadingDataError) {
                    ret = Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    ret = Util.getTextItem(mContext, mInflater, (byte) 4);
                }
            }
        }
        return ret;
    }

    private void getTypeIcon(String type, ImageView icon) {
        // Keys in sCategory are the prefix "SharingMenuType" plus the icon key, so key "3" looks
        // up "SharingMenuType3".
        Category category = GameCommunityMain.sCategory.get("SharingMenuType" + type);
        if (category != null) {
            if (category.getBlob() != null) {
                icon.setImageBitmap(Util.getBitmapFromBytes(category.getBlob()));
            } else {
                // Without cached bytes, the category is passed with this adapter to
                // Category.getCategoryIcon, and no image is set in this call.
                Category.getCategoryIcon(mContext, this, category);
            }
        }
    }

    static final class ViewHolder {
        ImageView icon;
        TextView name;
    }

}
