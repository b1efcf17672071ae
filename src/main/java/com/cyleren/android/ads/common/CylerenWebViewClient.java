/*
 * Drives an ad WebView in one of two modes. In cache mode, each URL load is passed to
 * fireNativeCommandCompleteEvent. In live mode, finished pages trigger the controller's default JS
 * events, mraid: URLs go to the controller as callbacks, and other URLs open in an external app
 * through an ACTION_VIEW intent. setAdController must supply an MraidAdController before live-mode
 * pages or URL loads arrive.
 */
package com.cyleren.android.ads.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.mraid.controller.MraidAdController;
import com.cyleren.android.ads.util.IntentUtils;

public class CylerenWebViewClient extends WebViewClient {

	private boolean mIsCacheClient;
	private BaseManager.WVLoadedListener mLoadingListener;
	private MraidAdController mAdController;

	public CylerenWebViewClient(final boolean isCacheClient,
			final BaseManager.WVLoadedListener loadingListener) {
		mIsCacheClient = isCacheClient;
		mLoadingListener = loadingListener;
	}

	/**
	 * Leaving cache mode fires the default JS events at once, so a page that finished while in
	 * cache mode, when onPageFinished skipped them, still receives them. If no controller is set
	 * yet, this step is skipped.
	 */
	public void setIsCacheClient(final boolean isCacheClient) {
		mIsCacheClient = isCacheClient;
		if (!isCacheClient) {
			if (mAdController != null) {
				mAdController.callDefaultEventsOfJS();
			}
		}
	}

	@Override
	public void onPageStarted(final WebView view, final String url,
			final Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Log.i("cyleren", "onPageStarted");

	}

	@Override
	public void onPageFinished(final WebView view, final String url) {
		super.onPageFinished(view, url);
		Log.i("cyleren", "onPageFinished");
		// The listener hears every finished page in both modes. The default JS events outside
		// cache mode require setAdController to have been called first.
		mLoadingListener.onWVLoaded();
		if (!mIsCacheClient) {
			mAdController.callDefaultEventsOfJS();
		}
	}

	@Override
	public void onReceivedSslError(final WebView view,
			final SslErrorHandler handler, final SslError error) {
		Log.i("cyleren", "onReceivedSslError");
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public void onReceivedError(final WebView view, final int errorCode,
			final String description, final String failingUrl) {
		Log.i("cyleren", "onReceivedError");
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view,
			final String url) {
		// Every path that completes returns true, so the WebView never loads the URL itself. Any
		// exception, such as one from a missing controller, returns false, and the WebView then
		// loads the URL.
		boolean isHandled = true;

		try {

			if (!mIsCacheClient) {
				Log.i("cyleren", "vsev  web view client url: " + url);
				final Uri uri = Uri.parse(url);
				final String scheme = uri.getScheme();
				if (("mraid").equals(scheme)) {
					mAdController.handleMraidJsCallBack(url);
				} else {
					Log.i("cyleren", " vsev  web view client shouldOverrideUrlLoading handleUriUsingViewIntent");
					handleUriUsingViewIntent(view, uri);
				}
			} else {
				mAdController.fireNativeCommandCompleteEvent(url);
			}
		} catch (Exception e) {
			isHandled = false;
		}
		return isHandled;
	}

	/**
	 * Each branch launches only when its app check passes; otherwise the URL is silently dropped.
	 * Before launching, the parent CylerenAdView is told the user is leaving and the back-key
	 * listener is set. Exceptions are swallowed.
	 */
	private void handleUriUsingViewIntent(WebView view, Uri uri) {
		try {
			final Intent intent = new Intent(Intent.ACTION_VIEW);

			// "sms:123;body=hi" gives data "sms:123" and sms_body "hi": the text after ";body=" (6
			// characters) is decoded; with no ";body=" there is no sms_body.
			if ("sms".equals(uri.getScheme())) {
				if (uri.toString().contains(";")) {
					intent.setData(Uri.parse(uri.toString().substring(
							uri.toString().indexOf("sms:"),
							uri.toString().indexOf(";"))));
					if (uri.toString().contains(";body=")) {
						intent.putExtra("sms_body", Uri.decode(uri.toString()
								.substring(uri.toString().indexOf(";body=") + 6)));
					}
				} else {
					intent.setData(Uri.parse(uri.toString()));
				}

				if (IntentUtils.isSmsAvailable(view.getContext())) {
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					if (view.getParent() instanceof CylerenAdView) {
						((CylerenAdView) view.getParent()).willLeaveApp();
					}
					mAdController.setBackKeyListenerToWebView();
					view.getContext().startActivity(intent);
				}
			} else if ("tel".equals(uri.getScheme())) {
				if (IntentUtils.isTelAvailable(view.getContext())) {
					intent.setData(uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					if (view.getParent() instanceof CylerenAdView) {
						((CylerenAdView) view.getParent()).willLeaveApp();
					}
					mAdController.setBackKeyListenerToWebView();
					view.getContext().startActivity(intent);
				}
			} else {
				// Only the browser branch reports a click, and only it checks the controller for
				// null.
				if (IntentUtils.isBrowserAvailable(view.getContext())) {
					if (mAdController != null) {
						mAdController.fireClickEvent(uri.toString());
					}
					intent.setData(uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					if (view.getParent() instanceof CylerenAdView) {
						Log.i("cyleren",
								" vser web view client handleUriUsingViewIntent willLeaveApp");
						((CylerenAdView) view.getParent()).willLeaveApp();
					}
					mAdController.setBackKeyListenerToWebView();
					view.getContext().startActivity(intent);
				}
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * The cast throws ClassCastException for any BaseManager that is not an MraidAdController, so
	 * only MRAID controllers may be passed.
	 */
	public void setAdController(BaseManager adController) {
		this.mAdController = (MraidAdController) adController;
	}
}
