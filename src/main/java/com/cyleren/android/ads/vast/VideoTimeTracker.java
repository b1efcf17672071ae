/*
 * Runs on a background thread and polls a VastVideoView's playback position, sending one tracking
 * request as playback crosses 25, 50 and 75 percent, then stopping after the 75 percent event or
 * on cancellation.
 */
package com.cyleren.android.ads.vast;

import android.util.Log;

import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.util.AsyncTask;

class VideoTimeTracker extends AsyncTask<VastVideoView, String, String> {

	boolean isVideoStarted=false;

	/*
	 * Polls the playback position and fires the quartile tracking events
	 * until the third quartile is reached or the task is cancelled.
	 */
	@Override
	protected String doInBackground(VastVideoView... params) {
		VastVideoView videoView = params[0];
		boolean firstQuartileOver=false,halfOver=false,thirdQuartileOver=false;
		// Duration and position are both converted from milliseconds to seconds, so their ratio is
		// the played fraction; 45000 ms of a 60000 ms clip gives 0.75, that is 75 percent.
		float totalTime=(float) videoView.getDuration()/1000;
		Log.d("cyleren","VIDEO DURIATION TOTAL:"+totalTime+"\n");
		while(!isCancelled()){

			float ratio = (float) (videoView.getCurrentPosition()/1000.0)/totalTime;
			int elapsedPercent = (int) (100.0f * ratio);
			// A band fires only if some poll lands inside it; a seek from 20 to 60 percent skips
			// the firstQuartile event.
			if(elapsedPercent>=25&&elapsedPercent<50){
				if(!firstQuartileOver){
					fireVastTrackRequest("firstQuartile");
					firstQuartileOver=true;
					Log.d("cyleren","ELAPSED QUATER NOTIFIED "+elapsedPercent);
				}
			}else if(elapsedPercent>=50&&elapsedPercent<75){
				if(!halfOver){
					fireVastTrackRequest("midpoint");
					halfOver=true;
					Log.d("cyleren","ELAPSED MID POINT NOTIFIED "+elapsedPercent);
				}
			}else if(elapsedPercent>=75&&elapsedPercent<=100){
				if(!thirdQuartileOver){
					fireVastTrackRequest("thirdQuartile");
					Log.d("cyleren","ELAPSED THIRD QUATER NOTIFIED "+elapsedPercent);
					// Leaving the loop here ends the task, so no polling follows the thirdQuartile
					// event.
					break;
				}

			}

		}
		return null;
	}

	private void fireVastTrackRequest(String event) {
		ConnectionManager conManager = new ConnectionManager();
		conManager.fireVastTrackEvent(VastAdController.getInstance().getTrackingUrl(event));
	}

	private boolean isVideoStarted(boolean start){
		return start;
	}
}
