package com.cyleren.android.ads.vast;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.cyleren.android.ads.util.Constants;

/**
 * Plays a VAST media file and tells its controller what the player does; the quartiles are
 * tracked by a VideoTimeTracker while it plays.
 */
public class VastVideoView extends VideoView implements Constants.VastTrackingEvents {

	private final VastAdController mController;
	private VideoTimeTracker mTracker;
	private boolean mStarted;

	public VastVideoView(Context context, VastAdController controller) {
		super(context);
		mController = controller;
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				onPlaybackStarted();
				start();
			}
		});
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopTracker();
				mController.onVideoCompleted();
			}
		});
		setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				stopTracker();
				mController.onVideoError("Video playback error " + what + "/" + extra);
				return true;
			}
		});
	}

	/**
	 * Once the player is prepared, playback starts: the impressions and start fire, and the
	 * tracker runs on the parallel executor so that it never holds up other tasks.
	 */
	private void onPlaybackStarted() {
		if (!mStarted) {
			mStarted = true;
			mController.onVideoStarted();
			mTracker = new VideoTimeTracker();
			mTracker.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, this);
		}
	}

	@Override
	public void pause() {
		super.pause();
		mController.track(EVENT_PAUSE);
	}

	public void resumePlayback() {
		mController.track(EVENT_RESUME);
		start();
	}

	public void close() {
		stopTracker();
		stopPlayback();
		mController.track(EVENT_CLOSE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mController.onVideoClicked();
		}
		return true;
	}

	private void stopTracker() {
		if (mTracker != null) {
			mTracker.cancel(true);
			mTracker = null;
		}
	}
}
