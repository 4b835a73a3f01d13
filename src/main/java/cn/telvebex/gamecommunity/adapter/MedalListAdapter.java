/*
 * Binds a list of Achievement objects to list rows that show a title, a description and an icon,
 * plus an underlined set-title link on unlocked rows when the unlocked flag is on. When items is
 * null or empty, getCount still reports one row, and getView fills it with a placeholder text item
 * chosen by mShowHeader and mLoadingDataError. An icon comes from the achievement's own blob, then
 * from the DBHelper cached copy, and otherwise from an asynchronous Achievement.getAchievemetnIcon
 * request that receives this adapter. refreshIcons copies a fetched blob back into the matching
 * list item so that the next getView can draw it.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.Iterator;
import java.util.List;

public class MedalListAdapter extends BaseListAdapter {

	/**
	 * Source rows; may be null, which getCount and getView treat the same as an empty list.
	 */
	private List<Achievement> items;
	/**
	 * Both this flag and Achievement.isUnlocked() must be true for a row to show the set-title
	 * link.
	 */
	private boolean mIsShowUnlocked;

	public MedalListAdapter(Context context) {
		super(context);
	}

	public MedalListAdapter(BaseActivity context) {
		super(context);
	}

	public List<Achievement> getItems() {
		return items;
	}

	public void setItems(List<Achievement> items) {
		this.items = items;
	}

	public void setIsShowUnlocked(boolean isShowUnlocked) {
		this.mIsShowUnlocked = isShowUnlocked;
	}

	public boolean isIsShowUnlocked() {
		return mIsShowUnlocked;
	}

	@Override
	public int getCount() {
		// Example: null or empty items gives 1 (the placeholder row) and 3 items gives 3; unlike
		// the other adapters, no extra row is added for mHasNextPage.
		int size = 0;
		if (items != null) {
			size = items.size();
		}
		if (size == 0) {
			size = 1;
		}
		return size;
	}

	public Object getItem(int position) {
		return items != null && position > -1 && position < items.size() ? items.get(position) : null;
	}

	public long getItemId(int position) {
		// Achievement ids are parsed as longs, so a non-numeric or null id makes Long.parseLong
		// throw instead of returning -1.
		return items != null && position > -1 && position < items.size() ? Long.parseLong(items.get(position).getAchievementId()) : -1;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		if (items == null || items.size() == 0) {
			if (mShowHeader) {
				view = mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) : Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_medal_empty_content"));
			} else {
				view = Util.getTextItem(mContext, mInflater, (byte) 3);
			}
		} else {
			int size = items.size();
			if (position < size) {
				final Achievement item = items.get(position);
				if (item == null) {
					view = Util.getTextItem(mContext, mInflater, (byte) 1);
				} else {
					ViewHolder viewHolder;
					// A recycled view is reused only if it carries a ViewHolder tag; otherwise a
					// new row is inflated and tagged so that later binds can skip the findViewById
					// lookups.
					if ((convertView == null) || (convertView.getTag() == null)) {
						convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_medal"), null);
						viewHolder = new ViewHolder();
						viewHolder.imgIcon = (ImageView) convertView.findViewById(ResourcesUtil.getId("achievement_icon"));
						viewHolder.tvName = (TextView) convertView.findViewById(ResourcesUtil.getId("achievement_name"));
						viewHolder.tvDescription = (TextView) convertView.findViewById(ResourcesUtil.getId("achievement_description"));
						viewHolder.tvSetTitle = (TextView) convertView.findViewById(ResourcesUtil.getId("gc_text1"));
						convertView.setTag(viewHolder);
					} else {
						viewHolder = (ViewHolder) convertView.getTag();
					}
					viewHolder.tvName.setText(item.getTitle());
					viewHolder.tvDescription.setText(item.getDescription());
					// The link is hidden with GONE rather than left visible, so a recycled row
					// from an unlocked achievement does not keep its link when bound to a locked
					// one.
					if (item.isUnlocked() && mIsShowUnlocked) {
						viewHolder.tvSetTitle.setVisibility(View.VISIBLE);
						viewHolder.tvSetTitle.setText(Html.fromHtml("<u>" + mContext.getString(ResourcesUtil.getString("gc_achievement_set_title")) + "</u>"));
					} else {
						viewHolder.tvSetTitle.setVisibility(View.GONE);
					}
					getIcon(item, viewHolder.imgIcon);

					// A new listener is attached on every bind, so a recycled row always captures
					// the achievement it currently shows, even while the link is hidden.
					viewHolder.tvSetTitle.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The progress dialog opened here is closed in both callbacks below,
							// so each outcome of User.setTitle must reach one of them.
							Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_processing"));
							User.setTitle(item.getAchievementId(), new User.SetTitleCallback() {

								public void onSuccess(String message) {
									Util.showMessage(mContext, message);
									Util.closeProgressDialog();
									// After the server accepts the title, the in-memory current
									// user is updated with this achievement's title so the change
									// shows without reloading the user.
									GameCommunityMain.getInstance().getCurrentUser().setUserTitle(item.getTitle());
								}

								public void onFailure(String message) {
									Util.showMessage(mContext, message);
									Util.closeProgressDialog();
								}
							});
						}
					});

					view = convertView;
				}
			} else {
				view = mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) : Util.getTextItem(mContext, mInflater, (byte) 4);
			}
		}
		return view;
	}

	/**
	 * Lookup order is the achievement's own blob, then the DBHelper cached achievement, then a
	 * network request; locked achievements have any decoded bitmap passed through
	 * Util.getUnloadedBitmap(bitmap, true) before display.
	 */
	private void getIcon(Achievement medal, ImageView icon) {
		if (medal != null) {
			if (medal.getIconBlob() != null) {
				Bitmap bitmap = Util.getBitmapFromBytes(medal.getIconBlob());
				if (!medal.isUnlocked()) {
					bitmap = Util.getUnloadedBitmap(bitmap, true);
				}
				icon.setImageBitmap(bitmap);
			} else {
				// The default medal image is set first, so a recycled row does not keep the
				// previous achievement's icon while this one is missing or being fetched.
				icon.setImageResource(Const.IMG_MEDAL);
				// The DB lookup and fetch are skipped while isBusy() is true or the achievement
				// has no icon URL, which leaves the default image in place.
				if (!isBusy() && !TextUtils.isEmpty(medal.getIconUrl())) {
					DBHelper helper = DBHelper.getHelper(mContext);
					Achievement cacheMedal = helper.getAchievementById(medal.getAchievementId());
					if (cacheMedal != null && cacheMedal.getIconBlob() != null) {
						// The cached blob is stored on the list item so that later binds take the
						// first branch without querying the database again.
						medal.setIconBlob(cacheMedal.getIconBlob());
						Bitmap bitmap = Util.getBitmapFromBytes(cacheMedal.getIconBlob());
						if (!medal.isUnlocked()) {
							bitmap = Util.getUnloadedBitmap(bitmap, true);
						}
						icon.setImageBitmap(bitmap);
					} else if (cacheMedal == null) { // 非缓存勋章
						medal.setType(1);
						// The last argument is true here and false in the cached-without-blob case
						// below; in both cases the type is set to 1 before the request.
						Achievement.getAchievemetnIcon(mContext, this, medal, true);
					} else { // 未拉取到图标的缓存勋章
						if (cacheMedal.getIconBlob() == null) {
							medal.setType(1);
							Achievement.getAchievemetnIcon(mContext, this, medal, false);
						}
					}
				}
			}
		}
	}

	/**
	 * Only the first list item with the same achievement id receives the blob. Nothing is redrawn
	 * here, so the new icon appears only when getView next runs for that row.
	 */
	public void refreshIcons(Achievement medal) {
		if (medal != null && medal.getAchievementId() != null && items != null && !items.isEmpty()) {
			Achievement temp;
			Iterator<Achievement> it = items.iterator();
			while (it.hasNext()) {
				temp = it.next();
				if (temp != null) {
					if (medal.getAchievementId().equals(temp.getAchievementId())) {
						temp.setIconBlob(medal.getIconBlob());
						break;
					}
				}
			}
		}
	}

	/**
	 * Caches the four child views of one row, stored as the row's tag.
	 */
	static final class ViewHolder {
		private ImageView imgIcon;
		private TextView tvName, tvDescription, tvSetTitle;
	}
}
