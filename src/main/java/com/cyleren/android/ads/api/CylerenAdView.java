/*
 * Runs one ad zone's request-to-display cycle inside a FrameLayout. request() gathers targeting,
 * test devices and device values and hands them to a new requester; the chosen controller reaches
 * adReady directly or through onAdDownloaded. adReady swaps in that controller, reads its headers
 * for reward and impression values, reports load or cache to the listener, and for a non-native
 * load shows at once. The controller shows by calling present, which either embeds the content and
 * starts the refresh timer or moves this view into a full-screen dialog through showOverlay;
 * dismissing that dialog restores parent, layout params and orientation. Lifecycle, back-key and
 * video events are passed to the current controller, and rewarded videos go through the reward
 * delegate's popups and wallet.
 */
package com.cyleren.android.ads.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cyleren.android.ads.common.BaseManager;
import com.cyleren.android.ads.common.CylerenAdController;
import com.cyleren.android.ads.common.CylerenAdListener;
import com.cyleren.android.ads.common.CylerenAdRequester;
import com.cyleren.android.ads.common.RefreshHandler;
import com.cyleren.android.ads.common.User;
import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.cyleren.android.ads.nativeads.NativeAd;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.network.wrappers.ResponseHeaderWrapper;
import com.cyleren.android.ads.reward.Offerwall;
import com.cyleren.android.ads.reward.RewardVideo;
import com.cyleren.android.ads.reward.RewardVideoDelegate;
import com.cyleren.android.ads.util.Constants;
import com.cyleren.android.ads.util.FileUtils;
import com.cyleren.android.ads.util.NetUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The ad view of one zone. loadAd requests an ad and shows it when ready; cacheAd requests one and
 * keeps it until showAd. A banner shows inside this view and refreshes while refresh is on; an
 * interstitial (and a video) shows this view full screen.
 */
public class CylerenAdView extends FrameLayout implements BaseManager.AdDownloadListener, Constants.QueryParameterKeys {

	/**
	 * The UX type is read only by isFrameAd, where UX_INTERSTITIAL selects full-screen
	 * presentation for controllers that ask.
	 */
	public static final int UX_INTERSTITIAL = 0;
	public static final int UX_BANNER = 1;

	/**
	 * Preference key of the persisted session counter; the static flag lets only the first view
	 * created while the class stays loaded increment it.
	 */
	private static final String SESSION_COUNT = "session_count";
	private static boolean sSessionCounted = false;

	private final Activity mActivity;
	private String mZoneId;
	private int mUxType;
	private int mRequestCode;
	private CylerenAdListener mAdListener;
	private ViewMandatoryListener mViewMandatoryListener;
	private final User mUser = new User();
	/**
	 * Joined with commas into the TEST_MODE request parameter; null sends no test parameter.
	 */
	private String[] mTestDevices;
	private int mTimeOut = 20;
	private boolean mBlockAd;
	/**
	 * A request goes out only when the stored session count is greater than this; with the default
	 * 0 the first session already counts as 1, so ads are allowed from the start.
	 */
	private int mShowAdsAfterSession = 0;
	private boolean mDisplayOffline;
	private boolean mRefresh = true;
	/**
	 * Zero or less, including the default -1, means the refresh header of the response decides
	 * instead.
	 */
	private int mRefreshRate = -1;
	/**
	 * Stays set after a WithOrientation call, so later plain loadAd or cacheAd requests send it
	 * too.
	 */
	private int mAdOrientation = -1;
	/**
	 * Each tick calls loadAd, so a banner refresh is a complete new request rather than a
	 * redisplay.
	 */
	private final RefreshHandler mRefreshHandler;

	private CylerenAdRequester mRequester;
	private BaseManager mController;
	private ResponseHeaderWrapper mHeaders;
	private boolean mCaching;
	/**
	 * Reset by adReady, so the impression URL fires once per ad however often showAd runs.
	 */
	private boolean mImpressionFired;
	private NativeAd mNativeAd;
	private Offerwall mOfferwall;
	private RewardVideo mRewardVideo;
	/**
	 * Parsed from the reward header in adReady; 0 means not rewarded.
	 */
	private long mRewardAmount;

	private Dialog mOverlay;
	private Button mCloseButton;
	private boolean mCustomClose;
	/**
	 * Where this view sat before going full screen, kept with its layout params so
	 * onOverlayDismissed can put it back; stays null when the view had no parent.
	 */
	private ViewGroup mOverlayParent;
	private ViewGroup.LayoutParams mOverlayParams;
	/**
	 * The activity's requested orientation before the overlay, restored on dismissal.
	 */
	private int mPreviousOrientation;

	public CylerenAdView(Activity activity, String zoneId, int uxType) {
		super(activity);
		mActivity = activity;
		mZoneId = zoneId;
		mUxType = uxType;
		mRefreshHandler = new RefreshHandler(new RefreshHandler.RefreshListener() {
			@Override
			public void onRefresh() {
				loadAd();
			}
		});
		// Counting here means the session is recorded before any request can read the counter.
		countSession();
	}

	/**
	 * Counts this process start as one session, once.
	 */
	private void countSession() {
		if (!sSessionCounted) {
			sSessionCounted = true;
			SharedPreferences prefs = mActivity.getSharedPreferences(Constants.PreferenceKey.APP_PREFERENCE, Context.MODE_PRIVATE);
			// commit writes synchronously, so a request made right after construction already sees
			// the new count.
			prefs.edit().putInt(SESSION_COUNT, prefs.getInt(SESSION_COUNT, 0) + 1).commit();
		}
	}

	public void loadAd() {
		request(false);
	}

	public void cacheAd() {
		request(true);
	}

	public void loadAdWithOrientation(int adOrientation) {
		mAdOrientation = adOrientation;
		loadAd();
	}

	public void cacheAdWithOrientation(int adOrientation) {
		mAdOrientation = adOrientation;
		cacheAd();
	}

	private void request(boolean caching) {
		// Blocking wins over every other setting and leaves the current ad untouched.
		if (mBlockAd) {
			Log.i("cyleren", "Ad request blocked");
			return;
		}
		int sessions = mActivity.getSharedPreferences(Constants.PreferenceKey.APP_PREFERENCE, Context.MODE_PRIVATE).getInt(SESSION_COUNT, 0);
		// Example: with setShowAdsSessionCount(2), sessions 1 and 2 return here and ads start in
		// session 3.
		if (sessions <= mShowAdsAfterSession) {
			Log.i("cyleren", "Ads are shown after session " + mShowAdsAfterSession + ", this is session " + sessions);
			return;
		}
		// Recorded per request, so the latest request decides which listener events adReady and
		// didFailedToLoadAd fire.
		mCaching = caching;
		Map<String, String> params = new HashMap<String, String>();
		if (mTestDevices != null) {
			params.put(TEST_MODE, android.text.TextUtils.join(",", mTestDevices));
		}
		// A fresh requester per request; cancelAd nulls it, which makes a late onAdDownloaded
		// return early.
		mRequester = new CylerenAdRequester();
		// Passes this view as listener, the user targeting map, the current configuration
		// orientation, the default time zone ID, display density as text, the user agent, the
		// requested ad orientation and the contents read by FileUtils.readFromFile.
		mRequester.downloadAd(mZoneId, mActivity, mTimeOut, this, null, mUser, params,
				getResources().getConfiguration().orientation, false, null, null,
				TimeZone.getDefault().getID(), String.valueOf(getResources().getDisplayMetrics().density),
				NetUtils.getUserAgent(mActivity), this, mAdOrientation, FileUtils.readFromFile(mActivity));
	}

	/**
	 * Called by the requester and the controllers once the ad can be shown. Mediated ads are
	 * ready only when their partner says so (adReady).
	 */
	@Override
	public void onAdDownloaded(String response) {
		if (mRequester == null) {
			return;
		}
		// For a mediated request the controller itself calls adReady once the partner has loaded,
		// so this path skips it.
		if (!mRequester.isMediation) {
			adReady(mRequester.getAdController());
		}
	}

	public void adReady(BaseManager controller) {
		// Only a different controller destroys the old one, so a controller calling adReady again
		// for itself is not destroyed.
		if (mController != null && mController != controller) {
			mController.destroy();
		}
		mController = controller;
		mHeaders = new ResponseHeaderWrapper(mController.getHeaders());
		mImpressionFired = false;
		mRewardAmount = 0;
		// The header counts only when a RewardVideo was set; " 50 " trims to 50, while a
		// non-number leaves 0, which keeps isRewarded false.
		if (mRewardVideo != null && mHeaders.getHeaderReward() != null) {
			try {
				mRewardAmount = Long.parseLong(mHeaders.getHeaderReward().trim());
			} catch (NumberFormatException e) {
				Log.i("cyleren", "Reward header is not a number: " + mHeaders.getHeaderReward());
			}
		}
		// Only the native/mediation controller can carry a native ad; it gets the view's listener
		// so its events reach the app.
		mNativeAd = mController instanceof CylerenAdController ? ((CylerenAdController) mController).getNativeAd() : null;
		if (mNativeAd != null) {
			mNativeAd.setAdListener(mAdListener);
		}
		// A cached ad waits for showAd; a loaded one shows at once unless it is native, which the
		// app lays out itself from getNativeAd.
		if (mCaching) {
			if (mAdListener != null) mAdListener.adViewDidCacheAd(this);
		} else {
			if (mAdListener != null) mAdListener.adViewDidLoadAd(this);
			if (mNativeAd == null) {
				showAd();
			}
		}
	}

	public NativeAd getNativeAd() {
		return mNativeAd;
	}

	/**
	 * Shows the ad that is ready; a rewarded video may first ask the user through the pre popup.
	 */
	public void showAd() {
		if (mController == null) {
			return;
		}
		// The pre popup appears only for a rewarded ad whose delegate's handleShowPrePopup returns
		// true; Cancel shows nothing and the ad stays ready for another showAd.
		RewardVideoDelegate delegate = isRewarded() ? mRewardVideo.getDelegate() : null;
		if (delegate != null && delegate.handleShowPrePopup(mActivity, RewardVideoDelegate.preMessage, RewardVideoDelegate.preTitle)) {
			showPopup(RewardVideoDelegate.preTitle, RewardVideoDelegate.preMessage, "Watch", new Runnable() {
				@Override
				public void run() {
					showNow();
				}
			}, "Cancel", null);
		} else {
			showNow();
		}
	}

	private void showNow() {
		// The impression is tracked after the controller has shown the ad, and only on the first
		// show of this ad.
		mController.showAd();
		if (!mImpressionFired) {
			mImpressionFired = true;
			new ConnectionManager().fireVastTrackEvent(mHeaders.getImpressionHeader());
		}
	}

	/**
	 * Puts the controller's content in this view: inside it for a banner (then the refresh timer
	 * starts), full screen otherwise.
	 */
	public void present(View content, boolean fullScreen) {
		// A view can have only one parent, so the content is detached from any old parent before
		// being added; removeAllViews drops the previous ad.
		if (content.getParent() instanceof ViewGroup) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		removeAllViews();
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setVisibility(VISIBLE);
		if (fullScreen) {
			showOverlay();
		} else {
			scheduleRefresh();
		}
	}

	private void scheduleRefresh() {
		// Example: setRefreshRate(30) refreshes every 30 seconds whatever the header says; with
		// the default -1 the header value is used.
		int rate = mRefreshRate > 0 ? mRefreshRate : headerRefreshRate();
		// start restarts the timer, so each newly presented banner gets a full interval.
		if (mRefresh && rate > 0) {
			mRefreshHandler.start(rate);
		}
	}

	private int headerRefreshRate() {
		try {
			// A header that fails to parse gives -1, which turns refresh off for this ad.
			return mHeaders.getHeaderRefreshRate();
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Shows this view full screen, with a close button after the header's delay, in the header's
	 * orientation. Also used for an MRAID expand.
	 */
	public void showOverlay() {
		// Makes repeated calls, such as a second MRAID expand, do nothing while the dialog is up.
		if (mOverlay != null) {
			return;
		}
		// The dialog needs this view as its content, so it must first leave the host layout.
		if (getParent() instanceof ViewGroup) {
			mOverlayParent = (ViewGroup) getParent();
			mOverlayParams = getLayoutParams();
			mOverlayParent.removeView(this);
		}
		// Saved before changing it, so onOverlayDismissed can restore it.
		mPreviousOrientation = mActivity.getRequestedOrientation();
		mActivity.setRequestedOrientation(mHeaders.getHeaderOrientation(mPreviousOrientation));
		mCloseButton = new Button(mActivity);
		mCloseButton.setText("Close");
		// The button starts hidden; the delayed task shows it after getCloseButtonDelay seconds,
		// for example 5 gives 5000 ms, unless custom close is on by then.
		mCloseButton.setVisibility(GONE);
		mCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOverlay();
			}
		});
		addView(mCloseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// The null check covers a dialog dismissed before the delay ran, since dismissal
				// clears mCloseButton.
				if (mCloseButton != null && !mCustomClose) {
					mCloseButton.setVisibility(VISIBLE);
				}
			}
		}, mHeaders.getCloseButtonDelay() * 1000L);
		mOverlay = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mOverlay.setContentView(this);
		mOverlay.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Both back events are consumed so the dialog does not dismiss itself; only the up
				// event runs onBackPressed, so one press acts once.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					onBackPressed();
				}
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		// closeOverlay and the close button both arrive here, so restoring state happens in one
		// place.
		mOverlay.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onOverlayDismissed();
			}
		});
		mOverlay.show();
		willPresentOverlay();
	}

	public boolean isOverlayShown() {
		return mOverlay != null;
	}

	public void closeOverlay() {
		if (mOverlay != null) {
			mOverlay.dismiss();
		}
	}

	private void onOverlayDismissed() {
		// Cleared first so isOverlayShown turns false and a later showOverlay can run again.
		mOverlay = null;
		removeView(mCloseButton);
		mCloseButton = null;
		mActivity.setRequestedOrientation(mPreviousOrientation);
		if (mOverlayParent != null) {
			((ViewGroup) getParent()).removeView(this);
			mOverlayParent.addView(this, mOverlayParams);
			mOverlayParent = null;
		}
		if (mController != null) {
			// Lets the controller update its own state, as an MRAID ad does with its state.
			mController.onDismissed();
		}
		willDismissOverlay();
	}

	/**
	 * MRAID useCustomClose: the ad draws its own close control, so the SDK's stays hidden.
	 */
	public void setCustomClose(boolean customClose) {
		mCustomClose = customClose;
		// Turning custom close off does not bring the button back; it shows only if the delayed
		// task has not yet run.
		if (mCloseButton != null && customClose) {
			mCloseButton.setVisibility(GONE);
		}
	}

	public void didFailedToLoadAd(String error) {
		if (mAdListener != null) {
			if (mCaching) {
				mAdListener.didFailedToCacheAd(error);
			} else {
				mAdListener.didFailedToLoadAd(error);
			}
		}
		// Runs for any failed request while a RewardVideo is set; the popup shows only when the
		// delegate's handleNoFillPopup returns true.
		RewardVideoDelegate delegate = mRewardVideo == null ? null : mRewardVideo.getDelegate();
		if (delegate != null && delegate.handleNoFillPopup(mActivity, RewardVideoDelegate.noFillMessage, RewardVideoDelegate.noFillTitle)) {
			showPopup(RewardVideoDelegate.noFillTitle, RewardVideoDelegate.noFillMessage, "OK", null, null, null);
		}
	}

	public void showViewMandatory() {
		setVisibility(VISIBLE);
		if (mViewMandatoryListener != null) {
			mViewMandatoryListener.onConnectionFailure();
		}
	}

	public void willLeaveApp() {
		if (mAdListener != null) mAdListener.willLeaveApp(this);
	}

	public void didInteractWithAd() {
		if (mAdListener != null) mAdListener.didInteractWithAd(this);
	}

	public void willPresentOverlay() {
		if (mAdListener != null) mAdListener.willPresentOverlay(this);
	}

	/**
	 * When an incent ad closes on a view that holds an offerwall, the wallet asks for its total,
	 * so what was earned reaches it.
	 */
	public void willDismissOverlay() {
		if (mAdListener != null) mAdListener.willDismissOverlay(this);
		if (mOfferwall != null && mController instanceof CylerenAdController
				&& ((CylerenAdController) mController).isIncent()) {
			mOfferwall.getWalletElement().getTotalVirtualCurrency();
		}
	}

	private boolean isRewarded() {
		// Rewarded needs a RewardVideo, a positive reward header and a VAST controller; a banner
		// with a reward header is therefore not rewarded.
		return mRewardVideo != null && mRewardAmount > 0 && mController instanceof VastAdController;
	}

	/**
	 * The end of a video: a rewarded one awards its amount to the wallet element, then the post
	 * popup and the delegate's completion follow.
	 */
	public void onVideoCompleted() {
		if (!isRewarded()) {
			return;
		}
		// The wallet is credited before the post popup and the delegate's completion, so both
		// already see the new amount.
		mRewardVideo.getWalletElement().awardVirtualCurrency(mRewardAmount);
		RewardVideoDelegate delegate = mRewardVideo.getDelegate();
		if (delegate != null) {
			if (delegate.handleShowPostPopup(mActivity, RewardVideoDelegate.postMessage, RewardVideoDelegate.postTitle)) {
				showPopup(RewardVideoDelegate.postTitle, RewardVideoDelegate.postMessage, "OK", null, null, null);
			}
			delegate.onRewardVideoCompleted(mRewardAmount);
		}
	}

	public void onVideoError(String error) {
		// The overlay closes for every video error; the delegate hears of it only for a rewarded
		// ad.
		closeOverlay();
		if (isRewarded() && mRewardVideo.getDelegate() != null) {
			mRewardVideo.getDelegate().onRewardVideoPlaybackError(error);
		}
	}

	/**
	 * Back on a rewarded video that is playing asks first; otherwise back closes a full-screen ad.
	 */
	public void onBackPressed() {
		if (mOverlay != null) {
			final RewardVideoDelegate delegate = isRewarded() ? mRewardVideo.getDelegate() : null;
			// The cast holds because isRewarded requires a VastAdController; a finished video
			// closes without asking.
			if (delegate != null && !((VastAdController) mController).isCompleted()) {
				Runnable leave = new Runnable() {
					@Override
					public void run() {
						closeOverlay();
						delegate.onRewardVideoInterrupted("Video interrupted before completion");
					}
				};
				// With the popup, Yes leaves and No keeps the video playing; if the delegate
				// declines the popup, the ad leaves at once.
				if (delegate.handleAdInterruptedPopup(mActivity, RewardVideoDelegate.interruptMessage, RewardVideoDelegate.interruptTitle)) {
					showPopup(RewardVideoDelegate.interruptTitle, RewardVideoDelegate.interruptMessage, "Yes", leave, "No", null);
				} else {
					leave.run();
				}
			} else {
				closeOverlay();
			}
		}
		// The controller gets the back press too, whether or not an overlay was closed.
		if (mController != null) {
			mController.onBackPressed();
		}
	}

	private void showPopup(String title, String message, String positive, final Runnable onPositive, String negative, final Runnable onNegative) {
		// Not cancelable, so the user must pick a button; a null runnable means the button only
		// closes the popup.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
				.setTitle(fillReward(title))
				.setMessage(fillReward(message))
				.setCancelable(false)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onPositive != null) onPositive.run();
					}
				});
		if (negative != null) {
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (onNegative != null) onNegative.run();
				}
			});
		}
		builder.show();
	}

	private String fillReward(String text) {
		String currency = mRewardVideo == null ? "" : mRewardVideo.getWalletElement().getKey();
		// Example: "You got <rewardAmt> <currencyName>" with amount 50 and wallet key "coins"
		// becomes "You got 50 coins"; without a RewardVideo the currency name is empty.
		return text.replace("<rewardAmt>", String.valueOf(mRewardAmount)).replace("<currencyName>", currency);
	}

	public void cancelAd() {
		// The timer is stopped first so no refresh starts a new request while this ad is torn
		// down.
		mRefreshHandler.stop();
		closeOverlay();
		if (mController != null) {
			mController.destroy();
		}
		mController = null;
		mRequester = null;
		mNativeAd = null;
		removeAllViews();
	}

	public void onPause() {
		// pause keeps the time left on the refresh timer, so resume continues it rather than
		// restarting it.
		mRefreshHandler.pause();
		if (mController != null) mController.onPause();
	}

	public void onResume() {
		mRefreshHandler.resume();
		if (mController != null) mController.onResume();
	}

	public void onNewIntent(Intent intent) {
		if (mController != null) mController.onNewIntent(intent);
	}

	public void onConfigurationChanged() {
		if (mController != null) mController.onConfigurationChanged();
	}

	public void initOfferWall(Offerwall offerwall) {
		mOfferwall = offerwall;
	}

	public void initRewardVideo(RewardVideo rewardVideo) {
		mRewardVideo = rewardVideo;
	}

	public void setRefresh(boolean refresh) {
		mRefresh = refresh;
		// Turning refresh back on starts no timer; the next banner presented starts one.
		if (!refresh) {
			mRefreshHandler.stop();
		}
	}

	public void setRefreshRate(int refreshRate) {
		// Applies from the next present, since scheduleRefresh reads it only there.
		mRefreshRate = refreshRate;
	}

	public void pauseRefresh() {
		mRefreshHandler.pause();
	}

	public void resumeRefresh() {
		mRefreshHandler.resume();
	}

	public void stopRefresh() {
		setRefresh(false);
	}

	public void setAge(String age) {
		// Each targeting setter stores its value under its request key; null or an empty string
		// removes the key.
		mUser.put(USER_AGE, age);
	}

	public void setCity(String city) {
		mUser.put(USER_CITY, city);
	}

	public void setCountry(String country) {
		mUser.put(USER_COUNTRY, country);
	}

	public void setDOB(Date dob) {
		// Formatted with the US locale so the digits stay ASCII, for example 2016-03-24; null
		// clears the value.
		mUser.put(USER_DOB, dob == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dob));
	}

	public void setEmail(String email) {
		mUser.put(USER_EMAIL, email);
	}

	public void setGender(String gender) {
		mUser.put(USER_GENDER, gender);
	}

	public void setLanguageOfArticle(String languageOfArticle) {
		mUser.put(USER_LANGUAGE_OF_ARTICLE, languageOfArticle);
	}

	public void setSection(String section) {
		mUser.put(USER_SECTION, section);
	}

	public void setLoginId(String loginId) {
		mUser.put(USER_LOGINID, loginId);
	}

	public void setUserDidIAP(boolean userDidIAP) {
		// Booleans are sent as "1" or "0".
		mUser.put(USER_INAPP_PURCHASE, userDidIAP ? "1" : "0");
	}

	public void setUserDidIncent(boolean userDidIncent) {
		mUser.put(USER_INCENT, userDidIncent ? "1" : "0");
	}

	public void setTestDevices(String[] testDevices) {
		mTestDevices = testDevices;
	}

	public void setTimeOut(int seconds) {
		// Passed to the requester on each later request.
		mTimeOut = seconds;
	}

	public void setBlockAd(boolean blockAd) {
		mBlockAd = blockAd;
	}

	public void setShowAdsSessionCount(int showAdsAfterSession) {
		mShowAdsAfterSession = showAdsAfterSession;
	}

	public void setDisplayOffline(boolean displayOffline) {
		mDisplayOffline = displayOffline;
	}

	public boolean getDisplayOffline() {
		return mDisplayOffline;
	}

	public void setAdListener(CylerenAdListener adListener) {
		mAdListener = adListener;
	}

	public void setViewMandatoryListener(ViewMandatoryListener listener) {
		mViewMandatoryListener = listener;
	}

	public void setZoneId(String zoneId) {
		mZoneId = zoneId;
	}

	public void setUxType(int uxType) {
		mUxType = uxType;
	}

	public void setRequestCode(int requestCode) {
		mRequestCode = requestCode;
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	/**
	 * An interstitial is laid out in the fixed ad frame, full screen.
	 */
	public boolean isFrameAd() {
		// Read by controllers to choose between inline and full-screen presentation.
		return mUxType == UX_INTERSTITIAL;
	}
}
