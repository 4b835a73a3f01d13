/*
 * Feeds a list of leaderboard categories to an Android list view, drawing each as a row with a
 * type icon, title, description and an arrow that can open a nested list of leaderboards. Rows are
 * built in getView, and the looked-up child views are kept in a ViewHolder stored as the view tag.
 * Each LeaderboardCategory holds its own expand flag; clicking the arrow flips it and calls
 * notifyDataSetChanged so every row is redrawn from the model. Tapping a nested entry opens
 * CommunityChildActivity with that entry's leaderboard type and id. A null or empty list shows one
 * placeholder row, picked from the inherited mShowHeader and mLoadingDataError flags.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.LeaderboardCategory;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 
 * 排行榜目录列表页面Adapter
 * 
 *
 */
public class LeaderboardCategoryAdapter extends BaseListAdapter
{
	/**
	 * Categories behind the rows. setItems stores the caller's list reference as is, and a null
	 * list is treated the same as an empty one.
	 */
	private List<LeaderboardCategory> items;
	
	public List<LeaderboardCategory> getItems() {
		return items;
	}

	public void setItems(List<LeaderboardCategory> items) {
		this.items = items;
	}

	public LeaderboardCategoryAdapter(Context context) {
	  super(context);
	}

	@Override
	public int getCount() 
	{
	  // Never returns 0, so that getView is asked for a placeholder row: 0 items or a null list
	  // gives 1, and 5 items gives 5.
	  int count = (items != null) ? items.size() : 0;
		return (count == 0) ? 1 : count;
	}

	@Override
	public Object getItem(int position) 
	{
		// Positions outside the list, such as the placeholder row of an empty list, give null
		// instead of throwing.
		return (items != null && position > -1 && position < items.size()) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) 
	{
	  long id = -1;
	  try {
      // The id is the category's leaderboard type; positions outside the list give -1.
      id = (items != null && position > -1 && position < items.size()) ? items.get(position).getLeaderboardType() : -1;
    } catch (NumberFormatException ignore) {}
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
	  View convert = convertView;
	  if (items != null && items.size() != 0) {
      int size = items.size();
      if (position < size) {
        final LeaderboardCategory item = items.get(position);
        if (item == null) {
          convert = Util.getTextItem(mContext, mInflater, (byte) 1);
        } else {
          ViewHolder holder;
          // A recycled view is reused only when it carries a tag. Otherwise a new row is inflated
          // and its child views are looked up once and stored in a fresh ViewHolder.
          if (convert == null || convert.getTag() == null) {
            convert = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_leaderboard"), null);
            holder = new ViewHolder();
            holder.iconType = (ImageView) convert.findViewById(ResourcesUtil.getId("gcIvCategoryIcon"));
            holder.title = (TextView) convert.findViewById(ResourcesUtil.getId("gcTvCategoryTitle"));
            holder.content = (TextView) convert.findViewById(ResourcesUtil.getId("gcTvCategoryDesc"));
            holder.iconShow = (ImageView) convert.findViewById(ResourcesUtil.getId("gcIvShow"));
            holder.control = (LinearLayout) convert.findViewById(ResourcesUtil.getId("gcLnlItems"));
            holder.subItems = (ListView) convert.findViewById(ResourcesUtil.getId("gcLvItems"));
            convert.setTag(holder);
          } else {
            holder = (ViewHolder) convert.getTag();
          }
          getTypeIcon(item, holder.iconType);
          holder.title.setText(item.getTitle());
          holder.content.setText(item.getDescription());
          // The nested area's visibility is set from the item's expand flag on every bind, so a
          // recycled view does not keep another row's state.
          holder.control.setVisibility(item.isExpanse() ? View.VISIBLE : View.GONE);
          // A leaf value of 0 draws a right arrow, and the click handler below ignores such rows.
          // Any other value makes the row expandable, with an up arrow when open and a down arrow
          // when closed.
          if (item.getLeafNode() == 0) {
            holder.iconShow.setBackgroundDrawable(ResourcesUtil.getDrawable("gc_icon_arrow_right"));
          } else {
            if (item.isExpanse()) {
              holder.iconShow.setBackgroundDrawable(ResourcesUtil.getDrawable("gc_icon_arrow_up"));
            } else {
              holder.iconShow.setBackgroundDrawable(ResourcesUtil.getDrawable("gc_icon_arrow_down"));
            }
          }
          // The click flips the flag on the model, not on the view; notifyDataSetChanged then
          // makes getView rebuild the arrow and the nested area from the new state.
          holder.iconShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (item.getLeafNode() != 0) {
                item.setIsExpanse(!item.isExpanse());
                notifyDataSetChanged();
              }
            }
          });
          // Each category supplies its own adapter for the nested list. The height helper is
          // called after the adapter is set, so it works on the new rows.
          holder.subItems.setAdapter(item.getAdapter());
          Util.setListViewHeightBasedOnChildren(holder.subItems);
          // The inner position shadows the outer one and indexes the nested list. Its item is cast
          // to LeaderboardCategory, and a null item opens nothing.
          holder.subItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              LeaderboardCategory category = (LeaderboardCategory)parent.getItemAtPosition(position);
              if (category != null) {
                Intent intent = new Intent(mContext, CommunityChildActivity.class);
                intent.putExtra("viewKey", "LEADERBOARD_SCORE");
                intent.putExtra("leaderboard_type", category.getLeaderboardType());//排行榜类型
                intent.putExtra("leaderboard_id", category.getLeaderboardId());//排行榜ID
                mContext.startActivity(intent);
              }
            }
          });
        }
      } else {
        // Reached only for a position past the end of a non-empty list; the placeholder code
        // depends on whether the last load failed.
        convert = mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) : Util.getTextItem(mContext, mInflater, (byte) 4);
      }
    } else {
      // A null or empty list lands here, and the single placeholder depends on mShowHeader and the
      // load-error flag.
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
	 * Looks the type up in the shared sCategory map, so type 3 gives the key "LeaderboardType3".
	 * Stored bytes are decoded straight into the icon. With no bytes, the entry is passed to
	 * Category.getCategoryIcon together with this adapter. With no map entry, the image view is
	 * left unchanged.
	 */
	private void getTypeIcon(final LeaderboardCategory item, ImageView iconType) {
	  Category cgType = GameCommunityMain.sCategory.get("LeaderboardType" + item.getLeaderboardType());
	  if (cgType != null) {
	    if (cgType.getBlob() != null) {
	      iconType.setImageBitmap(Util.getBitmapFromBytes(cgType.getBlob()));
	    } else {
	      Category.getCategoryIcon(mContext, this, cgType);
	    }
	  }
  }
  
  /**
   * Holds a row's child views so that recycled rows skip repeated findViewById calls.
   */
  static final class ViewHolder {
    ImageView iconType;
    TextView title;
    TextView content;
    ImageView iconShow;
    LinearLayout control;
    ListView subItems;
  }
}
