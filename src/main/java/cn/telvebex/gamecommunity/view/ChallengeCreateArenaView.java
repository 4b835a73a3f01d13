/*
 * Builds a form for creating a challenge and sends it to the server. initView fills the spinners
 * from category lists and toggles which rows are visible from the chosen challenge type and arena
 * kind. On submit it validates the try count, the receivers and the arena name, then builds a
 * Challenge and posts it through Challenge.newChallengeArena. Receiver ids and names come first
 * from the launching Intent in initData and later from the user-search child activity through
 * onViewResult; the touch handler, the submit path and the result dialogs all read them. The
 * players field shows the Intent's names only if initData ran before initView.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.resource.ListItem;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

public class ChallengeCreateArenaView extends BaseView {

	// 对战种类
	private Spinner mSpinnerType;
	private EditText mEdtArenaName;
	private EditText mEdtArenaPlayers;
	private Spinner mSpinnerPeople;
	private Spinner mSpinnerLimits;
	private Spinner mSpinnerTime;
	private Spinner mSpinnerHonor;
	private EditText mEdtTimes;
	private Spinner mSpinnerCross;
	private LinearLayout mLnlPeopleLimits;
	private LinearLayout mLnlArenaPlayers;
	private LinearLayout mLncArenaHonor;
	private LinearLayout mLncArenaPeople;
	private LinearLayout mLnlArenaName;
	private LinearLayout mLnlGameCross;

	/**
	 * Set only by the type spinner listener and 0 until that fires: 0 means a single receiver, 1
	 * takes the player count from the limits spinner, and any larger value is handled as an arena.
	 */
	private int mChallengeType;
	/**
	 * Opaque id string passed to and returned from the search activity; null or empty means no
	 * receiver has been chosen yet.
	 */
	private String mReceiverIds;
	private String mReceiverNames;

	public ChallengeCreateArenaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initData(Intent data) {
		// With no Intent both receiver fields stay null, and the players field starts empty.
		if (data != null) {
			mReceiverIds = data.getStringExtra("userId");
			mReceiverNames = data.getStringExtra("userName");
		}

	}

	@Override
	public void initView() {
		mEdtArenaName = (EditText) findViewById(ResourcesUtil.getId("gcEdtArenaName"));
		// Prefills the arena name by formatting the string resource with the current user's name,
		// so a current user must already be set when the view is built.
		mEdtArenaName.setText(String.format(
				mContext.getString(ResourcesUtil.getString("gc_challenge_arena_name")), GameCommunityMain.getInstance()
						.getCurrentUser().getName()));

		mEdtTimes = (EditText) findViewById(ResourcesUtil.getId("gcEdtTryCount"));
		// Puts the cursor after the default text.
		mEdtTimes.setSelection(mEdtTimes.getText().length());

		mEdtArenaPlayers = (EditText) findViewById(ResourcesUtil.getId("gcEdtArenaPlayers"));
		mEdtArenaPlayers.setText(mReceiverNames);
		// Opens user search on finger lift using request code 4; returning false leaves the touch
		// to the EditText's own handling.
		mEdtArenaPlayers.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent searchI = new Intent(mContext, CommunityChildActivity.class);
					// Type 0 lets the search pick one user; other types allow as many as the
					// limits spinner's value, parsed as an integer.
					if (mChallengeType == 0) {
						searchI.putExtra("searchUserCount", 1);
					} else {
						searchI.putExtra("searchUserCount", Integer.valueOf(((ListItem) mSpinnerLimits.getSelectedItem()).getValue()));
					}
					searchI.putExtra("challengeType", mChallengeType);
					searchI.putExtra("userIds", mReceiverIds);
					searchI.putExtra("viewKey", "SEARCH_USER");
					mActivity.startActivityForResult(searchI, 4);
				}
				return false;
			}
		});

		mSpinnerType = (Spinner) findViewById(ResourcesUtil.getId("gcSpinnerChallengeType"));
		mSpinnerPeople = (Spinner) findViewById(ResourcesUtil.getId("gcSpinnerArenaPeople"));
		mSpinnerLimits = (Spinner) findViewById(ResourcesUtil.getId("gcSpinnerLimits"));
		mSpinnerTime = (Spinner) findViewById(ResourcesUtil.getId("gcSpinnerTryTime"));
		mSpinnerHonor = (Spinner) findViewById(ResourcesUtil.getId("gcSinnerArenaHonor"));
		mSpinnerCross = (Spinner) findViewById(ResourcesUtil.getId("gcSpinnerGameCross"));

		mLnlPeopleLimits = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlArenaPlayerLimits"));
		// Hidden at start; the two listeners below decide its later visibility.
		mLnlPeopleLimits.setVisibility(View.GONE);
		mLnlGameCross = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlArenaGameCross"));

		mLnlArenaPlayers = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlArenaPlayers"));
		mLnlArenaPlayers.setVisibility(View.VISIBLE);
		mLncArenaHonor = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlArenaHonor"));
		mLncArenaPeople = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlArenaPeople"));
		mLnlArenaName = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlArenaName"));

		ArrayAdapter<ListItem> adapterType = new ArrayAdapter<ListItem>(mContext,
				android.R.layout.simple_spinner_item, Util.getSubCategories("ChallengeTypeNew",true));
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerType.setAdapter(adapterType);

		ArrayAdapter<ListItem> adapterTime = new ArrayAdapter<ListItem>(mContext,
				android.R.layout.simple_spinner_item, Util.getSubCategories("ChallengeTime"));
		adapterTime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerTime.setAdapter(adapterTime);

		ArrayAdapter<ListItem> adapterHonor = new ArrayAdapter<ListItem>(mContext,
				android.R.layout.simple_spinner_item, Util.getSubCategories("ChallengeHornor"));
		adapterHonor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerHonor.setAdapter(adapterHonor);

		ArrayAdapter<ListItem> adapterLimits = new ArrayAdapter<ListItem>(mContext,
				android.R.layout.simple_spinner_item, Util.getSubCategories("ChallengePepole"));
		adapterLimits.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerLimits.setAdapter(adapterLimits);

		ArrayAdapter<ListItem> adapterPeople = new ArrayAdapter<ListItem>(mContext,
				android.R.layout.simple_spinner_item, Util.getSubCategories("ArenaType"));
		adapterPeople.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerPeople.setAdapter(adapterPeople);
		// The selection is set before the listener below is attached.
		mSpinnerPeople.setSelection(0, true);
		mSpinnerPeople.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Arena kind 4 shows the limits row and hides the player picker, kind 2 shows
				// both, any other kind hides both. The type listener writes the same two rows, so
				// whichever listener fired last decides what is visible.
				if (4 == Integer.parseInt(((ListItem) mSpinnerPeople.getSelectedItem())
						.getValue())) {
					mLnlPeopleLimits.setVisibility(View.VISIBLE);
					mLnlArenaPlayers.setVisibility(View.GONE);
				} else if (2 == Integer.parseInt(((ListItem) mSpinnerPeople
						.getSelectedItem()).getValue())) {
					mLnlPeopleLimits.setVisibility(View.VISIBLE);
					mLnlArenaPlayers.setVisibility(View.VISIBLE);
				} else {
					mLnlPeopleLimits.setVisibility(View.GONE);
					mLnlArenaPlayers.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		mSpinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The type comes from the selected item's value, not its position, so reordering
				// the list keeps the mapping.
				mChallengeType = Integer.parseInt(((ListItem) mSpinnerType.getSelectedItem()).getValue());
				switch (mChallengeType) {
				case 0:
					mLnlArenaName.setVisibility(View.GONE);
					mLncArenaHonor.setVisibility(View.GONE);
					mLncArenaPeople.setVisibility(View.GONE);
					mLnlArenaPlayers.setVisibility(View.VISIBLE);
					mLnlPeopleLimits.setVisibility(View.GONE);
					break;
				case 1:
					mLnlArenaName.setVisibility(View.GONE);
					mLnlArenaPlayers.setVisibility(View.VISIBLE);
					mLncArenaHonor.setVisibility(View.GONE);
					mLnlPeopleLimits.setVisibility(View.VISIBLE);
					mLncArenaPeople.setVisibility(View.GONE);
					break;
				// Any type above 1 shows every arena row, including the name, honor and kind rows
				// that types 0 and 1 hide.
				default:// NVN
					mLncArenaHonor.setVisibility(View.VISIBLE);
					mLnlPeopleLimits.setVisibility(View.VISIBLE);
					mLncArenaPeople.setVisibility(View.VISIBLE);
					mLnlArenaPlayers.setVisibility(View.VISIBLE);
					mLnlArenaName.setVisibility(View.VISIBLE);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		Button submit = (Button) findViewById(ResourcesUtil.getId("gcBtnCreate"));
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String count = mEdtTimes.getText().toString();
				// Empty text becomes 0, so both an empty field and "0" get the same message; "3"
				// passes as 3.
				int tryCount = TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
				if (TextUtils.isEmpty(count) || tryCount < 1) {
					Util.showMessage(mContext, ResourcesUtil.getString("gc_challenge_need_avail_times"));
				} else {
					ListItem itemType = (ListItem) mSpinnerPeople.getSelectedItem();
					// Receivers are required for types 0 and 1, and for an arena only when its
					// kind is 2. For example, type 3 with kind 4 may be submitted without
					// receivers.
					boolean isNeedVerifyUser = (0 == mChallengeType
							|| 1 == mChallengeType || 2 == Integer
							.parseInt(itemType.getValue()));

					if (TextUtils.isEmpty(mReceiverIds) && isNeedVerifyUser) {
						Util.showMessage(mContext, ResourcesUtil.getString("gc_challenge_people_empty"));
					} else {
						ListItem itemLimits = (ListItem) mSpinnerLimits.getSelectedItem();
						Challenge challenge = new Challenge();
						challenge.setChallengeType(mChallengeType);
						// For an arena the type sent is replaced by the arena kind value; for
						// example, type 2 with kind 4 is sent as challengeType 4, with the player
						// count from the limits spinner.
						if (1 < mChallengeType) {
							// Only arenas check the name, and the return skips the request and
							// progress dialog.
							if (TextUtils.isEmpty(mEdtArenaName.getText().toString())) {
								Util.showMessage(mContext, ResourcesUtil.getString("gc_challenge_arena_name_empty"));
								return;
							}

							challenge.setChallengeType(Integer.valueOf(itemType.getValue()));
							challenge.setPeopleNum(Integer.valueOf(itemLimits.getValue()));
						} else if (mChallengeType == 0) {
							challenge.setPeopleNum(1);
						} else {
							challenge.setPeopleNum(Integer.valueOf(itemLimits.getValue()));
						}
						challenge.setTryCount(tryCount);
						challenge.setTryTime(((ListItem) mSpinnerTime.getSelectedItem()).getValue());
						challenge.receiverIds = mReceiverIds;
						// The cross spinner has no adapter when no categories are cached, so there
						// is no selection and no cross id is set; choosing the unrestricted entry
						// sends an empty key.
						ListItem itemCross = (ListItem) mSpinnerCross.getSelectedItem();
						if (itemCross != null)
							challenge.setChallengeCrossId(itemCross.getValue());
						challenge.setHonorPointsUse(Integer.parseInt(((ListItem) mSpinnerHonor.getSelectedItem())
								.getValue()));

						// Both callbacks close this dialog, on success before any message and on
						// failure after it.
						Util.showProgressDialog(mActivity, ResourcesUtil.getString("gc_processing"));
						Challenge.newChallengeArena(challenge, new Challenge.NewChallengeCallback() {
							@Override
							public void onSuccess(String message, final Challenge returnChallenge) {
								Util.closeProgressDialog();
								// A success callback without a challenge still counts as failure,
								// and the message names the chosen receivers.
								if (returnChallenge == null) {
									Util.showMessage(mContext,
											String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_faied")), mReceiverNames));
								} else {
									// Arenas get a fixed message; types 0 and 1 get one formatted
									// with the receiver names.
									String s = (mChallengeType > 1) ? mContext
											.getString(ResourcesUtil.getString("gc_challenge_dialog_arena")) :
											String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_dialog_1vn")),mReceiverNames);
									Util.showConfirmDialog(mContext,s,
											ResourcesUtil.getString("gc_dialog_sure"),
											ResourcesUtil.getString("gc_dialog_process_later"),
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Confirming stores the returned challenge and cross
													// ids on the GameCommunityMain singleton, calls the
													// challenge delegate when one is registered, and
													// then calls BaseActivity.exit(); an empty id only
													// shows a message.
													if (TextUtils.isEmpty(returnChallenge.getChallengeId())) {
														Util.showMessage(mContext, ResourcesUtil.getString("gc_challenge_no_avail_challenge"));
													} else {
														GameCommunityMain.getInstance().setCurrentChallengeId(
																returnChallenge.getChallengeId());
														GameCommunityMain.getInstance().setCurrentChallengeCrossId(
																returnChallenge.getChallengeCrossId());
														if (GameCommunityMain.getInstance().getChallengeDelegate() != null) {
															GameCommunityMain.getInstance().getChallengeDelegate().challenge();
														}
														BaseActivity.exit();
													}
												}
											}, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
												}
											});
								}
							}

							@Override
							public void onFailure(String exceptionMessage) {
								Util.showMessage(mContext, exceptionMessage);
								Util.closeProgressDialog();
							}
						});
					}
				}
			}
		});

		Button cancel = (Button) findViewById(ResourcesUtil.getId("gcBtnCancel"));
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel just finishes the host activity; no data is returned.
				mActivity.finish();
			}
		});

		// Runs last because it needs mLnlGameCross and mSpinnerCross, which are looked up above.
		getGameCross();
	}

	@Override
	public void refresh() {
	}

	@Override
	public void onViewResult(int resultCode, Intent data) {
		super.onViewResult(resultCode, data);
		// Only result code 11 with data replaces the receivers; ids and names are swapped together
		// so the submit check and the dialogs stay consistent.
		if (resultCode == 11 && data != null) {
			mReceiverIds = data.getStringExtra("userIds");
			mReceiverNames = data.getStringExtra("userNames");
			mEdtArenaPlayers.setText(mReceiverNames);
			// Moves the cursor to the end of the new names.
			mEdtArenaPlayers.setSelection(mReceiverNames.length());
		}
	}

	private void getGameCross() {
		// Reads the categories cached under key "-2" from the local database; when there are none,
		// the whole cross row is hidden.
		List<Category> cacheCategories = DBHelper.getHelper(mContext).getCategories("-2");
		if (cacheCategories == null || cacheCategories.isEmpty()) {
			mLnlGameCross.setVisibility(View.GONE);
		} else {
			// One extra slot holds the unrestricted entry at index 0 with an empty key, and the
			// pre-increment puts the categories at 1 to size; three cached categories give an
			// array of four.
			ListItem[] items = new ListItem[cacheCategories.size() + 1];
			items[0] = new ListItem("", mContext.getString(ResourcesUtil.getString("gc_unrestricted")));
			int i = 0;
			for (Category level : cacheCategories) {
				items[++i] = new ListItem(level.getKey(), level.getName());
			}
			ArrayAdapter<ListItem> adapterCross = new ArrayAdapter<ListItem>(mContext,
					android.R.layout.simple_spinner_item, items);
			adapterCross.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerCross.setAdapter(adapterCross);
			mLnlGameCross.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void fetchData() {
	}
}
