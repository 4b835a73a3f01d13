/*
 * Shows one topic, passed in through intent extras, above a paged list of its replies, and lets
 * the user post, open and delete replies. initData must run before initView, because initView
 * fills the topic header from the extras, wires the adapter and listeners and then calls refresh.
 * refresh and fetchData clear mReplyList and request page 1, and each successful page is appended
 * to that same list. Scroll callbacks record mPosition and call the inherited getNextPage, while
 * paging totals from the server are stored in the inherited mPageCount, mCurrentPage and
 * mTotalRows fields. Opening another user's reply launches CommunityChildActivity, and result
 * codes 6 or 14 reload the list.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.adapter.ReplyListAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.ReplyTopical;
import cn.telvebex.gamecommunity.resource.Topical;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class TopicalReplyListView extends BaseView implements AbsListView.OnScrollListener {

    /**
     * Number of replies requested per page from ReplyTopical.getReplyTopicals.
     */
    private static final int PAGE_SIZE = 8;

    private String mTopicalId;
    private String mName;
    private String mContent;
    private int mResponseNum;
    private String mUserId;
    private String mCreateDate;

    private TextView mTvResponseNum;
    private TextView mTvCreateDate;

    private ListView mLvreply;
    /**
     * Handed to mAdapterReply in initView. fetchData empties it, and every successful page appends
     * its replies here before the adapter is notified.
     */
    private List<ReplyTopical> mReplyList = new ArrayList<ReplyTopical>();
    private ReplyListAdapter mAdapterReply;
    private EditText mEtContent;
    /**
     * Set while a page request is outstanding and cleared by both callbacks, so fetchData does not
     * start an overlapping reload.
     */
    private boolean mIsFetchingReply = false;

    public TopicalReplyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData(Intent intent) {
        // With a null intent every field keeps its default, so strings stay null and mResponseNum
        // stays 0.
        if (intent != null) {
            mTopicalId = intent.getStringExtra("topicalId");
            mName = intent.getStringExtra("name");
            mContent = intent.getStringExtra("content");
            // getIntExtra falls back to 0 when the extra is absent.
            mResponseNum = intent.getIntExtra("responseNum", 0);
            mUserId = intent.getStringExtra("userId");
            mCreateDate = intent.getStringExtra("createDate");
        }
    }

    @Override
    public void initView() {
        TextView tvCreator = (TextView) findViewById(ResourcesUtil.getId("gcTvCreator"));
        TextView tvContent = (TextView) findViewById(ResourcesUtil.getId("gcTvContent"));
        ImageView ivProfile = (ImageView) findViewById(ResourcesUtil.getId("gcIvUserIcon"));
        mTvResponseNum = (TextView) findViewById(ResourcesUtil.getId("gcTvReplyCount"));
        mTvCreateDate = (TextView) findViewById(ResourcesUtil.getId("gcTvCreateDate"));
        final Button btnReply = (Button) findViewById(ResourcesUtil.getId("gcBtnReply"));
        mEtContent = (EditText) findViewById(ResourcesUtil.getId("gcEdtReply"));

        // The default user image is set as the background first. The foreground bitmap is set only
        // when the local database has a user for mUserId and that user has a stored profile blob.
        ivProfile.setBackgroundResource(Const.IMG_USER);
        if (!TextUtils.isEmpty(mUserId)) {
            User user = DBHelper.getHelper(mActivity).getUserById(mUserId);
            if (user != null) {
                if (user.getProfileBlob() != null) {
                    ivProfile.setImageBitmap(Util.getBitmapFromBytes(user.getProfileBlob()));
                }
            }
        }
        tvCreator.setText(mName);
        tvContent.setText(mContent);
        // The intent's reply count is shown right away; getReplyTopicals overwrites it with the
        // server's count once a page arrives with its topic.
        mTvResponseNum.setText(String.format(mActivity.getString(ResourcesUtil.getString("gc_topical_response_num")), mResponseNum));
        mTvCreateDate.setText(String.format(mActivity.getString(ResourcesUtil.getString("gc_topical_create_date")), Util.getCnDate(mCreateDate)));

        mAdapterReply = new ReplyListAdapter(mActivity);
        mAdapterReply.setItems(mReplyList);
        mLvreply = (ListView) findViewById(ResourcesUtil.getId("gcLvReplies"));
        mLvreply.setAdapter(mAdapterReply);
        mLvreply.setOnScrollListener(this);
        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEtContent.getText().toString();
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                    Util.showMessage(mActivity, ResourcesUtil.getString("gc_reply_need_content"));
                    return;
                }
                // The button stays disabled until one of the callbacks re-enables it, which blocks
                // duplicate replies.
                btnReply.setEnabled(false);
                Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_processing"));
                ReplyTopical.replyTopical(mTopicalId, "0", content, new ReplyTopical.ReplyTopicalCallback() {
                    @Override
                    public void onSuccess(String message) {
                        Util.closeProgressDialog();
                        btnReply.setEnabled(true);
                        mEtContent.setText("");
                        Util.showMessage(mActivity, message);
                        // Reloads from page 1 so the new reply appears. If a page request is still
                        // pending, fetchData ignores this call.
                        refresh();
                    }

                    @Override
                    public void onFailure(String message) {
                        Util.showMessage(mActivity, message);
                        Util.closeProgressDialog();
                        btnReply.setEnabled(true);
                    }

                });
            }
        });

        // Listeners are attached before the first load, so rows can be clicked as soon as they
        // appear.
        onItemListener();
        refresh();
    }

    private void onItemListener() {
        mLvreply.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ReplyTopical item = (ReplyTopical) parent.getItemAtPosition(position);
                if (item != null) {
                    // Tapping your own reply does nothing; only other users' replies open in the
                    // comment view.
                    if (!mCurrentUserId.equals(item.getUserId())) {
                        viewReplyComment(item);
                    }
                }
            }
        });

        mLvreply.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returns true only when the pressed row yields no reply item, and false whenever
                // a reply is found.
                boolean consumption = true;
                final ReplyTopical item = (ReplyTopical) parent.getItemAtPosition(position);
                if (item != null) {
                    consumption = false;
                    // Long-pressing your own reply asks for confirmation before deleting it, while
                    // another user's reply is opened instead.
                    if (mCurrentUserId.equals(item.getUserId())) {
                        Util.showConfirmDialog(mActivity, mActivity.getString(ResourcesUtil.getString("gc_reply_confirm_delete")), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteReply(position);
                            }
                        }, null);
                    } else {
                        viewReplyComment(item);
                    }
                }
                return consumption;
            }
        });
    }

    /**
     * Packs the reply's id, date, author name, content and user id into the intent along with the
     * topic id. "REPLY_COMMENT" is the viewKey extra, and the activity is started with request
     * code 14.
     */
    public void viewReplyComment(final ReplyTopical item) {
        if (item != null) {
            Intent intent = new Intent(mActivity, CommunityChildActivity.class);
            intent.putExtra("viewKey", "REPLY_COMMENT");
            intent.putExtra("topicalId", mTopicalId);
            intent.putExtra("replyTopicalId", item.getReplyTopicalId());
            intent.putExtra("reply_date", item.getReplyDate());
            intent.putExtra("userName", item.getName());
            intent.putExtra("content", item.getContent());
            intent.putExtra("userId", item.getUserId());
            mActivity.startActivityForResult(intent, 14);
        }
    }

    /**
     * Starts an asynchronous page request and sets the in-flight flag first. On success it appends
     * the page to mReplyList and stores the paging totals.
     */
    private void getReplyTopicals(int pageNo) {
        mIsFetchingReply = true;
        ReplyTopical.getReplyTopicals(mTopicalId, pageNo, PAGE_SIZE, new ReplyTopical.GetReplyTopicalCallback() {

            @Override
            public void onSuccess(Topical item, List<ReplyTopical> list, int totalPage, int currentPage, long totalRows) {
                mIsFetchingReply = false;
                mPageCount = totalPage;
                mCurrentPage = currentPage;
                mTotalRows = totalRows;
                // Appends instead of replacing: fetchData has already cleared the list for page 1,
                // and later pages extend it.
                mReplyList.addAll(list);
                if (item != null) {
                    // Only a returned topic updates the counters. The date line is rebuilt from
                    // the intent's mCreateDate, not from the server item.
                    mTvResponseNum.setText(String.format(mActivity.getString(ResourcesUtil.getString("gc_topical_response_num")), item.getResponseNum()));
                    mTvCreateDate.setText(String.format(mActivity.getString(ResourcesUtil.getString("gc_topical_create_date")), Util.getCnDate(mCreateDate)));
                }
                mAdapterReply.setShowHeader(true);
                // A next page exists while the current page is below the total. For example, page
                // 2 of 3 gives true and page 3 of 3 gives false.
                mAdapterReply.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterReply.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                mIsFetchingReply = false;
                Util.showMessage(mActivity, message);
                // The header is shown again even on failure, because fetchData hid it before the
                // request.
                mAdapterReply.setShowHeader(true);
                mAdapterReply.notifyDataChanged(true);
            }

        });
    }

    public void deleteReply(final int position) {
        // The same position is used to remove the entry from mReplyList once the server confirms
        // the deletion.
        ReplyTopical item = mReplyList.get(position);
        if (item != null) {
            ReplyTopical.deleteReply(item.getReplyTopicalId(), new ReplyTopical.DeleteReplyCallback() {
                @Override
                public void onSuccess(String message) {
                    mReplyList.remove(position);
                    mAdapterReply.notifyDataSetChanged();
                    Util.showMessage(mActivity, message);
                }

                @Override
                public void onFailure(String message) {
                    // The server's message is appended to the localized delete-failed text.
                    Util.showMessage(mActivity, mActivity.getString(ResourcesUtil.getString("gc_topical_delete_failed")) + message);
                }
            });
        }
    }

    @Override
    public void onViewResult(int resultCode, Intent data) {
        super.onViewResult(resultCode, data);
        // Only result codes 6 and 14 trigger a reload; all codes first go to BaseView's handler.
        switch (resultCode) {
            case 6:
            case 14:
                fetchData();
                break;
        }
    }

    @Override
    public void refresh() {
        fetchData();
    }

    @Override
    public void fetchData() {
        if (!mIsFetchingReply) {
            // Clearing first means the list holds only page 1 after the reload instead of
            // duplicating earlier pages.
            mReplyList.clear();
            // The header stays hidden while the list is empty, and either callback of
            // getReplyTopicals shows it again.
            mAdapterReply.setShowHeader(false);
            mAdapterReply.notifyDataSetChanged();
            getReplyTopicals(1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Handles a list short enough to fit on screen, which can never be scrolled to idle. For
        // example, 5 rows that are all visible request the next page; a single row does not.
        if (visibleItemCount == totalItemCount && totalItemCount > 1) {
            mPosition = view.getLastVisiblePosition();
            getNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // When scrolling stops, the adapter's busy flag is cleared, rows are redrawn, and
                // the next page is requested from the last visible position.
                mAdapterReply.setBusy(false);
                mAdapterReply.notifyDataSetChanged();
                mPosition = absListView.getLastVisiblePosition();
                getNextPage();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                // The adapter is flagged busy during both fling and touch scrolling, and this flag
                // is cleared again when the list goes idle.
                mAdapterReply.setBusy(true);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                mAdapterReply.setBusy(true);
                break;
        }
    }

    @Override
    public void release() {
        // Runs the base release before dropping this view's replies and releasing the adapter.
        super.release();
        mReplyList.clear();
        mAdapterReply.release();
    }

}
