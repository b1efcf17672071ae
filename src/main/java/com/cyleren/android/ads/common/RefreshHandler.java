package com.cyleren.android.ads.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The banner refresh timer: once started, it tells its listener after the given number of seconds.
 * Pause keeps the time still left, resume starts from it, stop forgets it.
 */
public class RefreshHandler {

	public interface RefreshListener {
		void onRefresh();
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final RefreshListener mListener;
	private long mDueAt = -1;
	private long mRemaining = -1;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mDueAt = -1;
			mListener.onRefresh();
		}
	};

	public RefreshHandler(RefreshListener listener) {
		mListener = listener;
	}

	public void start(int seconds) {
		stop();
		schedule(seconds * 1000L);
	}

	public void pause() {
		if (mDueAt != -1) {
			mRemaining = Math.max(0, mDueAt - SystemClock.uptimeMillis());
			mHandler.removeCallbacks(mTick);
			mDueAt = -1;
		}
	}

	public void resume() {
		if (mRemaining != -1) {
			schedule(mRemaining);
		}
	}

	public void stop() {
		mHandler.removeCallbacks(mTick);
		mDueAt = -1;
		mRemaining = -1;
	}

	private void schedule(long delayMillis) {
		mRemaining = -1;
		mDueAt = SystemClock.uptimeMillis() + delayMillis;
		mHandler.postDelayed(mTick, delayMillis);
	}
}
