/*
 * Form for writing a private message, with a receiver field, a content box, and send and reset
 * buttons. The receiver is not typed freely: touching the field opens a user search for a result,
 * and onViewResult stores the chosen id and name. Sending checks that a receiver was picked and
 * that the content is not blank, then calls Message.sendMessage and closes the activity on
 * success. refresh and fetchData are empty because this form loads nothing from the server.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.resource.Message;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

public class MessageSendView extends BaseView {

    private EditText mEdtUserName;
    private EditText mEdtContent;
    /**
     * Id and display name of the chosen receiver. They are filled from the launching intent or the
     * search result and are checked together before sending.
     */
    private String mUserId;
    private String mReceiverName;
    private String mContent;

    public MessageSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData(Intent intent) {
        if (intent != null) {
            mUserId = intent.getStringExtra("userId");
            mReceiverName = intent.getStringExtra("userName");
        }
    }

    @Override
    public void initView() {
        mEdtUserName = (EditText) findViewById(ResourcesUtil.getId("gcEdtSendTo"));
        mEdtUserName.requestFocus();
        // The field is prefilled only when both the id and the name arrived, so a name without an
        // id is never shown as chosen.
        if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mReceiverName)) {
            mEdtUserName.setText(mReceiverName);
            mEdtUserName.setSelection(mReceiverName.length());
        }
        mEdtUserName.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Action 1 is MotionEvent.ACTION_UP, so the search opens once per tap rather than
                // on every move event.
                if (event.getAction() == 1) {
                    Intent intent = new Intent(mActivity, CommunityChildActivity.class);
                    intent.putExtra("viewKey", "SEARCH_USER_FOR_MESSAGE");
                    // onViewResult matches request code 15 to accept the chosen user.
                    mActivity.startActivityForResult(intent, 15);
                }
                // Returning false lets the EditText still handle the touch as usual.
                return false;
            }
        });
        mEdtContent = (EditText) findViewById(ResourcesUtil.getId("gcEdtMessageContent"));
        final Button btnSend = (Button) findViewById(ResourcesUtil.getId("gcBtnSend"));
        btnSend.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                String receiverName = mEdtUserName.getText().toString();
                // The field text must equal the picked name exactly. For example, picking "Ann"
                // and then editing the field to "Anna" shows the select-receiver alert.
                if (TextUtils.isEmpty(mUserId) || !receiverName.equals(mReceiverName)
                        || TextUtils.isEmpty(receiverName.trim())) {
                    Util.showMessage(mActivity, ResourcesUtil.getString("gc_message_alert_need_select_receiver"));
                } else {
                    mContent = mEdtContent.getText().toString();
                    // The trim check rejects whitespace-only content such as "   ".
                    if (TextUtils.isEmpty(mContent) || TextUtils.isEmpty(mContent.trim())) {
                        Util.showMessage(mActivity, ResourcesUtil.getString("gc_message_alert_need_content"));
                    } else {
                        // The button stays disabled until a callback runs, so a second tap cannot
                        // send the same message twice.
                        btnSend.setEnabled(false);
                        Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_message_sending"));
                        Message.sendMessage(mUserId, mContent, new Message.SendCallback() {

                            public void onSuccess(String resultMessage) {
                                Util.closeProgressDialog();
                                btnSend.setEnabled(true);
                                Util.showMessage(mActivity, resultMessage);
                                // On success the activity ends, so the form is not cleared.
                                mActivity.finish();
                            }

                            public void onFailure(String errorMessage) {
                                btnSend.setEnabled(true);
                                Util.closeProgressDialog();
                                Util.showMessage(mActivity, errorMessage);
                            }
                        });
                    }
                }
            }
        });
        Button reset = (Button) findViewById(ResourcesUtil.getId("gcBtnReset"));
        reset.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                // Only the content is cleared; the chosen receiver stays.
                mEdtContent.setText("");
            }
        });
    }

    @Override
    public void onViewResult(int requestCode, Intent data) {
        super.onViewResult(requestCode, data);
        if (requestCode == 15 && data != null) {
            // The id is taken as returned, while the field text changes only when a non-empty name
            // came back.
            mUserId = data.getStringExtra("userId");
            mReceiverName = data.getStringExtra("userName");
            if (!TextUtils.isEmpty(mReceiverName)) {
                mEdtUserName.setText(mReceiverName);
                mEdtUserName.setSelection(mReceiverName.length());
            }
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void fetchData() {
    }
}
