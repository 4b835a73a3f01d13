/*
 * Shows a list of User entries with a selection checkbox, using one message row when the list is
 * empty and one extra load-more row when mHasNextPage is set. Three flags pick what a row shows at
 * bind time. mShowScore shows game achievements and highest score. mIsContacts shows the phone
 * number without icon or remark. Otherwise the state description is shown. mShowShare changes only
 * the empty state, replacing the message with a link that opens a share dialog. Avatars are loaded
 * by the inherited getUserIcon.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;
import cn.telvebex.gamecommunity.view.ShareCategoryView;

import java.util.List;

public class SearchUserListAdapter extends BaseListAdapter {

  private List<User> items;
  private boolean mShowScore = false;
  private boolean mShowShare = false;
  private boolean mIsContacts = false;

  public SearchUserListAdapter(Context context) {
    super(context);
  }

  public List<User> getItems() {
    return items;
  }

  public void setItems(List<User> items) {
    this.items = items;
  }

  @Override
  public int getCount() {
    // For example, 5 users with mHasNextPage gives 6, and null or empty items gives 1.
    int count = 0;

    if (items != null) {
      count = items.size();
    }

    if (count == 0) {
      count = 1;
    } else {
      if (mHasNextPage) {
        count++;
      }
    }

    return count;
  }

  @Override
  public Object getItem(int position) {
    return items != null && position > -1 && position < items.size() ? items.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    // The row id is the user id parsed as a long; a null id or a position outside the data gives
    // -1.
    return items != null && position > -1 && position < items.size() && items.get(position).getUserId() != null ? Long.parseLong(items.get(position).getUserId()) : -1;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    View v = view;
    if (items == null || items.size() == 0) { // 数据为空
      if (mShowHeader) {
        if (mLoadingDataError) {
          v = Util.getTextItem(mContext, mInflater, (byte) 5);
        } else if (mShowShare) {
          v = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_empty_content"), null);

          TextView tvShare = (TextView) v.findViewById(ResourcesUtil.getId("gcTvContent"));
          tvShare.setText(ResourcesUtil.getString("gc_friend_no_go_share"));
          View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              ShareCategoryView shareCategoryView = new ShareCategoryView(mContext);
              shareCategoryView.initData(GameCommunityMain.getInstance().getAppID());
              shareCategoryView.initView();
              shareCategoryView.showAsDialog(mContext);
            }
          };
          tvShare.setText(Util.getLinkString(mContext,
            mContext.getString(ResourcesUtil.getString("gc_friend_no_go_share")), clickListener));
          // LinkMovementMethod makes the clickable span in the text respond to taps.
          tvShare.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
          v = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_empty_content"));
        }
      } else {
        v = Util.getTextItem(mContext, mInflater, (byte) 3);
      }
      return v;
    }

    final int count = items.size();
    if (position < count) {
      ViewHolder holder = null;
      final User user = items.get(position);
      if (user == null) {
        v = Util.getTextItem(mContext, mInflater, (byte) 1);
      } else {
        if (view != null && view.getTag() != null) {
          holder = (ViewHolder) view.getTag();
        } else {
          v = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_search_user"), null);
          holder = new ViewHolder();

          holder.icon = (ImageView) v.findViewById(ResourcesUtil.getId("gcIvUserIcon"));
          holder.name = (TextView) v.findViewById(ResourcesUtil.getId("gcTvUserName"));
          holder.remark = (TextView) v.findViewById(ResourcesUtil.getId("gcTvRemark"));
          holder.statusDesc = (TextView) v.findViewById(ResourcesUtil.getId("gcTvDescription"));
          holder.ckbSelect = (CheckBox) v.findViewById(ResourcesUtil.getId("gcCkbSelect"));

          v.setTag(holder);
        }

        holder.name.setText(TextUtils.isEmpty(user.getName()) ? mContext.getString(ResourcesUtil.getString("gc_default_user_name"))
          : user.getName());
        if (mShowScore) {
          // Two format strings are joined, so the combined pattern takes totalGameFeintNum first
          // and totalGameFeint second.
          String state = mContext.getString(ResourcesUtil.getString("gc_game_achievement_num_user"))
            + mContext.getString(ResourcesUtil.getString("gc_game_achievement_feint_user"));
          holder.statusDesc
            .setText(String.format(state, user.totalGameFeintNum,
              user.totalGameFeint));
          holder.remark.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_game_highest_score_user")),
            user.highestScore));
          holder.remark.setVisibility(View.VISIBLE);
        } else {
          // Contact rows hide the icon and remark and show the phone number in the description
          // view.
          if (isContacts()) {
            holder.icon.setVisibility(View.GONE);
            holder.remark.setVisibility(View.GONE);
            holder.statusDesc.setText(user.getTel());
          } else {
            holder.statusDesc.setText(user.getStateDescription());
            holder.remark.setVisibility(View.GONE);
          }
        }
        // The checked state is reapplied from the model on every bind, so a recycled row does not
        // keep another user's selection.
        holder.ckbSelect.setChecked(user.isChecked);

        getUserIcon(user, holder.icon);
      }
    } else {
      // Trailing load-more row: the error variant when loading failed, otherwise the loading item.
      if (mLoadingDataError) {
        v = Util.getTextItem(mContext, mInflater, (byte) 5);
      } else {
        v = Util.getTextItem(mContext, mInflater, (byte) 4);
      }
    }

    return v;
  }

  /**
   * Child views of a user row, stored as the row view's tag.
   */
  static final class ViewHolder {
    ImageView icon;
    TextView name;
    TextView remark;
    TextView statusDesc;
    CheckBox ckbSelect;
  }

  /**
   * 设置是否显示排行信息
   */
  public void setShowScore(boolean flag) {
    this.mShowScore = flag;
  }

  /**
   * 获取是否显示排行信息
   */
  public boolean isShowScore() {
    return mShowScore;
  }

  /**
   * 设置是否显示分享信息
   */
  public void setShowShare(boolean showShare) {
    this.mShowShare = showShare;
  }

  /**
   * 获取是否显示分享信息
   */
  public boolean isShowShare() {
    return mShowShare;
  }

  /**
   * 获取当前列表是否为通讯录数据
   */
  public boolean isContacts() {
    return mIsContacts;
  }

  /**
   * 设置当前列表是否为通讯录数据
   */
  public void setContacts(boolean isContacts) {
    this.mIsContacts = isContacts;
  }
}
