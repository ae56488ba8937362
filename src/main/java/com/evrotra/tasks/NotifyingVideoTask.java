/*
 * Starts a VideoView and polls its playback position on a background thread until the position
 * passes a given fraction of the duration. It then calls the listener on the UI thread. The
 * duration is read once, right after start().
 */
package com.evrotra.tasks;

import android.os.AsyncTask;
import android.widget.VideoView;

public class NotifyingVideoTask extends AsyncTask<Void, Integer, Boolean> {
	private VideoView mVideoView;
	private int duration = 0;
	
	private OnVideoNotifyListener notifyListener;
	
	private float mNotifyPercentage;
	
	/**
	 * notifyPercentage is a fraction of the duration. With 0.5 on a 10000 ms video, the listener
	 * fires at 5000 ms.
	 */
	public NotifyingVideoTask(VideoView videoView, float notifyPercentage) {
		mVideoView = videoView;
		mNotifyPercentage = notifyPercentage;
	}

	public void setOnNotifyListener(OnVideoNotifyListener listener) {
		notifyListener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mVideoView.start();
		try {
			// A duration of 0 or less makes doInBackground return false at once, so the listener
			// is not called.
			duration = mVideoView.getDuration();
		} catch (Exception e) {
			duration = 0;
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		while (true) {
			// A video not yet prepared reports -1.
			if (duration <= 0) {
				return false;
			}
			
			float percentage;
			try {
				// A failed position read ends the task without notifying the listener.
				percentage = (float)mVideoView.getCurrentPosition()/duration;
			} catch (Exception e) {
				return false;
			}
			
			if (percentage >= mNotifyPercentage) {
				break;
			}
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean shouldNotify) {
		super.onPostExecute(shouldNotify);
		if (shouldNotify) {
			notifyListener.onNotify();
		}
	}
	
	public interface OnVideoNotifyListener {
		public void onNotify();
	}
}
