/*
 * Binds Movement objects to rows that show linked content text, a type icon and, optionally, the
 * user's avatar. The content comes from Util.getLinkString with an optional listener that, when
 * mContentClickable is set, opens CommunityChildActivity with viewKey GAME_HOME and the movement's
 * gameId; LinkMovementMethod lets the links receive taps. The type icon comes from
 * GameCommunityMain.sCategory under "DynamicType" plus the type. When mShowIcon is set, the avatar
 * uses the same chain as messages: mSoftBitmapCache by picture URL, then the DBHelper cached user,
 * then User.getUserProfiles. Counting and placeholder rows match the other paged adapters.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Movement;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.lang.ref.SoftReference;
import java.util.List;

public class MovementListAdapter extends BaseListAdapter {

	private List<Movement> items;
	/**
	 * Defaults to true; when false, the avatar view is hidden with GONE and no avatar lookup is
	 * done.
	 */
	private boolean mShowIcon = true;
	/**
	 * Defaults to false, in which case getLinkString receives a null listener.
	 */
	private boolean mContentClickable = false;

	public MovementListAdapter(Context context) {
		super(context);
	}

	public void setShowIcon(boolean isShowIcon) {
		this.mShowIcon = isShowIcon;
	}

	public boolean isShowIcon() {
		return mShowIcon;
	}

	public List<Movement> getItems() {
		return items;
	}

	public void setItems(List<Movement> items) {
		this.items = items;
	}

	public int getCount() {
		// Example: 20 movements with mHasNextPage gives 21 rows; an empty or null list gives
		// exactly 1 placeholder row.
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
		// Movement ids are parsed as longs, so a non-numeric or null id throws
		// NumberFormatException instead of returning -1.
		return items != null && position > -1 && position < items.size() ? Long.parseLong(items.get(position).getMovementId()) : -1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (items == null || items.size() == 0) {
			if (mShowHeader) {
				view = mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) : Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_movement_empty_content"));
			} else {
				view = Util.getTextItem(mContext, mInflater, (byte) 3);
			}
		} else {
			int size = items.size();
			if (position < size) {
				final Movement movement = items.get(position);
				if (movement == null) {
					view = Util.getTextItem(mContext, mInflater, (byte) 1);
				} else {
					ViewHolder viewHolder;
					// Only tagged recycled rows are reused; any other view is discarded and a new
					// tagged row is inflated.
					if ((convertView == null) || (convertView.getTag() == null)) {
						convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_movement"), null);
						viewHolder = new ViewHolder();
						viewHolder.icon = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvUserIcon"));
						viewHolder.typeIcon = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvTypeIcon"));
						viewHolder.content = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvTitle"));
						convertView.setTag(viewHolder);
					} else {
						viewHolder = (ViewHolder) convertView.getTag();
					}
					View.OnClickListener click = null;
					if (mContentClickable) {
						// The listener captures the final movement of this bind, so tapping opens
						// the game of the row as it was bound at that moment.
						click = new View.OnClickListener() {

							public void onClick(View v) {
								Intent intent = new Intent(mContext, CommunityChildActivity.class);
								intent.putExtra("viewKey", "GAME_HOME");
								intent.putExtra("gameId", movement.getGameId());
								mContext.startActivity(intent);
							}
						};
					}
					viewHolder.content.setText(Util.getLinkString(mContext, movement.getMessage(), click));
					// The movement method must be set for links inside the spanned text to react
					// to taps; without it the text would show but the clicks would not fire.
					viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
					getTypeIcon(movement, viewHolder.typeIcon);
					// The flag is re-read on every bind and visibility is set explicitly in both
					// branches, so recycled rows follow the current setting.
					if (isShowIcon()) {
						getIcon(movement, viewHolder.icon);
						viewHolder.icon.setVisibility(View.VISIBLE);
					} else {
						viewHolder.icon.setVisibility(View.GONE);
					}
					view = convertView;
				}
			} else {
				view = mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) : Util.getTextItem(mContext, mInflater, (byte) 4);
			}
		}
		return view;
	}

	private void getTypeIcon(Movement item, ImageView icon) {
		// Example: type 2 looks up "DynamicType2"; when the category has no blob yet, a fetch is
		// started with this adapter and nothing is drawn now.
		Category cgType = GameCommunityMain.sCategory.get("DynamicType" + item.getType());
		if (cgType != null) {
			if (cgType.getBlob() != null) {
				icon.setImageBitmap(Util.getBitmapFromBytes(cgType.getBlob()));
			} else {
				Category.getCategoryIcon(mContext, this, cgType);
			}
		}
	}

	private void getIcon(Movement movement, ImageView icon) {
		if (movement != null && !TextUtils.isEmpty(movement.getUserId()) && !TextUtils.isEmpty(movement.getProfilePictureUrl())) {
			// Cache hits return at once; a cleared soft reference is removed and the lookup
			// continues with the database.
			if (mSoftBitmapCache.containsKey(movement.getProfilePictureUrl())) {
				if (mSoftBitmapCache.get(movement.getProfilePictureUrl()).get() != null) {
					icon.setImageBitmap(mSoftBitmapCache.get(movement.getProfilePictureUrl()).get());
					return;
				} else {
					mSoftBitmapCache.remove(movement.getProfilePictureUrl());
				}
			}
			// The default user image is shown until a cached or fetched bitmap replaces it, and it
			// stays while isBusy() is true.
			icon.setImageResource(Const.IMG_USER);
			if (!isBusy()) {
				DBHelper helper = DBHelper.getHelper(mContext);
				User cacheUser = helper.getUserById(movement.getUserId());
				if (cacheUser != null && cacheUser.getProfileBlob() != null) {
					Bitmap bitmap = Util.getBitmapFromBytes(cacheUser.getProfileBlob());
					// A bitmap decoded from the database is cached by picture URL, so later binds
					// of rows with the same URL skip both the query and decoding.
					mSoftBitmapCache.put(movement.getProfilePictureUrl(), new SoftReference<Bitmap>(bitmap));
					icon.setImageBitmap(bitmap);
				} else if (cacheUser == null) { // 非缓存用户
					clearCache();
					// clearCache() runs before the request; the last argument is true for a user
					// missing from the database and false for a cached user without a picture.
					User.getUserProfiles(mContext, this, new User(movement.getUserId(), movement.getProfilePictureUrl()), true);
				} else { // 未拉取到图标的缓存用户
					if (cacheUser.getProfileBlob() == null) {
						clearCache();
						User.getUserProfiles(mContext, this, new User(movement.getUserId(), movement.getProfilePictureUrl()), false);
					}
				}
			}
		}
	}

	public void setContentClickable(boolean contentClickable) {
		this.mContentClickable = contentClickable;
	}

	public boolean isContentClickable() {
		return mContentClickable;
	}

	static final class ViewHolder {
		ImageView icon, typeIcon;
		TextView content;
	}
}
