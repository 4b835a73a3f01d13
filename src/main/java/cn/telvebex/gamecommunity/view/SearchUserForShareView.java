/*
 * Lets the user pick phone contacts and share a game with up to five of them. Contacts come from
 * Util.getPhoneContacts and go into the list adapter. The search button narrows them by a name or
 * phone substring. Tapping a row toggles it and records it in mSelectedItems, keyed by phone
 * number. Because checkItems re-marks freshly loaded contacts from that map, a selection survives
 * later searches and refreshes. The OK button joins the selected keys with commas and passes them
 * to Game.shareGame with the game id and request path that initData read from the intent.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.SearchUserListAdapter;
import cn.telvebex.gamecommunity.callback.SimpleCallback;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SearchUserForShareView extends BaseView implements OnScrollListener {

  private EditText mEdtNickName;
  private ListView mLvResults;
  private SearchUserListAdapter mAdapterFriend;

  /**
   * Selected contacts keyed by phone number, so two contacts with the same number count as one
   * selection; it outlives every list reload and is only emptied by the cancel button.
   */
  private Map<String, User> mSelectedItems = new HashMap<String, User>();

  private String mGameId, mRequestPath;

  public SearchUserForShareView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * With a null intent both fields stay null and are passed as such to Game.shareGame.
   */
  public void initData(Intent intent) {
    if (intent != null) {
      mGameId = intent.getStringExtra("gameId");
      mRequestPath = intent.getStringExtra("requestPath");
    }
  }

  public void initView() {

    mEdtNickName = (EditText) findViewById(ResourcesUtil.getId("gcEdtName"));

    mAdapterFriend = new SearchUserListAdapter(mContext);
    mAdapterFriend.setContacts(true);
    mAdapterFriend.setShowHeader(true);

    Button btnSearch = (Button) findViewById(ResourcesUtil.getId("gcBtnSearch"));
    btnSearch.requestFocus();// 取消自动获取焦点，解决一开始软键盘就弹起来的问题。
    btnSearch.setOnClickListener(new OnClickListener() {

      public void onClick(View v) {
        String info = mEdtNickName.getText().toString();
        // Empty input reloads the full contact list instead of filtering.
        if (!TextUtils.isEmpty(info)) {
          mAdapterFriend.setContacts(true);
          List<User> users = new ArrayList<User>();
          // Matching uses case-sensitive String.contains on name or phone, so typing "138" keeps a
          // contact whose number is "13800001111".
          List<User> contactUsers = checkItems();
          for (User user : contactUsers) {
            if (user.getName().contains(info) || user.getTel().contains(info))
              users.add(user);
          }
          // The adapter's own item list is replaced in place, so the ListView keeps the same
          // adapter.
          mAdapterFriend.getItems().clear();
          mAdapterFriend.getItems().addAll(users);
          mAdapterFriend.notifyDataSetChanged();
        } else {
          refresh();
        }
      }
    });

    final Button btnOK = (Button) findViewById(ResourcesUtil.getId("gcBtnOK"));
    btnOK.setOnClickListener(new OnClickListener() {

      public void onClick(View v) {
        // The count is checked before anything is sent: zero or more than five selections only
        // show a message.
        if (mSelectedItems.size() == 0) {
          Util.showMessage(mContext,
              ResourcesUtil.getString("gc_share_to_is_not_null"));
        } else if (mSelectedItems.size() > 5) {
          Util.showMessage(
              mContext,
              Util.format(mContext.getResources().getString(
                  ResourcesUtil.getString("gc_share_limits")), "5"));
        } else {
          // Keys "111" and "222" give "111,222," and the trailing comma is then removed, leaving
          // "111,222".
          StringBuilder ids = new StringBuilder();
          for (Entry<String, User> entry : mSelectedItems.entrySet()) {
            ids.append(entry.getKey() + ",");
          }
          if (ids.length() > 1)
            ids.deleteCharAt(ids.length() - 1);

          // The button stays disabled until either callback re-enables it, so one tap cannot start
          // a second share while the first is pending.
          btnOK.setEnabled(false);

          Util.showMessage(mContext,
              ResourcesUtil.getString("gc_share_sending"));
          Game.shareGame(mContext, mRequestPath, mGameId, ids.toString(),
              new SimpleCallback() {

                public void onSuccess(String message) {
                  Util.showMessage(mContext, message);
                  btnOK.setEnabled(true);
                }

                public void onFailure(String exceptionMessage) {
                  Util.showMessage(mContext, exceptionMessage);
                  btnOK.setEnabled(true);
                }
              });
        }

      }
    });

    Button btnCancel = (Button) findViewById(ResourcesUtil.getId("gcBtnBack"));
    btnCancel.setOnClickListener(new OnClickListener() {

      public void onClick(View v) {
        mSelectedItems.clear();
        mActivity.finish();
      }
    });

    mLvResults = (ListView) findViewById(ResourcesUtil.getId("gcLvGameUsers"));
    mLvResults.setAdapter(mAdapterFriend);
    mLvResults.setOnItemClickListener(new OnItemClickListener() {

      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        User user = (User) parent.getItemAtPosition(position);
        if (user != null) {
          // The flag lives on the User object itself, and the map mirrors it so the state can be
          // restored on the new objects that checkItems loads.
          user.isChecked = !user.isChecked;
          if (user.isChecked)
            mSelectedItems.put(user.getTel(), user);
          else
            mSelectedItems.remove(user.getTel());

          mAdapterFriend.notifyDataSetChanged();
        }
      }
    });

    refresh();
  }

  /**
   * Each call loads a new contact list and marks as checked every contact whose phone number is
   * already in mSelectedItems.
   */
  private List<User> checkItems() {
    List<User> contactList = Util.getPhoneContacts(mContext);
    for (User user : contactList) {
      if (mSelectedItems.containsKey(user.getTel()))
        user.isChecked = true;
    }
    return contactList;
  }

  public void refresh() {
    fetchData();
  }

  public void fetchData() {
    mAdapterFriend.setItems(checkItems());
    mAdapterFriend.notifyDataSetChanged();
  }

  /**
   * mPosition is only updated when every row fits on screen and there is more than one row.
   */
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    if (visibleItemCount == totalItemCount && totalItemCount > 1)
      mPosition = view.getLastVisiblePosition();
  }

  /**
   * While a fling or touch scroll is under way the adapter is told it is busy; when scrolling
   * stops it is cleared, the list is redrawn and the last visible position is stored.
   */
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    switch (scrollState) {
    case OnScrollListener.SCROLL_STATE_IDLE:
      mAdapterFriend.setBusy(false);
      mAdapterFriend.notifyDataSetChanged();
      mPosition = view.getLastVisiblePosition();
      break;
    case OnScrollListener.SCROLL_STATE_FLING:
    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
      mAdapterFriend.setBusy(true);
      break;
    }
  }

  public void release() {
    mAdapterFriend.release();
  }
}
