/*
 * Lists the categories a user has installed, each as a title and a description. When the list is
 * null or empty, getCount still reports one row, and getView fills it with a status row from
 * Util.getTextItem. Which status row is shown depends on the base class flags mShowHeader and
 * mLoadingDataError. Real rows reuse recycled views through a ViewHolder kept in the view's tag.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.resource.InstallCategory;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**************************************************************************
 * 用户安装分类的适配器
 * 
 **************************************************************************/

public class ProfileCategoryAdapter extends BaseListAdapter
{

    /**
     * Kept by reference from setItems. It may be null, which is treated the same as an empty list.
     */
    private List<InstallCategory> items;

    /** 构造函数，传入BaseActivity */
    public ProfileCategoryAdapter( BaseActivity activity )
    {
        super( activity );
    }

    /** 构造函数，传入上下文环境 */
    public ProfileCategoryAdapter( Context context )
    {
        super( context );
    }

    public void setItems( List<InstallCategory> items )
    {
        this.items = items;
    }

    public List<InstallCategory> getItems()
    {
        return items;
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

        // Keeps one row for the status message. For example, 0 items gives 1 row and 3 items gives
        // 3 rows.
        if( count == 0 )
        {
            count = 1;// Empty
        }
        return count;
    }

    @Override
    public Object getItem( int position )
    {
        // For the single placeholder row at position 0 of an empty list, this returns null.
        if( items != null && position > -1 && position < items.size() )
            return items.get( position );
        return null;
    }

    @Override
    public long getItemId( int position )
    {
        // The placeholder and out-of-range positions get -1. Otherwise getTypeId must hold a
        // decimal number, because it is parsed with Long.parseLong.
        if( items == null || position < 0 || position >= items.size() )
            return -1;
        return Long.parseLong( items.get( position ).getTypeId() );
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        View itemView = null;
        // For an empty list: with the header shown, the status row is code 5 after a load error
        // and code 2 otherwise. Without the header, the row is code 3.
        if( items == null || items.size() == 0 )
        {
            if( mShowHeader )
            {
                if( mLoadingDataError )
                    itemView = Util.getTextItem( mContext, mInflater, (byte) 5 );
                else
                    itemView = Util.getTextItem( mContext, mInflater, (byte) 2 );
            }
            else
            {
                // Default
                itemView = Util.getTextItem( mContext, mInflater, (byte) 3 );
            }
        }
        else
        {
            int count = items.size();
            // A position past the real items falls to the trailing status row: code 5 after a load
            // error, code 4 otherwise.
            if( position < count )
            {
                final InstallCategory item = items.get( position );
                // A null entry in the list is drawn as status row 1 instead of being bound.
                if( item == null )
                {
                    // Default
                    itemView = Util.getTextItem( mContext, mInflater, (byte) 1 );
                }
                else
                {
                    final ViewHolder viewHolder;
                    // 检查复用情况
                    if( convertView != null && convertView.getTag() != null )
                    {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                    else
                    {
                        convertView = mInflater.inflate( ResourcesUtil.getLayout( "gc_list_item_profile" ), null );
                        viewHolder = new ViewHolder();
                        viewHolder.title = (TextView) convertView.findViewById( ResourcesUtil.getId( "gcTvCategoryTitle" ) );
                        viewHolder.content = (TextView) convertView.findViewById( ResourcesUtil.getId( "gcTvCategoryDesc" ) );
                        convertView.setTag( viewHolder );
                    }

                    // 给数据赋值
                    viewHolder.title.setText( item.getTitle() );
                    viewHolder.content.setText( item.getDesc() );
                    itemView = convertView;
                }
            }
            else
            {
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
     * Holds the title and description views of one row.
     */
    static final class ViewHolder
    {
        TextView title;
        TextView content;
    }
}
