/*
 * Lists users found by a search, with name, region, avatar and an optional add-friend button. It
 * uses one message row when the list is empty and an extra load-more row when mHasNextPage is set.
 * Tapping the button sends a friend request through CurrentUser.beFriend while a progress dialog
 * shows. The hosting activity in mActivity is then finished whether the request succeeds or fails.
 * Rows are recycled through ViewHolder tags, and avatars come from the inherited getUserIcon.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

public class SearchUserResultListAdapter extends BaseListAdapter {

  private List<User> items;
  private boolean isShowButtonForAddFriend = false;// 是否显示加好友按钮

  public SearchUserResultListAdapter(Context context) {
    super(context);
  }

  public SearchUserResultListAdapter(BaseActivity activity) {
    super(activity);
  }

  public void setShowButtonForAddFriend(boolean isShowButtonForAddFriend) {
    this.isShowButtonForAddFriend = isShowButtonForAddFriend;
  }

  public boolean isShowButtonForAddFriend() {
    return isShowButtonForAddFriend;
  }

  public List<User> getItems() {
    return items;
  }

  public void setItems(List<User> items) {
    this.items = items;
  }

  @Override
  public int getCount() {
    // For example, 20 results with another page gives 21, and no results gives a single message
    // row.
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
    // The row id is the user id parsed as a long, and -1 outside the data.
    return items != null && position > -1 && position < items.size() ? Long.parseLong(items.get(position).getUserId()) : -1;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    View v = view;
    // The empty-list row shows the search-empty text with a header, the error variant when
    // mLoadingDataError is set, and another fixed text item without a header.
    if (items == null || items.size() == 0) { // 数据为空
      if (mShowHeader) {
        if (mLoadingDataError) {
          v = Util.getTextItem(mContext, mInflater, (byte) 5);
        } else {
          v = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_search_user_empty_content"));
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
          v = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_search_user_result"), null);
          holder = new ViewHolder();

          holder.icon = (ImageView) v.findViewById(ResourcesUtil.getId("gcIvUserIcon"));
          holder.name = (TextView) v.findViewById(ResourcesUtil.getId("gcTvUserName"));
          holder.city = (TextView) v.findViewById(ResourcesUtil.getId("gcTvUserRegion"));
          holder.btnAddFriend = (Button) v.findViewById(ResourcesUtil.getId("gcBtnAddFriend"));

          v.setTag(holder);
        }

        holder.name.setText(TextUtils.isEmpty(user.getName()) ? mContext.getString(ResourcesUtil.getString("gc_default_user_name"))
          : user.getName());
        holder.city.setText(user.getRegion());
        // Visibility and the listener are set on every bind because the holder may belong to a
        // reused row; the listener captures this row's final user.
        holder.btnAddFriend.setVisibility(isShowButtonForAddFriend ? View.VISIBLE : View.GONE);
        holder.btnAddFriend.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_processing"));
            // Both callbacks close the progress dialog first, show a message, then finish
            // mActivity, so the screen is left after either outcome.
            CurrentUser.beFriend(user.getUserId(), new CurrentUser.BefriendCallback() {

              @Override
              public void onSuccess() {
                Util.closeProgressDialog();
                Util.showMessage(mContext, ResourcesUtil.getString("gc_add_friend_success"));
                mActivity.finish();
              }

              @Override
              public void onFailure(String exceptionMessage) {
                Util.closeProgressDialog();
                Util.showMessage(mContext, exceptionMessage);
                mActivity.finish();
              }
            });
          }
        });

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
   * Child views of a search result row, stored as the row view's tag.
   */
  static final class ViewHolder {
    ImageView icon;
    TextView name;
    TextView city;
    Button btnAddFriend;
  }
}
