/*
 * Lists reminders, each with its content text and an enter button. A button click passes that
 * row's Remind to the RemindView set through setRemindView, and does nothing while none is set.
 * getCount is zero for a null list, so there is no placeholder row.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.telvebex.gamecommunity.resource.Remind;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.view.RemindView;

import java.util.List;

public class RemindAdapter extends BaseListAdapter
{

    /**
     * Kept by reference from setItems. It may be null.
     */
    private List<Remind> items;
    /**
     * The target for button clicks. It is null until setRemindView is called.
     */
    private RemindView mRemindView;

    public void setItems( List<Remind> items )
    {
        this.items = items;
    }

    public List<Remind> getItems()
    {
        return items;
    }

    /** 构造函数，传入上下文环境 */
    public RemindAdapter( Context context )
    {
        super( context );
    }

    @Override
    public int getCount()
    {
        int count = 0;
        if( items != null )
            count = items.size();

        return count;
    }

    @Override
    public Object getItem( int position )
    {
        if( items != null && position > -1 && position < items.size() )
            return items.get( position );
        return null;
    }

    @Override
    public long getItemId( int position )
    {
        // Stays -1 for a null list, an out-of-range position, or when getId throws
        // NumberFormatException.
        long itemId = -1;
        if( items != null && position > -1 && position < items.size() )
        {
            try
            {
                itemId = items.get( position ).getId();
            }
            catch( NumberFormatException e )
            {

            }
        }
        return itemId;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        // items must be non-null here. For a position at or past the size, convertView is returned
        // unbound.
        int count = items.size();
        if( position < count )
        {
            final Remind remind = items.get( position );
            ViewHolder viewHolder;
            // Reuse happens only when the recycled view carries a ViewHolder tag. Otherwise
            // gc_list_item_remind is inflated and its views are cached.
            if( convertView != null && convertView.getTag() != null )
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            else
            {
                convertView = mInflater.inflate( ResourcesUtil.getLayout( "gc_list_item_remind" ), null );
                viewHolder = new ViewHolder();
                viewHolder.mContent = (TextView) convertView.findViewById( ResourcesUtil.getId( "gcTvContent" ) );
                viewHolder.mEnter = (Button) convertView.findViewById( ResourcesUtil.getId( "gcBtnEnter" ) );
                convertView.setTag( viewHolder );
            }

            viewHolder.mContent.setText( remind.getContent() );

            // The listener is replaced on every bind so a recycled button opens the reminder now
            // shown, not the previous one.
            viewHolder.mEnter.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick( View v )
                {
                    // Read when the click happens, not when the row is bound, so a RemindView set
                    // later still receives clicks.
                    if( mRemindView != null )
                        mRemindView.startRemindDetails( remind );
                }
            } );
        }
        return convertView;
    }

    // 内部类ViewHolder
    static final class ViewHolder
    {
        private TextView mContent;
        private Button mEnter;
    }

    public RemindView getRemindView()
    {
        return mRemindView;
    }

    public void setRemindView( RemindView mRemindView )
    {
        this.mRemindView = mRemindView;
    }
}
