/*
 * Lists pending friend requests as ListView rows, each with the requester's name, the request
 * date, and accept and ignore buttons. getCount reports one more row than the data when the data
 * is empty or mHasNextPage is set, and getView fills that extra row with a status text item from
 * Util.getTextItem. Accepting calls User.acceptFriendApply at once, while ignoring first shows a
 * confirm dialog and sends User.ignoreFriendApply only from its confirm listener. On success
 * either path removes the row from items, calls DBHelper.deleteUsers and refreshes the list, which
 * also clears the base class error flag.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 申请列表的适配器
 */
public class ApplyListAdapter extends BaseListAdapter {

    /**
     * Requests shown by this adapter, stored as given by setItems and shrunk in place by the
     * accept and ignore callbacks, so the list object the caller passed in sees those removals
     * too.
     */
    private List<User> items;

    public List<User> getItems() {
        return items;
    }

    public void setItems(List<User> items) {
        this.items = items;
    }

    public ApplyListAdapter(BaseActivity activity) {
        super(activity);
    }

    public ApplyListAdapter(Context context) {
        super(context);
    }

    /**
     * Worked example: null or empty items give 1, so an empty-state row can be drawn; 10 items
     * with mHasNextPage true give 11, the last being a footer row; 10 items without a next page
     * give 10.
     */
    public int getCount() {
        int theCount = 0;
        if (items != null) {
            theCount = items.size();
        }
        if (theCount == 0) {
            theCount++;
        } else if (mHasNextPage) {
            theCount++;
        }
        return theCount;
    }

    public Object getItem(int position) {
        // Returns null for any position outside the data, including the extra status row at index
        // items.size().
        return (items == null || position <= -1 || position >= items.size()) ? null : items.get(position);
    }

    public long getItemId(int position) {
        // The id is the requester's user id parsed as a long, and -1 marks positions outside the
        // data; a non-numeric id lets NumberFormatException propagate.
        return (items == null || position <= -1 || position >= items.size()) ? -1 : Long.parseLong(items.get(position).getUserId());
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Empty data: with mShowHeader set, an error gives the code 5 text item and otherwise the
        // empty-request message; without the header the code 3 text item is shown, and convertView
        // is never reused here.
        if (items == null || items.size() == 0) {
            if (mShowHeader) {
                if (mLoadingDataError) {
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    convertView = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_friend_apply_empty_content"));
                }
            } else {
                convertView = Util.getTextItem(mContext, mInflater, (byte) 3);
            }
            return convertView;
        } else {
            int countTemp = items.size();
            // Positions below items.size() are real requests; the one position past the end is the
            // footer that getCount adds.
            if (position < countTemp) {
                // 正常数据处理
                final User user = items.get(position);
                if (user == null) {
                    // A null entry in the list renders as a text item instead of a request row.
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 1);
                } else {
                    ViewHolder vh = null;
                    // Reuse needs the ViewHolder tag; a recycled view without a tag is replaced by
                    // a freshly inflated request row.
                    if (convertView == null || convertView.getTag() == null) {
                        convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_user_apply"), null);
                        vh = new ViewHolder();
                        vh.username = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvUserName"));
                        vh.appltDate = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvApplyDate"));
                        vh.accept = (Button) convertView.findViewById(ResourcesUtil.getId("gcBtnAccept"));
                        vh.ignore = (Button) convertView.findViewById(ResourcesUtil.getId("gcBtnIgnore"));
                        convertView.setTag(vh);
                    } else {
                        vh = (ViewHolder) convertView.getTag();
                    }
                    // The requester's name is wrapped in a font color tag and followed by the
                    // localized request text, then parsed with Html.fromHtml so only the name
                    // shows in color.
                    Spanned text = Html.fromHtml(
                            "<font color='#4996C8'>" + user.getName() + "</font> " + mContext.getString(ResourcesUtil.getString("gc_friend_request")));
                    vh.username.setText(text);
                    vh.appltDate.setText(Const.DATE_SHORT.format(user.getDateline()));
                    // Listeners are set again on every bind because a recycled row still holds the
                    // listeners of the row it last showed, which capture a different user and
                    // position.
                    vh.accept.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            // The progress dialog stays open until one of the two callbacks below
                            // closes it.
                            Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_processing"));
                            User.acceptFriendApply(user.getUserId(), new User.AcceptFriendApplyCallback() {

                                public void onSuccess(String respString) {
                                    Util.showMessage(mContext,
                                            String.format(mContext.getString(ResourcesUtil.getString("gc_friend_accept_ok")), user.getName()));
                                    // Removal uses the position captured when this row was bound;
                                    // notifyDataSetChanged then redraws the list and resets
                                    // mLoadingDataError.
                                    items.remove(position);
                                    DBHelper.getHelper(mContext).deleteUsers(1);
                                    ApplyListAdapter.this.notifyDataSetChanged();
                                    Util.closeProgressDialog();
                                }

                                // On failure the error code is appended to the localized failure
                                // message and items is left unchanged.
                                public void onFailure(String errorCode) {
                                    Util.showMessage(mContext, mContext.getString(ResourcesUtil.getString("gc_friend_accept_failed")) + errorCode);
                                    Util.closeProgressDialog();
                                }
                            });
                        }

                    });
                    vh.ignore.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            // Nothing is sent until the user confirms; the request goes out only
                            // from the listener passed to the confirm dialog.
                            Util.showConfirmDialog(mContext, mContext.getString(ResourcesUtil.getString("gc_friend_confirm_ignore_apply")),
                                    new View.OnClickListener() {

                                        public void onClick(View v) {
                                            Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_processing"));
                                            User.ignoreFriendApply(user.getUserId(), new User.IgnoreFriendApplyCallback() {

                                                public void onSuccess(String respString) {
                                                    Util.showMessage(mContext, ResourcesUtil.getString("gc_friend_reject_ok"));
                                                    // Same cleanup as acceptance, except
                                                    // DBHelper.deleteUsers receives a different
                                                    // argument.
                                                    items.remove(position);
                                                    DBHelper.getHelper(mContext).deleteUsers(2);
                                                    ApplyListAdapter.this.notifyDataSetChanged();
                                                    Util.closeProgressDialog();
                                                }

                                                public void onFailure(String errorCode) {
                                                    Util.showMessage(mContext, mContext.getString(ResourcesUtil.getString("gc_friend_reject_failed")) + errorCode);
                                                    Util.closeProgressDialog();
                                                }
                                            });
                                        }
                                    }, null);
                        }

                    });
                }
            } else {
                // Footer row past the data, which exists only when mHasNextPage made getCount add
                // it: code 5 text item on error, otherwise code 4.
                if (mLoadingDataError) {
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 4);
                }
                return convertView;
            }
            return convertView;
        }
    }

    /**
     * Holds the row's child views in the view tag so rebinding a recycled row skips the
     * findViewById lookups.
     */
    static final class ViewHolder {

        TextView username;
        TextView appltDate;
        Button accept;
        Button ignore;
    }

}
