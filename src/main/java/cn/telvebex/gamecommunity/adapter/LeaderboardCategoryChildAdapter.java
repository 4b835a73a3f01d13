/*
 * Adapts a list of leaderboard entries into single-line rows that show each entry's title.
 * getCount never returns 0, so a null or empty list still produces one placeholder row, chosen
 * from the inherited mShowHeader and mLoadingDataError flags. Recycled views are reused through a
 * ViewHolder tag.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telvebex.gamecommunity.resource.LeaderboardCategory;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 
 * 排行榜目录子列表页面Adapter
 * 
 *
 */
public class LeaderboardCategoryChildAdapter extends BaseListAdapter
{
	private List<LeaderboardCategory> items;
	
	public LeaderboardCategoryChildAdapter(Context context) {
    super(context);
  }

  public List<LeaderboardCategory> getItems() {
		return items;
	}

	public void setItems(List<LeaderboardCategory> items) {
		this.items = items;
	}

	@Override
  public int getCount() {
	  // With no items this returns 1, so the empty-content placeholder in getView gets drawn.
	  int count = (items != null) ? items.size() : 0;
    return (count == 0) ? 1 : count;
  }

  @Override
  public Object getItem(int position) {
    return (items != null && position > -1 && position < items.size()) ? items.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    long id = -1;
    try {
      // The id comes from parsing the leaderboard id string, so "42" gives 42. A non-numeric id
      // throws NumberFormatException, which is caught so the method returns -1, as it does for
      // out-of-range positions.
      id = (items != null && position > -1 && position < items.size()) ? Long.parseLong(items.get(position).getLeaderboardId()) : -1;
    } catch (NumberFormatException ignore) {}
    return id;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View convert = convertView;
    if (items != null && items.size() != 0) {
      int size = items.size();
      if (position < size) {
        final LeaderboardCategory item = items.get(position);
        if (item == null) {
          convert = Util.getTextItem(mContext, mInflater, (byte) 1);
        } else {
          ViewHolder holder;
          // A new row is inflated only when there is no recycled view or the recycled view has no
          // holder tag.
          if (convert == null || convert.getTag() == null) {
            convert = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_leaderboard_child"), null);
            holder = new ViewHolder();
            holder.tvContent = (TextView) convert.findViewById(ResourcesUtil.getId("gcTvTitle"));
            convert.setTag(holder);
          } else {
            holder = (ViewHolder) convert.getTag();
          }
          holder.tvContent.setText(item.getTitle());
        }
      } else {
        convert = mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) : Util.getTextItem(mContext, mInflater, (byte) 4);
      }
    } else {
      // When not in error, the empty case shows the gc_empty_content string rather than a numbered
      // placeholder.
      if (mShowHeader) {
        convert = mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) 
            : Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_empty_content"));
      } else {
        convert = Util.getTextItem(mContext, mInflater, (byte) 3);
      }
    }
    return convert;
  }
  
  static final class ViewHolder {
    TextView tvContent;
  }
}
