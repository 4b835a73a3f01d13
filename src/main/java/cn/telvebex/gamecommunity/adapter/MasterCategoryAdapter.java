/*
 * Adapts a list of master categories into rows with a type icon, title and description. Icons come
 * from the shared GameCommunityMain.sCategory map, keyed by the category key. getCount never
 * returns 0, so a null or empty list still gets one placeholder row, chosen from the inherited
 * mShowHeader and mLoadingDataError flags. Rows reuse recycled views through a ViewHolder tag.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.MasterCategory;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 
 * 达人目录列表页面Adapter
 * 
 *
 */
public class MasterCategoryAdapter extends BaseListAdapter
{
	private List<MasterCategory> items;
	
	public List<MasterCategory> getItems() {
		return items;
	}

	public void setItems(List<MasterCategory> items) {
		this.items = items;
	}

	public MasterCategoryAdapter(Context context) {
	  super(context);
	}

	@Override
	public int getCount() 
	{
	  int count = (items != null) ? items.size() : 0;
		// Reports one row for a null or empty list, so getView draws a placeholder instead of an
		// empty list: 0 items gives 1, and 3 items gives 3.
		return (count == 0) ? 1 : count;
	}

	@Override
	public Object getItem(int position) 
	{
		return (items != null && position > -1 && position < items.size()) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) 
	{
	  long id = -1;
	  try {
      // The row id is the category's own id; positions outside the list give -1.
      id = (items != null && position > -1 && position < items.size()) ? items.get(position).getId() : -1;
    } catch (NumberFormatException ignore) {}
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
	  View convert = convertView;
	  if (items != null && items.size() != 0) {
      int size = items.size();
      if (position < size) {
        MasterCategory item = items.get(position);
        if (item == null) {
          convert = Util.getTextItem(mContext, mInflater, (byte) 1);
        } else {
          ViewHolder holder;
          // Only a recycled view that carries a holder tag is rebound; otherwise the category
          // layout is inflated and its three child views are cached in the tag.
          if (convert == null || convert.getTag() == null) {
            convert = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_master_category"), null);
            holder = new ViewHolder();
            holder.iconType = (ImageView) convert.findViewById(ResourcesUtil.getId("gcIvCategoryIcon"));
            holder.title = (TextView) convert.findViewById(ResourcesUtil.getId("gcTvCategoryTitle"));
            holder.content = (TextView) convert.findViewById(ResourcesUtil.getId("gcTvCategoryDesc"));
            convert.setTag(holder);
          } else {
            holder = (ViewHolder) convert.getTag();
          }
          // Icons are keyed by the category key, not by position, so two rows with the same key
          // show the same icon.
          getTypeIcon(item.getCategoryKey(), holder.iconType);
          holder.title.setText(item.getTitle());
          holder.content.setText(item.getDescription());
        }
      } else {
        convert = mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) : Util.getTextItem(mContext, mInflater, (byte) 4);
      }
    } else {
      // A null or empty list ends here, and the placeholder code depends on mShowHeader and on
      // whether loading failed.
      if (mShowHeader) {
        convert = mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) 
            : Util.getTextItem(mContext, mInflater, (byte) 2);
      } else {
        convert = Util.getTextItem(mContext, mInflater, (byte) 3);
      }
    }
    return convert;
	}
	
	/**
	 * Builds the map key by prefixing "MasterType", so the key "X" looks up "MasterTypeX". Cached
	 * bytes are decoded into the image. Without bytes, the entry is handed to
	 * Category.getCategoryIcon with this adapter. A missing entry leaves the image unchanged.
	 */
	private void getTypeIcon(final String categoryKey, ImageView iconType) {
	  Category cgType = GameCommunityMain.sCategory.get("MasterType" + categoryKey);
    if (cgType != null) {
      if (cgType.getBlob() != null) {
        iconType.setImageBitmap(Util.getBitmapFromBytes(cgType.getBlob()));
      } else {
        Category.getCategoryIcon(mContext, this, cgType);
      }
    }
  }
  
  static final class ViewHolder {
    ImageView iconType;
    TextView title;
    TextView content;
  }
}
