/*
 * Shows one conversation with another user as a paged message list, with a reply box below it.
 * initView(msgFromId) records the other party's id, wires reply and long-press delete, and loads
 * page 1. onResume and each successful reply also reload from page 1. Pages of PAGE_SIZE messages
 * from Message.getMessageSession are appended to mMessages, which the adapter displays directly,
 * and scroll callbacks request later pages. mIsFetchingData allows one load at a time, so a
 * refresh during a running load is ignored.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.MessageListAdapter;
import cn.telvebex.gamecommunity.resource.Message;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class MessageSessionListView extends BaseView implements AbsListView.OnScrollListener {

    /**
     * Number of messages requested per page.
     */
    private static final int PAGE_SIZE = 10;

    private ListView mLvMessages;
    private EditText mEdtReply;
    private Button mBtnReply;
    private MessageListAdapter mAdapterMessage;
    private List<Message> mMessages;
    private boolean mIsFetchingData = false;
    /**
     * Id of the other party. Both loading the session and sending replies use it.
     */
    private String mMsgFromId;

    public MessageSessionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMessages = new ArrayList<Message>();
    }

    /**
     * msgFromId must be stored first, because the refresh at the end of this method already
     * requests the session with it.
     */
    public void initView(String msgFromId) {
        mMsgFromId = msgFromId;
        mEdtReply = (EditText) findViewById(ResourcesUtil.getId("gcEdtReply"));
        mBtnReply = (Button) findViewById(ResourcesUtil.getId("gcBtnReply"));
        mBtnReply.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                replyMessage();
            }
        });
        mAdapterMessage = new MessageListAdapter(mActivity);
        mAdapterMessage.setItems(mMessages);
        mAdapterMessage.setShowCount(false);
        mLvMessages = (ListView) findViewById(ResourcesUtil.getId("gcLvMessages"));
        mLvMessages.setAdapter(mAdapterMessage);
        mLvMessages.setOnScrollListener(this);
        mLvMessages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final Message message = (Message) parent.getItemAtPosition(position);
                // A null item consumes the long press and shows no dialog.
                if (message == null) {
                    return true;
                } else {
                    Util.showConfirmDialog(mActivity,
                            mActivity.getString(ResourcesUtil.getString("gc_message_confirm_delete")),
                            new OnClickListener() {

                                public void onClick(View v) {
                                    // The position from the long press is used directly as an
                                    // index into mMessages.
                                    deleteMessage(position);
                                }
                            }, null);
                    return false;
                }
            }
        });
        refresh();
    }

    private void replyMessage() {
        String replyContent = mEdtReply.getText().toString();
        // Empty and whitespace-only replies are rejected before any request is made.
        if (TextUtils.isEmpty(replyContent) || TextUtils.isEmpty(replyContent.trim())) {
            Util.showMessage(mActivity, ResourcesUtil.getString("gc_message_alert_need_content"));
        } else {
            // The button stays disabled until a callback runs, so one reply cannot be sent twice.
            mBtnReply.setEnabled(false);
            Util.showProgressDialog(mActivity, ResourcesUtil.getString("gc_processing"));
            Message.sendMessage(mMsgFromId, replyContent, new Message.SendCallback() {

                public void onSuccess(String resultMessage) {
                    Util.closeProgressDialog();
                    mBtnReply.setEnabled(true);
                    // Clears the box, then reloads from page 1 so the new reply appears in the
                    // list.
                    mEdtReply.setText("");
                    refresh();
                    Util.showMessage(mActivity, resultMessage);
                }

                public void onFailure(String errorMessage) {
                    Util.closeProgressDialog();
                    Util.showMessage(mActivity, errorMessage);
                    mBtnReply.setEnabled(true);
                }
            });
        }
    }

    private void deleteMessage(final int position) {
        final Message message = mMessages.get(position);
        if (message != null) {
            Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_processing"));
            Message.deleteMessage(message.getMessageId(), new Message.DeleteCallback() {

                public void onSuccess(String resultMessage) {
                    Util.closeProgressDialog();
                    // Removes the same index that was read earlier, updating the list locally
                    // instead of fetching it again.
                    mMessages.remove(position);
                    mAdapterMessage.notifyDataSetChanged();
                    Util.showMessage(mActivity, resultMessage);
                    // The host activity reports result code 2 to its caller after each successful
                    // delete.
                    mActivity.setResult(2);
                }

                public void onFailure(String errorMessage) {
                    Util.closeProgressDialog();
                    Util.showMessage(mActivity, errorMessage);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the view resumes. If the load started by initView is still running,
        // mIsFetchingData drops this one.
        refresh();
    }

    private void getMessageSession(final int page) {
        mIsFetchingData = true;
        Message.getMessageSession(mMsgFromId, page, PAGE_SIZE, new Message.ReceiveCallback() {

            public void onFailure(String errorMessage) {
                Util.showMessage(mActivity, errorMessage);
                mAdapterMessage.setShowHeader(true);
                mAdapterMessage.notifyDataChanged(true);
                mIsFetchingData = false;
            }

            public void onSuccess(List<Message> messages, int pageCount, int currentPage) {
                mPageCount = pageCount;
                mCurrentPage = currentPage;
                mIsFetchingData = false;
                mMessages.addAll(messages);
                mAdapterMessage.setShowHeader(true);
                // For example, page 1 of 3 gives true and page 3 of 3 gives false.
                mAdapterMessage.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterMessage.notifyDataSetChanged();
            }
        });
    }

    public void refresh() {
        fetchData();
    }

    public void fetchData() {
        if (!mIsFetchingData) {
            // The list is cleared before the request so page 1 replaces the old rows instead of
            // following them.
            mMessages.clear();
            mAdapterMessage.setShowHeader(false);
            mAdapterMessage.notifyDataSetChanged();
            getMessageSession(1);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // When all rows fit on screen, no scroll would reach the end, so the next page is checked
        // here. More than one row must exist first.
        if (visibleItemCount == totalItemCount && totalItemCount > 1) {
            mPosition = view.getLastVisiblePosition();
            getNextPage();
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case SCROLL_STATE_IDLE:// 滚动结束
            mAdapterMessage.setBusy(false);
            mAdapterMessage.notifyDataSetChanged();
            // After scrolling stops, the last visible row decides whether getNextPage loads more.
            mPosition = view.getLastVisiblePosition();
            getNextPage();
            break;
        case SCROLL_STATE_TOUCH_SCROLL:// 触屏滚动
        // Touch scrolling and flinging both mark the adapter busy.
        case SCROLL_STATE_FLING:// 惯性滚动
            mAdapterMessage.setBusy(true);
            break;
        }
    }

    public void getNextPage() {
        // For example, with page 2 of 4 loaded and the last row visible, page 3 is requested; at
        // page 4 of 4 nothing happens.
        if (!mIsFetchingData && mCurrentPage < mPageCount && mAdapterMessage != null && mPosition != -1
                && mPosition == mAdapterMessage.getCount() - 1 && mMessages.size() > 0) {
            getMessageSession(mCurrentPage + 1);
        }
    }

    public void release() {
        mMessages.clear();
        mAdapterMessage.release();
    }
}
