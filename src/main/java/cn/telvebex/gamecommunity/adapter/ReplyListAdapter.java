/*
 * Shows the replies to a topic, with the current user's replies inflated from a separate layout.
 * getCount adds a status row when the list is empty and one trailing row when mHasNextPage is set.
 * getView fills those extra positions from Util.getTextItem. Avatars are found in three steps:
 * first the soft-reference cache keyed by picture URL, then the user record in the local database,
 * and last a fetch through User.getUserProfiles with this adapter passed in. The database and
 * fetch steps run only while isBusy() is false.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.ReplyTopical;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.lang.ref.SoftReference;
import java.util.List;

/**************************************************************************
 * 回复列表适配器
 * 
 **************************************************************************/

public class ReplyListAdapter extends BaseListAdapter
{

    /**
     * Kept by reference from setItems. It may be null, which is treated like an empty list.
     */
    private List<ReplyTopical> items;
    /**
     * Defaults to true. When it is false, every row's avatar view is set to GONE and no avatar
     * lookup runs.
     */
    private boolean mShowIcon = true;

    /** 构造函数，传入上下文环境 */
    public ReplyListAdapter( Context context )
    {
        super( context );

    }

    public void setShowIcon( boolean isShowIcon )
    {
        mShowIcon = isShowIcon;
    }

    public boolean isShowIcon()
    {
        return mShowIcon;
    }

    public List<ReplyTopical> getItems()
    {
        return items;
    }

    public void setItems( List<ReplyTopical> items )
    {
        this.items = items;
    }

    /**
     * 返回列表项的数量
     */
    @Override
    public int getCount()
    {
        int count = 0;
        if( items != null )
        {
            count = items.size();
        }

        // For example, 0 replies gives 1 row, 10 replies with a next page gives 11 rows, and 10
        // replies without one gives 10 rows.
        if( count == 0 )
        {
            return 1;// Empty
        }
        else if( mHasNextPage )
        {
            return count + 1;
        }
        return count;
    }

    @Override
    public Object getItem( int position )
    {
        // The status row and the next-page row have no backing item, so this returns null for
        // them.
        if( items != null && position > -1 && position < items.size() )
            return items.get( position );
        return null;
    }

    @Override
    public long getItemId( int position )
    {
        // Extra rows get -1. A real reply's id must be numeric, because it is parsed with
        // Long.parseLong.
        if( items == null || position < 0 || position >= items.size() )
            return -1;
        return Long.parseLong( items.get( position ).getReplyTopicalId() );
    }

    @Override
    public View getView( int position, View view, ViewGroup parent )
    {
        View itemView = null;
        // For an empty list: with the header shown, the row is code 5 after a load error,
        // otherwise the gc_reply_empty_content string. Without the header, the row is code 3.
        if( items == null || items.size() == 0 )
        {
            if( mShowHeader )
            {
                if( mLoadingDataError )
                    itemView = Util.getTextItem( mContext, mInflater, (byte) 5 );
                else
                    itemView = Util.getTextItem( mContext, mInflater, ResourcesUtil.getString( "gc_reply_empty_content" ) );
            }
            else
            {
                // Default
                itemView = Util.getTextItem( mContext, mInflater, (byte) 3 );
            }
        }
        else
        {
            // Needs a current user with a non-null id, because it is compared against each reply's
            // author below.
            String userId = GameCommunityMain.getInstance().getCurrentUser().getUserId();
            int count = items.size();
            if( position < count )
            {
                final ReplyTopical item = items.get( position );
                if( item == null )
                {
                    // Default
                    itemView = Util.getTextItem( mContext, mInflater, (byte) 1 );
                }
                else
                {
                    // 当前用户的回复使用单独的布局
                    if( userId.equals( item.getUserId() ) )
                    {
                        // The layout is chosen by whether the reply's author is the current user.
                        // A fresh layout is inflated on every call, and the recycled view
                        // parameter is not used.
                        itemView = mInflater.inflate( ResourcesUtil.getLayout( "gc_list_item_reply_my" ), null );
                    }
                    else
                    {
                        itemView = mInflater.inflate( ResourcesUtil.getLayout( "gc_list_item_reply" ), null );
                    }

                    final ViewHolder viewHolder;
                    // Builds the ViewHolder when the inflated view has no tag yet, so the four
                    // lookups are done once per view.
                    if( itemView.getTag() == null )
                    {
                        viewHolder = new ViewHolder();
                        viewHolder.userIcon = (ImageView) itemView.findViewById( ResourcesUtil.getId( "gcIvUserIcon" ) );
                        viewHolder.userName = (TextView) itemView.findViewById( ResourcesUtil.getId( "gcTvUserName" ) );
                        viewHolder.replyTime = (TextView) itemView.findViewById( ResourcesUtil.getId( "gcTvReplyTime" ) );
                        viewHolder.replyContent = (TextView) itemView.findViewById( ResourcesUtil.getId( "gcTvReplyContent" ) );
                        itemView.setTag( viewHolder );
                    }
                    else
                    {
                        viewHolder = (ViewHolder) itemView.getTag();
                    }

                    // 给数据赋值
                    viewHolder.userName.setText( item.getName() );
                    // Formats the reply date with the shared Const.DATE_SHORT format.
                    viewHolder.replyTime.setText( Const.DATE_SHORT.format( item.getReplyDate() ) );
                    viewHolder.replyContent.setText( item.getContent() );

                    if( isShowIcon() )
                    {
                        viewHolder.userIcon.setVisibility( View.VISIBLE );
                        getIcon( item, viewHolder.userIcon );
                    }
                    else
                    {
                        viewHolder.userIcon.setVisibility( View.GONE );
                    }
                }
            }
            else
            {
                // Reached at position == size, which is the extra row counted when mHasNextPage is
                // set. It is code 5 after a load error and code 4 otherwise.
                byte type;
                if( mLoadingDataError )
                    type = (byte) 5;
                else
                    type = (byte) 4;

                itemView = Util.getTextItem( mContext, mInflater, type );
            }
        }
        return itemView;
    }

    /**
     * 读取回复用户图像
     */
    private void getIcon( ReplyTopical reply, ImageView icon )
    {
        // Without a reply, an author id or a picture URL, the ImageView is left unchanged.
        if( reply == null )
            return;
        if( TextUtils.isEmpty( reply.getUserId() ) )
            return;
        if( TextUtils.isEmpty( reply.getProfilePictureUrl() ) )
            return;

        // The cache key is the picture URL. If its bitmap has been garbage-collected, the stale
        // entry is removed and the lookup falls through to the database.
        if( mSoftBitmapCache.containsKey( reply.getProfilePictureUrl() ) )
        {
            SoftReference<Bitmap> softReference = mSoftBitmapCache.get( reply.getProfilePictureUrl() );
            Bitmap profile = softReference.get();
            if( profile != null )
            {
                icon.setImageBitmap( profile );
                return;
            }
            else
            {
                mSoftBitmapCache.remove( reply.getProfilePictureUrl() );
            }
        }

        // Shows the default avatar first, so the row has an image even if the steps below are
        // skipped or fail.
        icon.setImageResource( Const.IMG_USER );

        // While isBusy() is true, the default avatar stays and neither the database nor a fetch is
        // tried.
        if( !isBusy() )
        {
            // 从图像数据库查询
            User cacheUser = DBHelper.getHelper( mContext ).getUserById( reply.getUserId() );
            Bitmap bitmap = null;
            // A stored image is decoded, cached under the picture URL so later binds hit the soft
            // cache, and then shown.
            if( cacheUser != null && cacheUser.getProfileBlob() != null )
            {
                bitmap = Util.getBitmapFromBytes( cacheUser.getProfileBlob() );
                mSoftBitmapCache.put( reply.getProfilePictureUrl(), new SoftReference<Bitmap>( bitmap ) );
                icon.setImageBitmap( bitmap );
            }
            else if( cacheUser == null )
            {
                // No stored user: the cache is cleared and a profile request is made with the flag
                // true. A stored user without an image, below, gets the same request with the flag
                // false.
                clearCache();
                User user = new User( reply.getUserId(), reply.getProfilePictureUrl() );
                User.getUserProfiles( mContext, this, user, true );
            }
            else if( cacheUser.getProfileBlob() == null )
            {
                clearCache();
                User user = new User( reply.getUserId(), reply.getProfilePictureUrl() );
                User.getUserProfiles( mContext, this, user, false );
            }
        }
    }

    // 内部类ViewHolder
    static final class ViewHolder
    {
        ImageView userIcon;
        TextView userName;
        TextView replyTime;
        TextView replyContent;
    }
}
