/*
 * A compose screen for posting a new topic. The submit button reads the edit text and rejects
 * blank input with a message. Otherwise it disables itself, shows a progress dialog and sends the
 * text through Topical.ReleaseTopicals. On success it closes the dialog, shows the returned
 * message, sets result code 5 on the host activity and finishes it; on failure it closes the
 * dialog and re-enables the button so the user can retry. The back button clears the text and
 * finishes the activity, and refresh and fetchData do nothing because the screen loads no data.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.telvebex.gamecommunity.resource.Topical;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

public class TopicalReleaseView extends BaseView {

    private EditText mEtContent;

    private Button mBtnRelease;
    private Button mBtnReturn;

    private String mContent;

    public TopicalReleaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        mEtContent = (EditText) findViewById(ResourcesUtil.getId("gcEdtContent"));
        mBtnRelease = (Button) findViewById(ResourcesUtil.getId("gcBtnSubmit"));
        mBtnRelease.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContent = mEtContent.getText().toString();
                // The trim check also catches whitespace-only input such as "   ", which the first
                // isEmpty test alone would accept.
                if (TextUtils.isEmpty(mContent) || TextUtils.isEmpty(mContent.trim())) {
                    Util.showMessage(mActivity, ResourcesUtil.getString("gc_comment_need_content"));
                    return;
                }
                // Disabling the button before the asynchronous request stops a second tap from
                // posting the same text twice while the first request is pending.
                mBtnRelease.setEnabled(false);
                Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_processing"));
                Topical.ReleaseTopicals(null, mContent, new Topical.ReleaseTopicalCallback() {

                    @Override
                    public void onSuccess(String message) {
                        Util.closeProgressDialog();
                        mBtnRelease.setEnabled(true);
                        Util.showMessage(mActivity, message);
                        // Result code 5 is what the launching activity receives in its
                        // activity-result callback.
                        mActivity.setResult(5);
                        mActivity.finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        Util.showMessage(mActivity, message);
                        Util.closeProgressDialog();
                        mBtnRelease.setEnabled(true);
                    }

                });
            }

        });

        mBtnReturn = (Button) findViewById(ResourcesUtil.getId("gcBtnBack"));
        mBtnReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the field before finishing discards any draft.
                mEtContent.setText("");
                mActivity.finish();
            }

        });
    }

    @Override
    public void refresh() {
    }

    @Override
    public void fetchData() {
    }

}
