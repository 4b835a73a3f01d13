/*
 * Adapts a list of User records into rows showing avatar, name, level, title, a points figure and
 * a state description. The master type set through setMasterType decides whether the points text
 * or the medal strip is visible in each row. getCount never returns 0, so a null or empty list
 * still yields one placeholder row, chosen from the inherited mShowHeader and mLoadingDataError
 * flags. Rows reuse recycled views through a ViewHolder tag.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 
 * 达人列表Adapter
 * 
 *
 */
public class MasterListAdapter extends BaseListAdapter
{
  private List<User> items;
  
  /**
   * Master type string read on every getView call; setMasterType should be called before the list
   * draws, or rows keep the layout's default visibility.
   */
  private String mMasterType;

  public List<User> getItems() {
    return items;
  }

  public void setItems(List<User> items) {
    this.items = items;
  }

  public MasterListAdapter(Context context) {
    super(context);
  }

  @Override
  public int getCount() {
    int count = (items != null) ? items.size() : 0;
    return (count == 0) ? 1 : count;
  }

  @Override
  public Object getItem(int position) {
    return (items != null && position > -1 && position < items.size()) ? items.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    // Row ids come from the user's id; positions outside the list give -1.
    long id = -1;
    try {
      id = (items != null && position > -1 && position < items.size()) ? items.get(position).getId() : -1;
    } catch (NumberFormatException ignore) {}
    return id;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View convert = convertView;
    if (items != null && items.size() != 0) {
      int size = items.size();
      if (position < size) {
        User item = items.get(position);
        if (item == null) {
          convert = Util.getTextItem(mContext, mInflater, (byte) 1);
        } else {
          ViewHolder holder;
          // Only a recycled view that carries a holder tag is rebound; otherwise the master row
          // layout is inflated and its seven child views are cached in the tag.
          if (convert == null || convert.getTag() == null) {
            convert = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_master"), null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convert.findViewById(ResourcesUtil.getId("gcIvUserIcon"));
            holder.userName = (TextView) convert.findViewById(ResourcesUtil.getId("gcTvUserName"));
            holder.userLevel = (TextView) convert.findViewById(ResourcesUtil.getId("gcTvUserLevel"));
            holder.userTitle = (TextView) convert.findViewById(ResourcesUtil.getId("gcTvUserMedal"));
            holder.userData = (TextView) convert.findViewById(ResourcesUtil.getId("gcTvUserData"));
            holder.userDesc = (TextView) convert.findViewById(ResourcesUtil.getId("gcTvUserDesc"));
            holder.userMedal = (LinearLayout) convert.findViewById(ResourcesUtil.getId("gcLnlUserMedal"));
            convert.setTag(holder);
          } else {
            holder = (ViewHolder) convert.getTag();
          }
          getUserIcon(item, holder.icon);
          // An empty or null name falls back to the gc_default_user_name string, so every row
          // shows some name.
          holder.userName.setText(TextUtils.isEmpty(item.getName()) ? mContext.getString(ResourcesUtil.getString("gc_default_user_name")) : item.getName());
          // The level is inserted into the gc_profile_level_2 format string. An empty level sets
          // blank text, so a recycled row does not keep the previous user's level.
          if (!TextUtils.isEmpty(item.getLevel())) {
            holder.userLevel.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_profile_level_2")), item.getLevel()));
          } else {
            holder.userLevel.setText("");
          }
          holder.userTitle.setText(item.getUserTitle());
          holder.userData.setText(item.getMasterPoint());
          holder.userDesc.setText(item.getStateDescription());
          // Achievement and challenge masters show the points text and hide medals, medal masters
          // do the reverse, and score masters hide both. For any other value, including null,
          // neither view's visibility is touched.
          if ("ACHIEVEMENT_MASTER".equals(mMasterType)) {
            holder.userData.setVisibility(View.VISIBLE);
            holder.userMedal.setVisibility(View.GONE);
          } else if ("CHALLENGE_MASTER".equals(mMasterType)) {
            holder.userData.setVisibility(View.VISIBLE);
            holder.userMedal.setVisibility(View.GONE);
          } else if ("MEDAL_MASTER".equals(mMasterType)) {
            holder.userData.setVisibility(View.GONE);
            holder.userMedal.setVisibility(View.VISIBLE);
          } else if ("SCORE_MASTER".equals(mMasterType)) {
            holder.userData.setVisibility(View.GONE);
            holder.userMedal.setVisibility(View.GONE);
          }
        }
      } else {
        // Reached only for a position past the end of a non-empty list; the placeholder depends on
        // the load-error flag.
        convert = mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) : Util.getTextItem(mContext, mInflater, (byte) 4);
      }
    } else {
      // When not in error, an empty list shows the gc_master_empty_content string rather than a
      // numbered placeholder.
      if (mShowHeader) {
        convert = mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) 
            : Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_master_empty_content"));
      } else {
        convert = Util.getTextItem(mContext, mInflater, (byte) 3);
      }
    }
    return convert;
  }

  /**
   * Changing the type does not redraw by itself; rows pick up the new value the next time getView
   * runs.
   */
  public void setMasterType(String masterType) {
    this.mMasterType = masterType;
  }
  
  public String getMasterType() {
    return this.mMasterType;
  }
  
  static final class ViewHolder {
    ImageView icon;
    TextView userName;
    TextView userLevel;
    TextView userTitle;
    TextView userData;
    TextView userDesc;
    LinearLayout userMedal;
  }
}
