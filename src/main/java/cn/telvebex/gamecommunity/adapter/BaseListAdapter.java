/*
 * Shared base for the list adapters, holding the context and inflater and the flags that
 * subclasses read in getCount and getView to add empty-state and footer rows. It also keeps one
 * static soft-reference cache of avatar bitmaps keyed by profile picture URL. getUserIcon tries
 * that cache, then the user's stored bytes through DBHelper, and finally asks User.getUserProfiles
 * to fetch, skipping the database and the fetch while mBusy is set. The refreshIcons overloads
 * have empty bodies here and serve as hooks for subclasses.
 */
package cn.telvebex.gamecommunity.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.Util;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表适配器的基类
 */
public abstract class BaseListAdapter extends BaseAdapter {

    protected Context mContext;
    protected BaseActivity mActivity;
    protected LayoutInflater mInflater;
    protected ProgressDialog mProgressDialog = null;

    /** 是否在为item获取用户profile时，处于滚动状态 */
    private boolean mBusy = false;
    /** 是否显示列表头部的文字说明 */
    protected boolean mShowHeader = false;
    /** 网络异常时是否给出提示*/
    protected boolean mLoadingDataError = false;
    /**
     * When true, subclass getCount adds one footer row after the data.
     */
    protected boolean mHasNextPage;
    /**
     * Ids of users missing data; setShowHeader clears this list and setNoProfileUsers replaces it.
     */
    private List<String> mNoProfileUsers = new ArrayList<String>();

    /**
     * Static, so all adapter instances share one cache; soft references let the garbage collector
     * reclaim bitmaps under memory pressure, and clearCache empties the map once it holds more
     * than 50 entries.
     */
    protected static Map<String, SoftReference<Bitmap>> mSoftBitmapCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Built from a plain Context, mActivity stays null until setActivity is called.
     */
    public BaseListAdapter(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public BaseListAdapter(BaseActivity activity) {
        this.mContext = activity;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mActivity = activity;
    }

    public void setShowHeader(boolean isShowHeader) {
        mNoProfileUsers.clear();
        this.mShowHeader = isShowHeader;
    }

    public boolean isShowHeader() {
        return mShowHeader;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.mHasNextPage = hasNextPage;
    }

    public boolean isHasNextPage() {
        return mHasNextPage;
    }

    public void setLoadingDataError(boolean mLoadingDataError) {
        this.mLoadingDataError = mLoadingDataError;
    }

    public boolean isLoadingDataError() {
        return mLoadingDataError;
    }
    
    /**
     * Every plain refresh resets the error flag, so a caller that wants the error row must use
     * notifyDataChanged(true) instead.
     */
    public void notifyDataSetChanged() {
        mLoadingDataError = false;
        super.notifyDataSetChanged();
    }
    
    public void notifyDataChanged(boolean mLoadingDataError) {
        this.mLoadingDataError = mLoadingDataError;
        super.notifyDataSetChanged();
    }

    public void setActivity(BaseActivity activity) {
        mActivity = activity;
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    /**
     * 需要下载用户头像时，用户信息下载完成后的回调方法
     * 
     * @param user
     */
    public void refreshIcons(User user) {

    }

    /**
     * 需要下载游戏图标时，游戏下载完成后的回调方法
     * 
     * @param game
     */
    public void refreshIcons(Game game) {

    }

    /**
     * 需要下载成就图标时，成就下载完成后的回调方法
     * 
     * @param achievement
     */
    public void refreshIcons(Achievement achievement) {

    }

    /**
     * 需要下载类型图标是，类型下载完成后的回调方法
     * 
     * @param category
     */
    public void refreshIcons(Category category) {

    }

    /**
     * 初始化用户头像
     * 
     * @param user
     *            要获取头像的用户实体
     * @param icon
     *            头像要显示的ImageView
     */
    public void getUserIcon(User user, ImageView icon) {
        // Nothing happens unless the user, its id and its picture URL are all present; the
        // ImageView then keeps whatever it showed before.
        if (user != null && !TextUtils.isEmpty(user.getUserId()) && !TextUtils.isEmpty(user.getProfilePictureUrl())) {
            if (mSoftBitmapCache.containsKey(user.getProfilePictureUrl())) {
                // 软引用中可能有，也可能因为内存不足而被垃圾收集器回收了也说不定
                if (mSoftBitmapCache.get(user.getProfilePictureUrl()).get() != null) {
                    icon.setImageBitmap(mSoftBitmapCache.get(user.getProfilePictureUrl()).get());
                    return;
                }
                // An entry whose bitmap was collected is removed so the lookup falls through to
                // the database.
                mSoftBitmapCache.remove(user.getProfilePictureUrl());
            }
            // The default avatar is set before any lookup, so a recycled ImageView does not keep
            // another user's picture while this one loads.
            icon.setImageResource(Const.IMG_USER);
            // While mBusy is set only cache hits are shown; the database lookup and fetch wait for
            // a later bind with mBusy false.
            if (!isBusy()) {
                // 检查数据库
                User userTemp = DBHelper.getHelper(mContext).getUserById(user.getUserId());
                // Three outcomes: stored bytes are decoded, cached and shown; no database row
                // trims the cache and starts a fetch with true; a row without bytes trims the
                // cache and starts a fetch with false.
                if (userTemp != null && userTemp.getProfileBlob() != null) {
                    Bitmap bitmap = Util.getBitmapFromBytes(userTemp.getProfileBlob());
                    mSoftBitmapCache.put(user.getProfilePictureUrl(), new SoftReference<Bitmap>(bitmap));
                    icon.setImageBitmap(bitmap);
                } else if (userTemp == null) {
                    // 数据库中显示没有该用户
                    clearCache();
                    // 获取用户的头像数据
                    User.getUserProfiles(mContext, this, user, true);
                } else if (userTemp.getProfileBlob() == null) {
                    // 数据库中显示该用户没有头像数据
                    clearCache();
                    // 获取用户的头像数据
                    User.getUserProfiles(mContext, this, user, false);
                }
            }
        }
    }

    /**
     * 清空图片软引用的缓存
     */
    public void clearCache() {
        // Only a cache above 50 entries is released: 51 entries empties it, 50 leaves it as it is.
        if (mSoftBitmapCache.size() > 50) {
            release();
        }
    }

    /**
     * 释放图片软引用持有的bitmap对象
     */
    public void release() {
        for (Map.Entry<String, SoftReference<Bitmap>> entry : mSoftBitmapCache.entrySet()) {
            if (entry.getValue() != null) {
                Bitmap bitmap = entry.getValue().get();
                if (bitmap != null && bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        // After the map is emptied, later getUserIcon calls reload avatars from the database;
        // System.gc only requests a collection.
        mSoftBitmapCache.clear();
        System.gc();
    }

    /**
     * 设置缺任意数据的用户id列表
     * 
     * @param usersNoData
     */
    public void setNoProfileUsers(List<String> usersNoData) {
        // Keeps the caller's list object itself, so a later setShowHeader call clears that same
        // list.
        this.mNoProfileUsers = usersNoData;
    }

    /**
     * 返回缺任意数据的用户id列表
     * 
     * @return
     */
    public List<String> getNoProfileUsers() {
        return mNoProfileUsers;
    }

    /**
     * 设置是否在为用户获取数据时，处于滚动状态
     * 
     * @param mBusy
     */
    public void setBusy(boolean mBusy) {
        this.mBusy = mBusy;
    }

    /**
     * 返回是否在为用户获取数据时，处于滚动状态
     * 
     * @return
     */
    public boolean isBusy() {
        return mBusy;
    }

}
