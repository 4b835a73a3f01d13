/*
 * Shows a list of Achievement items, with placeholder rows when the list is empty or loading
 * failed. getView binds each achievement into a recycled row through a ViewHolder and calls
 * getIcon, which uses the icon bytes on the item, else a copy stored in the database, else hands
 * the id and icon URL to Achievement.getAchievemetnIcon with this adapter. refreshIcons copies
 * icon bytes back into the matching list item so a later bind shows them.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 成就列表适配器
 *
 */

public class AchievementListAdapter extends BaseListAdapter {
	
	private List<Achievement> items;
	
	public AchievementListAdapter(Context context) {
		super(context);
	}
	
	public List<Achievement> getItems() {
		return items;
	}

	public void setItems(List<Achievement> items) {
		this.items = items;
	}
	
	/**
	 * Never less than 1: a null or empty list reports one row, which getView fills with a
	 * placeholder; 0 items gives 1, 7 items gives 7.
	 */
	public int getCount() {
		int count = 0;
		if(items!=null) {
			count = items.size();
		}
		if(count==0) {
			count = 1;
		}
		return count;
	}

	public Object getItem(int position) {
		if(items != null && position < items.size()&& position > -1) {
			return items.get(position);
		}else {
			return null;
		}
	}

	/**
	 * Ids are the achievement ids parsed as longs; positions outside the list give -1.
	 */
	public long getItemId(int position) {
		if(items != null && position < items.size()&& position > -1) {
			return Long.parseLong(items.get(position).getAchievementId());
		}else {
			return -1;
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// With no items a single text row is returned: with the header flag set, status item 5
		// after a load error or else the empty-achievements message; without it, status item 3.
		if(items==null || items.size()==0) {
			if(mShowHeader) {
				if(mLoadingDataError) {
					return Util.getTextItem(mContext, mInflater, (byte) 5);
				}else {
					return Util.getTextItem(mContext, mInflater,ResourcesUtil.getString("gc_achievement_empty_content"));
				}
			}else {
				return Util.getTextItem(mContext, mInflater, (byte) 3);
			}
		}else {
			int size = items.size();
			final Achievement achievement;
			if(position < size) {
				achievement = items.get(position);
				ViewHolder holder = null;
				if(achievement == null) {
					return Util.getTextItem(mContext, mInflater, (byte) 1);
				}else {
					// A recycled row is reused only when it carries a ViewHolder tag; otherwise a
					// new row is inflated and tagged.
					if(convertView!=null && convertView.getTag() != null) {
						holder = (ViewHolder) convertView.getTag();
					}else {
						convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_achievement"), null);
						holder = new ViewHolder();
						holder.tvTtitle = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvAchievementName"));
						holder.tvDescn = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvAchievementDesc"));
						holder.tvScore = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvAchievementPoint"));
						holder.tvUnlockDate = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvAchievementUnlockTime"));
						holder.imgIcon = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvAchievementIcon"));
						holder.imgUnlockDateIcon = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvAchievementUnlock"));
						convertView.setTag(holder);
					}
					holder.tvTtitle.setText(achievement.getTitle());
					// Secret achievements hide their description until unlocked.
					if(achievement.isSecret() && !achievement.isUnlocked()) {
						holder.tvDescn.setText(mContext.getString(ResourcesUtil.getString("gc_achievement_need_unlock")));
					}else {
						holder.tvDescn.setText(achievement.getDescription());
					}
					holder.tvScore.setText(String.valueOf(achievement.getGamerScore()));
					// Every field is set on each bind, including clearing the date and hiding its
					// icon, so a recycled row keeps nothing from its previous achievement.
					if(!TextUtils.isEmpty(achievement.getUnlockDate())) {
						holder.tvUnlockDate.setText(achievement.getUnlockDate());
						holder.imgUnlockDateIcon.setVisibility(View.VISIBLE);
					}else {
						holder.tvUnlockDate.setText("");
						holder.imgUnlockDateIcon.setVisibility(View.GONE);
					}
					getIcon(achievement, holder.imgIcon);
				}
			}else {
				// Positions past the list show status item 5 after a load error, otherwise status
				// item 4.
				if(mLoadingDataError) {
					return Util.getTextItem(mContext, mInflater, (byte) 5);
				}else {
					return Util.getTextItem(mContext, mInflater, (byte) 4);
				}
			}
		}
		return convertView;
	}

	/**
	 * 获取成就头像
	 * @param achievement	成就
	 * @param iv	对应的头象控件
	 */
	private void getIcon(Achievement achievement, ImageView iv) {
		if (achievement != null) {
			if (achievement.getIconBlob() != null) {
				Bitmap bitmap = Util.getBitmapFromBytes(achievement.getIconBlob());
				if(!achievement.isUnlocked()) {
					bitmap = Util.getUnloadedBitmap(bitmap,true);
				}
				iv.setImageBitmap(bitmap);
			}else {
				// The default medal shows at once; the database is checked only when the item has
				// both an id and an icon URL.
				iv.setImageResource(Const.IMG_MEDAL);
				
				if (!TextUtils.isEmpty(achievement.getAchievementId()) && !TextUtils.isEmpty(achievement.getIconUrl())) {
					//优先从本地库加载
					DBHelper dbHelper = DBHelper.getHelper(mContext);
					Achievement dbAchievement = dbHelper.getAchievementById(achievement.getAchievementId());
					// The stored bytes are copied onto the list item, so later binds take the
					// first branch without reading the database.
					if (dbAchievement != null && dbAchievement.getIconBlob() != null) {
						achievement.setIconBlob(dbAchievement.getIconBlob());
						Bitmap bitmap = Util.getBitmapFromBytes(dbAchievement.getIconBlob());
						if(!achievement.isUnlocked()) {
							bitmap = Util.getUnloadedBitmap(bitmap,true);
						}
						iv.setImageBitmap(bitmap);
					}else if (dbAchievement == null) {
						Achievement.getAchievemetnIcon(mContext, this, new Achievement(achievement.getAchievementId(), achievement.getIconUrl()), true);
					}else {
						Achievement.getAchievemetnIcon(mContext, this, new Achievement(achievement.getAchievementId(), achievement.getIconUrl()), false);
					}
				}
			}
		}
	}
	
	/**
	 * Copies the bytes into the first item with the same achievement id; this method changes only
	 * the data, so rows show the icon on their next bind.
	 */
	public void refreshIcons(Achievement achievement) {
		if(achievement == null || achievement.getIconBlob() == null || items == null || items.isEmpty()) {
			return;
		}
		for(Achievement item : items) {
			if(item != null && achievement.getAchievementId().equals(item.getAchievementId())) {
				item.setIconBlob(achievement.getIconBlob());
				break;
			}
		}
	}

	/**
	 * Holds the row's child views so rebinding skips findViewById.
	 */
	static final class ViewHolder {
		TextView tvTtitle;
		TextView tvDescn;
		TextView tvScore;
		TextView tvUnlockDate;
		ImageView imgIcon;
		ImageView imgUnlockDateIcon;
	}
}
