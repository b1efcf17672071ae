/*
 * Plays VAST video ads through the Robolectric video view shadow, where the test supplies the
 * duration, preparation, seeks and completion. It then checks which tracking URLs were requested
 * on the test server and which listener events fired. load serves VAST XML from TestSupport with
 * or without a media file, and playTo seeks and waits for one tracking event.
 */
package com.cyleren.android.ads.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.test.ServerTest;
import com.cyleren.test.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

/**
 * VAST video ads, played through Robolectric's video view (it has no decoder): the player's
 * preparation, position and completion are played by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class VastTest extends ServerTest {


	/**
	 * withMedia chooses whether the served VAST includes a media file; cache stops the load at
	 * adViewDidCacheAd so that showAd presents it.
	 */
	private CylerenAdView load(boolean withMedia, boolean cache) throws Exception {
		TestSupport.serve(server, "video", TestSupport.vast(server, withMedia), "Content-Type", "application/xml");
		CylerenAdView adView = new CylerenAdView(activity, "video", CylerenAdView.UX_BANNER);
		adView.setAdListener(TestSupport.recorder(events));
		TestSupport.load(server, adView, events, cache);
		return adView;
	}

	/**
	 * Seeks to millis and waits until the named tracking path has been requested exactly once.
	 */
	private void playTo(VastVideoView video, int millis, String event) throws InterruptedException {
		video.seekTo(millis);
		TestSupport.idleUntil(() -> server.count("/" + event) == 1);
		assertEquals(event, 1, server.count("/" + event));
	}

	@Test
	public void aVideoPlaysFullScreenAndTracksEachQuartileAtItsBound() throws Exception {
		CylerenAdView adView = load(true, true);
		assertEquals(List.of("adViewDidCacheAd"), events);
		adView.showAd();
		assertEquals("willPresentOverlay", events.get(1));
		VastVideoView video = TestSupport.videoView(adView);
		ShadowVideoView player = shadowOf(video);
		assertEquals(server.url("/video.mp4"), player.getVideoURIString());
		// With a 20000 ms duration, the quartile bounds fall at 5000, 10000 and 15000 ms, the
		// positions played to below.
		player.setDuration(20000);
		// Preparation is signalled by hand, and impression and start tracking are expected after
		// it.
		player.getOnPreparedListener().onPrepared(null);
		TestSupport.idleUntil(() -> server.count("/impression") == 1 && server.count("/start") == 1);
		assertEquals(1, server.count("/impression"));

		playTo(video, 5000, "firstQuartile");
		playTo(video, 10000, "midpoint");
		playTo(video, 15000, "thirdQuartile");
		// The pause and resume of the view must each hit their tracking URL once, which the loop
		// below checks.
		adView.onPause();
		adView.onResume();
		player.getOnCompletionListener().onCompletion(null);
		adView.closeOverlay();
		ShadowLooper.idleMainLooper();
		// Each remaining tracking path is awaited in turn and must have been requested exactly
		// once.
		for (String event : new String[]{"pause", "resume", "complete", "close"}) {
			TestSupport.idleUntil(() -> server.count("/" + event) == 1);
			assertEquals(event, 1, server.count("/" + event));
		}
		assertEquals("willDismissOverlay", events.get(events.size() - 1));
	}

	@Test
	public void aTapOpensTheClickThrough() throws Exception {
		CylerenAdView adView = load(true, false);
		VastVideoView video = TestSupport.videoView(adView);
		long now = SystemClock.uptimeMillis();
		// An ACTION_UP at (1, 1) counts as a tap; without caching the ad is already presented, so
		// the tap opens the landing page and hits the click tracker.
		video.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent landing = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("http://example.test/landing", landing.getDataString());
		TestSupport.idleUntil(() -> server.count("/click") == 1);
		assertEquals(1, server.count("/click"));
		assertEquals(List.of("adViewDidLoadAd", "willPresentOverlay", "didInteractWithAd", "willLeaveApp"), events);
	}

	@Test
	public void aVastAdWithoutAMediaFileFails() throws Exception {
		CylerenAdView adView = load(false, false);
		// Without a media file the load fails and no overlay is shown.
		assertEquals(List.of("didFailedToLoadAd"), events);
		assertFalse(adView.isOverlayShown());
	}
}
