/*
 * A user-search form. Search starts CommunityChildActivity with viewKey SEARCH_USER_RESULT and the
 * nickname, phone number, province, city and selected sex value as extras. Back finishes the
 * activity. initView binds the fields and fills the sex spinner from
 * Util.getSubCategories("UserSexType"). refresh and fetchData do nothing, since this form loads no
 * data.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.resource.ListItem;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

public class SearchUserConditionView extends BaseView {
	private EditText mEdtPhoneNumber;
	private EditText mEdtNickName;
	private EditText mEdtProvince;
	private EditText mEdtCity;
	// 性别
	private Spinner mSpinnerSex;

	public SearchUserConditionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView() {
		mEdtPhoneNumber = (EditText) findViewById(ResourcesUtil
				.getId("gcEdtPhoneNumber"));
		mEdtNickName = (EditText) findViewById(ResourcesUtil
				.getId("gcEdtNickName"));
		mEdtProvince = (EditText) findViewById(ResourcesUtil
				.getId("gcEdtProvince"));
		mEdtCity = (EditText) findViewById(ResourcesUtil.getId("gcEdtCity"));

		mSpinnerSex = (Spinner) findViewById(ResourcesUtil
				.getId("gcSpinnerSex"));
		// The spinner holds ListItem objects; ArrayAdapter shows each one through its toString,
		// while the search sends its getValue.
		ArrayAdapter<ListItem> adapterSex = new ArrayAdapter<ListItem>(
				mActivity, android.R.layout.simple_spinner_item,
				Util.getSubCategories("UserSexType"));
		adapterSex
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerSex.setAdapter(adapterSex);

		Button search = (Button) findViewById(ResourcesUtil.getId("gcBtnSearch"));
		search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						CommunityChildActivity.class);
				intent.putExtra("viewKey", "SEARCH_USER_RESULT");
				// Texts go out exactly as typed, empty strings included, and no field is required
				// before searching.
				intent.putExtra("name", mEdtNickName.getText().toString());
				intent.putExtra("tel", mEdtPhoneNumber.getText().toString());
				intent.putExtra("province", mEdtProvince.getText().toString());
				intent.putExtra("city", mEdtCity.getText().toString());
				// Sends the selected item's value, not its displayed label, under the key "sex".
				intent.putExtra("sex", ((ListItem) mSpinnerSex
						.getSelectedItem()).getValue());
				mActivity.startActivity(intent);
			}
		});

		// Closes the form without starting a search.
		Button btnCancel = (Button) findViewById(ResourcesUtil.getId("gcBtnBack"));
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mActivity.finish();
			}
		});
	}

	@Override
	public void refresh() {
	}

	@Override
	public void fetchData() {
	}
}
