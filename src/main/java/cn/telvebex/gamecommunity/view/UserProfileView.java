/*
 * Shows the current user's profile (avatar, name, region, level, city, province, title and
 * experience percentage) and lets the user edit the nickname in place or open a medal dialog to
 * change the title. initData stores a title passed in the launching Intent, and initView calls
 * initUserInfo, which reads that stored title, so initData must run first for the Intent title to
 * take effect. The nickname button switches between edit and confirm modes, checks the input
 * locally and sends it through CurrentUser.modifyName. On success both name views and the shared
 * current user are updated. updateUserTitle lets outside code refresh both title views.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

/**
 * 用户个人信息界面
 * 
 */
public class UserProfileView extends BaseView {

  private ImageView mIcon;
  private TextView mTvName;
  private TextView mTvUserTitle;
  private TextView mTvTitle;
  /**
   * Taken once from the GameCommunityMain singleton when the view is constructed; initUserInfo and
   * the empty-nickname path read from this reference.
   */
  private CurrentUser mCurrentUser = GameCommunityMain.getInstance().getCurrentUser();
  private TextView mTvNickName;
  private TextView mTvChangeTitle;
  private LayoutInflater mInflater;
  private TextView mTvChangeNick;
  private EditText mEdtChange;// 用户编辑昵称编辑框
  private CircularProgressBar mPbExperience;
  private TextView mTvExperience;
  /** 通过 Intent 传递过来的称号值 */
  private String mUserTitle;

  public UserProfileView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void initData(Intent intent) {
    if (intent != null) {
      // A missing extra leaves mUserTitle null, which initUserInfo treats as empty and then falls
      // back to the user's own title.
      mUserTitle = intent.getStringExtra("userTitle");
    }
  }

  @Override
  public void initView() {
    // Runs before the listeners are set up, so mTvNickName and mTvName already exist when the
    // click handlers use them.
    initUserInfo();
    mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mEdtChange = (EditText) findViewById(ResourcesUtil.getId("gcEdtNickName"));
    mTvChangeNick = (TextView) findViewById(ResourcesUtil.getId("gcTvChangeNick"));
    mTvChangeNick.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // The button's own label serves as the mode flag: a label equal to the gc_profile_change
        // string means start editing, and any other label means confirm.
        String str = mTvChangeNick.getText().toString();
        final String gc_profile_change = mActivity.getString(ResourcesUtil.getString("gc_profile_change"));
        if (str.equals(gc_profile_change)) {// 当前为“编辑”状态，进入编辑昵称
          mTvNickName.setVisibility(View.GONE);// 屏幕上昵称隐藏
          mEdtChange.setVisibility(View.VISIBLE);// 编辑框显示出来
          // Clears the box so that text from an earlier edit is not shown again.
          mEdtChange.setText("");// 首先清空数据
          mEdtChange.setHint(ResourcesUtil.getString("gc_profile_new_nick"));
          mEdtChange.requestFocus();
          mTvChangeNick.setText(ResourcesUtil.getString("gc_profile_affirm"));
        } else {// 点击的是确定更改
          final String newNick = mEdtChange.getEditableText().toString();// 用户输入的新名称
          // The view returns to display mode before validation, so a rejected nickname leaves the
          // old name on screen and the user must tap edit again.
          mTvNickName.setVisibility(View.VISIBLE);// 屏幕上昵称显示
          mEdtChange.setVisibility(View.GONE);// 编辑框隐藏
          mTvChangeNick.setText(ResourcesUtil.getString("gc_profile_change"));// 重新命名为“编辑”

          if (TextUtils.isEmpty(newNick)) {// 为空不进行请求
            // Empty input sends no request and only shows the stored name again.
            mTvNickName.setText(mCurrentUser.getName());
          } else if (newNick.indexOf(' ') > -1 || newNick.indexOf('\r') > -1 || newNick.indexOf('\n') > -1) {// 不能有空格或换行
            Util.showMessage(mActivity, ResourcesUtil.getString("gc_friend_nickname_have_special_char"));
          } else {// 按字节数检查长度
            // Length is counted in bytes of the platform default charset, UTF-8 on Android: "abcd"
            // is 4 bytes and passes, two Chinese characters are 6 bytes, and six Chinese
            // characters are 18 bytes and are rejected.
            byte[] b = newNick.getBytes();
            if (b.length < 4 || b.length > 16) {// 不满足规则提示异常信息
              Util.showMessage(mActivity, ResourcesUtil.getString("gc_friend_modify_nick_name_error"));
            } else {// 满足规则则提交服务器
              Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_processing"));

              // The request is asynchronous; both callbacks close the progress dialog that was
              // opened just above.
              CurrentUser.modifyName(newNick, new CurrentUser.UpdateInfoCallback() {
                @Override
                public void onSuccess(String message) {
                  Util.closeProgressDialog();
                  // 在页面显示新昵称
                  mTvNickName.setText(newNick);
                  // The header name is updated along with the nickname line, so both show the new
                  // value.
                  mTvName.setText(newNick);

                  Util.showMessage(mActivity, ResourcesUtil.getString("gc_friend_nickname_modified_ok"));
                  // 更新当前用户的昵称
                  GameCommunityMain.getInstance().getCurrentUser().setName(newNick);
                }

                @Override
                public void onFailure(String exceptionMessage) {
                  Util.closeProgressDialog();
                  // The failure text is shown as given; the nickname view still holds the old name
                  // because it was never changed.
                  Util.showMessage(mActivity, exceptionMessage);
                }
              });

            }
          }
        }
      }
    });
    mTvChangeTitle = (TextView) findViewById(ResourcesUtil.getId("gcTvChangeTitle"));// 编辑称号布局
    mTvChangeTitle.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // A new MedalView is inflated with no parent on each click; the activity is set before
        // initView because showAsDialog uses that activity.
        MedalView medalView = (MedalView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_medal"), null);
        medalView.setActivity(mActivity);
        medalView.initView(true);
        medalView.showAsDialog(mActivity);
      }
    });
  }

  /** 初始化用户信息 */
  private void initUserInfo() {
    // 初始化经验条
    mPbExperience = (CircularProgressBar) findViewById(ResourcesUtil.getId("gcPbExperience"));
    mPbExperience.init(mPbExperience.getLayoutParams().width, mPbExperience.getLayoutParams().height);
    // 初始化经验值
    mTvExperience = (TextView) findViewById(ResourcesUtil.getId("gcTvExperience"));
    // 初始化用户头像
    mIcon = (ImageView) findViewById(ResourcesUtil.getId("gcIvUserIcon"));
    User.getUserIcon(mActivity, mCurrentUser, mIcon);

    // 初始化用户名
    mTvName = (TextView) findViewById(ResourcesUtil.getId("gcTvUserName"));
    mTvName.setText(mCurrentUser.getName());
    // 初始化用户地区
    TextView tvUserInfo = (TextView) findViewById(ResourcesUtil.getId("gcTvUserInfo"));
    tvUserInfo.setText(mCurrentUser.getRegion());
    // 初始化用户大称号
    mTvUserTitle = (TextView) findViewById(ResourcesUtil.getId("gcTvUserTitle"));
    // 初始化等级
    TextView tvLevel = (TextView) findViewById(ResourcesUtil.getId("gcTvLevel"));
    // When the level is empty, this view keeps its layout default; the gcTvUserLevel view below is
    // set without this check.
    if (!TextUtils.isEmpty(mCurrentUser.getLevel())) {
      tvLevel.setText(mCurrentUser.getLevel());
    }
    // 初始化昵称
    mTvNickName = (TextView) findViewById(ResourcesUtil.getId("gcTvNickName"));
    mTvNickName.setText(mCurrentUser.getName());
    // 初始化称号
    mTvTitle = (TextView) findViewById(ResourcesUtil.getId("gcTvUserMedal"));
    String userTitleStr;
    // Order of choice: the Intent title, then the user's stored title, then the
    // gc_profile_no_title placeholder.
    if (TextUtils.isEmpty(mUserTitle)) {
      if (TextUtils.isEmpty(mCurrentUser.getUserTitle())) {
        userTitleStr = mActivity.getString(ResourcesUtil.getString("gc_profile_no_title"));
      } else {
        userTitleStr = mCurrentUser.getUserTitle();
      }
    } else {
      userTitleStr = mUserTitle;
    }
    mTvTitle.setText(userTitleStr);
    mTvUserTitle.setText(userTitleStr);
    // 初始化等级
    TextView tvLevelInfo = (TextView) findViewById(ResourcesUtil.getId("gcTvUserLevel"));
    tvLevelInfo.setText(mCurrentUser.getLevel());
    // 初始化城市
    TextView tvCity = (TextView) findViewById(ResourcesUtil.getId("gcTvUserCity"));
    tvCity.setText(mCurrentUser.getCity());
    // 初始化省
    TextView tvProvince = (TextView) findViewById(ResourcesUtil.getId("gcTvUserProvince"));
    tvProvince.setText(mCurrentUser.getProvince());
    // 初始化用户经验条及经验值
    mPbExperience.setProgress(mCurrentUser.getCurrentExp());
    mPbExperience.setMax(mCurrentUser.getLevelExp());
    // Skipping a zero max avoids division by zero, and the percentage text then stays at its
    // layout default.
    if (mPbExperience.getMax() > 0) {
      // Integer math with the multiply done first: progress 45 and max 120 give 4500 / 120 = 37,
      // shown as "37%", with the fraction dropped.
      int progress = mPbExperience.getProgress() * 100 / mPbExperience.getMax();
      mTvExperience.setText(String.valueOf(progress) + "%");
    }
  }

  /**
   * Nothing is loaded here; all content is filled in during initView from the cached current user.
   */
  @Override
  public void fetchData() {

  }

  @Override
  public void refresh() {

  }

  /**
   * 更新用户称号
   * 
   * @param userTitle
   */
  public void updateUserTitle(String userTitle) {
    // Updates the same two views that initUserInfo fills, keeping the medal line and the large
    // title the same.
    mTvTitle.setText(userTitle);
    mTvUserTitle.setText(userTitle);
  }
}
