/*
 * Binds Message objects to rows, picking one of two layouts by whether the current user sent the
 * message. The header line depends on the message type and mShowCount: a nonzero type shows the
 * subject, type 0 with counts shows "sender(new/total)", and type 0 without counts shows only the
 * sender. Type 0 rows load the sender's avatar through mSoftBitmapCache, keyed by picture URL,
 * then the DBHelper cached user, then an asynchronous User.getUserProfiles request. Other types
 * show a category icon from GameCommunityMain.sCategory. A paging row is added past the messages
 * when mHasNextPage is set.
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
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Message;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.lang.ref.SoftReference;
import java.util.List;

public class MessageListAdapter extends BaseListAdapter {

	private List<Message> items;
	/**
	 * Defaults to true, so type 0 headers include the new/total counts unless a caller turns them
	 * off.
	 */
	private boolean mShowCount = true;

	public MessageListAdapter(Context context) {
		super(context);
	}

	public void setShowCount(boolean isShowCount) {
		this.mShowCount = isShowCount;
	}

	public boolean isShowCount() {
		return mShowCount;
	}

	public List<Message> getItems() {
		return items;
	}

	public void setItems(List<Message> items) {
		this.items = items;
	}

	public int getCount() {
		int size = 0;
		if (items != null) {
			size = items.size();
		}
		if (size == 0) {
			size = 1;
		} else if (mHasNextPage) {
			size++;
		}
		return size;
	}

	public Object getItem(int position) {
		return items != null && position > -1 && position < items.size() ? items.get(position) : null;
	}

	public long getItemId(int position) {
		return items != null && position > -1 && position < items.size() ? items.get(position).getMessageId() : -1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (items == null || items.size() == 0) {
			if (mShowHeader) {
				view = mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) : Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_message_empty_content"));
			} else {
				view = Util.getTextItem(mContext, mInflater, (byte) 3);
			}
		} else {
			// For a non-empty list the current user and its id must be non-null, because equals is
			// called on that id for each message row.
			final String currentUserId = GameCommunityMain.getInstance().getCurrentUser().getUserId();
			int size = items.size();
			if (position < size) {
				final Message item = items.get(position);
				if (item == null) {
					view = Util.getTextItem(mContext, mInflater, (byte) 1);
				} else {
					// convertView is always replaced by a new inflation, so a recycled row of the
					// other layout is never bound with the wrong layout.
					if (currentUserId.equals(item.getMessageFromId())) {
						convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_message_my"), null);
					} else {
						convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_message"), null);
					}

					ViewHolder viewHolder;
					if (convertView.getTag() == null) {
						viewHolder = new ViewHolder();
						viewHolder.messageFrom = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvMessageFrom"));
						viewHolder.content = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvMessageContent"));
						viewHolder.dateline = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvMessageTime"));
						viewHolder.icon = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvUserIcon"));
						convertView.setTag(viewHolder);
					} else {
						viewHolder = (ViewHolder) convertView.getTag();
					}
					if (item.getType() != 0) {
						viewHolder.messageFrom.setText(item.getSubject());
					} else if (mShowCount) {
						// With counts shown, the content is kept to one line that ends in an
						// ellipsis.
						viewHolder.content.setSingleLine(true);
						viewHolder.content.setEllipsize(TextUtils.TruncateAt.END);
						// Example: sender "Ann" with 2 new of 5 messages gives "Ann(2/5)";
						// String.valueOf turns a null sender into the text "null".
						viewHolder.messageFrom.setText(new StringBuilder(String.valueOf(item.getMessageFrom())).append("(").append(item.getNewCount()).append("/").append(item.getCount()).append(")").toString());
					} else {
						viewHolder.messageFrom.setText(item.getMessageFrom());
					}
					viewHolder.content.setText(item.getContent());
					viewHolder.dateline.setText(Util.getShortDate(item.getDateline()));
					switch (item.getType()) {
					case 0:
						getIcon(item, viewHolder.icon);
						break;
					default:
						getTypeIcon(item, viewHolder.icon);
						break;
					}
					view = convertView;
				}
			} else {
				view = mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) : Util.getTextItem(mContext, mInflater, (byte) 4);
			}
		}
		return view;
	}

	private void getTypeIcon(Message item, ImageView icon) {
		// The category key is the type appended to "MessageType", so type 3 looks up
		// "MessageType3"; with no matching category the icon view is left as inflated.
		Category cgType = GameCommunityMain.sCategory.get("MessageType" + item.getType());
		if (cgType != null) {
			if (cgType.getBlob() != null) {
				icon.setImageBitmap(Util.getBitmapFromBytes(cgType.getBlob()));
			} else {
				// With no blob yet, the icon fetch is handed this adapter and nothing is drawn
				// now; the image appears on a later bind once the category has its blob.
				Category.getCategoryIcon(mContext, this, cgType);
			}
		}
	}

	private void getIcon(Message message, ImageView icon) {
		// Rows with no sender name or no picture URL keep whatever image the layout provides.
		if (message != null && !TextUtils.isEmpty(message.getMessageFrom()) && !TextUtils.isEmpty(message.getProfilePictureUrl())) {
			if (mSoftBitmapCache.containsKey(message.getProfilePictureUrl())) {
				// A soft reference may already have been cleared by the garbage collector; such a
				// stale entry is removed and the lookup falls through to the database.
				if (mSoftBitmapCache.get(message.getProfilePictureUrl()).get() != null) {
					icon.setImageBitmap(mSoftBitmapCache.get(message.getProfilePictureUrl()).get());
					return;
				} else {
					mSoftBitmapCache.remove(message.getProfilePictureUrl());
				}
			}
			// The default user image stays until a bitmap is found; while isBusy() is true, no
			// database lookup or fetch is done.
			icon.setImageResource(Const.IMG_USER);
			if (!isBusy()) {
				DBHelper helper = DBHelper.getHelper(mContext);
				User cacheUser = helper.getUserById(message.getMessageFromId());
				if (cacheUser != null && cacheUser.getProfileBlob() != null) {
					Bitmap bitmap = Util.getBitmapFromBytes(cacheUser.getProfileBlob());
					// A bitmap decoded from the database is cached by picture URL, so later binds
					// of the same sender skip decoding.
					mSoftBitmapCache.put(message.getProfilePictureUrl(), new SoftReference<Bitmap>(bitmap));
					icon.setImageBitmap(bitmap);
				} else if (cacheUser == null) { // 非缓存用户
					clearCache();
					// clearCache() runs before each profile request; the last argument is true for
					// an uncached user and false for a cached user without a picture.
					User.getUserProfiles(mContext, this, new User(message.getMessageFromId(), message.getProfilePictureUrl()), true);
				} else { // 未拉取到图标的缓存用户
					if (cacheUser.getProfileBlob() == null) {
						clearCache();
						User.getUserProfiles(mContext, this, new User(message.getMessageFromId(), message.getProfilePictureUrl()), false);
					}
				}
			}
		}
	}

	static final class ViewHolder {
		TextView messageFrom;
		TextView content;
		TextView dateline;
		ImageView icon;
	}
}
