/*
 * Shows pending reminders in a dialog pinned to the top of the screen. getAllReminds fetches the
 * reminders and, if any came back, posts to mHandler, which calls showAsDialog to redraw the list
 * and show the dialog. Tapping a reminder, either in the list or through the adapter's
 * back-reference to this dialog, opens the community screen on that reminder's path and closes the
 * dialog.
 */
package cn.telvebex.gamecommunity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.adapter.RemindAdapter;
import cn.telvebex.gamecommunity.resource.Remind;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

public class RemindView extends Dialog {

    private LayoutInflater mInflater;// 布局映射
    private View mContentView;// 窗口布局
    private Context mContext;
    private RemindAdapter mAdapter;
    private List<Remind> mReminds = new ArrayList<Remind>();
    private ListView mLvRemind;

    /**
     * Created with no looper argument, so it runs showAsDialog on the thread that built this
     * dialog; the fetch callback posts here and never shows the dialog directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showAsDialog();
        }
    };

    public RemindView(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        // initView must run before setContentView because it inflates mContentView.
        initView();
        this.setContentView(mContentView);
        Window window = getWindow();// 得到对话框
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.TOP;// 设置为居上
        window.setAttributes(wl);
    }

    public RemindView(Context context) {
        this(context, ResourcesUtil.getStyle("Theme_dialog"));
    }

    private void initView() {
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(ResourcesUtil.getLayout("gc_popup_remind"), null);
        mAdapter = new RemindAdapter(mContext);
        mAdapter.setItems(mReminds);
        // Gives the adapter a reference to this dialog, so adapter rows can call
        // startRemindDetails.
        mAdapter.setRemindView(this);
        mLvRemind = (ListView) mContentView.findViewById(ResourcesUtil.getId("gcLvRemind"));
        mLvRemind.setAdapter(mAdapter);
        mLvRemind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //             点击item 进详情
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Remind remind = (Remind) parent.getItemAtPosition(position);
                if (remind != null) {
//                    关闭提示弹框同时进详情
                    startRemindDetails(remind);
                }
            }
        });
        ImageView ivClose = (ImageView) mContentView.findViewById(ResourcesUtil.getId("gcIvClose"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemindView.this.cancel();
            }
        });
    }

    /**
     * A null reminder only closes the dialog. Otherwise the community screen opens on tab page 1,
     * with the reminder's request path as the function key, and the dialog is closed afterward.
     */
    public void startRemindDetails(Remind remind) {
        if (remind == null) {
            cancel();
        } else {
            Intent intent = new Intent(mContext, CommunityActivity.class);
            intent.putExtra("DefaultFunctionKey", remind.getRequestPath());
            intent.putExtra("tabPageIndex", 1);
            mContext.startActivity(intent);
            cancel();
        }
    }

    /**
     * Empties the list immediately; an empty or null result leaves it empty and the dialog is not
     * shown, and a failed request is ignored.
     */
    public void getAllReminds() {
        mReminds.clear();
        Remind.getAllReminds(new Remind.GetRemindCallback() {
            @Override
            public void onSuccess(List<Remind> reminds) {
                if (reminds == null || reminds.size() == 0) {
                    return;
                } else {
                    mReminds.clear();
                    mReminds.addAll(reminds);
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {

            }
        });
    }

    private void showAsDialog() {
        // A dialog that is already showing is cancelled first, then shown again with the redrawn
        // list.
        if (this.isShowing()) {
            cancel();
        }
        mAdapter.notifyDataSetChanged();
        show();
    }
}
