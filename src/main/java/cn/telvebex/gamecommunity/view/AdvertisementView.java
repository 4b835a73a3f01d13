/*
 * Shows a rotating advertisement banner that slides in from above its slot. getAdvertisementList
 * fetches ads, keeps only ones not already held, starts image downloads for them and appends them,
 * then message 0 starts a five-second Timer. Each tick posts message 3 so updateContent runs on
 * the handler's thread and shows the next ad. The first shown ad triggers show(), whose background
 * thread raises mTopMargin step by step. Through message 1 the handler copies that value into the
 * layout params. close() hides the view and stops the timer; a later fetch with new ads starts it
 * again.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.resource.Advertisement;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdvertisementView extends LinearLayout {

	/**
	 * Kept for resource lookups, bitmap drawables, URL opening and toasts.
	 */
	private Context mContext;
	/**
	 * Index of the next ad to show; it wraps back to 0 when it passes the end of the list.
	 */
	private int mCurrentAdIndex;

	/**
	 * Grows by appending in getAdvertisementList and is never cleared here, so rotation covers
	 * every ad fetched so far.
	 */
	private List<Advertisement> mAdvertisementsList = new ArrayList<Advertisement>();

	private LayoutParams params;
	/**
	 * Working top margin shared by show(), the animation thread and updateBottomMargin; it only
	 * reaches the layout when updateBottomMargin runs.
	 */
	private int mTopMargin;
	private TextView mTvContent;
	private ImageView mIvAdImgSmall;
	private LinearLayout gcLnlClose;

	public AdvertisementView(Context context) {
		super(context);
		mContext = context;
	}

	public AdvertisementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Must run after the child views exist, because it looks them up by id. The banner starts GONE
	 * and appears only once updateContent finds a showable ad.
	 */
	public void initView() {
		// 初始化view相关属性
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.height = mContext.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("gc_ad_height"));
		params.topMargin = 0;
		mTopMargin = params.topMargin;
		setLayoutParams(params);
		setVisibility(View.GONE);

		mTvContent = (TextView) findViewById(ResourcesUtil.getId("gcTvAdContent"));
		mIvAdImgSmall = (ImageView) findViewById(ResourcesUtil.getId("gcIvAdImgSmall"));
		gcLnlClose = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlClose"));
		gcLnlClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	/**
	 * 显示AdvertisementView
	 */
	private void show() {
		// With no ads there is nothing to slide in, so the view stays hidden.
		if (!mAdvertisementsList.isEmpty()) {
			setVisibility(View.VISIBLE);
			// Starts the banner one full height above its slot, so the animation can lower it into
			// place.
			setTopMargin(-getLayoutParams().height);
			showAdWithAnimation();
		}
	}

	/** 关闭AdvertisementView */
	public void close() {
		setVisibility(View.GONE);
		cancel();
	}

	/** 每隔五秒更新一次content和背景 */
	private void updateContent() {
		// Runs on each timer tick and shows at most one ad per call.
		if (!mAdvertisementsList.isEmpty()) {
			// 确保广告循环显示
			if (mCurrentAdIndex > mAdvertisementsList.size() - 1)
				mCurrentAdIndex = 0;
			final Advertisement advertisement = mAdvertisementsList.get(mCurrentAdIndex);
			// A null or empty ad only moves the index on, so that tick shows nothing and the next
			// tick tries the following ad.
			if (advertisement == null) {
				mCurrentAdIndex++;
			} else {
				// An image-only ad whose download has not finished yet has no blob, so it is
				// skipped until a later pass.
				if (TextUtils.isEmpty(advertisement.getContent()) && advertisement.getImgBlob() == null) {
					mCurrentAdIndex++;
				} else { // 有广告词的情况下，只显示广告词和小图片，没有背景图片；没有广告词的情况下，只显示背景图片。
					if (TextUtils.isEmpty(advertisement.getContent())) {
						mTvContent.setVisibility(View.INVISIBLE);
						mIvAdImgSmall.setVisibility(View.INVISIBLE);
						setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), Util.getBitmapFromBytes(advertisement.getImgBlob())));
					} else {
						// The text is wrapped in a link to the ad's detail URL.
						mTvContent.setText(Html.fromHtml(String.format("<a href=\"%s\">%s</a>", advertisement.getDetailedUrl(), advertisement.getContent())));
						mTvContent.setVisibility(View.VISIBLE);
						if (advertisement.getImgBlob() == null) {
							mIvAdImgSmall.setVisibility(View.GONE);
						} else {
							mIvAdImgSmall.setImageBitmap(Util.getBitmapFromBytes(advertisement.getImgBlob()));
							mIvAdImgSmall.setVisibility(View.VISIBLE);
						}
						setBackgroundResource(ResourcesUtil.getColor("gc_bg_ad"));
					}

					mCurrentAdIndex++;
					// The click listener is replaced on every shown ad, so a tap opens the ad now
					// on screen.
					setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Util.openUrl(mContext, advertisement.getDetailedUrl());
						}
					});
					// Only the first visible ad, or the first one after the view was hidden,
					// slides in; later ads just swap content in place.
					if (!isShown()) { // 轮播循环
						show();
					}
				}
			}
		}
	}

	public void getAdvertisementList() {
		Advertisement.getAdvertisementList(new Advertisement.ListCallback() {

			@Override
			public void onSuccess(List<Advertisement> rs) {
				// Ads count as already known when content, image URL and detail URL all match, so
				// a repeated fetch adds only unseen ones.
				if (!rs.isEmpty()) {
					// 对rs制除掉已存在的Ad,只保留新出的
					List<Advertisement> newAds = new ArrayList<Advertisement>();
					boolean isFind = false;
					for (Advertisement newAd : rs) {
						isFind = false;
						for (Advertisement oldAd : mAdvertisementsList) {
							if (oldAd.getContent().equals(newAd.getContent()) && oldAd.getImgUrl().equals(newAd.getImgUrl()) && oldAd.getDetailedUrl().equals(newAd.getDetailedUrl())) {
								isFind = true;
								break;
							}
						}
						if (!isFind) {
							newAds.add(newAd);
						}
					}
					for (final Advertisement ad : newAds) {
						// Downloads run without waiting; the bytes are stored on the ad when they
						// arrive.
						if (ad.getImgBlob() == null && !TextUtils.isEmpty(ad.getImgUrl())) {
							Util.getBitmap(ad.getImgUrl(), new IHttpRsp() {

								@Override
								public void onSuccess(Object response) {
									ad.setImgBlob(Util.getBytesFromBitmapRes((Bitmap) response));
								}

								@Override
								public void onFailure(String exception) {
								}
							});
						}
					}
					if (!newAds.isEmpty()) {
						mAdvertisementsList.addAll(newAds);
						// Message 0 starts the timer, and startTimer ignores it if a timer already
						// runs.
						mHandler.sendEmptyMessage(0);
					}
				}
			}

			@Override
			public void onFailure(String exception) {
				mHandler.sendMessage(mHandler.obtainMessage(2, exception));
			}
		});
	}

	/** 广告显示动画 */
	private void showAdWithAnimation() {
		// Moves the banner 10 pixels every 100 ms. For a 120-pixel height it takes 12 steps, about
		// 1.2 seconds, to go from -120 to 0.
		new Thread() {
			public void run() {
				while (mTopMargin < 0) {
					mTopMargin += 10;
					// View changes go through the handler, not this background thread.
					mHandler.sendEmptyMessage(1);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				startTimer();
				break;
			case 1:
				updateBottomMargin();
				break;
			// There is no break here, so after the failure text is shown, control goes on into
			// updateContent as well.
			case 2:
				Util.showMessage(mContext, msg.obj.toString());
			case 3:
			default:
				updateContent();
				break;
			}
		}
	};
	private Timer mRefreshTimer;

	/** 更新广告显示位置 */
	private void updateBottomMargin() {
		params.topMargin = mTopMargin;
		setLayoutParams(params);
	}

	private void startTimer() {
		if (mRefreshTimer == null) {
			// TimerTask runs on the Timer's own thread, so it only posts message 3; the first tick
			// comes after 5 seconds.
			mRefreshTimer = new Timer();
			mRefreshTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(3);
				}
			}, 5000, 5000);
		}
	}

	private void cancel() {
		if (mRefreshTimer != null) {
			mRefreshTimer.cancel();
			// Clearing the field lets startTimer create a new timer later.
			mRefreshTimer = null;
		}
	}

	/**
	 * 此方法可以用来控制视图的显示，如果topMargin <= layout_height, 视图将不可见
	 *
	 * @param height
	 */
	public void setTopMargin(int height) {
		mTopMargin = height;
	}
}
