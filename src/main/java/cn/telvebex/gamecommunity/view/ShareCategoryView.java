/*
 * Builds a dialog listing share options and opens the screen or dialog matching the option picked.
 * initView inflates the layout, wires the list and calls fetchData, which loads the menu list once
 * into a static cache shared by all instances so later dialogs skip the request. initData and
 * initView must run before showAsDialog, and item clicks dismiss the Dialog that showAsDialog
 * creates.
 */
package cn.telvebex.gamecommunity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.adapter.ShareCategoryAdapter;
import cn.telvebex.gamecommunity.resource.ClientMenu;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class ShareCategoryView {

	private Context mContext;
	private ListView mLvShare;
	private ShareCategoryAdapter mAdapterShare;
	/**
	 * Keeps fetchData from starting a second request while one is running.
	 */
	private boolean mIsFetchingData = false;
	/**
	 * Static cache of menu entries, filled by the first successful request and reused by every
	 * later instance.
	 */
	public static List<ClientMenu> sClientMenus = new ArrayList<ClientMenu>();
	private Dialog mDialog;
	private ShareLoginView shareDialog;
	private View shareView;
	
	private String mGameDetailUrl;
	private String mGameId;
	private String mGameName;

	public ShareCategoryView(Context context) {
		mContext = context;
	}

	public void initView() {
		LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shareView = factory.inflate(ResourcesUtil.getLayout("gc_dialog_share_category"), null);
		mLvShare = (ListView) shareView.findViewById(ResourcesUtil.getId("gcLvShareCategory"));
		mAdapterShare = new ShareCategoryAdapter(mContext);
		mAdapterShare.setItems(sClientMenus);
		mLvShare.setAdapter(mAdapterShare);
		mLvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClientMenu clientMenu = (ClientMenu) parent.getItemAtPosition(position);
				if (clientMenu != null) {
					// The share dialog is closed before moving on to the chosen option.
					mDialog.dismiss();
					// "share_internal" opens the share screen with game details,
					// "share_addressbook" opens user search with the menu's request path, and any
					// other key opens a ShareLoginView dialog with that key and its prompt.
					if ("share_internal".equals(clientMenu.getMenuKey())) {
						Intent intentShare = new Intent(mContext, CommunityChildActivity.class);
						intentShare.putExtra("viewKey", "SHARE_CREATE");
						intentShare.putExtra("gameId", mGameId);
						intentShare.putExtra("gameName", mGameName);
						intentShare.putExtra("gameUrl", mGameDetailUrl);
						mContext.startActivity(intentShare);
					} else if ("share_addressbook".equals(clientMenu.getMenuKey())) {
						Intent intentShare = new Intent(mContext, CommunityChildActivity.class);
						intentShare.putExtra("viewKey", "SEARCH_USER_SHARE");
						intentShare.putExtra("gameId", mGameId);
						intentShare.putExtra("requestPath", clientMenu.getRequestPath());
						mContext.startActivity(intentShare);
					} else {
						shareDialog = new ShareLoginView(mContext);
						shareDialog.initView(mGameId, clientMenu.getMenuKey(), clientMenu.getPromptDialog());
						shareDialog.showAsDialog(mContext);
					}
				}
			}

		});
		fetchData();
	}

	private void getClientMenu() {
		// Requests menus only when the cache is empty; otherwise the cached entries are shown
		// straight away.
		if (sClientMenus == null || sClientMenus.isEmpty()) {
			mIsFetchingData = true;
			sClientMenus.clear();
			ClientMenu.getClientMenuCategory(new ClientMenu.MenuCategoryCallback() {
				@Override
				public void onSuccess(List<ClientMenu> clientMenus) {
					mIsFetchingData = false;
					sClientMenus.clear();
					sClientMenus.addAll(clientMenus);
					mAdapterShare.setShowHeader(true);
					mAdapterShare.notifyDataSetChanged();
				}

				@Override
				public void onFailure(String message) {
					mIsFetchingData = false;
					Util.showMessage(mContext, message);
					// After a failure the cache stays empty, so the next fetch tries again.
					sClientMenus.clear();
					mAdapterShare.setShowHeader(true);
					mAdapterShare.notifyDataChanged(true);
				}
			});
		} else {
			mAdapterShare.setShowHeader(true);
			mAdapterShare.notifyDataSetChanged();
		}
	}

	public void initData(String gameId, String gameName,String gameDetailUrl) {
		mGameId = gameId;
		mGameName = gameName;
		mGameDetailUrl = gameDetailUrl;
	}

	/**
	 * Sets only the game id; name and detail URL keep their earlier values.
	 */
	public void initData(String currentGameId) {
		mGameId = currentGameId;
	}

	/**
	 * The header is hidden while loading and shown again in every path of getClientMenu.
	 */
	private void fetchData() {
		if (!mIsFetchingData) {
			mAdapterShare.setShowHeader(false);
			mAdapterShare.notifyDataSetChanged();
			getClientMenu();
		}
	}

	public void showAsDialog(Context context) {
		// Each call creates a new Dialog around the same inflated view.
		mDialog = new Dialog(context, ResourcesUtil.getStyle("dialog"));
		mDialog.setContentView(shareView);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}
}
