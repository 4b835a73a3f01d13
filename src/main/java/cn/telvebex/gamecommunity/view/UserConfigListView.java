/*
 * Shows a list of on/off user settings loaded from a URL given in the intent. The categoryKey
 * extra picks one of two modes: "USER_CFGDETAILS_LIST" uses Config items with ConfigListAdapter,
 * and any other key uses SynInstall items with SynInstallListAdapter. initData splits the URL into
 * a request path and argument, and initView creates only the adapter for the chosen mode before
 * calling refresh. Tapping a row flips its isChecked flag, redraws it and sends 1 or 0 through
 * Config.UpdateConfig. A SynInstall row that carries a prompt dialog opens a SynInstallView dialog
 * instead. Every mode-dependent method repeats the same mCategoryKey test, so it touches only the
 * adapter that exists.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.ConfigListAdapter;
import cn.telvebex.gamecommunity.adapter.SynInstallListAdapter;
import cn.telvebex.gamecommunity.resource.Config;
import cn.telvebex.gamecommunity.resource.PromptDialog;
import cn.telvebex.gamecommunity.resource.SynInstall;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class UserConfigListView extends BaseView {

    /**
     * Compared against "USER_CFGDETAILS_LIST" in initView, fetchData and release to choose the
     * mode.
     */
    private String mCategoryKey;

    /**
     * Text of the category URL before "?"; it is passed to the list request together with
     * mRequestArgs.
     */
    private String mRequestPath;
    private String mRequestArgs;

    private ListView mLvProfile;
    private List<Config> mCfgDetails = new ArrayList<Config>();
    private ConfigListAdapter mAdapterConfig;
    private List<SynInstall> mSynInstalls = new ArrayList<SynInstall>();
    private SynInstallListAdapter mAdapterSyn;
    private PromptDialog mPromptDialog;
    private boolean mIsFetchingData = false;

    public UserConfigListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData(Intent intent) {
        if (intent != null) {
            String path = intent.getStringExtra("categoryUrl");
            mCategoryKey = intent.getStringExtra("categoryKey");
            // Split the URL into the path before "?" and the value of its first argument
            int index = path.indexOf("?", 0);
            // The search starts at the "?" so an "=" in the path is skipped. For "a/list?uid=42",
            // index is 6 and argumentIndex is 10, which gives the path "a/list" and the argument
            // "42".
            int argumentIndex = path.indexOf("=", index);
            mRequestPath = path.substring(0, index);
            mRequestArgs = path.substring(argumentIndex + 1);
        }
    }

    @Override
    public void initView() {
        mLvProfile = (ListView) findViewById(ResourcesUtil.getId("gcLvSetting"));
        if ("USER_CFGDETAILS_LIST".equals(mCategoryKey)) {
            mAdapterConfig = new ConfigListAdapter(mActivity);
            mAdapterConfig.setItems(mCfgDetails);
            mLvProfile.setAdapter(mAdapterConfig);
            mLvProfile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Config setting = (Config) parent.getItemAtPosition(position);
                    if (setting != null) {
                        // The toggle is applied and redrawn locally before the server request is
                        // sent.
                        setting.isChecked = !setting.isChecked;
                        mAdapterConfig.notifyDataSetChanged();
                        updateConfig(setting);
                    }
                }
            });
        } else {
            mAdapterSyn = new SynInstallListAdapter(mActivity);
            mAdapterSyn.setItems(mSynInstalls);
            mLvProfile.setAdapter(mAdapterSyn);
            mLvProfile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SynInstall syn = (SynInstall) parent.getItemAtPosition(position);
                    if (syn != null) {
                        syn.isChecked = !syn.isChecked;
                        mAdapterSyn.notifyDataSetChanged();
                        updateSyn(syn);
                    }
                }
            });
        }
        refresh();
    }

    private void getSynInstallList() {
        mIsFetchingData = true;
        // The argument value and request path parsed in initData are forwarded to the list
        // request.
        SynInstall.getSynInstallList(mRequestArgs, mRequestPath, new SynInstall.SynInstallCallback() {
            @Override
            public void onSuccess(List<SynInstall> list) {
                mIsFetchingData = false;
                // Because the list holds the same objects, the flags set in the loop below still
                // show when the adapter is notified.
                mSynInstalls.addAll(list);
                mAdapterSyn.setShowHeader(true);
                for (SynInstall item : list) {
                    // A config value of 0 means unchecked and any other value means checked, so
                    // for example 2 shows as checked.
                    if (item.getConfigValue() == 0) {
                        item.isChecked = false;
                    } else {
                        item.isChecked = true;
                    }
                }
                mAdapterSyn.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                mIsFetchingData = false;
                Util.showMessage(mActivity, message);
                mAdapterSyn.setShowHeader(true);
                mAdapterSyn.notifyDataChanged(true);
            }

        });
    }

    /**
     * Config-mode counterpart of getSynInstallList, with the same flag handling and the same
     * mapping from value to checkbox.
     */
    private void getProfileList() {
        mIsFetchingData = true;
        Config.getCfgDetails(mRequestArgs, mRequestPath, new Config.ListCallback() {

            @Override
            public void onSuccess(List<Config> list) {
                mIsFetchingData = false;
                mCfgDetails.addAll(list);
                mAdapterConfig.setShowHeader(true);
                for (Config item : list) {
                    if (item.getConfigValue() == 0) {
                        item.isChecked = false;
                    } else {
                        item.isChecked = true;
                    }
                }
                mAdapterConfig.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                mIsFetchingData = false;
                Util.showMessage(mActivity, message);
                mAdapterConfig.setShowHeader(true);
                mAdapterConfig.notifyDataChanged(true);
            }

        });
    }

    private void updateConfig(Config setting) {
        // The new state is sent as 1 when checked and 0 when unchecked.
        Config.UpdateConfig(setting.getConfigId(), setting.isChecked ? 1 : 0, new Config.UpdateCallback() {

            @Override
            public void onSuccess(String message) {
                Util.showMessage(mActivity, message);
            }

            @Override
            public void onFailure(String message) {
            }

        });
    }

    private void updateSyn(final SynInstall syn) {
        // With no prompt the value is sent at once. Otherwise the dialog is built from the config
        // id and the prompt, and this method does not call updateSynValue on that path.
        mPromptDialog = syn.getPromptDialog();
        if (mPromptDialog == null) {
            updateSynValue(syn);
        } else {
            final SynInstallView dialogView = new SynInstallView(mActivity);
            dialogView.initView(syn.getConfigId(), mPromptDialog);
            dialogView.showAsDialog(mActivity);
        }
    }

    private void updateSynValue(final SynInstall syn) {
        Config.UpdateConfig(syn.getConfigId(), syn.isChecked ? 1 : 0, new Config.UpdateCallback() {

            @Override
            public void onSuccess(String message) {
                Util.showMessage(mActivity, message);
            }

            @Override
            public void onFailure(String message) {
            }

        });
    }

    @Override
    public void refresh() {
        fetchData();
    }

    @Override
    public void fetchData() {
        // A call made while a load is running is ignored. Each successful load appends to the
        // mode's list.
        if (!mIsFetchingData) {
            if ("USER_CFGDETAILS_LIST".equals(mCategoryKey)) {
                // The header stays hidden until either callback of the load shows it again.
                mAdapterConfig.setShowHeader(false);
                mAdapterConfig.notifyDataSetChanged();
                getProfileList();
            } else {
                mAdapterSyn.setShowHeader(false);
                mAdapterSyn.notifyDataSetChanged();
                getSynInstallList();
            }
        }
    }

    @Override
    public void release() {
        // Only the list and adapter of the active mode are cleared and released, since the other
        // adapter was never created.
        if ("USER_CFGDETAILS_LIST".equals(mCategoryKey)) {
            mCfgDetails.clear();
            mAdapterConfig.release();
        } else {
            mSynInstalls.clear();
            mAdapterSyn.release();
        }
    }
}
