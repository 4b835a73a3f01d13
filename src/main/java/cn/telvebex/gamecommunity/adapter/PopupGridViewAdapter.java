/*
 * Shows a list of modules as a grid of cells, each with the module's name and the icon of the
 * category that shares its key. Icons come from the static GameCommunityMain.sCategory map. When a
 * category has no image bytes yet, the cell shows Const.IMG_FUNC and this adapter is passed to
 * Category.getCategoryIcon. refreshIcons later copies a category's bytes onto the module with the
 * same key. Pressing a cell tints it cyan, and releasing it fires a click that asks a hosting
 * CommunityActivity to switch to that module's key.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Module;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**************************************************************************
 * 以网格显示主模块的适配器
 * 
 **************************************************************************/

public class PopupGridViewAdapter extends BaseListAdapter
{

    /**
     * Kept by reference from setItems and not copied. It may be null, which makes the grid empty.
     */
    private List<Module> items;

    public void setItems( List<Module> items )
    {
        this.items = items;
    }

    public List<Module> getItems()
    {
        return items;
    }

    /** 构造函数，传入上下文环境 */
    public PopupGridViewAdapter( Context context )
    {
        super(context);
    }

    /** 构造函数，传入BaseActivity */
    public PopupGridViewAdapter( BaseActivity activity )
    {
        super( activity );
    }

    @Override
    public int getCount()
    {
        // A null list counts as zero cells. Unlike the list adapters, there is no placeholder cell
        // for an empty grid.
        int count = 0;
        if( items != null )
        {
            count = items.size();
        }
        return count;
    }

    @Override
    public Object getItem( int position )
    {
        // Returns null instead of throwing when the list is null or the position is out of range.
        if( items != null && position > -1 && position < items.size() )
            return items.get( position );
        return null;
    }

    @Override
    public long getItemId( int position )
    {
        // The id is just the position, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        // Relies on the grid asking only for positions below getCount, so items is non-null and
        // the index is valid here.
        final Module item = items.get( position );
        final ViewHolder viewHolder;
        // 检查复用情况
        if( convertView != null && convertView.getTag() != null )
        {
            // A recycled cell keeps its ViewHolder in its tag. Only a fresh inflate needs the
            // findViewById lookups, and those are cached by setTag below.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        else
        {
            convertView = mInflater.inflate( ResourcesUtil.getLayout( "gc_popup_content_gridview" ), null );
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (ImageView) convertView.findViewById( ResourcesUtil.getId( "gcIvPopIcon" ) );
            viewHolder.tvText = (TextView) convertView.findViewById( ResourcesUtil.getId( "gcTvContent" ) );
            convertView.setTag( viewHolder );
        }

        // 给数据赋值
        viewHolder.tvText.setText( item.getName() );
        // If no category exists for the key, getTypeIcon leaves the ImageView as it is.
        getTypeIcon( item, viewHolder.ivIcon );
        // Clears any cyan tint the cell may still carry before it is rebound.
        convertView.setBackgroundColor( Color.TRANSPARENT );
        // New listeners are attached on every bind so they capture this position's item, not the
        // one a recycled cell showed before.
        convertView.setOnTouchListener( new View.OnTouchListener() {

            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                // ACTION_DOWN tints the cell and ACTION_UP clears the tint and fires the click.
                // ACTION_CANCEL only clears the tint. Other actions, such as MOVE, leave the
                // colour unchanged.
                switch( event.getAction() )
                {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundColor( Color.CYAN );
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundColor( Color.TRANSPARENT );
                        // Because onTouch consumes the events, the OnClickListener below runs only
                        // through this explicit performClick.
                        v.performClick();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundColor( Color.TRANSPARENT );
                        break;
                }
                // Returning true claims the whole gesture, so the later UP and CANCEL events reach
                // this listener.
                return true;
            }
        } );

        convertView.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v )
            {
                // If the host is not a CommunityActivity, or mActivity is null, instanceof is
                // false and the click does nothing.
                if( mActivity instanceof CommunityActivity )
                    ( (CommunityActivity) mActivity ).changeView( item.getKey() );
            }
        } );
        return convertView;
    }

    /**
     * 读取分类图标
     * @param item
     *            分类类型
     * @param icon
     *            ImageView
     */
    private void getTypeIcon( Module item, ImageView icon )
    {
        // The category is looked up by the module's key in the map shared through
        // GameCommunityMain.
        Category cgType = GameCommunityMain.sCategory.get( item.getKey() );
        if( cgType != null )
        {
            // If image bytes are cached on the category, they are decoded straight away. Otherwise
            // the default icon is shown and a fetch is started with this adapter as its target.
            if( cgType.getBlob() != null )
            {
                // 已经有图标
                icon.setImageBitmap( Util.getBitmapFromBytes( cgType.getBlob() ) );
            }
            else
            {
                // 先显示默认图标，再获取分类图标
                icon.setImageResource( Const.IMG_FUNC );
                Category.getCategoryIcon( mContext, this, cgType );
            }
        }
    }

    /**
     * 刷新分类图标
     * @param category
     *            分类
     */
    @Override
    public void refreshIcons( Category category )
    {
        // Returns early when there is no category or image to apply, or no modules to receive it.
        if( category == null || category.getBlob() == null || items == null || items.isEmpty() )
            return;

        // Null entries are skipped. Only the first module whose key matches gets the bytes,
        // because of the break.
        for( Module item : items )
        {
            if( item == null || !category.getKey().equals( item.getKey() ) )
                continue;
            item.setModuleIconBlob( category.getBlob() );
            break;
        }
    }

    /**
     * Caches the two child views of a cell so rebinding skips findViewById.
     */
    static final class ViewHolder
    {
        ImageView ivIcon;
        TextView tvText;
    }
}
