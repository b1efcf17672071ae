/*
 * Shows the URL passed in the launching intent in a fullscreen WebView with back, forward,
 * reload/stop, rotate and close buttons. init() finds every view by resource name and installs the
 * clients; the WebViewClient callbacks write the load status and swap the reload icon, and onClick
 * reads that status to choose between stopping and reloading. The close button and the back key
 * both report to MraidAdController.sBrowserCallbackListener, passing a flag that says which of the
 * two was used. mConfigurationChanged is set by rotation and read in onPause, so that a page
 * opened from a billboard is not closed just because it is rotating.
 */
package com.cyleren.android.ads.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyleren.android.ads.common.mraid.controller.MraidAdController;
import com.cyleren.android.ads.util.Constants;

public class WebViewFullscreenActivity extends Activity implements Constants.MraidJsonKeys, View.OnClickListener,
		Constants.VideoAdParameters {

	private ImageView mIvCloseIcon;
	private ImageView mIvNextIcon;
	private ImageView mIvBackIcon;
	private ImageView mIvReloadCylerenIcon;
	private ImageView mIvOrientationIcon;
	private WebView mWvWebView;
	private ProgressBar mPbWebViewLoadProgressBar;
	/**
	 * True when the page is left with the back key and false when it is left with the close
	 * button; the value is handed to the browser callback listener.
	 */
	private boolean mIsBackPressed;
	/**
	 * Set by a rotation or by the orientation button and read in onPause. It is cleared only in
	 * the close-button path.
	 */
	private boolean mConfigurationChanged;

	/**
	 * Load-state codes held in status. Only ON_LOADING is ever compared, in the reload click.
	 */
	private int ON_LOADING = 1;
	private int ON_LOADED = 3;
	private int ON_STOP = 4;

	/**
	 * Starts at 0 before any page has begun loading, so a reload tap at that point takes the
	 * reload branch, the same as after a finished page.
	 */
	private int status;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		// requestWindowFeature has to run before setContentView; once the content is set, Android
		// throws AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The layout is looked up by name at runtime through getIdentifier, so it comes from the
		// host package's resources. A missing name yields id 0.
		setContentView(getResources().getIdentifier(
				"cyleren_activity_web_view_fullscreen", "layout",
				getPackageName()));

		init();
	}

	@Override
	protected void onPause() {
		super.onPause();

		boolean fromBillboard = getIntent().getExtras().getBoolean(
				"from_bollboard");

		// Opened from a billboard: close when left, unless only rotating
		if (fromBillboard && !mConfigurationChanged) {
			this.finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		mWvWebView = (WebView) findViewById(getResources().getIdentifier(
				"wv_secondary_view", "id", getPackageName()));

		// JavaScript and DOM storage are on for ad pages, and LOAD_NO_CACHE makes every load fetch
		// from the network.
		mWvWebView.getSettings().setJavaScriptEnabled(true);
		mWvWebView.getSettings().setDomStorageEnabled(true);
		mWvWebView.setWebChromeClient(new WebChromeClient());
		mWvWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		mIvCloseIcon = (ImageView) findViewById(getResources().getIdentifier(
				"iv_web_close_button", "id", getPackageName()));
		mPbWebViewLoadProgressBar = (ProgressBar) findViewById(getResources()
				.getIdentifier("pb_loading", "id", getPackageName()));
		mIvNextIcon = (ImageView) findViewById(getResources().getIdentifier(
				"iv_forward", "id", getPackageName()));
		mIvBackIcon = (ImageView) findViewById(getResources().getIdentifier(
				"iv_backward", "id", getPackageName()));
		mIvReloadCylerenIcon = (ImageView) findViewById(getResources()
				.getIdentifier("iv_reload", "id", getPackageName()));
		mIvOrientationIcon = (ImageView) findViewById(getResources()
				.getIdentifier("iv_orientation", "id", getPackageName()));

		mIvNextIcon.setOnClickListener(this);
		mIvBackIcon.setOnClickListener(this);

		// Back and forward stay disabled until onPageFinished has checked the history.
		mIvNextIcon.setEnabled(false);
		mIvBackIcon.setEnabled(false);

		mIvReloadCylerenIcon.setOnClickListener(this);
		mIvOrientationIcon.setOnClickListener(this);

		mIvCloseIcon.setOnClickListener(this);

		mWvWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// newProgress runs from 0 to 100 and drives the bar directly.
				mPbWebViewLoadProgressBar.setProgress(newProgress);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				// The user answers for this page only; the answer is not remembered for the origin.
				DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Allow grants access; Deny, the only other button, passes false.
						callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
					}
				};
				// setCancelable(false) makes sure the callback is always answered through one of
				// the two buttons.
				new AlertDialog.Builder(context).setMessage(origin + " wants to use your location.")
						.setPositiveButton("Allow", answer).setNegativeButton("Deny", answer)
						.setCancelable(false).show();
			}
		});

		mWvWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("cyleren",
						"webview full screen activity shouldOverrideUrlLoading: "
								+ url);
				// The superclass returns false, so the WebView loads the URL itself instead of
				// handing it off.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				Log.i("cyleren",
						"webview full screen activity onPageStarted: " + url);

				// While a page loads, the reload button shows the progress drawable, which marks
				// that a tap will stop the load.
				mIvReloadCylerenIcon.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("cyleren_progress",
								"drawable", getPackageName())));
				mPbWebViewLoadProgressBar.setVisibility(View.VISIBLE);
				status = ON_LOADING;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				Log.i("cyleren",
						"webview full screen activity onPageFinished: " + url);

				mIvReloadCylerenIcon
						.setImageDrawable(getResources()
								.getDrawable(
										getResources().getIdentifier(
												"cyleren_browser_refresh",
												"drawable", getPackageName())));

				// The history is checked again after every finished page. For example, after going
				// back once, forward becomes enabled.
				if (mWvWebView != null && mWvWebView.canGoForward()) {
					mIvNextIcon.setEnabled(true);
				} else {
					mIvNextIcon.setEnabled(false);
				}

				if (mWvWebView != null && mWvWebView.canGoBack()) {
					mIvBackIcon.setEnabled(true);
				} else {
					mIvBackIcon.setEnabled(false);
				}

				if (mPbWebViewLoadProgressBar.getVisibility() == View.VISIBLE) {
					mPbWebViewLoadProgressBar.setVisibility(View.GONE);
				}
				status = ON_LOADED;
			}
		});

		Bundle args = getIntent().getExtras();
		if (args != null) {
			// If the extra is missing, getInt returns 0, which is
			// ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so the page opens in landscape.
			int orientation = args.getInt("screen_orientation");
			setRequestedOrientation(orientation);
			String url = args.getString("url");
			mWvWebView.loadUrl(url);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The icon shows whichever orientation is in effect when the activity resumes.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mIvOrientationIcon.setImageDrawable(getResources().getDrawable(
					getResources().getIdentifier("cyleren_rotate_to_landscape",
							"drawable", getPackageName())));
		} else {
			mIvOrientationIcon.setImageDrawable(getResources().getDrawable(
					getResources().getIdentifier("cyleren_rotate_to_portrait",
							"drawable", getPackageName())));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Marks the coming pause as part of a rotation, so onPause keeps a billboard page open.
		mConfigurationChanged = true;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Each branch resolves the view id by name at click time and compares it with the clicked
		// view.
		if (viewId == getResources().getIdentifier("iv_web_close_button", "id",
				getPackageName())) {
			// false tells the listener that the close button was used rather than the back key.
			mIsBackPressed = false;
			if (MraidAdController.sBrowserCallbackListener != null) {
				MraidAdController.sBrowserCallbackListener.onCallBack(mIsBackPressed);
			}
			finish();
			mConfigurationChanged = false;
		} else if (v.getId() == getResources().getIdentifier("iv_backward",
				"id", getPackageName())) {
			if (mWvWebView.canGoBack()) {
				mWvWebView.goBack();
			}
		} else if (v.getId() == getResources().getIdentifier("iv_forward", "id",
				getPackageName())) {
			if (mWvWebView.canGoForward()) {
				mWvWebView.goForward();
			}
		} else if (v.getId() == getResources().getIdentifier("iv_reload", "id",
				getPackageName())) {
			// During a load, a tap stops it and restores the refresh icon. When the page is
			// loaded, stopped or not yet started (status 0), a tap reloads it.
			if (status == ON_LOADING) {
				mWvWebView.stopLoading();
				mIvReloadCylerenIcon
						.setImageDrawable(getResources()
								.getDrawable(
										getResources().getIdentifier(
												"cyleren_browser_refresh",
												"drawable", getPackageName())));
				Toast.makeText(getBaseContext(), "Loading Stopped..",
						Toast.LENGTH_SHORT).show();
				status = ON_STOP;
			} else {
				mWvWebView.reload();
			}
		} else if (v.getId() == getResources().getIdentifier("iv_orientation",
				"id", getPackageName())) {
			// Set before the orientation request, so the pause caused by the rotation does not
			// finish a billboard page.
			mConfigurationChanged = true;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Toggles the orientation: landscape becomes portrait, and anything else becomes
				// landscape.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// true marks the back key. The listener is told before super.onBackPressed() finishes the
		// activity.
		mIsBackPressed = true;
		if (MraidAdController.sBrowserCallbackListener != null) {
			MraidAdController.sBrowserCallbackListener.onCallBack(mIsBackPressed);
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing in onStop closes the activity as soon as it is no longer visible, for example
		// when the user switches to another app.
		this.finish();
	}

}
