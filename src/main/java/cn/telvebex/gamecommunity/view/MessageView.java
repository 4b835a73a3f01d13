/*
 * Drives a two-tab message screen, with tab 0 showing the user's own message sessions and tab 1
 * showing system messages. Both tabs share one ListView and one set of page counters, but each tab
 * keeps its own list, adapter and in-flight flag. initView must run first because it builds both
 * adapters and wires the tabs. Selecting a tab binds that tab's adapter and reloads page 1 through
 * refresh and fetchData. Scrolling to the last row, or a list short enough to fit on screen,
 * triggers getNextPage, which appends the following page. On tab 0 a long press deletes a session
 * after the user confirms.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.adapter.MessageListAdapter;
import cn.telvebex.gamecommunity.resource.Message;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class MessageView extends BaseView implements AbsListView.OnScrollListener {

    /**
     * Number of messages requested per page for both tabs.
     */
    private static final int PAGE_SIZE = 8;

    /**
     * Selected tab: 0 for own messages and 1 for system messages; every click, scroll and fetch
     * path branches on it.
     */
    private int mTabIndex = 0;
    private ListView mLvMessages;
    private LinearLayout mLnlCreateMessage;
    /**
     * Backing lists that pages are appended to and that fetchData clears; each is handed to its
     * adapter when its tab is selected.
     */
    private List<Message> mMessagesMy = new ArrayList<Message>();
    private List<Message> mMessagesSystem = new ArrayList<Message>();
    private MessageListAdapter mAdapterMy;
    private MessageListAdapter mAdapterSystem;
    /**
     * Set while a request for that tab is pending, so that fetchData and getNextPage do not start
     * a second request.
     */
    private boolean mIsFetchingMy = false;
    private boolean mIsFetchingSystem = false;

    public MessageView(Context context) {
        super(context);
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        mAdapterMy = new MessageListAdapter(mActivity);
        mAdapterSystem = new MessageListAdapter(mActivity);

        // Both adapters must exist before this point, because the tab listeners below bind them.
        mLvMessages = (ListView) findViewById(ResourcesUtil.getId("gcLvMessages"));
        mLvMessages.setOnScrollListener(this);
        mLvMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message item = (Message) parent.getItemAtPosition(position);
                if (item != null) {
                    // Only own-message sessions open a detail screen; taps on system messages do
                    // nothing.
                    if (getTabIndex() == 0) {
                        Intent intent = new Intent(mActivity, CommunityChildActivity.class);
                        intent.putExtra("viewKey", "MESSAGE_SESSION");
                        intent.putExtra("messagefromId", item.getMessageFromId());
                        intent.putExtra("messageFrom",item.getMessageFrom());
                        // Opens the session screen for this sender with request code 12, so the
                        // host activity can react when it returns.
                        mActivity.startActivityForResult(intent, 12);
                    }
                }
            }
        });
        //删除会话
        mLvMessages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                Message item = (Message) parent.getItemAtPosition(position);
                // Returns true so that a long press on a row with no message is still consumed.
                if (item == null) {
                    return true;
                }

                if (getTabIndex() == 0) {
                    String message = mContext.getString(ResourcesUtil.getString("gc_message_confirm_delete"));
                    Util.showConfirmDialog(mContext, message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteMessageSession(position);
                        }
                    }, null);
                    // Returning true consumes the long press on tab 0; on tab 1 it returns false
                    // and the event is not consumed.
                    return true;
                }
                return false;
            }
        });

        Button btnCreateMessage = (Button) findViewById(ResourcesUtil.getId("gcBtnCreateMessage"));
        // Opens the compose screen; no result is awaited.
        btnCreateMessage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, CommunityChildActivity.class);
                intent.putExtra("viewKey", "MESSAGE_SEND");
                mActivity.startActivity(intent);
            }
        });

        TabView tabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));
        tabView.initView(new int[]{ResourcesUtil.getString("gc_message_my"),
                ResourcesUtil.getString("gc_message_system")});
        // Each tab listener binds its own list to its adapter and shows counts only on tab 0. It
        // then releases the other tab's adapter and reloads page 1 of its own tab.
        tabView.setListener(0, new OnClickListener() {

            @Override
            public void onClick(View view) {
                setTabIndex(0);
                mAdapterMy.setItems(mMessagesMy);
                mAdapterMy.setShowCount(true);
                mLvMessages.setAdapter(mAdapterMy);
                mAdapterSystem.release();
                refresh();
            }
        });
        tabView.setListener(1, new OnClickListener() {

            @Override
            public void onClick(View view) {
                setTabIndex(1);
                mAdapterSystem.setItems(mMessagesSystem);
                mAdapterSystem.setShowCount(false);
                mLvMessages.setAdapter(mAdapterSystem);
                mAdapterMy.release();
                refresh();
            }
        });
        // Selects the starting tab, which is 0 unless mTabIndex was changed before initView.
        tabView.click(mTabIndex);

    }

    /**
     * Requests one page of own messages and appends it to mMessagesMy; the in-flight flag is
     * cleared whether the request succeeds or fails.
     */
    private void getMyMessages(final int pageIndex) {
        mIsFetchingMy = true;
        Message.receiveMessages(pageIndex, PAGE_SIZE, new Message.ReceiveCallback() {
            @Override
            public void onSuccess(List<Message> messages, int pageCount, int currentPage) {
                // The page counters are shared by both tabs, so they are updated only if tab 0 is
                // still selected when the response arrives.
                if (getTabIndex() == 0) {
                    mPageCount = pageCount;
                    mCurrentPage = currentPage;
                }
                mIsFetchingMy = false;
                mMessagesMy.addAll(messages);

                mAdapterMy.setShowHeader(true);
                // For example, page 2 of 3 enables the next-page state and page 3 of 3 disables
                // it.
                mAdapterMy.setHasNextPage(currentPage < pageCount);
                mAdapterMy.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // On failure the list keeps whatever pages it already had, and the error text is
                // shown to the user.
                mAdapterMy.setShowHeader(true);
                mAdapterMy.notifyDataChanged(true);
                Util.showMessage(mActivity, exceptionMessage);
                mIsFetchingMy = false;
            }
        });
    }

    /**
     * Mirrors getMyMessages for system messages, writing the page counters only while tab 1 is
     * selected.
     */
    private void getSystemMessage(final int pageIndex) {
        mIsFetchingSystem = true;
        Message.getSystemMessages(pageIndex, PAGE_SIZE, new Message.ReceiveCallback() {

            @Override
            public void onFailure(String exceptionMessage) {
                mAdapterSystem.setShowHeader(true);
                mAdapterSystem.notifyDataChanged(true);
                Util.showMessage(mActivity, exceptionMessage);
                mIsFetchingSystem = false;
            }

            @Override
            public void onSuccess(List<Message> messages, int pageCount, int currentPage) {
                if (getTabIndex() == 1) {
                    mPageCount = pageCount;
                    mCurrentPage = currentPage;
                }
                mIsFetchingSystem = false;
                mMessagesSystem.addAll(messages);

                mAdapterSystem.setShowHeader(true);
                mAdapterSystem.setHasNextPage(currentPage < pageCount);
                mAdapterSystem.notifyDataSetChanged();
            }
        });
    }

    /**
     * Deletes the session at the pressed position on the server and removes the same index locally
     * only after the server confirms. A progress dialog stays up until either callback closes it.
     */
    private void deleteMessageSession(final int position) {
        Message item = mMessagesMy.get(position);
        if (item != null) {
            Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_processing"));
            Message.deleteMessageSession(item.getMessageFromId(), new Message.DeleteCallback() {
                @Override
                public void onFailure(String exceptionMessage) {
                    Util.closeProgressDialog();
                    Util.showMessage(mActivity, exceptionMessage);
                }

                @Override
                public void onSuccess(String message) {
                    Util.closeProgressDialog();
                    mMessagesMy.remove(position);
                    mAdapterMy.notifyDataSetChanged();
                    Util.showMessage(mActivity, message);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        // Fires when every row fits on screen (for example 5 of 5 visible), since the user cannot
        // scroll to reach the end, but not for an empty or single-row list.
        if (visibleCount == totalCount && totalCount > 1) {
            mPosition = view.getLastVisiblePosition();
            getNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // When scrolling stops, tab 0's adapter leaves busy mode and redraws; then the last
            // visible row decides whether to load the next page.
            case SCROLL_STATE_IDLE:
                if (getTabIndex() == 0) {
                    mAdapterMy.setBusy(false);
                    mAdapterMy.notifyDataSetChanged();
                }
                mPosition = view.getLastVisiblePosition();
                getNextPage();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
            case SCROLL_STATE_FLING:
                // While the list is moving, only the own-message adapter is told it is busy.
                if (getTabIndex() == 0) {
                    mAdapterMy.setBusy(true);
                }
                break;
        }
    }

    @Override
    public void getNextPage() {
        if (mCurrentPage < mPageCount) {
            if (getTabIndex() == 0) {
                if (!mIsFetchingMy && mAdapterMy != null) {
                    if (mPosition != -1 && mPosition == (mAdapterMy.getCount() - 1)) {
                        // An empty list means page 1 has not arrived yet, so no later page is
                        // requested.
                        if (mMessagesMy.size() > 0) {
                            getMyMessages(mCurrentPage + 1);
                        }
                    }
                }
            } else if (getTabIndex() == 1) {
                if (!mIsFetchingSystem && mAdapterSystem != null) {
                    if (mPosition != -1 && mPosition == (mAdapterSystem.getCount() - 1)) {
                        if (mMessagesSystem.size() > 0) {
                            getSystemMessage(mCurrentPage + 1);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void refresh() {
        fetchData();
    }

    @Override
    public void fetchData() {
        if (getTabIndex() == 0) {
            if (!mIsFetchingMy) {
                mMessagesMy.clear();
                mAdapterMy.setShowHeader(false);
                mAdapterMy.notifyDataSetChanged();

                getMyMessages(1);
            }
        } else if (getTabIndex() == 1) {
            if (!mIsFetchingSystem) {
                mMessagesSystem.clear();
                mAdapterSystem.setShowHeader(false);
                mAdapterSystem.notifyDataSetChanged();

                getSystemMessage(1);
            }
        } else if (getTabIndex() == 2) {
            mLnlCreateMessage.setVisibility(VISIBLE);
        }
    }

    @Override
    public void release() {
        mMessagesMy.clear();
        mMessagesSystem.clear();

        mAdapterMy.release();
        mAdapterSystem.release();
    }

    public int getTabIndex() {
        return mTabIndex;
    }

    public void setTabIndex(int tabIndex) {
        mTabIndex = tabIndex;
    }
}
