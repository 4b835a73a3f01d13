/*
 * Binds a leaderboard list of Score entries to rows, with one message row when the list is empty
 * and an extra trailing load-more row when the inherited mHasNextPage is set. getView recycles
 * rows through ViewHolder tags and fills in rank, name, score and date. It also wires the optional
 * challenge button and a row tap that opens a three-choice player dialog. Avatars come from
 * getIcon, which tries the inherited soft-reference bitmap cache, then the DBHelper user cache,
 * and otherwise asks User.getUserProfiles to fetch them. setShowButton and setShowRankIcon switch
 * features for the list and take effect on the next bind.
 */
package cn.telvebex.gamecommunity.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Score;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.lang.ref.SoftReference;
import java.util.List;

public class ScoreListAdapter extends BaseListAdapter {

  /**
   * Backing data; it may be null, which getCount, getItem, getItemId and getView all treat like an
   * empty list.
   */
  private List<Score> items;
  /**
   * When true, rows for other players show the challenge button; rows marked isMyScore never do.
   */
  private boolean mShowButton = false;
  /**
   * When true, ranks 1 to 3 are drawn as medal images instead of numbers.
   */
  private boolean mShowRankIcon = true;

  public ScoreListAdapter(Context context) {
    super(context);
  }

  public ScoreListAdapter(BaseActivity activity) {
    super(activity);
  }

  public List<Score> getItems() {
    return items;
  }

  public void setItems(List<Score> items) {
    this.items = items;
  }

  /**
   * 设置是否显示决战按钮
   */
  public void setShowButton(boolean b) {
    mShowButton = b;
  }

  /**
   * 获取是否显示决战按钮
   */
  public boolean isShowButton() {
    return mShowButton;
  }

  @Override
  public int getCount() {
    // The row count is the data size plus one when more pages remain, or exactly 1 when there is
    // no data so the empty or error row can show; for example 10 scores with mHasNextPage gives
    // 11, and null items gives 1.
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
    // Positions past the data, such as the load-more row, give null instead of throwing.
    return items != null && position > -1 && position < items.size() ? items.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    // The row id is the score's rank, not its position; it is -1 outside the data.
    return items != null && position > -1 && position < items.size() ? items.get(position).getRank() : -1;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    View v = view;
    // With no data only one row exists and it is a message. With a header it shows the error
    // variant when mLoadingDataError is set, otherwise the leaderboard-empty text. Without a
    // header it shows a different fixed text item.
    if (items == null || items.size() == 0) { // 数据为空
      if (mShowHeader) {
        if (mLoadingDataError) {
          v = Util.getTextItem(mContext, mInflater, (byte) 5);
        } else {
          v = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_leaderboard_empty_content"));
        }
      } else {
        v = Util.getTextItem(mContext, mInflater, (byte) 3);
      }
      return v;
    }

    final int count = items.size(); // 得到真正数据的数量
    // Positions at or past count belong to the trailing load-more row, handled in the else branch.
    if (position < count) { // 当得到实际展示数据条目对象时
      ViewHolder holder = null;
      final Score score = items.get(position);
      // A null entry in the list gets a plain text row instead of a score row.
      if (score == null) {
        v = Util.getTextItem(mContext, mInflater, (byte) 1);
      } else {
        // A recycled view is reused only if it carries a tag. Otherwise the score layout is
        // inflated, its child views are looked up once, and they are stored as the tag.
        if (view != null && view.getTag() != null) {
          holder = (ViewHolder) view.getTag();
        } else {
          v = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_score"), null);
          holder = new ViewHolder();

          holder.iconRank = (ImageView) v.findViewById(ResourcesUtil.getId("gcIvRank"));
          holder.rank = (TextView) v.findViewById(ResourcesUtil.getId("gcTvRank"));
          holder.userName = (TextView) v.findViewById(ResourcesUtil.getId("gcTvUserName"));
          holder.icon = (ImageView) v.findViewById(ResourcesUtil.getId("gcIvUserProfile"));
          holder.scoreValue = (TextView) v.findViewById(ResourcesUtil.getId("gcTvScore"));
          holder.scoreDate = (TextView) v.findViewById(ResourcesUtil.getId("gcTvCompleteDate"));
          holder.newchallenge = (Button) v.findViewById(ResourcesUtil.getId("gcBtnChallenge"));
          v.setTag(holder);
        }

        String userName;
        // An empty or null name falls back to the localized default user name; the dialog's
        // challenge and message actions also receive this resolved name.
        if (TextUtils.isEmpty(score.getName())) {
          userName = mContext.getString(ResourcesUtil.getString("gc_default_user_name"));
        } else {
          userName = score.getName();
        }

        // Sets the avatar for this row and may start an asynchronous profile request.
        getIcon(score, holder.icon);

        holder.rank.setText(String.valueOf(score.getRank()));
        holder.userName.setText(userName);
        holder.scoreValue.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_leaderboard_score")),
          score.getScore()));
        holder.scoreDate.setText(score.getCompleteDate());

        // Visibility and the listener are both set on every bind because the holder may come from
        // another score's row; the listener captures this row's final score.
        if (mShowButton && !score.isMyScore) {
          holder.newchallenge.setVisibility(View.VISIBLE);
          holder.newchallenge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              Intent intent = new Intent(mContext, CommunityChildActivity.class);
              intent.putExtra("viewKey", "CHALLENGE_CREATE_ARENA");
              intent.putExtra("userId", score.getUserId());
              intent.putExtra("userName", score.getName());
              mContext.startActivity(intent);
            }
          });
        } else {
          holder.newchallenge.setVisibility(View.GONE);
        }

        // A final copy lets the anonymous listeners below use the resolved display name.
        final String userNameForDialog = userName;
        // Tapping a row opens a player menu, except on the user's own score.
        v.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            if (score != null && !score.isMyScore) {
              Dialog dialog = new AlertDialog.Builder(mContext).setTitle(ResourcesUtil.getString("gc_friend_dialog_title")).setItems(
                ResourcesUtil.getArray("gc_array_player_dialog"), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    // which is the index into the gc_array_player_dialog array, so reordering that
                    // array changes which action runs: 0 opens the player's home, 1 starts a
                    // challenge, 2 sends a message.
                    switch (which) {
                      case 0:
                        // The progress dialog opened here is closed first in each of the three
                        // callbacks, before any message or navigation.
                        Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_checking_access_permission"));
                        User.getUserInfo(score.getUserId(), new User.LoadCallback() {

                          @Override
                          public void onFailure(String exceptionMessage) {
                            Util.closeProgressDialog();
                            Util.showMessage(mContext, exceptionMessage);
                          }

                          @Override
                          public void onSuccess(String resultMessage) {
                            Util.closeProgressDialog();
                            Util.showMessage(mContext, resultMessage);
                          }

                          @Override
                          public void onSuccess(User user) {
                            Util.closeProgressDialog();
                            // The fetched user is saved through DBHelper before the user home
                            // screen opens with the returned id and name; a null user only closes
                            // the progress dialog.
                            if (user != null) {
                              // 缓存用户信息
                              DBHelper.getHelper(mContext).saveUser(user);

                              Intent intent = new Intent(mContext, CommunityChildActivity.class);
                              intent.putExtra("viewKey", "USER_HOME");
                              intent.putExtra("userId", user.getUserId());
                              intent.putExtra("userName", user.getName());
                              mContext.startActivity(intent);
                            }
                          }
                        });
                        break;
                      case 1:
                        Intent intentChallenge = new Intent(mContext, CommunityChildActivity.class);
                        intentChallenge.putExtra("viewKey", "CHALLENGE_CREATE_ARENA");
                        intentChallenge.putExtra("userId", score.getUserId());
                        intentChallenge.putExtra("userName", userNameForDialog);
                        mContext.startActivity(intentChallenge);
                        break;
                      case 2:
                        Intent intentMessage = new Intent(mContext, CommunityChildActivity.class);
                        intentMessage.putExtra("viewKey", "MESSAGE_SEND");
                        intentMessage.putExtra("userId", score.getUserId());
                        intentMessage.putExtra("userName", userNameForDialog);
                        mContext.startActivity(intentMessage);
                        break;
                    }
                  }
                }).create();

              dialog.show();
            }
          }
        });

        // Both the medal image and the rank text get an explicit visibility in every case, since a
        // recycled row may have shown the other one. For example, rank 2 shows gc_icon_medal_2 and
        // hides the number, while rank 4 hides the medal and shows "4".
        if (mShowRankIcon) {
          switch (score.getRank()) {
            case 1:
              holder.iconRank.setImageResource(ResourcesUtil.getDrawableId("gc_icon_medal_1"));
              holder.iconRank.setVisibility(View.VISIBLE);
              holder.rank.setVisibility(View.GONE);
              break;
            case 2:
              holder.iconRank.setImageResource(ResourcesUtil.getDrawableId("gc_icon_medal_2"));
              holder.iconRank.setVisibility(View.VISIBLE);
              holder.rank.setVisibility(View.GONE);
              break;
            case 3:
              holder.iconRank.setImageResource(ResourcesUtil.getDrawableId("gc_icon_medal_3"));
              holder.iconRank.setVisibility(View.VISIBLE);
              holder.rank.setVisibility(View.GONE);
              break;
            default:
              holder.iconRank.setVisibility(View.GONE);
              holder.rank.setVisibility(View.VISIBLE);
              break;
          }
        } else {
          holder.iconRank.setVisibility(View.GONE);
          holder.rank.setVisibility(View.VISIBLE);
        }
      }
    } else { // 当为数据末尾末尾加载网络数据的条目时
      // Trailing row: the error variant when loading more failed, otherwise the loading item.
      if (mLoadingDataError) {
        v = Util.getTextItem(mContext, mInflater, (byte) 5);
      } else {
        v = Util.getTextItem(mContext, mInflater, (byte) 4);
      }
    }

    return v;
  }

  /**
   * Loads the avatar keyed by the profile picture URL and does nothing when the score, its user id
   * or that URL is empty. A live soft-cache hit is drawn at once, and a cleared reference is
   * evicted. Otherwise the default image is shown and, unless isBusy() is true, the DB-cached user
   * is checked. A stored blob is decoded, cached and drawn. A missing user or a missing blob
   * clears the cache and requests profiles through User.getUserProfiles with this adapter, passing
   * true or false respectively.
   */
  private void getIcon(final Score score, final ImageView icon) {
    if (score != null && !TextUtils.isEmpty(score.getUserId()) && !TextUtils.isEmpty(score.getProfilePictureUrl())) {
      if (mSoftBitmapCache.containsKey(score.getProfilePictureUrl())) {
        if (mSoftBitmapCache.get(score.getProfilePictureUrl()).get() != null) {
          icon.setImageBitmap(mSoftBitmapCache.get(score.getProfilePictureUrl()).get());
          return;
        } else {
          mSoftBitmapCache.remove(score.getProfilePictureUrl());
        }
      }

      // 默认设置用户头像
      icon.setImageResource(Const.IMG_USER);

      // While busy, no DB read or profile request happens, so the default image remains until
      // getIcon runs again for this row.
      if (!isBusy()) {
        User cacheUser = DBHelper.getHelper(mContext).getUserById(score.getUserId());
        if (cacheUser != null && cacheUser.getProfileBlob() != null) { // 如果已缓存该用户头像二进制数据
          Bitmap bitmap = Util.getBitmapFromBytes(cacheUser.getProfileBlob());
          mSoftBitmapCache.put(score.getProfilePictureUrl(), new SoftReference<Bitmap>(bitmap));
          icon.setImageBitmap(bitmap);
        } else if (cacheUser == null) { // 如果未缓存该用户
          clearCache();
          User.getUserProfiles(mContext, this, new User(score.getUserId(), score.getProfilePictureUrl()), true);
        } else if (cacheUser.getProfileBlob() == null) { // 如果仅缓存了用户信息，但未获取到用户的头像二进制数据
          clearCache();
          User.getUserProfiles(mContext, this, new User(score.getUserId(), score.getProfilePictureUrl()), false);
        }
      }
    }
  }

  /**
   * 设置是否现实排行图标
   */
  public void setShowRankIcon(boolean b) {
    mShowRankIcon = b;
  }

  /**
   * 是否显示排行图标
   */
  public boolean isShowRankIcon() {
    return mShowRankIcon;
  }

  /**
   * Caches the child views of a score row so that rebinding skips findViewById.
   */
  static final class ViewHolder {
    TextView rank;
    ImageView iconRank;
    TextView userName;
    ImageView icon;
    TextView scoreValue;
    TextView scoreDate;
    Button newchallenge;
  }
}
