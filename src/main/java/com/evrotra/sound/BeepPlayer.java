package com.evrotra.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.selbelor.splay.R;
import com.evrotra.app.FeatherFanMenuActivity;

public class BeepPlayer {

	private static int soundFan = R.raw.beep_level2;

	private BeepPlayer() {

	}

	public static void play() {
		// Plays nothing if no activity instance exists yet. Errors are only printed. The player is
		// released when the beep ends or fails.
		Context c = FeatherFanMenuActivity.inst; 
		if (c != null) {
			MediaPlayer mMediaPlayer = new MediaPlayer();
			try {
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				// On the ring stream, the ringer volume sets how loud the beep is.
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mMediaPlayer.setDataSource(c, Uri.parse("android.resource://" + c.getPackageName() + "/" + soundFan));
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
				mMediaPlayer.release();
			}
		}
	}
}
